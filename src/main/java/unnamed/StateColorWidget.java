package unnamed;

/**
 * Colorized state tester - returns specified color for corresponding logical state.
 */
public class StateColorWidget extends ActiveItem implements IntFilter {
    /** Colors for each toggle state. */
    private int[] stateColors = { -1, -1, 0xffffff, 0xff0000 };
    /** Defined state input. */
    private GameEvent2 event;

    /**
     * Return active state color.
     * @return Returns color for active state. Negative values mean nothing is drawn.
     */
    public int getStateValue() {
        final int state = getState();
        // The state indexes the array directly, so it must be 0 to 3. With the defaults, states 0
        // and 1 draw nothing.
        return stateColors[state];
    }

    /**
     * Initialize from properties set.
     * @param src <code>Config</code> properties set.
     * @param source Resource bundle.
     */
    @Override
    public void loadProperties(final Config src, final ResourcePath source) {
        super.loadProperties(src, source);

        // The event id defaults to the widget's own id.
        event = new GameEvent2(this, src.getInt("eventid", getId()));
        String statevalues = src.getString("statevalues");
        if (statevalues == null) {
            return;
        }

        // Space-separated hex values fill states in order. Two values set states 0 and 1; states 2
        // and 3 keep their earlier colors.
        String[] values = StringUtils.split(statevalues, " ");
        for (int c = 0; c < values.length; c++) {
            int val = StringUtils.parseHex(values[c]);
            stateColors[c] = val;
        }
    }

    /**
     * Draw active element. Physically - this is a filled rectangle with active color.
     * @param canvas Active <code>Canvas</code>.
     * @param x Origin X.
     * @param y Origin Y.
     */
    @Override
    public void paint(final Graphics canvas, final int x, final int y) {
        final Rect2 sz = getSize();
        final int color = getStateValue();
        // Any color with the top bit set is negative and skips the fill, just like the default -1.
        if (color >= 0) {
            canvas.setColor(color);
            canvas.fillRect(x, y, sz.width, sz.height);
        }
    }

    /**
     * Execute user action.
     * @param evt Received action message.
     * @return Always returns <code>false</code>.
     */
    @Override
    public final boolean handleCommand(final GameEvent2 evt) {
        return false;
    }

    /**
     * Set state colors for logical states 0 to 3.
     * @param enableColor Color for state 0.
     * @param disableColor Color for state 1.
     * @param activeColor Color for state 2.
     * @param selectColor Color for state 3.
     */
    public final void setStateColors(final int enableColor, final int disableColor,
        final int activeColor, final int selectColor)
    {
        stateColors[0] = enableColor;
        stateColors[1] = disableColor;
        stateColors[2] = activeColor;
        stateColors[3] = selectColor;
    }

    /**
     * Define event to be fired when the widget is activated.
     * @param event Event to fire.
     */
    public final void setEvent(final GameEvent2 event) {
        this.event = event;
    }

    /**
     * Activate the widget and fire its event if one is defined.
     * @return Returns <code>true</code> if the event was fired.
     */
    @Override
    public boolean isReady() {
        // The parent's result is ignored. The event goes through onKey on every call while one is
        // set.
        super.isReady();
        if (event != null) {
            onKey(event);
            return true;
        }
        return false;
    }

    /**
     * Check if widget accepts the specified state.
     * @param l Test integer value (logical state).
     * @return Returns the result of the parent check.
     */
    @Override
    public final boolean accepts(final int l) {
        // Invalidation happens before the parent check, so a redraw is requested whatever the
        // result.
        invalidate();
        return super.accepts(l);
    }

}
