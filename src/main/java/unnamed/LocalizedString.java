package unnamed;

/** Container class representing a localizable string: a key, a value and its fonts. */
public final class LocalizedString {

    /** Constructor taking a key, a value, and the names of its fonts. */
    public LocalizedString(String key, String value, String fonts)
    {
        this.key = key;
        this.value = value;
        setFonts(fonts);
    }

    /** Set the fonts of this string, overriding the existing ones. The fontNames array is updated from the specified names if they are not null. */
    public final void setFonts(String fonts)
    {
        this.fonts = fonts;
        if(this.fonts != null)
            fontNames = StringUtils.split(this.fonts, " ");
    }

    /** Returns a String representation of this instance. */
    public final String toString()
    {
        return (new StringBuilder("LocaleString [")).append(key).append(",").append(value).append(",").append(fonts).append("]").toString();
    }

    /** The font names, split at spaces. */
    public String fontNames[];
    /** The font names for the string, separated by spaces. */
    private String fonts;
    /** The identifying string in the key-value pair.  */
    public String key;
    /** The local translation for the key. */
    public String value;
}
