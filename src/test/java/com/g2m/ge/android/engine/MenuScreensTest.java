/*
 * Drives the menu screens of a started MainActivity with taps at fixed screen points and key
 * presses. Results are read from Preferences, AudioPlayer and the entities of the top screen. The
 * Config qualifiers set a 480 × 320 landscape screen, and the tap coordinates depend on it.
 * Several tests restart the host to show stored choices are read back on a fresh start, and
 * tearDown finishes the host after each.
 */
package com.g2m.ge.android.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import com.g2m.game.towers.screen.Menu;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import unnamed.Actor;
import unnamed.AudioPlayer;
import unnamed.HighScoreScreen;
import unnamed.LanguageSelectScreen;
import unnamed.LocaleManager;
import unnamed.LocalizedText;
import unnamed.MusicPlayer;
import unnamed.NamedScript;
import unnamed.Preferences;
import unnamed.SettingsScreen;
import unnamed.SortableVector;
import unnamed.TextItem;

/** The menu's screens, played through MainActivity by touch and keys. */
@RunWith(GameHost.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class MenuScreensTest
{
    private final GameHost host = new GameHost();

    @After
    public void tearDown()
    {
        host.finish();
    }

    /** The volume the device plays the menu music at: 0 while no music track has a player. */
    private float musicVolume()
    {
        // Polls up to 50 × 20 ms; toArray iterates a copy, so the game thread can change the list
        // meanwhile.
        for (int t = 0; t < 50; t++)
        {
            SortableVector sounds = ReflectionHelpers.getStaticField(AudioPlayer.class, "allSounds");
            for (Object sound : sounds.toArray())
            {
                MusicPlayer track = (MusicPlayer)sound;
                if (track.hasFlag(2) && track.player != null)
                {
                    return shadowOf(track.player).getLeftVolume();
                }
            }
            host.idle(20);
        }
        return 0;
    }

    private static String title()
    {
        // Reads the title entity of the screen on top; a screen without one makes this throw.
        return ((NamedScript)GameHost.top().findEntity("title")).getText();
    }

    @Test
    public void optionsAreSavedOnBackAndRestoredAfterARestart()
    {
        host.start(MainActivity.class);
        // Opens Settings; the next four taps leave volume 0.9 with sound and music muted and
        // return to the menu, as the asserts below check.
        host.tap(240, 184);
        assertTrue(GameHost.top() instanceof SettingsScreen);
        host.tap(70, 80);
        host.tap(70, 120);
        host.tap(191, 166);
        host.tap(240, 282);
        assertTrue(GameHost.top() instanceof Menu);
        assertEquals(0.9f, Preferences.getFloat("Media", "volume", 0), 0.001f);
        assertTrue(Preferences.getBoolean("Media", "sound.mute", false));
        assertTrue(Preferences.getBoolean("Media", "tracks.mute", false));
        // Muted music plays at 0 even with volume 0.9.
        assertEquals(0f, musicVolume(), 0f);

        // A fresh activity must read the stored mute flags and volume back.
        host.restart();
        assertTrue(AudioPlayer.isMuted() && AudioPlayer.isTracksMuted());
        assertEquals(0.9f, AudioPlayer.getVolume(), 0.001f);
        // by keys: Options, sound on (focused first), music on, then the Back key
        host.key("DPAD_DOWN");
        host.key("DPAD_DOWN");
        host.key("ENTER");
        host.key("ENTER");
        host.key("DPAD_DOWN");
        host.key("ENTER");
        host.key("BACK");
        assertTrue(GameHost.top() instanceof Menu);
        assertFalse(Preferences.getBoolean("Media", "sound.mute", true));
        assertFalse(Preferences.getBoolean("Media", "tracks.mute", true));
        // Unmuted music plays at the stored 0.9.
        assertEquals(0.9f, musicVolume(), 0.001f);
    }

    @Test
    public void aChosenLanguageRelabelsTheScreensAndSurvivesARestart()
    {
        host.start(MainActivity.class);
        // Options, then the language entry; the tap at (240, 150) picks German, as the stored "de"
        // shows.
        host.tap(240, 184);
        host.tap(240, 230);
        assertTrue(GameHost.top() instanceof LanguageSelectScreen);
        host.tap(240, 150);
        // Idle gives the screens time to take the new labels.
        host.idle(200);
        assertEquals("de", Preferences.getString("Locale", "id", null));
        assertEquals("Optionen", title());
        host.key("BACK");
        host.idle(200);
        // The menu title is translated too.
        assertEquals("Türme-Solitär", title());

        host.restart();
        // The locale is restored from storage on a fresh start.
        assertEquals("de", LocaleManager.currentLocale().id);
        // the Back key leaves the list for Options alone
        host.tap(240, 184);
        host.tap(240, 230);
        host.key("BACK");
        assertTrue(GameHost.top() instanceof SettingsScreen);
    }

    @Test
    public void helpShowsItsTextAndBackReturnsToTheMenu()
    {
        host.start(MainActivity.class);
        host.tap(240, 226);
        host.idle(300);
        LocalizedText text = (LocalizedText)GameHost.top().findEntity("text");
        assertTrue(text.getText().startsWith("Move face-up cards"));
        // wrapped on several lines
        assertTrue(text.getHeight() > 100);
        host.key("BACK");
        assertTrue(GameHost.top() instanceof Menu);
    }

    @Test
    public void highScoresShowAllFiveStoredEntriesAndClearEmptiesThem()
    {
        // Written to the raw store before start so the game reads them as its table: entry i is
        // score;0;level, so hof1 is "500;0;5" and hof5 is "100;0;1".
        SharedPreferences.Editor prefs =
            RuntimeEnvironment.getApplication().getSharedPreferences("Storage", Context.MODE_PRIVATE).edit();
        prefs.putString("hofsize", "5");
        for (int i = 1; i <= 5; i++)
        {
            prefs.putString("hof" + i, (600 - 100 * i) + ";0;" + (6 - i));
        }
        prefs.commit();
        host.start(MainActivity.class);
        host.tap(240, 142);
        Actor hof = GameHost.top();
        assertTrue(hof instanceof HighScoreScreen);
        host.idle(100);
        assertEquals("500", ((TextItem)hof.findEntity("s1")).getText());
        assertEquals("100", ((TextItem)hof.findEntity("s5")).getText());
        assertTrue(((NamedScript)hof.findEntity("l5")).getText().startsWith("Level 1, "));
        host.tap(150, 274);
        // The clear button empties the stored table and the screen shows ".." in its place.
        assertEquals(0, Preferences.getInt("hof", "size", -1));
        assertEquals("..", ((TextItem)hof.findEntity("s1")).getText());
    }

    @Test
    public void quitAndBackOnTheMainMenuFinishTheActivity()
    {
        host.start(MainActivity.class);
        // The quit tap finishes the activity; after a restart, Back on the menu does the same.
        host.tap(240, 268);
        host.idle(300);
        assertTrue(host.activity.isFinishing());
        host.restart();
        host.key("BACK");
        host.idle(300);
        assertTrue(host.activity.isFinishing());
    }
}
