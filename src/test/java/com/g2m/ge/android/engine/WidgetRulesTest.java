/*
 * Checks single rules of widgets and containers, mostly without a running activity. Each test
 * builds a widget directly or through WidgetFactory2 from a Config of key and value pairs, then
 * either paints it into a recording Graphics proxy or calls its methods and asserts on the
 * results. JUnit creates a new instance for each test, so the proxy and the calls list hold only
 * that test's painting. Only the text test starts MainActivity, which is why tearDown finishes the
 * host only when an activity exists.
 */
package com.g2m.ge.android.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import unnamed.AlphaTween;
import unnamed.FontManager;
import unnamed.Graphics;
import unnamed.ItemGroup;
import unnamed.ListCursor;
import unnamed.LocalizedText;
import unnamed.PixelBuffer;
import unnamed.Point;
import unnamed.Point3D;
import unnamed.Slider;
import unnamed.SortedCursorList;
import unnamed.SpriteSheet;
import unnamed.StateColorWidget;
import unnamed.StateControl;
import unnamed.TextInput;
import unnamed.TileGrid;
import unnamed.TimeListener;
import unnamed.ValidationStatus;
import unnamed.Widget;
import unnamed.WidgetFactory2;

/** The rules the widgets and screens rest on: focus, lists, layout, localized text. */
@RunWith(GameHost.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class WidgetRulesTest
{
    private final GameHost host = new GameHost();

    /**
     * Each entry is a method name followed by its arguments, separated by spaces, such as setColor
     * 15769648.
     */
    private final List<String> calls = new ArrayList<>();

    /** Notes each call as "name arg ...", images as "image"; ends a paint that never ends. */
    private final Graphics graphics = (Graphics)Proxy.newProxyInstance(Graphics.class.getClassLoader(),
        new Class<?>[] {Graphics.class}, (proxy, method, args) -> {
            // Past 10000 recorded calls the AssertionError fails the test instead of letting it
            // run on.
            if (calls.size() > 10000)
            {
                throw new AssertionError("painting does not end");
            }
            StringBuilder call = new StringBuilder(method.getName());
            for (Object arg : args == null ? new Object[0] : args)
            {
                // Each argument is appended in its string form, except a PixelBuffer, which is
                // appended as the word image.
                call.append(' ').append(arg instanceof PixelBuffer ? "image" : arg);
            }
            calls.add(call.toString());
            // Methods returning float get 1f, and every other method gets null.
            return method.getReturnType() == float.class ? 1f : null;
        });

    /** An item that notes where the last focus event came from. */
    public static class Item extends StateColorWidget
    {
        Object source;

        @Override
        public boolean onTouch(ValidationStatus event)
        {
            // Recorded before super handles the event, so it holds the source of the latest event
            // whatever super returns.
            source = event.getSource();
            return super.onTouch(event);
        }
    }

    /** A widget that adds up the time it is given. */
    public static class Ticker extends StateColorWidget implements TimeListener
    {
        long time;

        public void onTime(long t)
        {
            // Adds to the total rather than replacing it, so two updates of 20 would give 40; the
            // list test expects exactly one update of 20.
            time += t;
        }
    }

    @After
    public void tearDown()
    {
        // Only the test that calls host.start has an activity to finish.
        if (host.activity != null)
        {
            host.finish();
        }
    }

    private static unnamed.Config config(String... pairs)
    {
        unnamed.Config config = new unnamed.Config();
        // Reads the arguments two at a time, key then value; an odd count makes pairs[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pairs.length; i += 2)
        {
            config.put(pairs[i], pairs[i + 1]);
        }
        return config;
    }

    @Test
    public void focusGoesToAnItemOfAShownGroupAndItsEventsComeFromThatGroup()
    {
        ItemGroup group = new ItemGroup();
        Item item = new Item();
        group.accept(item);
        // A second group is created and dropped, and the focus result must not change because of
        // it.
        new ItemGroup();
        // a group in state 3 with no parent is shown
        group.isReady();
        // Focus is accepted, validateFocus reports item, and the event item received has group as
        // its source.
        assertTrue(item.requestFocus());
        assertSame(item, group.validateFocus());
        assertSame(group, item.source);
    }

    @Test
    public void textFormattedBeforeItIsDrawnTakesTheFontsOfItsLocaleString()
    {
        // The activity is started so that FontManager and the locale strings are available to the
        // text.
        host.start(MainActivity.class);
        LocalizedText text = new LocalizedText();
        text.loadProperties(config("name", "help.text"), null);
        // Formatting runs before any paint or measure, and the text and font must still come from
        // the help.text string.
        text.formatText(null);
        assertTrue(text.getText().startsWith("Move face-up cards"));
        assertSame(FontManager.getFont("text"), text.getFont());
    }

    @Test
    public void equalPointsFindEachOtherInAHashSet()
    {
        HashSet<Point> points = new HashSet<>();
        // A new Point with the same coordinates is a different object, so contains succeeds only
        // if equals and hashCode depend on the coordinates.
        points.add(new Point(3, 4));
        assertTrue(points.contains(new Point(3, 4)));
    }

    @Test
    public void aSliderWithOneKnobFrameDrawsThatFrame()
    {
        Slider slider = new Slider();
        slider.setSheet(new SpriteSheet(new PixelBuffer(Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888)), 6, 4));
        // The knob sheet is cut 1 by 1 from an 8 by 8 image, so its one frame is the whole image,
        // and the last drawing call ends in 0 0 8 8.
        ReflectionHelpers.setField(slider, "pointer",
            new SpriteSheet(new PixelBuffer(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)), 1, 1));
        slider.paint(graphics, 0, 0);
        // the knob comes last, from the top of its image
        assertTrue(calls.get(calls.size() - 1), calls.get(calls.size() - 1).endsWith(" 0 0 8 8"));
    }

    @Test
    public void cursorsKeepTheirPlaceWhenTheListChanges()
    {
        // a child moved to another group leaves the group's update pass, and the next child is updated
        ItemGroup group = new ItemGroup();
        Ticker[] tickers = {new Ticker(), new Ticker(), new Ticker()};
        for (int i = 0; i < 3; i++)
        {
            // The z values 0, 1 and 2 give the three tickers a fixed order in the group.
            tickers[i].z = i;
            group.accept(tickers[i]);
        }
        new ItemGroup().accept(tickers[1]);
        group.onTime(20);
        // tickers[2] received exactly one 20 ms update, neither skipped nor repeated, while
        // tickers[1] moved to the other group.
        assertEquals(20, tickers[2].time);

        Point3D[] points = {new Point3D(0, 0, 0), new Point3D(1, 0, 1), new Point3D(2, 0, 2), new Point3D(3, 0, 3)};
        SortedCursorList list = new SortedCursorList();
        for (Point3D point : points)
        {
            list.add(point);
        }
        // the cursor's index is past the end once two elements before it have gone
        ListCursor cursor = list.cursor(2, 1);
        // After these two removals only points[2] and points[3] are left, and moveNext must still
        // land on points[3].
        list.remove(points[0]);
        list.remove(points[1]);
        assertTrue(cursor.moveNext());
        assertSame(points[3], cursor.target);
        // the cursor's own element has gone: the next one takes its place
        list.add(points[0]);
        cursor = list.cursor(1, 1);
        list.remove(points[2]);
        assertTrue(cursor.moveNext());
        assertSame(points[3], cursor.target);
    }

    @Test
    public void aSingleDigitStatesValueLeavesTheSharedTableAlone()
    {
        StateControl control = new StateControl();
        control.applyParams(config("states", "2"));
        control.applyParams(config("states", "0000"));
        // After both configs are applied, the static table entry at 3, 2 must still read 1.
        assertEquals(1, StateControl.tableValue(3, 2));
    }

    @Test
    public void aTileGridPaintsWithoutATileAndWithAnEmptyOne()
    {
        TileGrid grid = new TileGrid();
        grid.setSize(40, 40);
        // The 40 by 40 grid with no tile records no calls; after a rect tile is accepted, one
        // paint records three calls.
        grid.paint(graphics, 0, 0);
        assertEquals(0, calls.size());
        grid.accept(WidgetFactory2.createFromElement(config("class", "rect", "fill", "0x000000"), null));
        grid.paint(graphics, 0, 0);
        assertEquals(3, calls.size());
    }

    @Test
    public void aWidgetOfAnUnknownClassIsNull()
    {
        // An unknown class name gives null, not an exception, so callers must check the result.
        assertNull(WidgetFactory2.createFromElement(config("class", "nosuch"), null));
    }

    @Test
    public void aProgressBarFillsWithItsFillColourInsideItsBorder()
    {
        Widget bar = WidgetFactory2.createFromElement(config("class", "progressrect", "aw", "200", "ah", "10",
            "border", "0xffffff", "fill", "0xf0a030", "value", "0.5"), null);
        // The bar is 200 wide, so value 0.5 fills 100 of it; colours arrive as ints, 0xf0a030 as
        // 15769648 and 0xffffff as 16777215, and the fill is drawn before the border, so the
        // border lies on top.
        bar.paint(graphics, 0, 0);
        assertEquals(Arrays.asList("setColor 15769648", "fillRect 0 0 100 10", "setColor 16777215", "drawRect 0 0 200 10"), calls);
    }

    @Test
    public void aTextInputIsBuiltOnAContext()
    {
        // The constructor is called by reflection with the application Context, and the input must
        // tell the platform's input method that it is a text editor.
        TextInput input = ReflectionHelpers.callConstructor(TextInput.class,
            ClassParameter.from(Context.class, RuntimeEnvironment.getApplication()));
        assertTrue(input.onCheckIsTextEditor());
    }

    @Test
    public void alphaTakesSmallStepsAndTheConfiguredValue()
    {
        Widget widget = WidgetFactory2.createFromElement(config("class", "rect", "alpha", "0.9"), null);
        // The alpha from the config must be exactly 0.9f.
        assertEquals(0.9f, widget.getAlpha(), 0f);
        AlphaTween fade = new AlphaTween(widget, 0.1f, 0f);
        // Advancing by 0 and then by 1 must leave the alpha at exactly 0f, not slightly above it.
        fade.advance(0f);
        fade.advance(1f);
        assertEquals(0f, widget.getAlpha(), 0f);
    }
}
