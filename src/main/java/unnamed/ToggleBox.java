package unnamed;

/**
 * A two-states (toggle) sprite (which means, also checkboxes and radio buttons).
 */
public class ToggleBox extends TiledSprite {
    
    /** State */
    private boolean on = false;

    @Override
    public final int getStateValue() {
        // The sheet holds an off/on pair per state, so frame = on + 2 * state index, e.g. state
        // index 1 and on gives frame 3.
        return (on ? 1 : 0) + (StateControl.tableValue(getState(), sheet.getFrameCount() / 2) * 2);
    }

    @Override
    public final void setSheet(SpriteSheet sheet) {
        // Half the frame count, because every state uses two frames.
        applySheet(sheet, sheet.getFrameCount() / 2);
    }

    @Override
    public final void loadProperties(Config config, ResourcePath r) {
        super.loadProperties(config, r);

        // Load value
        setOn(config.getBoolean("value", on));
    }

    /**
     * Changes this item's state.
     * 
     * @param on
     */
    public final void setOn(boolean on) {
        if (this.on ^ on) {
            invalidate();
        }
        this.on = on;
    }

    /**
     * Toggle when selected
     */
    @Override
    public final boolean isReady() {
        // Toggle status
        setOn(!on);
        
        // Fire checkbox event
        return super.isReady();
    }
    
    public final boolean isOn() {
        return on;
    }

}
