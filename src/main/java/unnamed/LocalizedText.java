package unnamed;

/**
 * String wrapper for current active language.
 */
public class LocalizedText extends WrappedText {
    /** String name within attached group. */
    private String key = null;
    /** Saved argument calue. */
    private Object[] args = null;
    /** Reference to last updated locale. */
    private Locale2 bundle = null;

    /**
     * Check if locale changed.
     * @return Returns true if current locale have been changed and string was re-formatted.
     */
    private boolean refreshText() {
        // A reload happens only when the locale object differs by reference and a key is set.
        if (bundle != LocaleManager.currentLocale() && key != null) {
            // Update own string value in case if locale have been loaded or changed.
            bundle = LocaleManager.currentLocale();
            LocalizedString rec = bundle.getValue(key);
            setFontsAndText(rec.fontNames, rec.value, args);
            return true;
        }
        return false;
    }

    /**
     * Initialize from properties set.
     * @param src <code>Config</code> properties set.
     * @param source Resource bundle.
     */
    @Override
    public final void loadProperties(final Config src, final ResourcePath source) {
        super.loadProperties(src, source);
        key = src.getString("name");
    }

    /**
     * Update covered area using specified canvas.
     * @param canvas Receiving graphics context.
     * @param x X position of widget origin.
     * @param y Y position of widget origin.
     */
    @Override
    public final void paint(final Graphics canvas, final int x, final int y) {
        // Drawing and size queries refresh first, so layout uses the current locale's text.
        refreshText();
        super.paint(canvas, x, y);
    }

    /**
     * Format own text using specified arguments.
     * @param args New string arguments to be used.
     */
    @Override
    public final void formatText(final Object[] args) {
        this.args = args;
        // A changed locale loads the string with its fonts through refreshText(); otherwise the
        // current string is formatted here. With no key yet, args are still saved and used once
        // a key is set.
        if (!refreshText() && key != null) {
            setFormattedText(bundle.getValue(key).value, args);
        }
    }

    /**
     * Acquire text line value from current string set by its name.
     * @param key String name within attached group.
     */
    public final void wrapLine(final String key) {
        this.key = key;
        // Clearing bundle makes the next draw or size query load the new key even if the locale is
        // unchanged.
        bundle = null;
        invalidate();
    }

    /**
     * Get widget width.
     * @return Returns widget's width in pixels.
     */
    @Override
    public final int getWidth() {
        refreshText();
        return super.getWidth();
    }

    /**
     * Get widget height.
     * @return Returns widget's length in pixels.
     */
    @Override
    public final int getHeight() {
        refreshText();
        return super.getHeight();
    }

}
