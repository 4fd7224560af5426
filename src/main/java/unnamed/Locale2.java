package unnamed;

import java.util.Hashtable;

/**
 * Named set of LocalizedString entries keyed by each entry's key.
 */
public final class Locale2 {
    public String id;
    public String language;
    public String country;
    public Hashtable entries;

    public Locale2(String id, String language, String country) {
        this.id = id;
        this.language = language;
        this.country = country;
        this.entries = new Hashtable();

        // Every locale starts with a "locale.name" entry.
        addEntry(new LocalizedString("locale.name", language, country));
    }

    /**
     * Returns null and logs a warning when the key is missing.
     */
    public final LocalizedString getValue(String key) {
        LocalizedString entry = (LocalizedString) entries.get(key);

        if (entry == null) {
            Logger2.logWarning(this, new StringBuffer()
                    .append("value for name '")
                    .append(key)
                    .append("' not found : ")
                    .append(this.toString()).toString());
        }

        return entry;
    }

    public final void addEntry(LocalizedString value) {
        String key = value.key;

        // Null keys are logged and dropped, since Hashtable rejects null keys.
        if(key == null) {
            Logger2.logError(this, "invalid value : name is null");
        } else {
            // A duplicate replaces the earlier entry after the warning.
            if (this.entries.containsKey(key)) {
                Logger2.logWarning(this, new StringBuffer()
                        .append("duplicate entry '")
                        .append(key)
                        .append("' override '")
                        .append(this.getValue(key).key)
                        .append("'").toString());
            }

            // An entry with null words is given the country as its text.
            if(value.words == null) {
                value.setText(this.country);
            }

            this.entries.put(key, value);
        }
    }
    
    @Override
    public final String toString() {
        // For example "Locale(en) size:12".
        return new StringBuffer()
            .append("Locale(")
            .append(this.id)
            .append(") size:")
            .append(this.entries.size())
            .toString();
    }
}
