/*
 * Drives the trial build, MainActivityTrial, and for comparison the full MainActivity, through
 * GameHost: taps at screen coordinates, key presses and idle time move the game between menu, buy
 * screen, activation, play and limit screens, and each test asserts on GameHost.top(). Payment
 * state lives in the SharedPreferences file Storage, so store seeds it before host.start and
 * stored reads what the game wrote back. openBuyScreen and startGame are shared navigation steps
 * whose taps only work on the screen each one expects. setUp clears the static demoExpired flag
 * and tearDown finishes the host, so nothing carries from one test to the next.
 */
package com.g2m.ge.android.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.g2m.game.towers.screen.Menu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import unnamed.Actor;
import unnamed.DemoScreenBase;
import unnamed.EditOverlay;
import unnamed.EventTrigger;
import unnamed.GameEvent2;
import unnamed.InputField;
import unnamed.LevelSelectScreen;
import unnamed.LocalizedText;
import unnamed.NamedScript;
import unnamed.PaymentManager;
import unnamed.PaymentScreen;
import unnamed.PlayScreen;
import unnamed.PlayScreen2;
import unnamed.StateManager;
import unnamed.UrlOpener;
import unnamed.ItemGroup;

/** The trial build (MainActivityTrial): watermark, buy screen, serial entry and the time limit. */
@RunWith(GameHost.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class TrialTest
{
    private final GameHost host = new GameHost();

    @Before
    public void setUp()
    {
        // the limit screen shows once a process; every test is a new install
        ReflectionHelpers.setStaticField(DemoScreenBase.class, "demoExpired", false);
    }

    @After
    public void tearDown()
    {
        host.finish();
    }

    /** Stored as the game stores it: SharedPreferences "Storage", key section + name. */
    private static void store(String key, Object value)
    {
        // Values are always written as strings through String.valueOf, so 2000 becomes "2000" and
        // -1 becomes "-1", the forms the assertions compare against; commit writes synchronously,
        // so the game reads the value when it starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("Storage", Context.MODE_PRIVATE)
            .edit().putString(key, String.valueOf(value)).commit();
    }

    private static String stored(String key)
    {
        // Returns null for a key that has not been written.
        return RuntimeEnvironment.getApplication().getSharedPreferences("Storage", Context.MODE_PRIVATE)
            .getString(key, null);
    }

    private static String text(String id)
    {
        // Throws ClassCastException if the entity under id is not a LocalizedText.
        LocalizedText status = (LocalizedText)GameHost.top().findEntity(id);
        // The result is dropped; the call is made for its effect on the text before getText reads
        // it.
        status.getWidth();
        return status.getText();
    }

    private PaymentScreen openBuyScreen()
    {
        host.start(MainActivityTrial.class);
        // On the trial menu this tap opens the buy screen, and the 300 ms of idle lets the switch
        // finish before the cast.
        host.tap(406, 268);
        host.idle(300);
        return (PaymentScreen)GameHost.top();
    }

    /** Starts a game from the map and waits until the level is dealt. */
    private PlayScreen2 startGame()
    {
        // This tap on the menu opens the level map; waitShown waits for the entity named start,
        // whose tap at 374, 198 begins play, and 800 ms lets the level be dealt before the cast.
        host.tap(240, 100);
        host.waitShown("start");
        host.tap(374, 198);
        host.idle(800);
        return (PlayScreen2)GameHost.top();
    }

    @Test
    public void unpaidMenuShowsBuyButtonAndBlinkingWatermark()
    {
        host.start(MainActivityTrial.class);
        Menu menu = (Menu)GameHost.top();
        assertTrue(menu.findEntity("payment").isVisible());
        NamedScript watermark = ReflectionHelpers.getField(menu, "demoLabel");
        assertTrue(watermark.isVisible());
        assertTrue(watermark.getText().contains("30 min"));
        // After 1200 ms the blinking watermark must be in its hidden phase.
        host.idle(1200);
        assertFalse(watermark.isVisible());

        host.tap(406, 268);
        host.idle(300);
        assertTrue(GameHost.top() instanceof PaymentScreen);
        assertTrue(text("status").contains("Google Play"));
        // the Back key leaves it for the menu, and the game goes on
        host.key("BACK");
        assertTrue(GameHost.top() instanceof Menu);
        assertFalse(host.activity.isFinishing());
    }

    @Test
    public void payOpensTheBuyLinkAndQuits()
    {
        openBuyScreen();
        // The tap at 146, 202 presses pay: the status reads Sending... at once and the pay button
        // hides, but the view intent and the finish come only after 800 ms.
        host.tap(146, 202);
        assertEquals("Sending...", text("status"));
        assertFalse(GameHost.top().findEntity("pay").isVisible());
        host.idle(800);
        Intent intent = host.nextIntent();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.elmedex.game.towers.full", intent.getDataString());
        assertTrue(host.activity.isFinishing());
        // Opening the store page alone does not mark the game as paid.
        assertFalse(PaymentManager.isPaid());
    }

    @Test
    public void homeLinkOpensTheWebsiteAndQuits()
    {
        openBuyScreen();
        // On the buy screen 146, 254 is the home link, which sends a view intent and finishes the
        // activity.
        host.tap(146, 254);
        host.idle(300);
        Intent intent = host.nextIntent();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/towers", intent.getDataString());
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void activationTakesATypedSerialAndRejectsEmptyAndWrongOnes()
    {
        openBuyScreen();
        // The tap at 334, 202 opens activation, recognized by its act.title entity rather than by
        // a class.
        host.tap(334, 202);
        host.idle(300);
        Actor activation = GameHost.top();
        assertNotNull(activation.findEntity("act.title"));
        InputField serial = (InputField)activation.findEntity("sn");
        // the hint stands in the empty field, once however often it is drawn
        assertEquals("XXXX-XXXX-XXXX-XXXX", serial.displayText);

        // Submitting the empty field already gives the wrong serial status.
        host.tap(146, 254);
        host.idle(200);
        assertEquals("Wrong serial number", text("status"));

        // Tapping the field at 240, 154 replaces the activity's contentView with an EditOverlay
        // and makes serial the field MainActivity.getEditField() returns.
        host.tap(240, 154);
        host.idle(300);
        assertTrue(ReflectionHelpers.getField(host.activity, "contentView") instanceof EditOverlay);
        assertEquals(serial, MainActivity.getEditField());
        // The twenty typed characters become ABCD-2345-QWER-6789: four groups of four plus three
        // dashes fill the 19 allowed, so zzzz is dropped.
        host.text("abcd2345qwer6789zzzz");
        // ENTER closes the overlay, so contentView is no longer an EditOverlay.
        host.key("ENTER");
        host.idle(300);
        assertFalse(ReflectionHelpers.getField(host.activity, "contentView") instanceof EditOverlay);
        // capitals, a dash every four, at most 19
        assertEquals("ABCD-2345-QWER-6789", serial.getText());

        host.tap(146, 254);
        host.idle(200);
        assertEquals("Wrong serial number", text("status"));
        assertFalse(PaymentManager.isPaid());
        // A rejected serial is saved as "false" under Paymentdone, section Payment plus name done,
        // so after the restart the buy button still shows.
        assertEquals("false", stored("Paymentdone"));
        host.restart();
        assertTrue(GameHost.top().findEntity("payment").isVisible());
    }

    @Test
    public void wrongSerialsAreRejected()
    {
        host.start(MainActivityTrial.class);
        // a character outside the alphabet, a short code, and a well-formed code whose check fails
        assertFalse(PaymentManager.checkCode("ABCD-EFGH-JKLM-NPQR"));
        assertFalse(PaymentManager.checkCode("2345-6789"));
        assertFalse(PaymentManager.checkCode("2345-6789-QWER-2345"));
        assertFalse(PaymentManager.isPaid());
    }

    @Test
    public void freeTimeRunsOnlyInGameScreensAndIsSaved()
    {
        // 2000 ms left and a refill date of now, so the daily refill adds nothing when the game
        // starts.
        store("Paymentfreetime", 2000);
        store("Paymentlastdailydate", System.currentTimeMillis());
        host.start(MainActivityTrial.class);
        host.idle(600);
        // 600 ms of idle on the menu uses none of the free time.
        assertEquals(2000, PaymentManager.getFreeTime());
        startGame();
        // The 800 ms of play in startGame already draws the time down.
        long left = PaymentManager.getFreeTime();
        assertTrue(left < 2000);
        // saved when it runs out: the frame that uses up the last of it saves what is left, which
        // is 0 when that frame's time matches it exactly
        for (int i = 0; i < 150 && Long.parseLong(stored("Paymentfreetime")) > 0; i++)
        {
            // Up to 150 rounds of 200 ms, 30 s in all, for the 2000 ms to run out and for the
            // stored value to reach 0 or below.
            host.idle(200);
        }
        assertTrue(Long.parseLong(stored("Paymentfreetime")) <= 0);
        // After the restart the game reads the saved value back, so the time stays used up.
        host.restart();
        assertTrue(PaymentManager.getFreeTime() <= 0);
    }

    @Test
    public void overTimeOpensTheLimitScreenOnceWithItsBuyButton()
    {
        // -1 means the free time is already spent, and the refill date of now keeps the daily
        // refill from restoring it.
        store("Paymentfreetime", -1);
        store("Paymentlastdailydate", System.currentTimeMillis());
        host.start(MainActivityTrial.class);
        startGame();
        // Within 3.5 s of play the limit screen, recognized by limit.title, takes over.
        host.idle(3500);
        Actor limit = GameHost.top();
        assertNotNull(limit.findEntity("limit.title"));

        // 146, 254 on the limit screen opens the buy screen; Back returns to the same limit screen
        // instance.
        host.tap(146, 254);
        host.idle(300);
        assertTrue(GameHost.top() instanceof PaymentScreen);
        host.key("BACK");
        host.idle(300);
        assertEquals(limit, GameHost.top());

        // 334, 254 goes back to play, and 3.5 s later PlayScreen2 is still on top because the
        // limit screen shows only once per process.
        host.tap(334, 254);
        host.idle(3500);
        assertTrue(GameHost.top() instanceof PlayScreen2);
    }

    @Test
    public void demoBreakShowsTheOverScreenAgainAndAgain()
    {
        store("Paymentfreetime", -1);
        store("Paymentlastdailydate", System.currentTimeMillis());
        host.start(MainActivityTrial.class);
        // With UrlOpener enabled, the same spent time leads to the over screen instead of the
        // limit screen.
        UrlOpener.setEnabled(true);
        startGame();
        host.idle(3500);
        Actor over = GameHost.top();
        assertNotNull(over.findEntity("over.title"));
        assertTrue(over.findEntity("buy").isVisible());
        // Dismissing the over screen at 334, 254 brings up a new over screen at once, a different
        // instance with the same title.
        host.tap(334, 254);
        host.idle(300);
        assertTrue(GameHost.top() != over);
        assertNotNull(GameHost.top().findEntity("over.title"));
    }

    @Test
    public void dailyTimeRefillsAfterADayAndTheClockSetBackRevokesIt()
    {
        long now = System.currentTimeMillis();
        store("Paymentfreetime", -1);
        // A refill date one day and one minute old, 86400000 plus 60000 ms, makes start refill the
        // time to 600000 ms and write a new date no earlier than now.
        store("Paymentlastdailydate", now - 86400000L - 60000L);
        host.start(MainActivityTrial.class);
        assertEquals(600000, PaymentManager.getFreeTime());
        assertTrue(Long.parseLong(stored("Paymentlastdailydate")) >= now);

        // not a day yet: nothing refills
        store("Paymentfreetime", -1);
        // The date the previous start wrote is less than a day old, so -1 stays.
        host.restart();
        assertEquals(-1, PaymentManager.getFreeTime());

        // the clock set back before the last refill
        store("Paymentfreetime", 300000);
        // A last refill one hour ahead, now plus 3600000 ms, revokes the 300000 ms left: the time
        // becomes -1 and -1 is saved.
        store("Paymentlastdailydate", now + 3600000L);
        host.restart();
        assertEquals(-1, PaymentManager.getFreeTime());
        assertEquals("-1", stored("Paymentfreetime"));
    }

    @Test
    public void overTimeCapsTheMapAtLevelFourAndPlayAtLevelTen()
    {
        store("Paymentfreetime", -1);
        store("Paymentlastdailydate", System.currentTimeMillis());
        // Even with play1maxlevel at 12, spent time leaves l4 the last enabled level on the map.
        store("play1maxlevel", 12);
        host.start(MainActivityTrial.class);
        host.tap(240, 100);
        host.idle(300);
        LevelSelectScreen map = (LevelSelectScreen)GameHost.top();
        ItemGroup levels = (ItemGroup)map.findEntity("levels");
        assertTrue(((EventTrigger)levels.getChildByName("l4")).isEnabled());
        assertFalse(((EventTrigger)levels.getChildByName("l5")).isEnabled());

        // level 9 won: its bonus screen goes on to level 10; stop the loop and play that here
        store("play1level", 10);
        MainActivity activity = host.activity;
        // The loop reference is dropped and 200 ms of idle passes before StateManager is cleared
        // and a fresh PlayScreen2 is registered as the only screen.
        activity.gameThread = null;
        host.idle(200);
        StateManager.getInstance().clearStates();
        Actor.register(new PlayScreen2(), false, true);
        PlayScreen2 play = (PlayScreen2)GameHost.top();
        // With play1level at 10, this command replaces play with a PlayScreen whose label is
        // msg.nolevels.
        play.handleCommand(new GameEvent2(play, 1029));
        PlayScreen message = (PlayScreen)GameHost.top();
        assertEquals("msg.nolevels", ReflectionHelpers.getField(message, "label"));
    }

    @Test
    public void fullBuildRunsPaid()
    {
        // The full build is paid from the start, hides the payment entity and never sets the
        // watermark field, which stays null.
        host.start(MainActivity.class);
        Menu menu = (Menu)GameHost.top();
        assertTrue(PaymentManager.isPaid());
        assertFalse(menu.findEntity("payment").isVisible());
        assertNull(ReflectionHelpers.getField(menu, "demoLabel"));
    }
}
