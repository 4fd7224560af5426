/*
 * Entity whose advance(t) sets its target's visibility: one flag applies below 1 and the other at
 * 1 or above. For example, advance(0.99) applies valueBelowOne.
 */
package unnamed;

public final class ThresholdSwitch extends Entity {

    public ThresholdSwitch(Widget t, boolean below, boolean above) {
        super(t);
        valueBelowOne = below;
        valueAtOne = above;
    }

    public final void advance(float t) {
        target.setVisible(t < 1.0F ? valueBelowOne : valueAtOne);
    }
    private boolean valueBelowOne;
    private boolean valueAtOne;
}
