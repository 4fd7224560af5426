package unnamed;

/**
 * Preferences manager. Values are stored as strings by section and key
 * through the platform dependent implementation.
 */
public abstract class Preferences {

    /** Custom platform dependand implementation. */
    protected static Preferences instance = null;

    /**
     * Retrieves single-precision floating point number value by section and key.
     * @param section Section name.
     * @param key Key name.
     * @param defaultValue Default value to return when preference cannot be found.
     * @return Returns value associated with specified section and key. Return <code>defaultValue</code>
     * when key is undefined.
     */
    public static float getFloat(final String section, final String key, final float defaultValue) {
        // The default covers only a missing key. A stored value that is not a valid float throws
        // NumberFormatException.
        String val = getRaw(section, key);
        return val != null ? Float.parseFloat(val) : defaultValue;
    }

    /**
     * Retrieves signed integer value by section and key.
     * @param section Section name.
     * @param key Key name.
     * @param defaultValue Default value to return when preference cannot be found.
     * @return Returns value associated with specified section and key. Return <code>defaultValue</code>
     * when key is undefined.
     */
    public static int getInt(final String section, final String key, final int defaultValue) {
        String val = getRaw(section, key);
        // A malformed stored value throws NumberFormatException instead of returning the default.
        return val != null ? Integer.parseInt(val) : defaultValue;
    }

    /**
     * Retrieves long integer value by section and key.
     * @param section Section name.
     * @param key Key name.
     * @param defaultValue Default value to return when preference cannot be found.
     * @return Returns value associated with specified section and key. Return <code>defaultValue</code>
     * when key is undefined.
     */
    public static long getLong(final String section, final String key, final long defaultValue) {
        String val = getRaw(section, key);
        return val != null ? Long.parseLong(val) : defaultValue;
    }

    /**
     * Retrieves string value by section and key.
     * @param section Section name.
     * @param key Key name.
     * @param defaultValue Default value to return when preference cannot be found.
     * @return Returns value associated with specified section and key. Return <code>defaultValue</code>
     * when key is undefined.
     */
    public static String getString(final String section, final String key, final String defaultValue) {
        String val = getRaw(section, key);
        return val != null ? val : defaultValue;
    }

    /**
     * Retrieves boolean value by section and key.
     * @param section Section name.
     * @param key Key name.
     * @param defaultValue Default value to return when preference cannot be found.
     * @return Returns value associated with specified section and key. Return <code>defaultValue</code>
     * when key is undefined.
     */
    public static boolean getBoolean(final String section, final String key, final boolean defaultValue) {
        String val = getRaw(section, key);
        // Anything other than "true" in any case reads as false; for example, "1" gives false.
        return val != null ? val.equalsIgnoreCase("true") : defaultValue;
    }

    /**
     * Retrieves raw value as string by section and key.
     * @param section Section name.
     * @param key Key name.
     * @return Returns value associated with specified section and key. Return <code>null</code> when key is
     * undefined.
     */
    public static String getRaw(final String section, final String key) {
        // instance must be set before any get or set; isAvailable() reports whether it is.
        byte[] raw = instance.readBytes(section, key);
        // This uses the platform default charset, matching getBytes() in setString; both sides
        // must stay in step.
        return raw != null ? new String(raw) : null;
    }

    /**
     * Sets single-precision floating point number value by section and key.
     * @param section Section name.
     * @param key Key name.
     * @param value Value to associate with section and key.
     */
    public static void setFloat(final String section, final String key, final float value) {
        // Float.toString output is read back by Float.parseFloat in getFloat.
        setString(section, key, Float.toString(value));
    }

    /**
     * Sets signed integer value by section and key.
     * @param section Section name.
     * @param key Key name.
     * @param value Value to associate with section and key.
     */
    public static void setInt(final String section, final String key, final int value) {
        setString(section, key, Integer.toString(value));
    }

    /**
     * Sets long integer value by section and key.
     * @param section Section name.
     * @param key Key name.
     * @param value Value to associate with section and key.
     */
    public static void setLong(final String section, final String key, final long value) {
        setString(section, key, Long.toString(value));
    }

    /**
     * Stores string value by section and key.
     * @param section Section name.
     * @param key Key name.
     * @param value Value to associate with section and key.
     */
    public static void setString(final String section, final String key, final String value) {
        // A null value reaches writeBytes as a null array; what that does is up to the
        // implementation.
        instance.writeBytes(section, key, value != null ? value.getBytes() : null);
    }

    /**
     * Sets boolean value by section and key.
     * @param section Section name.
     * @param key Key name.
     * @param value Value to associate with section and key.
     */
    public static void setBoolean(final String section, final String key, final boolean value) {
        // Lower-case literals are written; getBoolean accepts any case.
        setString(section, key, value ? "true" : "false");
    }

    /**
     * Check if preferences are available at all.
     * @return Returns <code>true</code> if settings store is available.
     */
    public static boolean isAvailable() {
        return instance != null;
    }

    /**
     * Singleton-style instance.
     * @return Returns current preferences implementation.
     */
    public static Preferences getInstance() {
        return instance;
    }

    /**
     * Write raw byte buffer value by section and key.
     * @param section Section name.
     * @param key Key name.
     * @param data Value to associate with section and key.
     */
    protected abstract void writeBytes(final String section, final String key, final byte[] data);

    /**
     * Read raw byte buffer value by section and key.
     * @param section Section name.
     * @param key Key name.
     * @return Returns byte array containing previously stored data.
     */
    protected abstract byte[] readBytes(final String section, final String key);

    /**
     * Initialize the settings store.
     */
    public abstract void initialize();

}
