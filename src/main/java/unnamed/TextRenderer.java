package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * An implementation of FontRenderer using Android Paints.
 * Caches typefaces.
 */
public final class TextRenderer implements FontRenderer {

    /**
     * the font/drawing paint
     */
    private Paint paint = new Paint();
    /**
     * Used only for uppercase characters in caps mode; null until load enables caps.
     */
    private Paint capsPaint = null;
    /**
     * stroke paint
     */
    private Paint borderPaint = null;
    /**
     * Set only when caps and border are both enabled. Otherwise uppercase caps-mode characters are
     * drawn without a border.
     */
    private Paint capsBorderPaint = null;
    /**
     * cache storage for typefaces
     */
    private static HashMap typefaceCache = new HashMap();
    // how many times the border is drawn
    private int borderHardness = 1;
    // a string = 1 char
    private char[] charBuf = new char[1];
    /**
     * global alpha setting
     */
    private int alpha = 255;
    /**
     * for drawing single char without overhead
     */
    private char[] singleCharBuf = new char[1];
    /**
     * padding to the left of text
     */
    private float leftPad = 0.0f;
    /**
     * Space reserved above the text. expandBounds only ever grows it.
     */
    private float topPad = 0.0f;
    /**
     * padding to the right of text
     */
    private float rightPad = 0.0f;
    /**
     * Together with topPad this gives the height returned by getAscent.
     */
    private float bottomPad = 0.0f;
    /**
     * uppercase styling
     */
    private boolean capsMode = false;

    public TextRenderer() {
        super();
    }

    /**
     * draw a single char, using the caps paints for uppercase in caps mode
     *
     * @param c the character to draw
     * @return the character width
     */
    private float drawChar(Canvas canvas, float x, float y, char c) {
        // Chooses the paints per character with Character.isUpperCase.
        if (capsMode && Character.isUpperCase(c)) {
            return (drawCharWithPaints(canvas, x, y, c, capsPaint, capsBorderPaint));
        }
        return (drawCharWithPaints(canvas, x, y, c, paint, borderPaint));
    }

    /**
     * draw a single char
     *
     * @param canvas Android Canvas
     * @param x location to draw
     * @param y location to draw
     * @param c the character to draw
     * @return the character width
     */
    private float drawCharWithPaints(Canvas canvas, float x, float y, char c, Paint fill, Paint stroke) {
        // save/restore keeps the translate from leaking into the caller's canvas.
        canvas.save();
        // ascent is negative, so translating by ascent and drawing at -ascent puts the baseline at
        // y + topPad. Example: ascent -20 and topPad 22 give a baseline at y + 22.
        canvas.translate(leftPad + x, topPad + y + fill.ascent());

        charBuf[0] = c;
        if (stroke != null) {
            // The stroke is drawn first so the fill sits on top. borderHardness repeats layer the
            // blurred border. Alpha is set on every draw because the paints are shared.
            stroke.setAlpha(alpha);
            for (int outLn = 0; outLn < borderHardness; ++outLn) {
                canvas.drawText(charBuf, 0, 1, 0, -fill.ascent(), stroke);
            }
        }
        fill.setAlpha(alpha);
        canvas.drawText(charBuf, 0, 1, 0, -fill.ascent(), fill);

        canvas.restore();

        // The advance is the glyph alone: the pads are counted once for the whole string, as
        // stringWidth counts them.
        return (fill.measureText(charBuf, 0, 1));
    }

    /**
     * @return a Canvas or null
     */
    private static Canvas getCanvas(Graphics g) {
        if (g instanceof CanvasGraphics) {
            return (((CanvasGraphics) g).getCanvas());
        }
        return (null);
    }

    /**
     * increase offsets that extend beyond current bounds
     *
     * @param x pad in from left
     * @param y pad in from top
     * @param r pad in from all other edges
     */
    private void expandBounds(float x, float y, float r) {
        // Example: ascent -18 and descent 5 (x=r=0) give topPad 18 and bottomPad 5. A shadow with
        // dx 2 and r 3 gives leftPad 1 and rightPad 5.
        leftPad = Math.max(leftPad, r - x);
        rightPad = Math.max(rightPad, x + r);
        topPad = Math.max(topPad, r - y);
        bottomPad = Math.max(bottomPad, y + r);
    }

    /**
     * apply color, size, gradient and mask settings to a Paint
     *
     * @param prefix "caps." or ""
     * @param target a Paint to be styled
     * @param cfg Config object containing control lines
     * @param home ResourcePath object input sources
     */
    private void applyStyle(String prefix, Paint target, Config cfg, ResourcePath home) {
        target.setColor(cfg.getInt(prefix + "color", target.getColor()));
        target.setTextSize(cfg.getFloat(prefix + "size", target.getTextSize()));
        // Bounds are recomputed after the size may have changed.
        expandBounds(0, target.ascent(), 0);
        expandBounds(0, target.descent(), 0);
        
        Bitmap b = null;

        if (cfg.getBoolean(prefix + "gradient", false)) {
            float gx = cfg.getFloat(prefix + "gradient.x", 0.0f);
            float gy = cfg.getFloat(prefix + "gradient.y", 0.0f);
            float gdx = cfg.getFloat(prefix + "gradient.dx", 1.0f);
            float gdy = cfg.getFloat(prefix + "gradient.dy", target.getTextSize());
            String colors = cfg.getStringOr(prefix + "gradient.colors", "0xFF000000 0xFFFFFFFF");
            String colorpos = cfg.getStringOr(prefix + "gradient.positions", null);
            float sz = target.getTextSize();
            // A square tile the size of the text, repeated later through a shader.
            b = Bitmap.createBitmap((int) sz, (int) sz, Bitmap.Config.ARGB_8888);
            Paint tiles = new Paint();
            Canvas can = new Canvas(b);
            // The gradient runs from (gx, gy-1) to (gdx, gdy+1). Colors are space-separated ints.
            // Null positions spread the colors evenly.
            tiles.setShader( new LinearGradient( gx,gy-1,gdx,gdy+1, StringUtils.splitInts(colors," "), (colorpos == null) ? null : StringUtils.splitFloats(colorpos," "), android.graphics.Shader.TileMode.REPEAT));
            can.drawPaint( tiles );
        }
        String mask = cfg.getString(prefix + "mask");
        if (mask != null) {
            ResourceStream stream = home.getFile(mask);
            if (stream != null) {
                Bitmap newBmp = BitmapFactory.decodeStream(stream.stream);
                try { stream.stream.close(); } catch (java.io.IOException e) { Logger2.logException(e); }
                Paint tiles = new Paint();
                // With no gradient, the mask fills a blank tile. With a gradient, DST_IN keeps the
                // gradient only where the mask is opaque.
                if (b == null) {
                    float sz = target.getTextSize();
                    b = Bitmap.createBitmap((int) sz, (int) sz, Bitmap.Config.ARGB_8888);
                } else {
                    tiles.setXfermode( new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.DST_IN) );
                }
                Canvas c1 = new Canvas(b);
                BitmapShader shad = new BitmapShader(newBmp, android.graphics.Shader.TileMode.REPEAT, android.graphics.Shader.TileMode.REPEAT);
                tiles.setShader(shad);
                c1.drawPaint(tiles);
            }
        }
        if( b != null) {
          // An explicit color uses SRC_IN to recolor the tile's opaque pixels while keeping the
          // tile's alpha.
          if ( cfg.containsKey(prefix+"color") ) {
            Paint lend = new Paint();
            Canvas c1 = new Canvas(b);
            lend.setXfermode( new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN) );
            lend.setColor(target.getColor());
            c1.drawPaint(lend);
          }
          // The tile becomes the paint's shader, so the text fill samples it.
          BitmapShader bs = new BitmapShader(b, android.graphics.Shader.TileMode.REPEAT, android.graphics.Shader.TileMode.REPEAT);
          target.setShader(bs);
        }
    }

    /**
     * Get the line height including padding.
     *
     * @return int height
     */
    @Override
    public final int getAscent() {
        // Returns the full padded line height, rounded. Example: topPad 18 and bottomPad 5 give
        // 23.
        return ((int) (topPad + bottomPad + 0.5f));
    }

    /**
     * Get the largest text size of the paints.
     *
     * @return int text size
     */
    @Override
    public final int getDescent() {
        // Returns the larger text size of the two paints, rounded.
        return ((int) (Math.max((paint != null) ? paint.getTextSize() : 0, (capsPaint != null) ? capsPaint.getTextSize() : 0) + 0.5f));
    }

    /**
     * get a count of pixels required to draw this character
     *
     * @param c char to render
     * @return pixel width
     */
    @Override
    public final int charWidth(char c) {
        singleCharBuf[0] = c;
        return (charsWidth(singleCharBuf, 0, 1));
    }

    /**
     * get a count of pixels required to draw this string
     *
     * @param s String to render
     * @return pixel width
     */
    @Override
    public final int stringWidth(String s) {
        // In caps mode each character is measured with its own paint; the pads are counted once
        // for the whole string.
        if (capsMode) {
            float x = leftPad + rightPad;
            int len = s.length();

            for (int i = 0; i < len; i++) {
                charBuf[0] = s.charAt(i);
                if (Character.isUpperCase(charBuf[0])) {
                    x += capsPaint.measureText(charBuf, 0, 1);
                } else {
                    x += paint.measureText(charBuf, 0, 1);
                }
            }
            return ((int) (x + 0.5f));
        }
        return ((int) (leftPad + rightPad + paint.measureText(s) + 0.5f));
    }

    /**
     * get a count of pixels required to draw this char array
     *
     * @param c data array
     * @param ofs start offset
     * @param len should not exceed c.length
     * @return pixel width
     */
    @Override
    public final int charsWidth(char[] c, int ofs, int len) {
        if (capsMode) {
            float x = leftPad + rightPad;
            for (int i = 0; i < len; i++) {
                if (Character.isUpperCase(c[ofs + i])) {
                    x += capsPaint.measureText(c, ofs + i, 1);
                } else {
                    x += paint.measureText(c, ofs + i, 1);
                }
            }
            return ((int) (x + 0.5f));
        }
        return ((int) (leftPad + rightPad + paint.measureText(c, ofs, len) + 0.5f));
    }

    /**
     * load all config settings.
     *
     * possible loadables:
     *
     *   # font asset to load
     *   file=
     *
     *   # if font is bold
     *   bold=true
     *
     *   # base color
     *   color=
     *
     *   # base size
     *   size=
     *
     *   # shadow
     *   shadow.r=2
     *   shadow.dx/dy
     *   shadow.color
     *
     *   # border settings
     *   border.color=
     *   border.r=
     *
     *   # how many times the border is drawn
     *   border.hardness=1
     *
     *   # "caps." versions of the style settings
     *   caps.size=40
     */
    public final void load(Config cfg, ResourcePath io) {
        String file = cfg.getString("file");
        if (file != null) {
            // Typefaces are cached by file name in a static map shared by all renderers. The
            // service must be a Context or the cast throws.
            Typeface tf = (Typeface) typefaceCache.get(file);
            if (tf == null) {
                tf = Typeface.createFromAsset(((Context) ServiceLocator.getService()).getAssets(), file);
                typefaceCache.put(file, tf);
            }
            paint.setTypeface(tf);
        }

        paint.setAntiAlias(cfg.getBoolean("antialias", true));
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setTextSize(cfg.getFloat("size", paint.getTextSize()));

        if (cfg.getBoolean("bold", false)) {
            paint.setFakeBoldText(true);
        }
        expandBounds(0, paint.ascent(), 0);
        expandBounds(0, paint.descent(), 0);

        if (cfg.getBoolean("shadow", false)) {
            float r = cfg.getFloat("shadow.r", 1.0f);
            float dx = cfg.getFloat("shadow.dx", 1.0f);
            float dy = cfg.getFloat("shadow.dy", 1.0f);
            int color = cfg.getInt("shadow.color", 0xFF000000);
            paint.setShadowLayer(r, dx, dy, color);
            // A shadow grows the padding by its offset plus its blur radius.
            expandBounds(dx, dy + paint.ascent(), r);
            expandBounds(dx, dy + paint.descent(), r);
        }

        if (cfg.getBoolean("border", false)) {
            float bdWidth = cfg.getFloat("border.r", 1.0f);
            int bdColor = cfg.getInt("border.color", 0xFF000000);

            // The border paint copies size, typeface and antialiasing from paint as they are at
            // this point. It blurs with radius border.r + 0.5.
            borderPaint = new Paint();
            borderPaint.setTextSize(paint.getTextSize());
            borderPaint.setTypeface(paint.getTypeface());
            borderPaint.setAntiAlias(paint.isAntiAlias());
            borderPaint.setStyle(Paint.Style.FILL_AND_STROKE);

            borderHardness = cfg.getInt("border.hardness", borderHardness);

            borderPaint.setColor(bdColor);
            borderPaint.setMaskFilter(new android.graphics.BlurMaskFilter(0.5f + bdWidth, android.graphics.BlurMaskFilter.Blur.NORMAL));

            // grow the padding to fit the border
            expandBounds(0, paint.ascent(), bdWidth + 1);
            expandBounds(0, paint.descent(), bdWidth + 1);
        }
        
        capsMode = cfg.getBoolean("caps", false);
        if( capsMode ) {
          // capsPaint copies paint before the base style is applied at the end. caps.* keys then
          // restyle it, and absent keys keep the base values.
          capsPaint = new Paint(paint);
          applyStyle("caps.",capsPaint,cfg,io);
          if( borderPaint != null ) {
            capsBorderPaint = new Paint(borderPaint);
            // capsBorderPaint takes caps.size, so the border fits the uppercase glyph it outlines.
            capsBorderPaint.setTextSize(capsPaint.getTextSize());
          }
        }
        // The base style is applied last, so its color, gradient and mask are not copied into
        // capsPaint or the border paints.
        applyStyle("",paint,cfg,io);
    }

    /**
     * Draw a string.
     *
     * @param g  a <code>Graphics</code> instance
     * @param x the x coordinate of the starting position of the text
     * @param y the y coordinate of the starting position of the text
     * @param str the string to be drawn
     */
    @Override
    public final void drawString(Graphics g, int x, int y, String str) {
        // Graphics alpha runs 0..1 and is scaled to 0..255. Example: 0.5 gives 127.
        alpha = (int) (255.0f * g.getAlpha());

        Canvas c = getCanvas(g);
        // A Graphics that is not a CanvasGraphics draws nothing.
        if (c != null) {
            if (capsMode) {
                int len = str.length();
                float x1 = 0.0f;
                for (int i = 0; i < len; i++) {
                    x1 += drawChar(c, x + x1, y, str.charAt(i));
                }
            } else {
                Paint tpaint = paint;
                Paint spaint = borderPaint;

                c.save();
                // Same baseline arithmetic as drawCharWithPaints: the baseline lands at y +
                // topPad.
                c.translate(x + leftPad, y + topPad + tpaint.ascent());

                if (spaint != null) {
                    spaint.setAlpha(alpha);
                    for (int i = 0; i < borderHardness; ++i) {
                        c.drawText(str, 0, -tpaint.ascent(), spaint);
                    }
                }
                tpaint.setAlpha(alpha);
                c.drawText(str, 0, -tpaint.ascent(), tpaint);

                c.restore();
            }
        }
    }

    /**
     * Draw a char[].
     *
     * @param g  a <code>Graphics</code> instance
     * @param x the x coordinate of the starting position of the text
     * @param y the y coordinate of the starting position of the text
     * @param str the char[] to be drawn
     * @param len number of characters to output.
     */
    @Override
    public final void drawChars(Graphics g, int x, int y, char str[], int len) {
        alpha = (int) (255.0f * g.getAlpha());

        Canvas c = getCanvas(g);
        if (c != null) {
            if (capsMode) {
                float x1 = 0.0f;
                for (int i = 0; i < len; i++) {
                    x1 += drawChar(c, x + x1, y, str[i]);
                }
            } else {
                Paint tpaint = paint;
                Paint spaint = borderPaint;

                c.save();
                c.translate(x + leftPad, y + topPad + tpaint.ascent());

                if (spaint != null) {
                    spaint.setAlpha(alpha);
                    for (int i = 0; i < borderHardness; ++i) {
                        // Draws the first len characters, starting at index 0.
                        c.drawText(str, 0, len, 0, -tpaint.ascent(), spaint);
                    }
                }
                tpaint.setAlpha(alpha);
                c.drawText(str, 0, len, 0, -tpaint.ascent(), tpaint);

                c.restore();
            }
        }
    }
}
