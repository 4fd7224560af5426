package unnamed;

/**
 * Programmable Text Field
 */
public class InputField extends TextItem implements Readyable {

    /** Label translation key */
    private String label;

    /** Hint translation key */
    private String hintKey;

    /** Description */
    private String description;

    /** Storage key */
    private String storage;

    /** Extra-text Pattern */
    private String pattern;

    /** Maximum length (0 or less = no limit) */
    public int maxLength = -1;

    /** Are we editing a password? */
    private boolean password = false;

    /** Are we editing an e-mail? */
    private boolean email = false;

    /** Are we editing numbers only? */
    private boolean numbersOnly = false;

    /** Capslock */
    public boolean capsLock = false;

    /** Change event */
    private GameEvent2 changeEvent;

    // Getters and Setters

    public final boolean isCapsLock() {
        return capsLock;
    }

    // Methods

    public final void fireChangeEvent() {
        // Only set when the config held "eventid"; otherwise this does nothing.
        if (changeEvent != null) postMessage(changeEvent);
    }

    public final String getHint() {
        if (hintKey == null) {
            return null;
        }
        // Resolved through the current locale on every call. Null when there is no key or no
        // matching entry.
        LocalizedString entry = LocaleManager.currentLocale().getValue(hintKey);
        return (entry != null) ? entry.value : null;
    }

    // Widget Implementation

    @Override
    public void loadProperties(Config config, ResourcePath r) {
        super.loadProperties(config, r);

        // Read Label key
        label = config.getStringOr("label", label);

        // Read Hint Text key
        hintKey = config.getStringOr("hint", hintKey);

        // Read Description key
        description = config.getStringOr("desc", description);

        // Read Storage id
        storage = config.getStringOr("storage", storage);

        // Read Maximum Length
        maxLength = config.getInt("length", maxLength);

        // Read Password mode
        password = config.getBoolean("pass", password);

        // Read "only e-mail" mode
        email = config.getBoolean("email", email);

        // Read "numbers only" mode
        numbersOnly = config.getBoolean("numbers", numbersOnly);

        // Read Caps-Lock mode
        capsLock = config.getBoolean("caps", capsLock);

        // Read pattern
        pattern = config.getStringOr("pattern", pattern);

        // Read registered event (if any)
        if (config.containsKey("eventid")) {
            // Without "eventid" any previously loaded event is kept.
            changeEvent = new GameEvent2(this, config.getInt("eventid", 0));
        }

        // Automatically load from storage
        if (storage != null) {
            // Uses super.setText so that loading a stored value does not write it straight back to
            // preferences.
            String stored = Preferences.getString("User", storage, "");
            if (stored != null) {
                super.setText(stored);
            }
        }
    }

    @Override
    public final void paint(Graphics g, int offsetX, int offsetY) {
        // Label and hint show only while the text is empty. They are joined with no separator, the
        // label first.
        if (text == null || text.length() == 0) {
            // Load Strings
            String labelText = null;
            if (label != null) {
                LocalizedString entry = LocaleManager.currentLocale().getValue(label);
                if (entry != null) {
                    labelText = entry.value;
                }
            }

            if (labelText != null) {
                displayText = labelText;
            }

            String hint = getHint();
            if (hint != null) {
                displayText = (labelText != null)? labelText + hint : hint;
            }
        }

        super.paint(g, offsetX, offsetY);
    }

    @Override
    public final boolean onKey(Message m) {
        // Keys are never consumed here.
        return false;
    }

    // Readyable Interface

    @Override
    public final boolean isReady() {
        // Editing is handed to the platform bridge; its result becomes the ready state.
        return ServiceLocator.getService().edit(this);
    }

    // Text Manipulation

    @Override
    public final void setText(String text) {
        // Stores what TextItem holds after setting, not the raw argument.
        super.setText(text);
        if (storage != null) {
            Preferences.setString("User", storage, super.getText());
        }
    }

    public final boolean isLengthValid(String newText) {
        // A limit of 0 or less means unlimited. E.g. limit 5 rejects "abcdef". The string must be
        // non-null whenever a limit is set.
        return (maxLength <= 0 || newText.length() <= maxLength);
    }

    public final int getMaxLength() {
        return maxLength;
    }

}
