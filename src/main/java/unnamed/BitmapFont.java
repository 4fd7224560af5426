/*
 * Builds a bitmap font from a config and a strip image whose rows each hold one line of glyphs.
 * The constructor reads the character list, image, line count and optional scale, colour overlay
 * and mask, then calls parseGlyphs, which needs lineHeight already set. parseGlyphs scans the top
 * pixel row of each line to cut one rectangle per glyph, scaling the rectangles when scale is not
 * 1. It then calls scale, tint and applyMask on the image as configured, and finally resets
 * lineHeight from the final image height.
 */
package unnamed;

public final class BitmapFont {
    BoxList glyphs;
    String chars;
    int lineHeight, maxWidth;
    PixelBuffer image;
    float alignY;
    private float scale;
    private int colorOverlay;
    private PixelBuffer mask;

    public BitmapFont() {
        this.glyphs = new BoxList();
        this.maxWidth = 0;
        this.alignY = 1.0f;
        this.scale = 1.0f;
        this.colorOverlay = 0;
    }

    public BitmapFont(Config config, ResourcePath resources) {
        this();

        this.chars = config.getString("chars");
        this.image = resources.getImage(config.getString("image"));
        this.lineHeight = this.image.getHeight() / config.getInt("lines", 1);
        this.alignY = config.getFloat("aligny", this.alignY);
        this.scale = config.getFloat("scale", 1.0f);
        this.colorOverlay = config.getInt("coloroverlay", this.colorOverlay);

        if(config.containsKey("mask")) {
            this.mask = resources.getImage(config.getString("mask"));
        }

        this.parseGlyphs(this.image);
    }

    private void parseGlyphs(PixelBuffer img) {
        int width = img.getWidth();
        int height = img.getHeight();

        // Only the first pixel row of each text line is sampled, since getPixels is asked for a
        // height of 1.
        for(int y = 0; y < height; y += this.lineHeight) {
            int x0 = -1;
            int pix[] = img.getPixels(0, y, width, 1);

            for(int x = 0; x < width; x++) {
                int p = pix[x];

                // level is the lower of the alpha and the brightest colour channel, so a pixel counts
                // only when it is both opaque and bright.
                int level = Math.min((p >> 24) & 0xFF,
                        Math.max(p & 0xFF,
                        Math.max((p >> 8) & 0xFF, (p >> 16) & 0xFF)));

                // A level of exactly 0x80 neither starts nor ends a glyph.
                if (level > 0x80) {
                    if (x0 < 0) {
                        x0 = x;
                    }
                }

                // A glyph ends at the first dim pixel after it or at the right edge, and its width
                // excludes the ending column; for example, bright pixels at 3 to 6 and a dim one
                // at 7 give x0 3 and w 4.
                if ((x0 >= 0) && ((level < 0x80) || (x == width - 1))) {
                    int w = x - x0;

                    // Adding 0.5 before truncating rounds to the nearest pixel; with scale 1.5 and
                    // x0 3, 4.5 + 0.5 gives 5.
                    if(this.scale != 1.0f) {
                        this.glyphs.add(new Rect2(
                                (int) (x0 * scale + 0.5f),
                                (int) ((y + 1) * scale + 0.5f),
                                (int) (w * scale + 0.5f),
                                (int) ((this.lineHeight - 1) * scale + 0.5f)));
                    } else {
                        // The rectangle starts one row below the sampled row and is one row
                        // shorter than the line; with y 0 and lineHeight 32 it covers rows 1 to
                        // 31.
                        this.glyphs.add(new Rect2(x0, y + 1, w, this.lineHeight - 1));
                    }
                    // maxWidth keeps the unscaled width even when the rectangles are scaled.
                    this.maxWidth = Math.max(this.maxWidth, w);
                    x0 = -1;
                }
            }
        }

        // A count mismatch is only logged; the glyphs found are kept.
        if (this.glyphs.size() != this.chars.length()) {
            Logger2.logError(this, new StringBuffer()
                    .append("Invalid font data : chars : ")
                    .append(this.chars.length())
                    .append(" frames found : ")
                    .append(this.glyphs.size()).toString());
        }

        boolean copy = true;

        // img itself is used only when none of scale, tint or mask will be applied; otherwise the
        // work is done on img.copy(true).
        if (this.scale == 1.0f && this.colorOverlay == 0 && this.mask == null) {
            copy = false;
        }

        this.image = copy ? img.copy(true) : img;

        if(this.scale != 1.0f) {
            this.image.scale(this.scale, true);
        }

        if(this.colorOverlay != 0) {
            this.image.tint(this.colorOverlay);
        }

        if(this.mask != null) {
            this.image.applyMask(this.mask);
        }

        // This replaces the per-line height with the full image height minus one, measured after
        // any scaling.
        this.lineHeight = this.image.getHeight() - 1;
    }
}
