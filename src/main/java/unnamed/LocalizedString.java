package unnamed;

/** Container class representing a localizable string: a key, a group and a text. */
public final class LocalizedString {

    /** Constructor taking a key, a group identifier, and a value. */
    public LocalizedString(String k, String grp, String v)
    {
        key = k;
        group = grp;
        setText(v);
    }

    /** Set the local value of this string, overriding the existing one. The words array is updated from the specified text if it is not null. */
    public final void setText(String v)
    {
        text = v;
        if(text != null)
            words = StringUtils.split(text, " ");
    }

    /** Returns a String representation of this instance. */
    public final String toString()
    {
        return (new StringBuilder("LocaleString [")).append(key).append(",").append(group).append(",").append(text).append("]").toString();
    }

    /** The words of the text, split at spaces. */
    public String words[];
    /** The local translation for the key. */
    private String text;
    /** The identifying string in the key-value pair.  */
    public String key;
    /** The group identifier. */
    public String group;
}
