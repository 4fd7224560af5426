/*
 * Runs the real game under Robolectric on a 480x320 landscape screen, writes a saved game into
 * preferences, resumes it through the menu and taps cards to check the play screen's rules. Each
 * test starts MainActivity and seeds the board with GameHost.saveGame. Results are read back
 * through the board's piles, the score and timer widgets and the preferences. tearDown finishes
 * the activity so that no activity is left running for the next test.
 */
package com.g2m.ge.android.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.g2m.game.towers.screen.Menu;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import unnamed.ActionEvent;
import unnamed.CardGame;
import unnamed.CollapsibleGroup;
import unnamed.GameScreen;
import unnamed.NamedScript;
import unnamed.PlayScreen2;
import unnamed.PlayingCard;
import unnamed.Preferences;

/** The TriPeaks rules the play screen holds, on boards restored from saved games. */
@RunWith(GameHost.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class CardRulesTest
{
    private final GameHost host = new GameHost();

    @After
    public void tearDown()
    {
        host.finish();
    }

    /**
     * Taps (240, 100) and waits for btn.resume to show, then taps (374, 242) and blocks until the
     * play screen is ready; these are game coordinates that GameHost.tap shifts onto the window.
     */
    private PlayScreen2 resume()
    {
        host.tap(240, 100);
        host.waitShown("btn.resume");
        host.tap(374, 242);
        return host.waitReady();
    }

    /**
     * Taps the widget's centre, then lets 500 ms pass so the move has played out before the test
     * checks the board.
     */
    private void tap(unnamed.Widget widget)
    {
        int[] c = GameHost.centre(widget);
        host.tap(c[0], c[1]);
        host.idle(500);
    }

    /**
     * Looks a pile up by its exact layout position rather than by index, and fails the test when
     * no slot is there.
     */
    private static CollapsibleGroup pileAt(int x, int y)
    {
        for (Object pile : GameHost.board().slots)
        {
            if (((CollapsibleGroup)pile).x == x && ((CollapsibleGroup)pile).y == y)
            {
                return (CollapsibleGroup)pile;
            }
        }
        throw new AssertionError("no pile at " + x + "," + y);
    }

    @Test
    public void timeLimitAndTargetFollowTheLevelAndDifficulty()
    {
        host.start(MainActivity.class);
        // At the default difficulty the limit falls from 120000 ms at level 1 to 39600 at level 13
        // and 35000 at level 14, and the target rises by 10000 from level 4 to level 5.
        assertEquals(120000, PlayScreen2.timeLimit(1));
        assertEquals(39600, PlayScreen2.timeLimit(13));
        assertEquals(35000, PlayScreen2.timeLimit(14));
        assertEquals(80000, PlayScreen2.levelScore(4));
        assertEquals(90000, PlayScreen2.levelScore(5));
        // Difficulty 0 gives level 1 twice the default time, 240000 ms.
        Preferences.setInt("options", "difficulty", 0);
        assertEquals(240000, PlayScreen2.timeLimit(1));
        assertEquals(70000, PlayScreen2.timeLimit(40));
        assertEquals(40000, PlayScreen2.levelScore(1));
    }

    @Test
    public void uncoveredCardsOneApartGoToTheWasteAndRunsScore()
    {
        host.start(MainActivity.class);
        // peaks and second row 5s, third row aces, front row 8s; waste an ace; stock 2, 7, 7
        GameHost.saveGame(new String[] {"1 3 -1", "1 3 -1", "2 12 -1", "0 6 -1"}, "0 0;0 5;0 5", "2 12", 0, 20000);
        PlayScreen2 play = resume();
        CardGame board = GameHost.board();
        // layout.1: the third-row pile at (80,140) lies under the front piles at (60,168) and (100,168)
        CollapsibleGroup covered = pileAt(80, 140);
        CollapsibleGroup left = pileAt(60, 168);
        CollapsibleGroup right = pileAt(100, 168);
        // Only the front row (z 4) starts open, face up and enabled; every pile beneath it is
        // still covered.
        for (Object pile : board.slots)
        {
            CollapsibleGroup p = (CollapsibleGroup)pile;
            assertEquals(p.z == 4, p.isOpen());
            assertEquals(p.z == 4, ((PlayingCard)p.peek()).isFaceUp());
            assertEquals(p.z == 4, p.isEnabled());
        }
        // A tap on a covered card does nothing: the stock still holds all 3 of its cards.
        tap(covered.peek());
        assertEquals(3, board.getLeftDeck().childCount());
        // A front 8 against the waste ace is refused: the pile keeps its one card and nostep.wav
        // plays.
        tap(left.peek());
        assertEquals(1, left.childCount());
        assertTrue(PlayTest.playing("nostep.wav"));

        // Turning the stock's top card, a 7, lets the left 8 go onto the waste, which scores 500.
        tap(board.getLeftDeck().peek());
        tap(left.peek());
        assertTrue(left.isEmpty());
        assertEquals(500, PlayTest.value(play, "score"));
        assertFalse(covered.isOpen());
        // a step ends the run; a run longer than the longest scores 2000 a card
        tap(board.getLeftDeck().peek());
        // The stock turn ends a run of one card, which beats the longest run of 0 and adds 2000:
        // 500 + 2000 = 2500.
        assertEquals(2500, PlayTest.value(play, "score"));
        // The right 8 on the new 7 adds 500, and with both front piles gone the third-row ace is
        // uncovered.
        tap(right.peek());
        assertEquals(3000, PlayTest.value(play, "score"));
        assertTrue(covered.isOpen());
        assertTrue(covered.isEnabled());
        // The last stock card, the 2, ends a run of one card, which does not beat the longest run
        // of 1, so the score stays 3000.
        tap(board.getLeftDeck().peek());
        assertEquals(3000, PlayTest.value(play, "score"));
        // the ace goes onto the 2: values wrap
        tap(covered.peek());
        assertTrue(covered.isEmpty());
        // The ace on the 2 adds 500: 3000 + 500 = 3500.
        assertEquals(3500, PlayTest.value(play, "score"));
    }

    @Test
    public void timeUpEndsTheLevelAfterAGameWithAnEmptyStockIsResumed()
    {
        host.start(MainActivity.class);
        // Only the front row is dealt, the stock is empty, and 118000 ms of the 120000 ms level-1
        // limit are already used, leaving 2 s.
        GameHost.saveGame(new String[] {"", "", "", "0 6 -1"}, "", "2 12", 0, 118000);
        PlayScreen2 play = resume();
        assertEquals(0, GameHost.board().getLeftDeck().childCount());
        // The key must hold false, because a missing key would return the default of true and fail
        // the assertion.
        assertFalse(Preferences.getBoolean("play1", "saved", true));
        // 4.5 s covers the 2 s left, so the timer reaches 0 and the time-up text shows; 4 s later
        // the menu is on top.
        host.idle(4500);
        assertEquals(0, PlayTest.value(play, "timer"));
        assertEquals("Time is up", ((NamedScript)GameHost.top().findEntity("text")).getText());
        host.idle(4000);
        assertTrue(GameHost.top() instanceof Menu);
    }

    @Test
    public void aStuckGameAboveTheTargetIsWon()
    {
        host.start(MainActivity.class);
        // One stock card is left, and the score of 90000 is already above the 80000 target that
        // saveGame writes.
        GameHost.saveGame(new String[] {"", "", "", "0 5 -1"}, "1 8", "2 0", 90000, 20000);
        resume();
        // Turning the last stock card leaves the board stuck; after 5 s a GameScreen is on top and
        // maxlevel records level 1.
        tap(GameHost.board().getLeftDeck().peek());
        host.idle(5000);
        assertTrue(GameHost.top() instanceof GameScreen);
        assertEquals(1, Preferences.getInt("play1", "maxlevel", 0));
    }

    @Test
    public void aCardAndItsMoveEventKeepWhatTheyAreBuiltWith()
    {
        host.start(MainActivity.class);
        GameHost.saveGame(new String[] {"", "", "", "0 5 -1"}, "1 8", "2 0", 0, 20000);
        resume();
        // The card keeps the face-up state it was built with, and the event returns the type 2 it
        // was given.
        PlayingCard card = new PlayingCard(5, 1, true);
        assertTrue(card.isFaceUp());
        assertEquals(2, new ActionEvent(card, GameHost.board().getRightDeck(), 2).getType());
    }
}
