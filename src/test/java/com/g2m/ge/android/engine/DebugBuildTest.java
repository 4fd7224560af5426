/*
 * Runs MainActivity on the debug manifest through GameHost.Runner and checks two debug keys by
 * their effects. Key 0 is checked pixel by pixel on the drawn screen. Key 2 is checked by
 * capturing java.util.logging records from the MainActivity logger.
 */
package com.g2m.ge.android.engine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The debug build (package ...towers.debug): its keys turn overlays on and write lists to the log. */
@RunWith(GameHost.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(manifest = GameHost.DEBUG, qualifiers = "w480dp-h320dp-land-mdpi")
public class DebugBuildTest
{
    private final GameHost host = new GameHost();

    @After
    public void tearDown()
    {
        host.finish();
    }

    @Test
    public void keyZeroDrawsTheFrameCounterOverTheGame()
    {
        MainActivity activity = host.start(MainActivity.class);
        // The other checks depend on this one, because they only hold when the debug build is
        // running.
        assertTrue(MainActivity.isDebug(activity));
        assertFalse(hasRedCounter(host.screen()));
        // Key 0 toggles the counter: the first press shows it and the second hides it again.
        host.key("0");
        assertTrue(hasRedCounter(host.screen()));
        host.key("0");
        assertFalse(hasRedCounter(host.screen()));
    }

    @Test
    public void keyTwoLogsTheMusicTrack()
    {
        host.start(MainActivity.class);
        List<String> lines = new ArrayList<>();
        // The handler only collects message texts; flush and close do nothing because nothing is
        // buffered.
        Handler handler = new Handler()
        {
            @Override
            public void publish(LogRecord record)
            {
                lines.add(record.getMessage());
            }

            @Override
            public void flush()
            {
            }

            @Override
            public void close()
            {
            }
        };
        Logger logger = Logger.getLogger(MainActivity.class.getName());
        logger.addHandler(handler);
        try
        {
            host.key("2");
        }
        finally
        {
            // The handler is removed in finally, so it never stays attached to the shared logger,
            // even when the key press throws.
            logger.removeHandler(handler);
        }
        // The whole list is the failure message, so a failed check shows what was logged.
        assertTrue(lines.toString(), lines.stream().anyMatch(line -> line.contains("AndroidPlatform") && line.contains("TRACK")));
    }

    /** The red digits of the frame counter in the top left corner of the screen. */
    private static boolean hasRedCounter(Bitmap screen)
    {
        // Only the 40x20 top-left corner is scanned; a pixel with red above 200 and green and blue
        // below 80 counts as the counter's red.
        for (int y = 0; y < 20; y++)
        {
            for (int x = 0; x < 40; x++)
            {
                int pixel = screen.getPixel(x, y);
                if (Color.red(pixel) > 200 && Color.green(pixel) < 80 && Color.blue(pixel) < 80)
                {
                    return true;
                }
            }
        }
        return false;
    }
}
