/*
 * Starts the full MainActivity through GameHost in a landscape 480 by 320 mdpi configuration with
 * native graphics, then checks the menu on top, its version label and the colours of the drawn
 * bitmap; each instance owns one host, which tearDown finishes after the test.
 */
package com.g2m.ge.android.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.g2m.game.towers.screen.Menu;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import unnamed.NamedScript;

/** The game starts as a phone starts it, and the main menu is on the screen. */
@RunWith(GameHost.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class StartTest
{
    private final GameHost host = new GameHost();

    @After
    public void tearDown()
    {
        host.finish();
    }

    @Test
    public void startsToTheMainMenu()
    {
        MainActivity activity = host.start(MainActivity.class);
        // The cast fails the test if start leaves anything but a Menu on top.
        Menu menu = (Menu)GameHost.top();
        NamedScript version = (NamedScript)menu.findEntity("version");
        assertTrue(version.isVisible());
        assertTrue(version.getText().contains("1.0"));
        // the play button (orange) stands out from the green background
        assertNotEquals(activity.bitmap.getPixel(10, 160), activity.bitmap.getPixel(240, 100));
        // Both edges of row 160, at x 10 and x 470, must be the same colour.
        assertEquals(activity.bitmap.getPixel(10, 160), activity.bitmap.getPixel(470, 160));
    }
}
