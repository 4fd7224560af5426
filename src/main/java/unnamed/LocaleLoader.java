package unnamed;

/**
 * Locale parser. Recognized elements:
 * <pre>
 * &lt;locale id="en" name="English" font="..."&gt; - creates or selects a locale;
 * &lt;set font="..." /&gt; - default font for following strings;
 * &lt;string id="..." value="..." font="..."&gt;text&lt;/string&gt; - string entry;
 * &lt;file name="..." path="..." /&gt; - registers a locale file;
 * &lt;load path="..." /&gt; - loads another locale file.
 * </pre>
 */
public final class LocaleLoader extends ScreenListener {

    /** Current document script is parsed into. */
    private Locale2 locale = null;
    /** Last parsed string entity. */
    private     LocalizedString currentString = null;
    /** Number of strings found in the currently loading locale. */
    private int stringCount = 0;
    /** Number of loaded strings. */
    private int loadedCount = 0;
    /** Font to be used for strings from this entity. */
    private String currentFont = null;

    /**
     * Class constructor.
     * @param callback system asynchronous command callback.
     */
    private LocaleLoader(final Callback callback) {
    }

    /**
     * Load locale document.
     * @param rs <code>ResourceStream</code> to parse strings from.
     * @param callback a <code>Callback</code> value.
     * @return Returns <code>true</code> on success.
     */
    public static boolean load(final ResourceStream rs, final Callback callback) {
        if (rs == null) {
            return false;
        }

        // Conduct parser setup and start.
        LocaleLoader loader = new LocaleLoader(callback);
        try {
            // Each call builds its own loader, so locale, font and counters never carry over
            // between files.
            return new XmlParser().parse(rs, loader);
        } catch (Exception e) {
            Logger2.logException(e);
        }
        return false;
    }

    /**
     * A tag command found in the parsed XML.
     * @param name Command name.
     * @param props Command parameters.
     */
    @Override
    public final void onCommand(final String name, final Config props) {
        if (name.equalsIgnoreCase("locale")) {
            // Find existing locale or create a new one.
            String localeName = props.getString("id");
            // An existing locale is reused, so several files add to one locale. A repeated tag's
            // name and font are ignored.
            if (!LocaleManager.hasLocale(localeName)) {
                String title    = props.getString("name");
                String font     = props.getString("font");
                locale = new Locale2(localeName, title, font);
                LocaleManager.addLocale(locale);
            } else {
                // Select existing locale -- the one with the localeName.
                locale = LocaleManager.findByName(localeName);
            }
            // Reset locale record read counter.
            stringCount = 0;
            loadedCount = 0;

        } else if (name.equalsIgnoreCase("set")) {
            // Set default string properties within the current locale.
            final String font = props.getString("font");
            if (font != null) {
                // The default font is not reset by a locale tag, so it carries on to later locales
                // in the same file.
                currentFont = font;
            }

        } else if (name.equalsIgnoreCase("string")) {
            // Create and remember a new string within the current locale.
            if (currentString != null) {
                // A nested string logs a warning and replaces the outer one before it is added.
                Logger2.logWarning("rec found :" + props.getString("id") + " inside of " + currentString.key);
            }
            String font = props.getString("font");
            if (font == null) {
                font = currentFont;
            }
            currentString = new LocalizedString(props.getString("id"),
                                                props.getString("value"),
                                                font);
            // stringCount counts starts and loadedCount counts ends; they differ when strings
            // overlap.
            stringCount++;

        } else if (name.equalsIgnoreCase("file")) {
            // Register locale file.
            LocaleManager.addFile(props.getString("name"), props.getString("path"));

        } else if (name.equalsIgnoreCase("load")) {
            // Load separate locale file.
            final String filename = props.getString("path");
            if (filename != null) {
                // The loaded file gets a fresh loader, so it needs its own locale tag. Its result
                // is ignored.
                load(LocaleManager.getXml(filename), null);
            }
        }
    }

    /**
     * The tag has ended.
     * @param name the name of the ended tag.
     */
    @Override
    public final void onLink(final String name) {
        if (name.equalsIgnoreCase("locale")) {
            // Report mismatch between started and finished strings.
            if (stringCount != loadedCount) {
                Logger2.logWarning("locale " + locale.id + " loaded. B=" + stringCount + " E=" + loadedCount);
            }
        } else if (name.equalsIgnoreCase("string")) {
            // Add the constructed string to the current locale.
            locale.addEntry(currentString);
            currentString = null;
            loadedCount++;

        } else if (name.equalsIgnoreCase("set")) {
            // Nothing to do here.

        } else if (name.equalsIgnoreCase("file")) {
            // Nothing to parse here.

        } else if (name.equalsIgnoreCase("load")) {
            // Nothing to do here.
        }
    }

    /**
     * Parse contents and find string data.
     * @param data <code>PCDATA</code> peace.
     */
    @Override
    public final void onMessage(final String data) {
        // Character data becomes the text of the currently open string.
        if (currentString != null) {
            // Character data overrides the "value" attribute; a later text event replaces an
            // earlier one.
            currentString.value = data;
        }
    }

    /**
     * Called at the end of the document.
     */
    @Override
    public final void onExit() {
    }
}
