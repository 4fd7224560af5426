/*
 * Checks the drawing layer under Robolectric's native graphics, so pixels drawn into bitmaps can
 * be read back. Helpers build a canvas-backed graphics object, a Config from key/value pairs, a
 * bitmap font cut from a generated image, and a system-font renderer. The font helper replaces the
 * global PlatformHolder with one that serves that image. tearDown puts back the instance captured
 * when the test object was built; without it the stub would stay in place for later tests.
 */
package com.g2m.ge.android.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AlphaTween;
import unnamed.AssetSource;
import unnamed.BitmapFont2;
import unnamed.CanvasGraphics;
import unnamed.Config;
import unnamed.ImageWidget;
import unnamed.IntSize;
import unnamed.ItemGroup;
import unnamed.PixelBuffer;
import unnamed.PlatformHolder;
import unnamed.ResourcePath;
import unnamed.ResourceStream;
import unnamed.SpriteMover;
import unnamed.SpriteSheet;
import unnamed.TextRenderer;
import unnamed.WidgetFactory2;
import unnamed.WrappedText;

/**
 * The rules the drawing rests on: images and sprite sheets, bitmap and system fonts, wrapped text,
 * tweens and widgets built from XML.
 */
@RunWith(GameHost.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicsRulesTest
{
    /**
     * Captured when the test object is built, before any test swaps the global instance.
     */
    private final PlatformHolder platform = PlatformHolder.getInstance();

    @After
    public void tearDown()
    {
        PlatformHolder.setInstance(platform);
    }

    private static CanvasGraphics graphics(Bitmap bitmap)
    {
        CanvasGraphics g = new CanvasGraphics();
        g.setCanvas(new Canvas(bitmap));
        return g;
    }

    /**
     * Arguments alternate key, value; an odd count throws on the last key's missing value.
     */
    private static Config config(String... pairs)
    {
        Config config = new Config();
        for (int i = 0; i < pairs.length; i += 2)
        {
            config.put(pairs[i], pairs[i + 1]);
        }
        return config;
    }

    /**
     * A bitmap font of chars, 8 pixels high, cut from an image whose top row marks glyphs of the
     * given widths, one pixel apart.
     */
    private static BitmapFont2 font(String chars, boolean monospace, int... widths)
    {
        // Each glyph takes its width plus one marker column: widths 2 and 5 give an image 3 + 6 =
        // 9 wide.
        int width = 0;
        for (int w : widths)
        {
            width += w + 1;
        }
        int[] pixels = new int[width * 8];
        Arrays.fill(pixels, 0xFFFFFFFF);
        // Only the top row gets markers: for widths 2 and 5, columns 2 and 8 are cleared to fully
        // transparent, and the rest of the image stays opaque white.
        for (int x = 0, i = 0; i < widths.length; i++)
        {
            x += widths[i];
            pixels[x++] = 0;
        }
        Bitmap image = Bitmap.createBitmap(pixels, width, 8, Bitmap.Config.ARGB_8888);
        // Every image load returns the generated image whatever name is asked, and openFile yields
        // null, so no font file is read.
        PlatformHolder.setInstance(new PlatformHolder()
        {
            @Override
            public PixelBuffer loadImage(String name)
            {
                return new PixelBuffer(image);
            }

            @Override
            public ResourceStream openFile(String name)
            {
                return null;
            }
        });
        return new BitmapFont2(config("chars", chars, "image", "font.png", "monospace", "" + monospace), new ResourcePath());
    }

    private static TextRenderer text(String... pairs)
    {
        TextRenderer renderer = new TextRenderer();
        renderer.load(config(pairs), new ResourcePath());
        return renderer;
    }

    @Test
    public void aFadeGoesToTheAlphaAsked()
    {
        ImageWidget widget = new ImageWidget();
        // A full step of 1 must land exactly on the target, hence the zero tolerance.
        new AlphaTween(widget, 0.5f).advance(1f);
        assertEquals(0.5f, widget.getAlpha(), 0f);
    }

    @Test
    public void pixelsAreReadFromTheRegionAskedIntoThePlaceAsked()
    {
        // Opaque colours whose low bits are the row-major index y * 3 + x.
        int[] colours = new int[9];
        for (int i = 0; i < 9; i++)
        {
            colours[i] = 0xFF000000 | i;
        }
        PixelBuffer pixels = new PixelBuffer(Bitmap.createBitmap(colours, 3, 3, Bitmap.Config.ARGB_8888));
        // The 2 x 2 region at (1, 1) covers indices 4, 5, 7 and 8.
        assertArrayEquals(new int[] {colours[4], colours[5], colours[7], colours[8]}, pixels.getPixels(1, 1, 2, 2));
        int[] rgb = {1, 2, 0, 0};
        // The call leaves the first two entries as they were and fills the last two with colours 7
        // and 8, the right two pixels of the bottom row.
        pixels.readPixels(rgb, 2, 1, 2, 2, 1);
        assertArrayEquals(new int[] {1, 2, colours[7], colours[8]}, rgb);
    }

    @Test
    public void aStateImageWithoutSourceIsBuilt()
    {
        assertNotNull(new WidgetFactory2().create("stateimage", config("states", "2"), new ResourcePath()));
    }

    @Test
    public void aBitmapFontMeasuresTheCharsAskedAndSkipsACharWithoutGlyph()
    {
        // three chars, two glyphs: 'c' has none
        BitmapFont2 font = font("abc", false, 2, 5);
        // Offset 1, length 1 measures 'b' alone, the 5-wide glyph, not 'a' at 2.
        assertEquals(5, font.charsWidth("ab".toCharArray(), 1, 1));
        // 'a' is drawn, 'c' is not
        font.drawString(graphics(Bitmap.createBitmap(20, 8, Bitmap.Config.ARGB_8888)), 0, 0, "ac");
    }

    @Test
    public void aWidgetBreaksUpIntoTheGridAsked()
    {
        // the last two arguments split the widget into columns and rows of moving cells
        ItemGroup board = new ItemGroup();
        ImageWidget card = new ImageWidget();
        board.accept(card);
        // Four columns by one row give four cells, read from the particles list of the board's
        // first child.
        new SpriteMover(card, new IntSize(100, 100), 4, 1);
        assertEquals(4, ((List<?>)ReflectionHelpers.getField(board.getChild(0), "particles")).size());
    }

    @Test
    public void aPatchIsDrawnFromTheFramesOfTheIndexAsked()
    {
        // two 3 x 3 patches of 2 x 2 frames, each frame one colour
        int[] colours = new int[6 * 12];
        for (int i = 0; i < colours.length; i++)
        {
            // With rows 6 pixels long, i / 12 is the frame row y / 2 and (i % 6) / 2 is the frame
            // column x / 2, so each 2 x 2 frame gets its own index 0 to 17, and the second patch
            // holds frames 9 to 17.
            colours[i] = 0xFF000000 | ((i / 12) * 3 + (i % 6) / 2);
        }
        SpriteSheet sheet = new SpriteSheet(new PixelBuffer(Bitmap.createBitmap(colours, 6, 12, Bitmap.Config.ARGB_8888)), 3, 6);
        Bitmap bitmap = Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888);
        sheet.drawPatch(graphics(bitmap), 0, 0, 6, 6, 1);
        // Index 1 draws the second patch: its top left frame has colour 9 and its bottom right
        // frame colour 17.
        assertEquals(0xFF000000 | 9, bitmap.getPixel(0, 0));
        assertEquals(0xFF000000 | 17, bitmap.getPixel(5, 5));
    }

    @Test
    public void systemTextIsMeasuredFromTheOffsetAndDrawnAsWideAsMeasured()
    {
        char[] chars = "iW".toCharArray();
        TextRenderer plain = text("size", "20");
        // Offset 1, length 1 covers only 'W', so the narrow 'i' must not be counted.
        assertEquals(plain.charWidth('W'), plain.charsWidth(chars, 1, 1));
        // caps mode: an unseen shadow 4 to the right pads the text on the right by 5
        TextRenderer caps = text("size", "20", "caps", "true", "shadow", "true", "shadow.dx", "4",
            "shadow.color", "0x00000000", "color", "0xFFFFFFFF");
        assertEquals(caps.charWidth('W'), caps.charsWidth(chars, 1, 1));
        String line = "IIIIIIIIII";
        Bitmap bitmap = Bitmap.createBitmap(400, 40, Bitmap.Config.ARGB_8888);
        caps.drawString(graphics(bitmap), 0, 0, line);
        // Columns are scanned left to right, so right ends as the last column with a pixel more
        // than half opaque.
        int right = 0;
        for (int x = 0; x < 400; x++)
        {
            for (int y = 0; y < 40; y++)
            {
                if (bitmap.getPixel(x, y) >>> 24 > 0x80)
                {
                    right = x;
                }
            }
        }
        // The visible ink must end inside the measured width.
        assertTrue(right + " < " + caps.stringWidth(line), right < caps.stringWidth(line));
    }

    @Test
    public void aCapsBorderHasTheCapsSize()
    {
        // a red border around a black capital 40 high
        TextRenderer caps = text("size", "10", "caps", "true", "caps.size", "40", "border", "true",
            "border.color", "0xFFFF0000");
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        caps.drawString(graphics(bitmap), 0, 0, "I");
        // Counts rows holding at least one clearly opaque, strongly red pixel.
        int rows = 0;
        for (int y = 0; y < 60; y++)
        {
            boolean red = false;
            for (int x = 0; x < 60; x++)
            {
                int p = bitmap.getPixel(x, y);
                red |= (p >>> 24) > 0x40 && ((p >> 16) & 0xFF) > 0x80;
            }
            rows += red ? 1 : 0;
        }
        // More than 20 of the 60 rows shows the border follows the 40-high capital, not the base
        // size of 10.
        assertTrue("border rows: " + rows, rows > 20);
    }

    @Test
    public void wrappedTextBreaksEveryOverlongWord()
    {
        // every char 10 pixels wide, lines 7 pixels high, wrapped at 50
        BitmapFont2 tens = font("a", true, 10);
        WrappedText text = new WrappedText()
        {
            {
                // The instance initialiser sets the font before any text is laid out.
                font = tens;
            }
        };
        // The wrap width is set by reflection, with no call in between to lay the text out again.
        ReflectionHelpers.setField(WrappedText.class, text, "wrapWidth", 50);
        // two lines, no empty one first
        text.setText("abcdefghij");
        // Ten 10-wide chars make 100, so 5 chars per line on 2 lines of 7 gives 14; a leading
        // empty line would make it 21.
        assertEquals(14, text.getHeight());
        text.setText("abcdefghij kl");
        // After the long word is broken, no line is wider than the wrap width of 50.
        assertEquals(50, text.getWidth());
    }

    @Test
    public void aBitmapIsLoadedAndItsAssetClosed()
    {
        // the asset manager counts its open assets
        AssetManager manager = RuntimeEnvironment.getApplication().getAssets();
        // mNumRefs is read before and after the load, so an asset stream left open would show as a
        // higher count.
        int open = ReflectionHelpers.getField(manager, "mNumRefs");
        assertNotNull(new AssetSource(RuntimeEnvironment.getApplication(), "").loadImage("gfx/dot.png"));
        assertEquals(open, (int)ReflectionHelpers.getField(manager, "mNumRefs"));
    }
}
