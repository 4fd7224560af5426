/*
 * Checks how a running MainActivity behaves when it is paused and resumed, quit with Back, or fed
 * one reused touch event object. Every test starts its activity through one GameHost, and tearDown
 * finishes that host. The pause test finds the music track in AudioPlayer's static sound list and
 * checks that pausing stops the loop thread and pauses the track. After resume it checks that
 * exactly one loop thread runs and that playback carries on from where it stopped. loops counts
 * live game-loop threads from every thread's stack.
 */
package com.g2m.ge.android.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.g2m.game.towers.screen.Menu;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AudioPlayer;
import unnamed.MusicPlayer;
import unnamed.Preferences;
import unnamed.SettingsScreen;
import unnamed.SortableVector;

/** The player switches away from the game and back, or quits it. */
@RunWith(GameHost.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class LifecycleTest
{
    private final GameHost host = new GameHost();

    @After
    public void tearDown()
    {
        host.finish();
    }

    @Test
    public void pauseStopsLoopAndMusicAndResumeGoesOnWithOneLoop() throws Exception
    {
        host.start(MainActivity.class);
        // Tracks made from now on last a minute, so the paused one is still playing after resume.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        MusicPlayer music = null;
        // Polls up to 100 × 50 ms for a playing track with flag 2 and the one-minute duration,
        // which marks it as made after the provider was set.
        for (int i = 0; i < 100 && music == null; i++)
        {
            host.idle(50);
            SortableVector sounds = ReflectionHelpers.getStaticField(AudioPlayer.class, "allSounds");
            for (Object sound : sounds)
            {
                MusicPlayer track = (MusicPlayer)sound;
                if (track.hasFlag(2) && track.isPlaying() && track.player.getDuration() == 60000)
                {
                    music = track;
                }
            }
        }
        assertNotNull("no music playing", music);
        host.idle(300);
        // Kept before pausing so its end can be awaited.
        Thread loop = host.activity.gameThread;

        host.pause();
        // Waits at most a second; a dead thread shows pause ended the loop within that time.
        loop.join(1000);
        assertFalse(loop.isAlive());
        // paused, not stopped: a stopped MediaPlayer may not start again
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(music.player).getState());
        int position = music.player.getCurrentPosition();
        // A nonzero position gives the later check that playback moved on something to compare
        // with.
        assertTrue(position > 0);
        host.resume();
        // a quick switch away and back while the loop sleeps between frames
        host.controller.pause().resume();
        host.idle(100);

        // The quick pause and resume must leave exactly one loop, not a second one beside the
        // first.
        assertEquals(1, loops());
        assertTrue(music.isPlaying());
        // on from where it was, not from the start
        assertTrue(music.player.getCurrentPosition() > position);
    }

    @Test
    public void backOnTheMenuQuitsAndASecondStartInitialisesAgain()
    {
        MainActivity first = host.start(MainActivity.class);
        // Set before quitting so the value saved while the first activity is torn down can be
        // checked after the second start.
        AudioPlayer.setVolume(0.5f);
        host.key("BACK");
        // Polls up to 50 × 20 ms for the Back key to finish the activity.
        for (int i = 0; i < 50 && !first.isFinishing(); i++)
        {
            host.idle(20);
        }
        assertTrue(first.isFinishing());
        // Destroying the activity must reset the static state checked next, so a second start
        // initialises again.
        host.finish();
        assertFalse(MainActivity.isInitialized());
        assertNull(AudioPlayer.getInstance());
        assertFalse(Preferences.isAvailable());

        host.start(MainActivity.class);
        assertTrue(GameHost.top() instanceof Menu);
        assertNotNull(AudioPlayer.getInstance());
        // the volume saved while the first activity was torn down
        assertEquals(0.5f, AudioPlayer.getVolume(), 0f);
    }

    @Test
    public void aTouchIsTakenAsItWasWhenTheFrameworkReusesItsEvent()
    {
        host.start(MainActivity.class);
        host.idle(500);
        // Vector's own methods lock on the vector, so holding its monitor blocks other threads'
        // calls on it until all three events are dispatched.
        java.util.Vector pending = ReflectionHelpers.getField(host.activity, "pendingEvents");
        long now = SystemClock.uptimeMillis();
        // Uptime-based times and meta state 0.
        MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 240, 184, 0);
        // a tap on Options and the next touch, at the top left, within one frame: once dispatch
        // returns, the framework hands the next event in the same object
        synchronized (pending)
        {
            host.activity.dispatchTouchEvent(event);
            event.setAction(MotionEvent.ACTION_UP);
            host.activity.dispatchTouchEvent(event);
            event.setAction(MotionEvent.ACTION_DOWN);
            event.setLocation(10, 10);
            host.activity.dispatchTouchEvent(event);
        }
        host.idle(1000);
        // Settings on top shows the DOWN and UP at (240, 184) kept their own action and place;
        // read from the reused object at the end, all three would look like the DOWN at (10, 10).
        assertTrue(GameHost.top() instanceof SettingsScreen);
    }

    /** The game loop threads alive. */
    private static int loops()
    {
        int count = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
        {
            for (StackTraceElement frame : stack)
            {
                // break counts each thread once even if several of its frames belong to the loop.
                if (frame.getClassName().equals("unnamed.GameLoop"))
                {
                    count++;
                    break;
                }
            }
        }
        return count;
    }
}
