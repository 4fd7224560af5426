/*
 * Hashtable of String values read back as typed settings; each getter returns its default when the
 * key is absent and otherwise parses the stored String.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public final class Config extends Hashtable {

    public final float getFloat(String key, float defaultVal) {
        Object data = get(key);

        // Text that isn't a float throws NumberFormatException, and a non-String value fails the
        // cast.
        return data != null ? 
            Float.parseFloat((String) data) : defaultVal;
    }

    public final int getInt(String key, int defaultVal) {
        // The long is truncated to int, so "0xFFFFFFFF" parses as 4294967295 and comes back as -1.
        return (int) getLong(key, defaultVal);
    }

    public final long getLong(String key, long defaultVal) {
        Object data = get(key);

        if(data != null) {
            String value = (String) data;

            // Only a lowercase "0x" prefix selects hex; other text is parsed as decimal.
            if(value.startsWith("0x")) {
                defaultVal = Long.parseLong(value.substring(2), 16);
            } else {
                defaultVal = Long.parseLong(value);
            }
        }

        return defaultVal;
    }

    public final String getString(String key) {
        return (String) get(key);
    }

    public final String getStringOr(String key, String defaultVal) {
        Object data = get(key);

        return data != null ? (String) data : defaultVal;
    }

    /**
     * Keys from props replace existing values with the same key.
     */
    public final synchronized void mergeFrom(Hashtable props) {
        Enumeration enumeration = props.keys();

        while(enumeration.hasMoreElements()) {
            Object key = enumeration.nextElement();

            this.put(key, props.get(key));
        }
    }

    public final boolean getBoolean(String key, boolean defaultVal) {
        Object data = get(key);

        // Any stored value other than "true", in any letter case, gives false.
        return data != null ? ((String) data).equalsIgnoreCase("true") : defaultVal;
    }
}
