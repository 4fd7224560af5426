/*
 * One language's table of localized strings keyed by name, with an id, display name and default
 * font. The constructor seeds a "locale.name" entry holding the display name through addEntry, so
 * it gets the same handling as any other entry. addEntry logs an error and stores nothing for a
 * null key, and on a duplicate it logs a warning but still replaces the entry. It gives entries
 * without fonts the locale's font. getValue returns null, with a warning, for unknown keys.
 */
package unnamed;

import java.util.Hashtable;

public final class Locale2 {
    public String id;
    public String name;
    public String font;
    public Hashtable entries;

    public Locale2(String id, String name, String font) {
        this.id = id;
        this.name = name;
        this.font = font;
        this.entries = new Hashtable();

        addEntry(new LocalizedString("locale.name", name, font));
    }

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

        if(key == null) {
            Logger2.logError(this, "invalid value : name is null");
        } else {
            // The old entry is stored under its own key, so the warning shows the same name twice.
            if (this.entries.containsKey(key)) {
                Logger2.logWarning(this, new StringBuffer()
                        .append("duplicate entry '")
                        .append(key)
                        .append("' override '")
                        .append(this.getValue(key).key)
                        .append("'").toString());
            }

            // An entry without fonts is given the locale's font.
            if(value.fontNames == null) {
                value.setFonts(this.font);
            }

            this.entries.put(key, value);
        }
    }
    
    @Override
    public final String toString() {
        return new StringBuffer()
            .append("Locale(")
            .append(this.id)
            .append(") size:")
            .append(this.entries.size())
            .toString();
    }
}
