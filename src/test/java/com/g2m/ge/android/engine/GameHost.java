/*
 * Drives the game under Robolectric as a device would: start sets the activity up and waits for
 * initialization, and idle advances the main looper's clock while also sleeping in real time so
 * the game's threads can run. tap and key send Android input events, and settle holds each event
 * back until earlier input is handled and no loading screen shows. Game state is read by
 * reflection on private fields and from preferences, which saveGame writes to set up a board. The
 * paused flag tells finish whether the controller still needs pausing.
 */
package com.g2m.ge.android.engine;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Properties;

import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.internal.DefaultManifestFactory;
import org.robolectric.internal.ManifestFactory;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import unnamed.Actor;
import unnamed.SortableVector;
import unnamed.StateManager;

/**
 * Plays the host's part for the game under Robolectric, as a phone does: starts an activity,
 * waits for its InitThread, lets time pass, and hands it touches and keys. Used by the tests and
 * by the start command (GamePlayer).
 */
public class GameHost
{
    /**
     * Runs a test class with the debug build's manifest (package ...towers.debug) when the class
     * says @Config(manifest = DEBUG) or the property play.build is "debug".
     */
    public static class Runner extends RobolectricTestRunner
    {
        public Runner(Class<?> testClass) throws InitializationError
        {
            super(testClass);
        }

        @Override
        protected ManifestFactory getManifestFactory(Config config)
        {
            if (DEBUG.equals(config.manifest()) || "debug".equals(System.getProperty("play.build")))
            {
                Properties properties = new Properties();
                // The properties file must exist under target; without it the run stops with an
                // IllegalStateException that wraps the IOException.
                try (FileInputStream in = new FileInputStream("target/debug_config.properties"))
                {
                    properties.load(in);
                }
                catch (IOException ex)
                {
                    throw new IllegalStateException(ex);
                }
                // The factory would look a manifest named in @Config up on the class path; the
                // properties already name the debug manifest.
                DefaultManifestFactory factory = new DefaultManifestFactory(properties);
                // The lambda copies the config it is given and replaces only the manifest, so
                // other settings such as qualifiers still apply.
                return debug -> factory.identify(
                    new Config.Builder(debug).setManifest(Config.DEFAULT_MANIFEST_NAME).build());
            }
            return super.getManifestFactory(config);
        }
    }

    public static final String DEBUG = "src/debug/AndroidManifest.xml";

    public ActivityController<? extends MainActivity> controller;
    public MainActivity activity;
    /**
     * True after pause(), so that finish does not pause the controller a second time.
     */
    private boolean paused;

    /** Starts the activity and waits until its initialize has finished. */
    public MainActivity start(Class<? extends MainActivity> type)
    {
        // The device's media decoder: every sound asset plays for one second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // setup takes the activity through create, start and resume; initialization goes on after
        // that, so the loop below waits for it.
        controller = Robolectric.buildActivity(type).setup();
        paused = false;
        activity = controller.get();
        // The 30 s limit is in real time; each pass sleeps at least 20 ms, so there are at most
        // 1500 passes.
        long end = System.currentTimeMillis() + 30000;
        while (!MainActivity.isInitialized() && System.currentTimeMillis() < end)
        {
            idle(20);
        }
        if (!MainActivity.isInitialized())
        {
            throw new IllegalStateException("the game did not initialize");
        }
        idle(300);
        return activity;
    }

    /** The state on top of the StateManager's stack. */
    public static Actor top()
    {
        // states is private, so it is read by reflection; its last element is the top state.
        SortableVector states = ReflectionHelpers.getField(StateManager.getInstance(), "states");
        return (Actor)states.lastElement();
    }

    /** Lets ms of time pass: the main looper and its clock run, and the game loop draws. */
    public void idle(long ms)
    {
        // Each step moves the looper's clock by 20 ms and also sleeps 20 ms in real time for
        // threads other than the main looper. ms is rounded up to a multiple of 20: idle(50) runs
        // three steps, 60 ms.
        for (long t = 0; t < ms; t += 20)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try
            {
                Thread.sleep(20);
            }
            catch (InterruptedException ex)
            {
                // Restores the interrupt flag and returns at once, skipping the final idle.
                Thread.currentThread().interrupt();
                return;
            }
        }
        // Runs the tasks that are now due, without moving the clock any further.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Touch down and up at game coordinates. */
    public void tap(int x, int y)
    {
        // The game area is centred in the window, so half the spare width and height is added to
        // game coordinates, and a gap is clamped to 0 when the window is smaller. Example: a
        // window 480 wide and a game 400 wide give hgap 40, so x 100 is sent at 140.
        int hgap = (activity.getWindow().getDecorView().getWidth() - StateManager.getWidth()) >> 1;
        int vgap = (activity.getWindow().getDecorView().getHeight() - StateManager.getHeight()) >> 1;
        long now = SystemClock.uptimeMillis();
        // Both events share one down time and the up event is stamped 50 ms later; the 60 ms idle
        // after each gives the game time to take it before the next event.
        touch(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x + Math.max(hgap, 0), y + Math.max(vgap, 0), 0));
        idle(60);
        touch(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x + Math.max(hgap, 0), y + Math.max(vgap, 0), 0));
        idle(60);
        settle();
    }

    private void touch(MotionEvent event)
    {
        // Settling before every event keeps a touch from arriving while earlier input is still
        // queued.
        settle();
        activity.dispatchTouchEvent(event);
    }

    /**
     * Lets time pass until the game loop has handled the input queued so far and run two more
     * frames, in which the messages that the input posted are handled, and no loading screen
     * shows (at most 10 s), as a player waits for a screen before touching it: the game drops
     * input while it loads a screen.
     */
    private void settle()
    {
        // pendingEvents and lastTime are read by reflection; a change in lastTime between steps
        // counts as one tick of the game loop.
        java.util.Vector pending = ReflectionHelpers.getField(activity, "pendingEvents");
        long tick = ReflectionHelpers.getField(StateManager.getInstance(), "lastTime");
        int ticks = 0;
        // The loop runs at most 500 steps of 20 ms (10 s) and stops early once the game thread is
        // gone; otherwise it runs while input is queued, fewer than two ticks have passed, or the
        // loader is active.
        for (int t = 0; t < 500 && activity.gameThread != null && (!pending.isEmpty() || ticks < 2
            || ReflectionHelpers.<Boolean>callStaticMethod(MainActivity.class, "loaderActive")); t++)
        {
            idle(20);
            long now = ReflectionHelpers.getField(StateManager.getInstance(), "lastTime");
            // Ticks count only once the queue is empty, so the two frames come after the last
            // input has been handled.
            if (pending.isEmpty() && now != tick)
            {
                ticks++;
                tick = now;
            }
        }
    }

    /** Key down and up, by the name after KEYCODE_ (BACK, MENU, ENTER, DPAD_LEFT, 5, A ...). */
    public void key(String name)
    {
        // The name is upper-cased and prefixed, so key("dpad_left") and key("0") both work.
        int code = KeyEvent.keyCodeFromString("KEYCODE_" + name.toUpperCase());
        settle();
        // Settling between the down and up events lets the game handle the press before the
        // release arrives.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        settle();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        idle(60);
        settle();
    }

    /** Types text into the open text-entry field, key by key. */
    public void text(String words)
    {
        // The virtual keyboard map turns each character into its key events, meta keys included;
        // unlike key, no settle runs between them.
        KeyEvent[] events = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(words.toCharArray());
        for (KeyEvent event : events)
        {
            activity.dispatchKeyEvent(event);
        }
        idle(60);
    }

    /** The game bitmap as a PNG file. */
    public File shot(String name) throws IOException
    {
        File file = new File("target/shots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file))
        {
            // The bitmap is compressed while holding its lock, so code that locks the bitmap
            // cannot change it during the write.
            synchronized (activity.bitmap)
            {
                activity.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return file;
    }

    /** The next intent that the activity started, or null. */
    public Intent nextIntent()
    {
        // Each call takes the next recorded intent off Robolectric's list, so a second call
        // returns the intent after it.
        return shadowOf(activity).getNextStartedActivity();
    }

    public void pause()
    {
        // The flag is set before the pause, so finish knows the controller is already paused.
        paused = true;
        controller.pause();
        idle(100);
    }

    public void resume()
    {
        paused = false;
        controller.resume();
        idle(100);
    }

    /** Finishes the activity and starts a new one in the same process; preferences stay. */
    public MainActivity restart()
    {
        // finish runs first, so the old activity is destroyed before start builds a new one of the
        // same class.
        finish();
        return start(activity.getClass());
    }

    /** Finishes and destroys the activity, as the host does when the game quits. */
    public void finish()
    {
        // The check avoids calling finish a second time when the game has already quit by itself.
        if (!activity.isFinishing())
        {
            activity.finish();
        }
        // The lifecycle must pass through pause before stop; when pause() has already done that,
        // this call is skipped.
        if (!paused)
        {
            controller.pause();
        }
        controller.stop().destroy();
        paused = false;
        // The 100 ms idle lets teardown work posted to the looper run before the method returns.
        idle(100);
    }

    /**
     * What the player sees: the window's content (the game view, or the text-entry overlay)
     * drawn into a bitmap, with the overlays that the view draws over the game bitmap (the debug
     * build's stats, log lines and graph).
     */
    public Bitmap screen()
    {
        View view = activity.getWindow().getDecorView();
        // A new ARGB_8888 bitmap the size of the decor view; draw paints the whole view hierarchy
        // into it.
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        return screen;
    }

    /** The screen as the player sees it (see screen()) as a PNG file. */
    public File viewShot(String name) throws IOException
    {
        // This is the same path that shot uses, so shot and viewShot called with one name write
        // the same file.
        File file = new File("target/shots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file))
        {
            screen().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The play screen's board, or null when no PlayScreen2 is on the state stack. */
    public static unnamed.CardGame board()
    {
        SortableVector states = ReflectionHelpers.getField(StateManager.getInstance(), "states");
        // The stack is searched from the top down, so the highest PlayScreen2 is found even when
        // other states lie above it.
        for (int i = states.size() - 1; i >= 0; i--)
        {
            if (states.get(i) instanceof unnamed.PlayScreen2)
            {
                return (unnamed.CardGame)((Actor)states.get(i)).findEntity("layout");
            }
        }
        return null;
    }

    /**
     * The screen centre of a face-up tableau card that may go onto the waste now (values one
     * apart, ace and two wrapping), or null.
     */
    public static int[] playableCard()
    {
        unnamed.CardGame board = board();
        unnamed.PlayingCard top = (unnamed.PlayingCard)board.getRightDeck().peek();
        for (int i = 0; i < board.slots.size(); i++)
        {
            unnamed.CollapsibleGroup pile = (unnamed.CollapsibleGroup)board.slots.get(i);
            if (pile.isOpen() && !pile.isEmpty())
            {
                unnamed.PlayingCard card = (unnamed.PlayingCard)pile.peek();
                // Values one apart match, and so do values that differ by getValueCount() - 1,
                // which joins the lowest and highest values; with 13 values, 0 and 12 differ by 12
                // and match.
                int d = Math.abs(card.getValue() - top.getValue());
                if (d == 1 || d == unnamed.PlayingCard.getValueCount() - 1)
                {
                    // The first match in slot order is returned, which need not be the only
                    // playable card.
                    return centre(card);
                }
            }
        }
        return null;
    }

    /** The screen centre of a widget (a card, the stock's top card ...). */
    public static int[] centre(unnamed.Widget widget)
    {
        unnamed.Rect2 r = widget.getBounds(null);
        // Integer halves round down: a card 41 px wide at x 10 has its centre at x 30.
        return new int[] {r.x + r.width / 2, r.y + r.height / 2};
    }

    /** Lets time pass until the widget id on the top screen shows (its fade-in begun), at most 10 s. */
    public void waitShown(String id)
    {
        // At most 100 steps of 100 ms; the method returns without error when the time runs out, so
        // any failure shows in the caller's later steps.
        for (int t = 0; t < 100 && !top().findEntity(id).isVisible(); t++)
        {
            idle(100);
        }
    }

    /** Lets time pass until the play screen takes input (deal done), at most 30 s; returns the screen. */
    public unnamed.PlayScreen2 waitReady()
    {
        // At most 60 steps of 500 ms; ready is read by reflection from the panel found through the
        // board, and that same panel is returned.
        for (int t = 0; t < 60; t++)
        {
            unnamed.CardGame board = board();
            if (board != null && (Boolean)ReflectionHelpers.getField(board.findPanel(), "ready"))
            {
                return (unnamed.PlayScreen2)board.findPanel();
            }
            idle(500);
        }
        throw new IllegalStateException("the play screen did not get ready");
    }

    /**
     * Writes a saved level-1 game as PlayScreen2.saveProgress does (difficulty 1): the piles from
     * the peaks (row 1) to the front row (row 4), each row's cards "suit value stage" ("" for an
     * empty pile) separated by "|" and repeated along the row,
     * the stock and the waste as "suit value;..." from the bottom up, the score and the game
     * timer's elapsed ms.
     */
    public static void saveGame(String[] rows, String stock, String waste, int score, int timer)
    {
        // These are the pile counts per row, from the peaks to the front row, 28 piles in all.
        int[] counts = {3, 6, 9, 10};
        StringBuilder cards = new StringBuilder();
        for (int row = 0; row < 4; row++)
        {
            for (int i = 0; i < counts[row]; i++)
            {
                // The -1 limit keeps empty entries, so "" still gives one empty entry (an empty
                // pile); entries repeat in turn, so "a|b" over 3 piles gives a, b, a.
                String[] entries = rows[row].split("\\|", -1);
                // A ";" goes before every entry except the very first (row 0, pile 0), which gives
                // 28 entries in one string.
                cards.append(row + i > 0 ? ";" : "").append(entries[i % entries.length]);
            }
        }
        // Apart from score, timer and the card strings, every value is fixed, so each seeded game
        // is level 1 with nscore 80000 and crun and lrun at 0.
        String[][] values = {{"level", "1"}, {"score", "" + score}, {"saved", "true"}, {"ready", "true"},
            {"nscore", "80000"}, {"crun", "0"}, {"lrun", "0"}, {"qhand", "10000"}, {"timer", "" + timer},
            {"towers", "0"}, {"cards", cards.toString()}, {"ldeck", stock}, {"rdeck", waste}};
        for (String[] v : values)
        {
            // Everything is written under the play1 group, the same one the tests read saved and
            // maxlevel from.
            unnamed.Preferences.setString("play1", v[0], v[1]);
        }
    }
}
