/*
 * Plays the card game through MainActivity: the level map, dealing and playing a level, winning,
 * losing, and pausing with a saved game. Tests either tap fixed screen points or tap a widget at
 * its centre, then idle so animations and the game loop catch up. Win and loss tests seed a
 * position with GameHost.saveGame and reach it through resume, which opens the map, waits for the
 * resume button and presses it. Board state comes from GameHost.board, scores and counters from
 * Emitter entities by id, and sounds from AudioPlayer's static list.
 */
package com.g2m.ge.android.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.g2m.game.towers.screen.Menu;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import unnamed.Actor;
import unnamed.AudioPlayer;
import unnamed.CardGame;
import unnamed.CollapsibleGroup;
import unnamed.Emitter;
import unnamed.EventTrigger;
import unnamed.GameScreen;
import unnamed.HallOfFame;
import unnamed.LevelSelectScreen;
import unnamed.LocalizedText;
import unnamed.MusicPlayer;
import unnamed.NamedScript;
import unnamed.PauseScreen;
import unnamed.PlayScreen;
import unnamed.PlayScreen2;
import unnamed.PlayingCard;
import unnamed.Preferences;
import unnamed.SettingsScreen;
import unnamed.SortableVector;
import unnamed.Widget;

/** The play jobs from the main menu's play button: map, a level, win, loss, pause and resume. */
@RunWith(GameHost.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class PlayTest
{
    private final GameHost host = new GameHost();

    @After
    public void tearDown()
    {
        host.finish();
    }

    static int value(Actor screen, String id)
    {
        // Throws if the id is missing or is not an Emitter.
        return ((Emitter)screen.findEntity(id)).getValue();
    }

    void tap(Widget widget)
    {
        // Taps the widget's centre, then idles 500 ms so the move plays out before the next check.
        int[] c = GameHost.centre(widget);
        host.tap(c[0], c[1]);
        host.idle(500);
    }

    /** Whether a sound with this file name has been started and not finished. */
    static boolean playing(String file)
    {
        // Matches by the end of the path, so a bare file name finds the sound whatever folder it
        // was loaded from.
        SortableVector sounds = ReflectionHelpers.getStaticField(AudioPlayer.class, "allSounds");
        for (Object sound : sounds)
        {
            if (((MusicPlayer)sound).path.endsWith(file))
            {
                return true;
            }
        }
        return false;
    }

    /** From the main menu to the map, and the saved game resumed from it. */
    PlayScreen2 resume()
    {
        // Opens the map, waits for the resume button to show, presses it and returns the play
        // screen once ready.
        host.tap(240, 100);
        host.waitShown("btn.resume");
        host.tap(374, 242);
        return host.waitReady();
    }

    @Test
    public void theMapOpensLevelsUpToOnePastTheLastAndStartsOne()
    {
        host.start(MainActivity.class);
        host.tap(240, 100);
        host.idle(1000);
        // nothing won yet: level 1 alone is open
        assertFalse(((EventTrigger)GameHost.top().findEntity("l2")).isEnabled());
        host.key("BACK");
        // Stored while the map is closed, so reopening reads it: level 2 opens and level 3 stays
        // shut.
        Preferences.setInt("play1", "maxlevel", 1);
        host.tap(240, 100);
        host.idle(1000);
        LevelSelectScreen map = (LevelSelectScreen)GameHost.top();
        assertTrue(((EventTrigger)map.findEntity("l2")).isEnabled());
        assertFalse(((EventTrigger)map.findEntity("l3")).isEnabled());
        // Selects level 2; its description shows and the resume button stays hidden.
        host.tap(95, 66);
        host.idle(500);
        assertEquals("Level 2. Time limit: 113 seconds. Reach 80000 points to pass the level.",
            ((LocalizedText)map.findEntity("desc")).getText());
        assertFalse(map.findEntity("resume").isVisible());
        host.tap(374, 198);
        host.idle(500);
        assertTrue(GameHost.top() instanceof PlayScreen2);
        // Starting stores level 2 as the current level.
        assertEquals(2, Preferences.getInt("play1", "level", 0));
    }

    @Test
    public void aLevelIsDealtAndPlayedByTaps()
    {
        host.start(MainActivity.class);
        host.tap(240, 100);
        host.waitShown("start");
        host.tap(374, 198);
        PlayScreen2 play = host.waitReady();
        CardGame board = GameHost.board();
        // A fresh deal: 23 in the stock, 1 on the waste, one card in each slot and 10 of them face
        // up.
        assertEquals(23, board.getLeftDeck().childCount());
        assertEquals(1, board.getRightDeck().childCount());
        int open = 0;
        for (Object pile : board.slots)
        {
            assertEquals(1, ((CollapsibleGroup)pile).childCount());
            open += ((CollapsibleGroup)pile).isOpen() ? 1 : 0;
        }
        assertEquals(10, open);
        int time = value(play, "timer");
        // The timer counts down while the level runs.
        host.idle(1500);
        assertTrue(value(play, "timer") < time);

        int[] card = GameHost.playableCard();
        // Draws from the stock until some card fits; the stock shrinks by one per draw, 22 after
        // the first with i = 0.
        for (int i = 0; card == null; i++, card = GameHost.playableCard())
        {
            tap(board.getLeftDeck().peek());
            assertEquals(22 - i, board.getLeftDeck().childCount());
        }
        int score = value(play, "score");
        int waste = board.getRightDeck().childCount();
        // The played card goes onto the waste, one more there.
        host.tap(card[0], card[1]);
        host.idle(500);
        assertEquals(waste + 1, board.getRightDeck().childCount());
        // 500 for the first card of a run, more if it carried a medal
        assertTrue(value(play, "score") >= score + 500);
        assertEquals(1, value(play, "crun"));
        assertTrue(playing("cardmove.wav"));
        score = value(play, "score");
        // Drawing ends the run: current run 0, longest run 1, and the score gains 1 × 2000.
        tap(board.getLeftDeck().peek());
        assertEquals(0, value(play, "crun"));
        assertEquals(1, value(play, "lrun"));
        assertEquals(score + 2000, value(play, "score"));
    }

    @Test
    public void aWonLevelShowsTheBonusAndDealsTheNextLevel()
    {
        host.start(MainActivity.class);
        // three peaks 3, 4, 5 left over a waste 2, two cards in the stock
        GameHost.saveGame(new String[] {"0 1 -1|0 2 -1|0 3 -1", "", "", ""}, "1 5;1 6", "2 0", 0, 20000);
        PlayScreen2 play = resume();
        CardGame board = GameHost.board();
        // Taps the top card of value 1, then 2, then 3, one per pass over the slots.
        for (int v = 1; v <= 3; v++)
        {
            for (Object pile : board.slots)
            {
                CollapsibleGroup p = (CollapsibleGroup)pile;
                if (!p.isEmpty() && ((PlayingCard)p.peek()).getValue() == v)
                {
                    tap(p.peek());
                    break;
                }
            }
        }
        // All three towers are cleared.
        assertEquals(3, (int)ReflectionHelpers.getField(play, "towerCount"));
        // towers 10000 + 20000 + 30000; the third tower ends the game, and with it the run, before
        // its own card counts: runs 500 + 1000, longest run 2 x 2000, then 500
        assertEquals(66000, value(play, "score"));
        // Waits for the end of the level and the bonus screen.
        host.idle(5000);
        GameScreen bonus = (GameScreen)GameHost.top();
        // The time left is read from the finished level and used in both totals below.
        int time = value(play, "timer");
        // stock 2 x 3000, time left x 10, longest run 2 x 3000
        assertEquals(2 * 3000 + time * 10 + 2 * 3000, value(bonus, "total"));
        // Moving on shows the Level 2 banner, stores level 2 and records 1 as the highest level
        // won.
        host.tap(240, 266);
        host.idle(600);
        assertEquals("Level 2", ((NamedScript)GameHost.top().findEntity("text")).getText());
        assertEquals(2, Preferences.getInt("play1", "level", 0));
        assertEquals(1, Preferences.getInt("play1", "maxlevel", 0));
        play = host.waitReady();
        // The bonus 6000 + time × 10 + 6000 is added to the 66000 carried into the new level.
        assertEquals(66000 + 12000 + time * 10, value(play, "score"));
        assertEquals(23, GameHost.board().getLeftDeck().childCount());
        // The new level lays the waste at another place, so its x differs from the last board's.
        assertNotEquals(board.getRightDeck().x, GameHost.board().getRightDeck().x);
    }

    @Test
    public void aLostLevelShowsItsBannerRecordsTheScoreAndGoesToTheMenu()
    {
        host.start(MainActivity.class);
        // a 7 that fits nothing, a waste 2 and one card (a 10) in the stock
        GameHost.saveGame(new String[] {"", "", "", "0 5 -1"}, "1 8", "2 0", 5000, 20000);
        PlayScreen2 play = resume();
        // Drawing the only stock card leaves no move: the banner shows, 5000 enters the table, and
        // the game returns to the menu after it.
        tap(GameHost.board().getLeftDeck().peek());
        host.idle(2500);
        Actor banner = GameHost.top();
        assertTrue(banner instanceof PlayScreen);
        assertEquals("No more moves", ((NamedScript)banner.findEntity("text")).getText());
        assertEquals(5000, HallOfFame.getHighestScore());
        host.idle(4000);
        assertTrue(GameHost.top() instanceof Menu);
    }

    @Test
    public void thePauseMenuResumesSavesAndTheMapResumesTheSavedGame()
    {
        host.start(MainActivity.class);
        host.tap(240, 100);
        host.waitShown("start");
        host.tap(374, 198);
        PlayScreen2 play = host.waitReady();
        // One draw makes the saved game differ from a fresh deal: 22 in the stock, 2 on the waste.
        tap(GameHost.board().getLeftDeck().peek());
        host.key("MENU");
        assertTrue(GameHost.top() instanceof PauseScreen);
        host.key("BACK");
        assertTrue(GameHost.top() instanceof PlayScreen2);
        host.key("MENU");
        // Settings opened from the pause menu returns to it on Back; the next tap goes back to
        // play.
        host.tap(240, 182);
        host.idle(500);
        assertTrue(GameHost.top() instanceof SettingsScreen);
        host.key("BACK");
        host.idle(500);
        host.tap(240, 134);
        host.idle(500);
        assertTrue(GameHost.top() instanceof PlayScreen2);
        host.key("MENU");
        // This pause entry saves the game and goes to the menu.
        host.tap(240, 230);
        host.idle(500);
        assertTrue(GameHost.top() instanceof Menu);
        assertTrue(Preferences.getBoolean("play1", "saved", false));
        // The raw list holds one ';'-separated entry per slot, starting with that slot's suit and
        // value.
        String cards = Preferences.getRaw("play1", "cards");
        int timer = Preferences.getInt("play1", "timer", 0);

        play = resume();
        CardGame board = GameHost.board();
        assertEquals(22, board.getLeftDeck().childCount());
        assertEquals(2, board.getRightDeck().childCount());
        // The one draw only ended a run, so the score is the longest run × 2000.
        assertEquals(value(play, "lrun") * 2000, value(play, "score"));
        // The restored level timer has run at least as long as the saved value.
        assertTrue((long)ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(play, "gameTimerTask"), "getElapsed") >= timer);
        for (int i = 0; i < board.slots.size(); i++)
        {
            PlayingCard card = (PlayingCard)((CollapsibleGroup)board.slots.get(i)).peek();
            assertTrue(cards.split(";")[i].startsWith(card.getSuit() + " " + card.getValue() + " "));
        }
        // Resuming clears the saved flag, so the same game is not offered twice.
        assertFalse(Preferences.getBoolean("play1", "saved", true));
    }
}
