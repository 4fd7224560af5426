package unnamed;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * XML file parser.
 */
public final class XmlParser {

    /** Reference to last input stream. */
    public Utf8Reader reader = null;

    /** Attribute names to which replacements are applied, separated by ';'. */
    private String attrList = null;

    /** Internal pull parser, created on the first parse. */
    private XmlPullParser tokenizer = null;
    /** Last parsed attribute list. */
    private Config attributes = new Config();
    /** Strings replacements list. */
    private SortedCursorList replacements;


    /**
     * Pairs are applied in list order, each on the output of the previous one, so a later pair can
     * rewrite text produced by an earlier one. Without replacements the text comes back unchanged.
     */
    private String applyReplacements(final String text) {
        String newString = text;
        if (replacements != null) {
            for (int c = 0; c < replacements.size(); c++){
            	LengthSortedPair pair = (LengthSortedPair)this.replacements.get(c);
                newString = StringUtils.replaceAll(newString, pair.name, pair.value);
            }
        }
        return newString;
    }

    /**
     * Add entity replacements to the tokenizer.
     * @param parser Tokenizer receiving the entities.
     * @param names Entity names separated by ';'.
     * @param value Replacement values separated by ';'.
     * @return Returns <code>true</code> on success.
     */
    private boolean addEntities(final XmlPullParser parser, final String names, final String value) {
        // Both lists split on ';'. Values written as "#0x41" (hex) or "#65" (decimal) become that
        // single character; here both give 'A'.
        String[] keys = StringUtils.split(names, ";");
        String[] val = StringUtils.split(value, ";");
        for (int c = 0; c < val.length; c++) {
            if (val[c].startsWith("#0x")) {
                val[c] = (char) Integer.parseInt(val[c].substring(3), 16) + "";
            } else if (val[c].charAt(0) == '#') {
                val[c] = (char) Integer.parseInt(val[c].substring(1)) + "";
            }
        }

        // Counts must match. On a mismatch nothing is added and false is returned.
        if (keys.length != val.length) {
            Logger2.logError(this, "invalid replacement size from:" + keys.length
                             + " to:" + val.length);
            return false;
        } else {
            for (int c = 0; c < keys.length; c++){
                try {
                    // The parser accepts entities only after parse() has set its input, so this
                    // works only during a parse. Entities added before a failure stay.
                    parser.defineEntityReplacementText(keys[c], val[c]);
                } catch (Exception e) {
                    Logger2.logException(e);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Add string replacements applied to attribute values.
     * @param from Replaced strings separated by ';'.
     * @param dest Replacement strings separated by ';'.
     * @param attrib Attribute names the replacements apply to.
     * @return Returns <code>true</code> on success.
     */
    private boolean addReplacements(final String from, final String dest, final String attrib) {
        // attrList gathers ";"-prefixed names across calls so that indexOf(";" + key) can find an
        // attribute.
        if (attrList == null) {
            attrList = "";
        }
        attrList += ";" + attrib;

        String[] tokens = StringUtils.split(from, ";");
        String[] repls = StringUtils.split(dest, ";");
        // On a count mismatch attrList has already been extended, but no pairs are added.
        if (tokens.length == repls.length) {
            for (int c = 0; c < repls.length; c++) {
                if (repls[c].startsWith("#0x")) {
                    repls[c] = (char) Integer.parseInt(repls[c].substring(3), 16) + "";
                } else if (repls[c].charAt(0) == '#') {
                    repls[c] = (char) Integer.parseInt(repls[c].substring(1)) + "";
                }
            }
            // The list is created on the first successful call; until then applyReplacements
            // returns text as is.
            if (replacements == null) {
                replacements = new SortedCursorList();
            }
            for (int c = 0; c < tokens.length; c++) {
                replacements.add(new LengthSortedPair(tokens[c], repls[c]));
            }
        } else {
            Logger2.logError(this, "invalid replacement size from:" + tokens.length
                             + " to:" + repls.length);
            return false;
        }
        return true;
    }

    /**
     * Parse XML file.
     * @param resource <code>ResourceStream</code> object.
     * @param listener Screen listener.
     * @return Returns <code>true</code> on success.
     */
    public final boolean parse(final ResourceStream resource, final ScreenListener listener) {
        try {
            // A null stream returns false before the listener gets onEnter().
            if (resource.stream == null) {
                return false;
            }

            reader = new Utf8Reader(resource.stream, resource.size);
            if (tokenizer == null) {
                tokenizer = XmlPullParserFactory.newInstance().newPullParser();
            }
            // Setting the input resets the parser state, dropping entities added during an
            // earlier parse.
            tokenizer.setInput(reader);
            listener.onEnter();
        } catch (Exception xe) {
            Logger2.logException(xe);
            return false;
        }

        SortableVector tags = new SortableVector();
        int tk = 0;
        boolean fin = false;
        while (!fin) {
            try {
                tk = tokenizer.next();
            } catch (Exception e) {
                Logger2.logException(this, e);
                // A parse error ends the document, so the failed token is not dispatched again.
                // The parser can throw the same error on every later call (a truncated file does),
                // so going on could loop forever.
                tk = XmlPullParser.END_DOCUMENT;
            }

            switch (tk) {
            case XmlPullParser.TEXT:
                listener.onMessage(tokenizer.getText());
                break;

            case XmlPullParser.END_TAG:
                String tag = tokenizer.getName();
                // An end tag closes only the innermost open tag, ignoring case. Unmatched end tags
                // produce no onLink.
                if (tags.peek() != null && ((String)tags.peek()).equalsIgnoreCase(tag)) {
                    tags.pop();
                    listener.onLink(tag);
                }
                break;

            case XmlPullParser.START_TAG:
                String tag2 = tokenizer.getName();
                attributes.clear();
                for (int q = 0; q < tokenizer.getAttributeCount(); q++) {
                    String key = tokenizer.getAttributeName(q);
                    String value = tokenizer.getAttributeValue(q);
                    // Replacements apply only to attributes named in some replacement tag.
                    boolean replaceable = attrList != null &&
                        attrList.indexOf(";" + key) >= 0;
                    if (replaceable) {
                        value = applyReplacements(value);
                    }
                    attributes.put(key, value);
                }

                // Process includes and stylesheets.
                if (tag2.equalsIgnoreCase("include")) {
                    String filePath = attributes.getStringOr("path", null);
                    // The listener gets the first chance to resolve the path; platform assets are
                    // the fallback.
                    ResourceStream res = listener.findResource(filePath);
                    if (res == null) {
                        res = PlatformHolder.getInstance().openFile(filePath);
                    }
                    if (res != null) {
                        XmlParser xp = new XmlParser();
                        // The nested parser shares the listener, so it also receives the included
                        // file's onEnter/onExit. It starts with no replacements of its own.
                        xp.parse(res, listener);
                    } else {
                        Logger2.logWarning(this, "failed to resolve file name: " + filePath);
                    }
                    // include and replacement are never pushed, so their end tags produce no
                    // onLink.
                    break; // File was included inline.
                }

                // Add stylesheet replacement entry.
                if (tag2.equalsIgnoreCase("replacement")) {
                    String replaceFrom = attributes.getStringOr("chars", null);
                    String replaceTo   = attributes.getStringOr("to", null);
                    String replaceAttr = attributes.getStringOr("attrs", null);
                    // Replacements need "chars" and entities need "entity"; both read their values
                    // from "to".
                    if (replaceFrom != null) {
                        addReplacements(replaceFrom, replaceTo, replaceAttr);
                    }
                    String entityNames = attributes.getStringOr("entity", null);
                    if (entityNames != null) {
                        addEntities(tokenizer, entityNames, replaceTo);
                    }
                    break;
                }

                // Actually process token if it's not special one.
                tags.add(tag2);
                // The same Config is cleared right after, so a listener must copy any values it
                // keeps.
                listener.onCommand(tag2, attributes);
                attributes.clear();
                break;

            case XmlPullParser.END_DOCUMENT:
                listener.onExit();
                fin = true;
                break;

            default:
                break;
            }
        }
        // The parse is over, so its stream is closed (an included file's in that file's own parser).
        try { reader.close(); } catch (Exception e) { Logger2.logException(this, e); }
        System.gc();
        return true;
    }

}
