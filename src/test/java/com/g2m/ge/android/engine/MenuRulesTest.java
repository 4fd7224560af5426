/*
 * Checks static game services without starting an activity: the high-score table, timed
 * animations, locale switching and saved audio settings. setUp points PrefsStorage at the
 * Robolectric application so Preferences calls have storage behind them. tearDown undoes every
 * static change: locales, table size, volume and mute flags, the registered sounds and the stored
 * preferences. This keeps each test's result independent of the order they run in.
 */
package com.g2m.ge.android.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AndroidPlatform;
import unnamed.AudioPlayer;
import unnamed.HallOfFame;
import unnamed.ItemList;
import unnamed.Locale2;
import unnamed.LocaleManager;
import unnamed.LocalizedString;
import unnamed.MusicPlayer;
import unnamed.Preferences;
import unnamed.PrefsStorage;
import unnamed.SortableVector;
import unnamed.TimedAnimation;

/** The rules the menu screens rest on: high-score table, language switch, audio settings, fades. */
@RunWith(GameHost.Runner.class)
public class MenuRulesTest
{
    @Before
    public void setUp()
    {
        PrefsStorage.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown()
    {
        LocaleManager.clear();
        HallOfFame.setMaxEntries(5);
        AudioPlayer.setVolume(1);
        AudioPlayer.setMuted(false);
        AudioPlayer.setTracksMuted(false);
        ((SortableVector)ReflectionHelpers.getStaticField(AudioPlayer.class, "allSounds")).clear();
        PrefsStorage.reset();
    }

    @Test
    public void theHighScoreTableKeepsTheBestInOrderUpToItsSize()
    {
        // Four entries in a table of five leave one place free.
        int[] scores = {300, 500, 100, 400};
        for (int score : scores)
        {
            HallOfFame.addEntry(score, null, new String[] {"1"});
        }
        // room left: any score enters
        assertEquals(0, HallOfFame.getLowestScore());
        HallOfFame.addEntry(200, null, new String[] {"2"});
        // The table is now full with 100 to 500, so its lowest, 100, becomes the bar.
        assertEquals(100, HallOfFame.getLowestScore());
        // 600 pushes out 100 and goes to the top.
        HallOfFame.addEntry(600, null, new String[] {"3"});

        ItemList list = HallOfFame.load();
        assertEquals(5, list.size());
        int[] expected = {600, 500, 400, 300, 200};
        for (int i = 0; i < 5; i++)
        {
            assertEquals(expected[i], list.getItem(i).getScore());
        }
        // The tag "3" was added with 600, now first.
        assertEquals("3", list.getItem(0).getTags()[0]);
        assertEquals(200, HallOfFame.getLowestScore());
        HallOfFame.clear();
        assertEquals(0, HallOfFame.load().size());

        // a table of three keeps the best three
        HallOfFame.setMaxEntries(3);
        // Four scores into three places drop 100, leaving 300 as the lowest.
        for (int score : scores)
        {
            HallOfFame.addEntry(score, null, new String[] {"1"});
        }
        assertEquals(3, HallOfFame.load().size());
        assertEquals(300, HallOfFame.getLowestScore());
    }

    @Test
    public void aFadeRunsAsItsLimitsSay()
    {
        // mode 1 (once), no repeat limit: over after one length
        TimedAnimation fade = new TimedAnimation(400L);
        fade.setLimits(1, -1);
        fade.begin();
        // 300 of the 400 ms have passed; the two calls total 500, past the length.
        fade.onTime(300L);
        assertFalse(fade.isExpired());
        fade.onTime(200L);
        assertTrue(fade.isExpired());
    }

    @Test
    public void aLanguageSwitchTakesPlaceAndIsStoredEvenWhenTheKeysDiffer()
    {
        Locale2 en = new Locale2("en", "English", "main");
        en.addEntry(new LocalizedString("menu.play", "main", "Play"));
        Locale2 de = new Locale2("de", "Deutsch", "main");
        LocaleManager.addLocale(en);
        LocaleManager.addLocale(de);
        // Starts on English at index 0.
        LocaleManager.selectIndex(0);

        // de has no entries while en has menu.play, so the switch must not depend on matching
        // keys; the choice is stored under Locale / id.
        LocaleManager.selectNext();
        assertSame(de, LocaleManager.currentLocale());
        assertEquals("de", Preferences.getString("Locale", "id", null));
        // after the last, the first again
        LocaleManager.selectNext();
        assertSame(en, LocaleManager.currentLocale());
        assertEquals("en", Preferences.getString("Locale", "id", null));
    }

    @Test
    public void settingsAreSavedAndRestoredAndAMutedTrackKeepsItsVolume()
    {
        // A Robolectric MediaPlayer, whose shadow reports the volume set on it.
        MediaPlayer device = new MediaPlayer();
        MusicPlayer music = new MusicPlayer("bg.ogg", null);
        music.player = device;
        music.onPrepared(device);
        music.flags = 2;
        // Tracks are muted before the track is added, so adding it must apply the mute.
        AudioPlayer.setTracksMuted(true);
        new AndroidPlatform().addTrack(music, 0);
        AudioPlayer.setVolume(0.5f);
        // a volume change leaves a muted track silent
        assertEquals(0f, shadowOf(device).getLeftVolume(), 0f);
        // Stores volume 0.5 with tracks muted.
        AudioPlayer.saveSettings();

        AudioPlayer.setVolume(1);
        AudioPlayer.setTracksMuted(false);
        // Loading overwrites the changed values: volume back to 0.5 and tracks muted again, so the
        // device stays silent.
        AudioPlayer.loadSettings();
        assertEquals(0.5f, AudioPlayer.getVolume(), 0f);
        assertEquals(0f, shadowOf(device).getLeftVolume(), 0f);
        // unmuting brings the volume back
        AudioPlayer.setTracksMuted(false);
        assertEquals(0.5f, shadowOf(device).getLeftVolume(), 0f);
    }
}
