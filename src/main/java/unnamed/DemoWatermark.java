/*
 * Message screen that shows a demo label while PaymentManager reports the game unpaid. Each onTime
 * tick drives updateDemoLabel, which creates or finds the label and then blinks it on a countdown.
 * Once payment is seen, the label is detached and dropped.
 */
package unnamed;

public abstract class DemoWatermark extends MessageScreen {

    public DemoWatermark(String strResources) {
        super(strResources);
        demoLabel = null;
    }

    public DemoWatermark() {
        demoLabel = null;
    }

    public static boolean isDemo() {
        return !PaymentManager.isPaid();
    }

    public final void onTime(long dt) {
        super.onTime(dt);
        updateDemoLabel(dt);
    }

    /**
     * On the first demo tick it reuses an entity named "demolabel" or creates a MinuteTimer at the
     * bottom center. After that it alternates: hidden for 30 s, then shown for 10 s with its
     * resource ID refreshed.
     */
    protected void updateDemoLabel(long deltaTime) {
        if (isDemo()) {
            if (demoLabel == null) {
                demoLabel = (NamedScript) findEntity("demolabel");
                if (demoLabel == null) {
                    String resourceID = PaymentManager.isFreeTimeOver() ? "payment.demolimit" : "payment.demotime";
                    // The label is placed at half the width and 98% of the height, with the
                    // largest int as z.
                    demoLabel = new MinuteTimer(resourceID, new Point3D(StateManager.scaleX(0.5F), StateManager.scaleY(0.98F), 0x7fffffff));
                    demoLabel.setAlign(0.5F, 1.0F);
                    accept(demoLabel);
                } else {
                    demoLabel.show();
                }
                // The first toggle comes about one second after the label is set up.
                demoTimer = 1000;
            }
            if (demoTimer < 0 && demoLabel != null) {
                if (demoLabel.isVisible()) {
                    demoLabel.hide();
                    demoTimer = 30000;
                } else {
                    String resourceID = PaymentManager.isFreeTimeOver() ? "payment.demolimit" : "payment.demotime";
                    demoLabel.setName(resourceID);
                    demoLabel.show();
                    demoTimer = 10000;
                }
            } else {
                // The toggle fires on the tick after the timer drops below zero; the overshoot is
                // not carried into the next period.
                demoTimer = (int) ((long) demoTimer - deltaTime);
            }
        } else if (demoLabel != null) {
            demoLabel.detach();
            demoLabel = null;
        }
    }

    public final boolean isDemoLimited() {
        return isDemo() && PaymentManager.isFreeTimeOver();
    }

    private NamedScript demoLabel;
    private int demoTimer;
}
