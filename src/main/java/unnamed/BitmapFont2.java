/*
 * Measures and draws text from one or more bitmap character sets. Each set is a BitmapFont with a
 * chars string, glyph rectangles, an image, a line height and a max width. addCharSet raises
 * ascent and maxWidth to the largest values over all sets. Both drawing and measuring look each
 * char up in the earliest-added set whose chars contain it. charWidth, charsWidth and stringWidth
 * put spacing between chars but not after the last. Monospace mode measures every char as
 * maxWidth.
 */
package unnamed;

/** A FontRenderer that draws characters using a bitmap image. */
public final class BitmapFont2 implements FontRenderer {

    public BitmapFont2() {
        ascent = spacing = maxWidth = 0;
        spaceScale = 0.5f;
        charSets = new SortableVector();
        isMonospace = false;
    }

    /**
     * Only a "chars" key makes a set from this same config. spacingx, monospace and space then
     * override the defaults set above.
     */
    public BitmapFont2(Config config, ResourcePath source) {
        ascent = spacing = maxWidth = 0;
        spaceScale = 0.5f;
        charSets = new SortableVector();
        isMonospace = false;
        // The set is added before the other keys are read, so ascent and maxWidth already include
        // it.
        if (config.containsKey("chars"))
            addCharSet(new BitmapFont(config, source));
        spacing = config.getInt("spacingx", spacing);
        isMonospace = config.getBoolean("monospace", isMonospace);
        spaceScale = config.getFloat("space", spaceScale);
    }

    /**
     * Draws one char with its top-left at (sx, sy) and returns its advance without spacing;
     * drawString and drawChars add spacing themselves.
     */
    private int drawChar(Graphics g, int sx, int sy, char aChar) {
        BitmapFont set = findCharSet(aChar);
        // A space found in no set advances by maxWidth times spaceScale, rounded: maxWidth 20 and
        // scale 0.5 give 10. Any other unknown char is logged and advances 0.
        if (set == null)
            if (aChar == ' ')
                return (int) (maxWidth * spaceScale + 0.5f);
            else {
                Logger2.logError(this, (new StringBuilder()).append("Invalid char : '").append(aChar).append("'(").append((int) aChar).append(") not in set '").append(getAllChars()).append("'").toString());
                return 0;
            }
        int index = set.chars.indexOf(aChar);
        // A char listed in chars but without a glyph rectangle draws nothing and advances by 0, as
        // charWidth measures it.
        if (index >= set.glyphs.size())
            return 0;
        Rect2 glyph = set.glyphs.getRect(index);
        // A set shorter than the font's ascent is shifted down by part of the gap. With ascent 30,
        // lineHeight 20 and alignY 0.5, the glyph is drawn 5 pixels below sy.
        int yy = (int) (sy + (ascent - set.lineHeight) * set.alignY + 0.5f);
        g.drawImage(set.image, sx, yy, glyph);
        return isMonospace ? maxWidth : glyph.width;
    }

    /**
     * Joins the chars of every set in the order they were added; only the error messages use it.
     */
    private String getAllChars() {
        String all = "";
        int len = charSets.size();
        for (int i = 0; i < len; i++) {
            BitmapFont set = (BitmapFont) charSets.get(i);
            all = (new StringBuilder()).append(all).append(set.chars).toString();
        }

        return all;
    }

    /**
     * The first match wins, so a char listed in several sets always uses the earliest-added one.
     */
    private BitmapFont findCharSet(char aChar) {
        int len = charSets.size();
        for (int i = 0; i < len; i++) {
            BitmapFont set = (BitmapFont) charSets.get(i);
            if (set.chars.indexOf(aChar) >= 0)
                return set;
        }

        return null;
    }

    /**
     * Non-monospace example: glyph widths 8, 10 and 6 with spacing 2 give 24 + 2*2 = 28. Monospace
     * example: maxWidth 12, spacing 2 and count 3 give 12 + 14*2 = 40. A count of 0 gives 0.
     */
    public final int charsWidth(char chars[], int off, int count) {
        int width = 0;
        if (!isMonospace) {
            for (int i = 0; i < count; i++)
                width += charWidth(chars[off + i]);

            width = count <= 1 ? width : spacing * (count - 1) + width;
        } else {
            width = count <= 1 ? maxWidth * count : maxWidth + (maxWidth + spacing) * (count - 1);
        }
        return width;
    }

    /**
     * Sets may be added at any time; ascent and maxWidth only ever grow.
     */
    public final void addCharSet(BitmapFont set) {
        charSets.add(set);
        ascent = Math.max(ascent, set.lineHeight);
        maxWidth = Math.max(maxWidth, set.maxWidth);
    }

    public final int charWidth(char ch) {
        int width = 0;
        if (isMonospace)
            width = maxWidth;
        else {
            BitmapFont set = findCharSet(ch);
            if (set == null) {
                if (ch == ' ')
                    width = (int) (maxWidth * spaceScale + 0.5f);
                else {
                    Logger2.logError((new StringBuilder()).append("Invalid char : '").append(ch).append("'(").append((int) ch).append(") not in set '").append(getAllChars()).append("'").toString());
                    width = 0;
                }
            } else {
                int index = set.chars.indexOf(ch);
                // A char listed in chars but past the end of the glyph list is logged as bad font
                // data and measures 0.
                if (index >= set.glyphs.size()) {
                    Logger2.logError((new StringBuilder()).append("Invalid font data. Char '").append(ch).append("'(").append((int) ch).append(") set:'").append(getAllChars()).append("' ").append(index).append("/").append(set.glyphs.size()).toString());
                    width = 0;
                } else {
                    Rect2 glyph = set.glyphs.getRect(index);
                    width = glyph.width;
                }
            }
        }
        return width;
    }

    /**
     * Follows the same rule as charsWidth over the whole string; an empty string gives 0.
     */
    public final int stringWidth(String str) {
        int width = 0;
        int len = str.length();
        if (!isMonospace) {
            for (int i = 0; i < len; i++)
                width += charWidth(str.charAt(i));

            return len <= 1 ? width : spacing * (len - 1) + width;
        } else {
            return len <= 1 ? maxWidth * len : maxWidth + (maxWidth + spacing) * (len - 1);
        }
    }

    public final void drawString(Graphics g, int x, int y, String str) {
        int offs = 0;
        for (int i = 0; i < str.length(); i++) {
            int add = drawChar(g, x + offs, y, str.charAt(i));
            // Unlike stringWidth, offs also adds spacing after the last char, but offs is not
            // returned.
            offs += add + spacing;
        }
    }

    public final void drawChars(Graphics g, int startX, int y, char chars[], int numChars) {
        int offs = 0;
        // Stops at numChars or at the first zero char, whichever comes first.
        for (int i = 0; i < numChars && chars[i] != 0; i++) {
            int add = drawChar(g, startX + offs, y, chars[i]);
            offs += add + spacing;
        }
    }

    public final int getAscent() {
        return ascent;
    }

    public final int getDescent() {
        return ascent;
    }
    /**
     * The BitmapFont sets, in lookup order.
     */
    private SortableVector charSets;
    private int spacing;
    private boolean isMonospace;
    /**
     * The fraction of maxWidth used as the width of a space that has no glyph.
     */
    private float spaceScale;
    private int ascent;
    private int maxWidth;
}
