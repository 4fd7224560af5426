/*
 * Android activity that hosts the game engine and serves as its PlatformBridge and invalidation
 * target. States render into an RGB_565 bitmap that GameView shows, and only the dirty rectangles
 * gathered by invalidate are redrawn. Key and touch events arrive on the UI thread and wait in
 * pendingEvents until processEvents turns them into engine events for StateManager. onStart starts
 * an InitThread while the static initialized flag is false, initialize sets that flag when startup
 * is done, and onResume starts the GameLoop thread. onPause drops that thread and onDestroy joins
 * it before freeing the bitmap. Static fields (loader widget, edit field, flags, debug toggles)
 * outlive one activity instance and are reset only when the activity finishes.
 */
package com.g2m.ge.android.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Stack;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import unnamed.AndroidPlatform;
import unnamed.Actor;
import unnamed.AssetSource;
import unnamed.CanvasGraphics;
import unnamed.CollisionEvent;
import unnamed.Config;
import unnamed.FrameTimer;
import unnamed.GameLoop;
import unnamed.GameView;
import unnamed.InitThread;
import unnamed.InputField;
import unnamed.Invalidatable;
import unnamed.KeyEvent2;
import unnamed.LineGraph;
import unnamed.LoaderThread;
import unnamed.Locale2;
import unnamed.LocaleManager;
import unnamed.LocalizedString;
import unnamed.Logger2;
import unnamed.PlatformBridge;
import unnamed.Preferences;
import unnamed.PrefsStorage;
import unnamed.ProgressWidget;
import unnamed.Rect2;
import unnamed.ResourcePath;
import unnamed.ServiceLocator;
import unnamed.SetContentViewTask;
import unnamed.StateManager;
import unnamed.TextFactory;
import unnamed.TextInput;
import unnamed.UrlOpener;
import unnamed.ViewSetup;
import unnamed.EditOverlay;

public class

MainActivity

extends Activity

implements PlatformBridge, Invalidatable
{
    /**
     * Field currently being edited. It is static so that onResume can reopen the editor after a
     * pause; closeEdit clears it, and so does onDestroy when finishing.
     */
    private static InputField editField;
    /**
     * Loading screen stored by setLoader. While it is visible, loaderActive makes both dispatch
     * methods return false without queuing input.
     */
    private static ProgressWidget progressWidget = null;
    /** The one LoaderThread that builds progressWidget, once started. */
    private static Thread loaderThread = null;
    /** Set by startLoader while there is no widget yet, cleared by stopLoader. */
    private static boolean loaderPending = false;
    /**
     * Set last in initialize. It keeps onStart from starting another InitThread and lets onResume
     * resume the platform. It is cleared only by a finishing onDestroy.
     */
    private static boolean initialized = false;
    /**
     * Debug display toggles, flipped by digit keys in processEvents. They are static, so they keep
     * their values across activity instances.
     */
    private static boolean showLog = false;
    private static boolean showStats = false;
    private static boolean showGraph = false;
    private static boolean showBounds = false;
   
    /**
     * Back buffer at game size. draw holds its lock around each render, and onDestroy recycles it
     * after the loop thread has ended.
     */
    public Bitmap bitmap;
    /**
     * Thread running GameLoop. onResume starts one only when this is null, and onPause and
     * onDestroy null it.
     */
    public Thread gameThread;
    /** The loop thread dropped by the last onPause, for onDestroy to wait for. */
    private Thread pausedThread;
    /** The InitThread that onStart started for this activity. */
    private Thread initThread;
   
    private View contentView;
    private LineGraph graph;
    private FrameTimer drawTimer, fpsTimer, updateTimer, debugTimer, memTimer;
    private GameView gameView = null;
    /**
     * Default used when config has no frame.time entry; initialize reads the override and
     * getFrameTime exposes it.
     */
    private int frameTime = 34;
    /**
     * debug comes from the package name in onCreate; demoMode comes from isDemoLimited, so only a
     * subclass can set it.
     */
    private boolean debug = false, demoMode = false;
    /**
     * Taken when the instance is built; onCreate logs the time elapsed since then and restarts it.
     */
    private long launchTime = System.currentTimeMillis();
    /**
     * R$string class, looked up once by loadStrings and cached.
     */
    private Class stringClass = null;
    /**
     * Holds config.ini properties and then every R.string value. getParam and the w, h, log.level,
     * frame.time and locales lookups all read from it.
     */
    private Config config = new Config();
    /**
     * Holds raw KeyEvent objects and copies of MotionEvent objects (the framework reuses those
     * once dispatch returns) until processEvents handles them and clears the list.
     */
    private Vector pendingEvents = new Vector();
    /**
     * One KeyEvent2 is reused for every key. processEvents overwrites its code, label, handled
     * flag and type each time.
     */
    private KeyEvent2 keyEvent = new KeyEvent2(this, 0);
    
    /**
     * Reused for every touch. Its stored x, y and type also let processEvents skip an event whose
     * values it already holds.
     */
    private CollisionEvent touchEvent = new CollisionEvent(this, 0, 0L, 0, 0, 0, 0);
    private CanvasGraphics graphics = new CanvasGraphics();
    /**
     * Rect2 regions still to be redrawn. validate moves them into rectPool, and invalidate takes
     * them back from there before allocating new ones.
     */
    private Vector dirtyRegions = new Vector();
    private Rect rect = new Rect(0, 0, 0, 0);
    private Stack rectPool = new Stack();
    /**
     * Recent log lines, shown by gameView when showLog is on. log trims the list to the screen
     * height divided by 16.
     */
    private Vector logLines = new Vector();

    // translates Android key codes to AWT-style virtual key codes
    private static int mapKeyCode(int code)
    {
        // Any code not listed and outside the digit and letter ranges comes back unchanged.
        // dispatchKeyEvent relies on that equality to reject keys the game has no mapping for.
        switch (code)
        {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                code = 37;
                break;

            case KeyEvent.KEYCODE_DPAD_RIGHT:
                code = 39;
                break;

            case KeyEvent.KEYCODE_DPAD_UP:
                code = 38;
                break;

            case KeyEvent.KEYCODE_DPAD_DOWN:
                code = 40;
                break;

            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                code = 10;
                break;

            case KeyEvent.KEYCODE_CALL:
                code = 30;
                break;

            case KeyEvent.KEYCODE_BACK:
                code = 27;
                break;

            case KeyEvent.KEYCODE_MENU:
                code = 525;
                break;

            default:
                if ((code >= KeyEvent.KEYCODE_0) &&
                    (code <= KeyEvent.KEYCODE_9))
                {
                    // Digit key codes are contiguous, so KEYCODE_5 becomes '0' + 5, which is '5'
                    // (53).
                    code = '0' + (code - KeyEvent.KEYCODE_0);
                }
                else
                if ((code >= KeyEvent.KEYCODE_A) &&
                    (code <= KeyEvent.KEYCODE_Z))
                {
                    // Letters always map to upper case: KEYCODE_C becomes 'A' + 2, which is 'C'
                    // (67).
                    code = 'A' + (code - KeyEvent.KEYCODE_A);
                }
                break;
        }
        return code;
    }

    /**
     * Records which view is shown, so that isEditing and draw can test it. The view is not
     * attached here.
     */
    public static View setContentView(MainActivity app, View view)
    {
        app.contentView = view;
        return view;
    }

    /**
     * Stores the widget globally; once it is non-null, startLoader shows it instead of starting a
     * loader thread.
     */
    public static ProgressWidget setLoader(ProgressWidget progressWidget)
    {
        MainActivity.progressWidget = progressWidget;
        return progressWidget;
    }

    /**
     * True in a build that runs as a time-limited demo until paid.
     */
    protected boolean isDemoLimited()
    {
        return false;
    }

    /**
     * Sets up the build before payment is initialized; a trial build sets its limits here.
     */
    protected void configure()
    {
    }

    /**
     * Views may only be changed on the UI thread, so the swap is handed to runOnUiThread. Any
     * exception is logged and not rethrown.
     */
    private void postView(View view)
    {
        try
        {
            runOnUiThread(new SetContentViewTask(this, view));
        }
        catch (Exception ex)
        {
            Logger2.logException(this, ex);
        }
    }

    public static boolean isDebug(MainActivity app)
    {
        return app.debug;
    }

    public static InputField getEditField()
    {
        return editField;
    }

    /**
     * Drains pendingEvents while holding its lock, so dispatchTouchEvent cannot add to it
     * mid-pass. Each Android event is copied into the reused keyEvent or touchEvent and offered to
     * StateManager.onKey. An event no state handles goes back to the Activity's default dispatch.
     * The list is cleared once at the end, including events skipped by continue, so nothing is
     * handled twice.
     */
    public static void processEvents(MainActivity app)
    {
        synchronized (app.pendingEvents)
        {
            Object event;
            int code;
            KeyEvent ke;

            for (int i = 0; i < app.pendingEvents.size(); i++)
            {
                event = app.pendingEvents.get(i);

                if (event instanceof KeyEvent)
                {
                    ke = (KeyEvent)event;
                    code = ke.getKeyCode();
                    // In debug builds, digit keys also work as shortcuts on key down. They still
                    // reach the game afterwards, because the code below runs for every key.
                    if (app.debug)
                    {
                        if (ke.getAction() == KeyEvent.ACTION_DOWN)
                        {
                            // 0 toggles stats, 7 region outlines, 8 the on-screen log and 9 the
                            // graph. 2 forwards to the platform, 3 dumps the current locale's
                            // strings, and 4 to 6 change UrlOpener's free time or enabled flag.
                            switch (code)
                            {
                                case KeyEvent.KEYCODE_0:
                                        showStats = !showStats;
                                        app.gameView.showDebug = showStats;
                                        break;
                                case KeyEvent.KEYCODE_2:
                                        ((AndroidPlatform)AndroidPlatform.getInstance()).handleKey(1);
                                        break;
                                case KeyEvent.KEYCODE_3:
                                        Locale2 locale = LocaleManager.currentLocale();
                                        LocalizedString entry;
                                        String name;
                                        String key;
                                        
                                        // Each entry is logged as key;value, with newlines
                                        // replaced by spaces so that one entry stays on one log
                                        // line.
                                        for (Enumeration e = locale.entries.keys(); e.hasMoreElements(); )
                                        {
                                            key = ((String)e.nextElement());
                                            entry = (LocalizedString)locale.entries.get(key);
                                            if (
                                                (entry != null) &&
                                                (entry.value != null))
                                            {
                                                name = entry.value.replace('\n', ' ');
                                                Logger2.logInfo(
                                                    entry.key + ";" + name);
                                            }
                                        }
                                        break;

                                case KeyEvent.KEYCODE_4:
                                        UrlOpener.setFreeTime(UrlOpener.getTimeLimit());
                                        break;
                                case KeyEvent.KEYCODE_5:
                                        UrlOpener.setFreeTime(0L);
                                        break;
                                case KeyEvent.KEYCODE_6:
                                        UrlOpener.setEnabled(!UrlOpener.isEnabled());
                                        break;
                                case KeyEvent.KEYCODE_7:
                                        showBounds = !showBounds;
                                        break;

                                case KeyEvent.KEYCODE_8:
                                        showLog = !showLog;
                                        app.gameView.debugLines = showLog ?
                                            app.logLines : null;
                                        break;

                                case KeyEvent.KEYCODE_9:
                                        showGraph = !showGraph;
                                        app.gameView.overlay = showGraph ?
                                            app.graph : null;
                                        break;
                            }
                        }
                    }

                    // The handled flag is reset because the same object carries the previous key's
                    // result.
                    app.keyEvent.keyCode = mapKeyCode(code);
                    app.keyEvent.label = ke.getDisplayLabel();
                    app.keyEvent.setHandled(false);

                    // AWT-style key event ids: typed, pressed, released
                    switch (ke.getAction())
                    {
                        case KeyEvent.ACTION_MULTIPLE :
                                app.keyEvent.setType(400);
                                break;

                        case KeyEvent.ACTION_DOWN :
                                app.keyEvent.setType(401);
                                break;

                        case KeyEvent.ACTION_UP :
                                app.keyEvent.setType(402);
                                break;

                        default : continue; // ignore this event type
                    }
                    // An unhandled key falls back to Activity.dispatchKeyEvent, so keys such as
                    // Back keep their default behaviour.
                    if (!StateManager.getInstance().onKey(app.keyEvent))
                    {
                        app.superDispatchKeyEvent(ke);
                    }
                }
                else if (event instanceof MotionEvent)
                {
                    MotionEvent me = (MotionEvent)event;
                    // Coordinates are truncated to whole pixels before the comparison below.
                    int x = (int)me.getX();
                    int y = (int)me.getY();
                    int action = me.getAction();
                    
                    // AWT-style mouse event ids: pressed, dragged, released
                    switch (action)
                    {
                        case MotionEvent.ACTION_DOWN :
                            action = 501;
                            break;

                        case MotionEvent.ACTION_MOVE :
                            action = 506;
                            break;

                        case MotionEvent.ACTION_UP :
                            action = 502;
                            break;

                        // Other actions, such as cancel, are dropped and never reach the states.
                        default:
                            continue;
                    }

                    // Skips the event when touchEvent already holds these x, y and type values.
                    if (
                        (app.touchEvent.x != x) ||
                        (app.touchEvent.y != y) ||
                        (app.touchEvent.getType() != action))
                    {
                        app.touchEvent.setType(action);
                        app.touchEvent.setHandled(false);
                        
                        int vgap, hgap, vw, vh;
                        int gw = StateManager.getWidth();
                        int gh = StateManager.getHeight();
                        
                        // Without a game view the view size equals the game size, so both gaps are
                        // zero.
                        vw = (app.gameView != null) ?
                            app.gameView.getWidth() : gw;
                        vh = (app.gameView != null) ?
                            app.gameView.getHeight() : gh;

                        // The game area is centred in the view, so each gap is half the spare
                        // space. For example, with a view 800 wide and a game 480 wide, hgap is
                        // 160 and a touch at x=200 becomes x=40.
                        hgap = (vw - gw) >> 1;
                        vgap = (vh - gh) >> 1;

                        app.touchEvent.x = x - hgap;
                        app.touchEvent.y = y - vgap;
                        app.touchEvent.state = 1;
                        app.touchEvent.radius = 10;

                        if (!StateManager.getInstance().onKey(
                                app.touchEvent))
                        {
                            app.superDispatchTouchEvent(me);
                        }
                    }
                }
            }

            app.pendingEvents.clear();
        }
    }
    
    public static void showView(MainActivity app, View view)
    {  
        app.postView(view);
    }

    public static GameView getGameView(MainActivity app)
    {
        return app.gameView;
    }

    public static boolean isInitialized()
    {
        return initialized;
    }

    public static int getFrameTime(MainActivity app)
    {
        return app.frameTime;
    }

    public static ProgressWidget getLoader()
    {
        return progressWidget;
    }

    /**
     * Copies every string resource into config under its field name. It uses reflection because
     * the R class is generated inside the app's own package. An exception on any field logs a
     * warning and ends the loop, keeping the entries already copied.
     */
    private void loadStrings()
    {
        String name;
        String value;
        Field field;
        Field[] fields;
        
        if (stringClass == null)
        {
            try
            {
                stringClass = Class.forName(getPackageName() + ".R$string");
            }
            catch (ClassNotFoundException ex)
            {
                Logger2.logError(this, "R.string class not found");
                return;
            }
        }
        
        try
        {
            fields = stringClass.getDeclaredFields();

            for (int i = 0, len = fields.length; i < len; i++)
            {
                field = fields[i];
                // The fields are static resource ids, so getInt takes null, and getString resolves
                // each id to its text.
                value = getString(field.getInt(null));
                name = field.getName();
                config.put(name, value);
            }
        }
        catch (Exception ex)
        {
            Logger2.logWarning(this, "failed to get param names : " + ex.toString());
        }
    }

    /**
     * True only when a loader widget exists and is visible.
     */
    private static boolean loaderActive()
    {
        return
            (progressWidget != null) &&
            progressWidget.isVisible();
    }

    /**
     * While an editor overlay or text input is the content view, input goes straight to it instead
     * of the game queue.
     */
    private boolean isEditing()
    {
        return
            ((contentView instanceof EditOverlay) ||
            (contentView instanceof TextInput));
    }

    /**
     * Runs engine startup in a fixed order: logging and frame time from config, preferences, text
     * factory and platform, then the loader screen, locales, trial configuration, the URL opener,
     * the player's locale and the state manager. Last, it pushes a starting state. initialized
     * becomes true only at the very end.
     */
    public final void initialize()
    {
        String level, locales, screen;
        StateManager manager;

        // log.level is a set of letters, with N for info, W for warnings and E for errors. The
        // default NWE enables all three, and "e" enables errors only once upper-cased.
        level = config.getStringOr("log.level", "NWE");
        level = level.toUpperCase();
        Logger2.setInfoEnabled(level.indexOf("N") >= 0);
        Logger2.setWarnEnabled(level.indexOf("W") >= 0);
        Logger2.setErrorEnabled(level.indexOf("E") >= 0);

        frameTime = config.getInt("frame.time", frameTime);

        PrefsStorage.init(this);

        TextFactory.setInstance(new TextFactory());
        TextFactory.setResources(new ResourcePath("fonts"));

        AndroidPlatform.attach(this);
        AndroidPlatform.start();

        startLoader();

        Locale locale = Locale.getDefault();
        // For a system locale en_US this gives "en US en_US", which is logged and used for "auto"
        // and the fallback selection.
        String lang = locale.getLanguage() + " " + locale.getCountry() + " " + locale;

        Logger2.logInfo(this, "system locales : '" + lang + "'");
        locales = getParam("locales");
        if (locales != null)
        {
            if (locales.equalsIgnoreCase("auto"))
            {
                locales = lang;
            }

            // Locales are set up only when config has a locales entry.
            LocaleManager.init(locales);
        }

        // Trial limits must be set before openUrl, where PaymentManager.init reads them.
        configure();

        // A full build passes true and no link; a demo build passes false and the buylink
        // parameter.
        UrlOpener.openUrl(
            !demoMode,
            (demoMode) ?
                getParam("buylink") : null);

        // The language the player chose (Locale/id, restored by init) wins over the system's.
        if (!LocaleManager.hasLocale(Preferences.getRaw("Locale", "id")))
        {
            LocaleManager.selectByName(lang);
        }
        
        manager = StateManager.getInstance();
        manager.setOverlay(this);
        manager.resume();
        
        // Reapplies the configured w and h, keeping the current size for any key that is not set.
        StateManager.setSize(
        config.getInt("w", StateManager.getWidth()),
        config.getInt("h", StateManager.getHeight()));

        // A starting state is pushed only onto an empty stack. The screen parameter must name an
        // Actor class with an accessible no-argument constructor. Any failure is logged and leaves
        // the stack empty.
        if (manager.getStateCount() == 0)
        {
            screen = getParam("screen");
            if (screen != null)
            {
                try
                {
                    manager.pushState(
                        (Actor)Class.forName(screen).newInstance());
                }
                catch (Exception ex)
                {
                    Logger2.logException(this, ex);
                }
            }
        }

        initialized = true;
    }

    /**
     * Returns to the game view and clears editField, so onResume does not reopen the editor. The
     * whole game area is then marked dirty, so the next draw repaints over the editor.
     */
    public void closeEdit()
    {
        postView(gameView);
        editField = null;
        invalidate(0, 0, StateManager.getWidth(), StateManager.getHeight());
    }

    /**
     * Runs on the UI thread. An open editor gets the key, and a visible loader makes the method
     * return false. Otherwise, only keys that mapKeyCode changes are queued and reported as
     * handled. The raw KeyEvent is queued, and the same object is never added twice.
     */
    @Override
    public synchronized boolean dispatchKeyEvent(KeyEvent event)
    {
        boolean handled;
        
        if (isEditing())
        {
            handled = contentView.dispatchKeyEvent(event);
        }
        else
        {
            if (loaderActive())
            {
                handled = false;
            }
            else
            {
                int code = event.getKeyCode();
                // An unchanged code means the key has no game mapping, for example a volume key,
                // so the method returns false.
                if (code == mapKeyCode(code))
                {
                    handled = false;
                }
                else
                {
                    handled = true;
                    if (!pendingEvents.contains(event))
                    {
                        pendingEvents.add(event);
                    }
                }
            }
        }
        return handled;
    }

    /**
     * Queues a copy of each touch for processEvents, under the same list lock. While an editor or
     * the loader is showing, it acts as dispatchKeyEvent does.
     */
    @Override
    public synchronized boolean dispatchTouchEvent(MotionEvent event)
    {
        boolean handled;
        
        if (isEditing())
        {
            handled = contentView.dispatchTouchEvent(event);
        }
        else
        {
            if (loaderActive())
            {
                handled = false;
            }
            else
            {
                handled = true;
                synchronized (pendingEvents)
                {
                    if (!pendingEvents.contains(event))
                    {
                        pendingEvents.add(MotionEvent.obtain(event));
                    }
                }

                // Yields after queuing, so that the loop thread can pick up the event sooner.
                Thread.yield();
            }
        }
        return handled;
    }

    /**
     * Debug builds divert to drawDebug. Otherwise the states are ticked, then rendered once per
     * dirty region with the clip set to that region. Afterwards the regions are retired and the
     * game view and any separate content view are posted for redraw. Nothing is rendered when no
     * region is dirty. The method always returns true.
     */
    public boolean draw(StateManager states, long elapsedTime)
    {
        int size;
        Rect2 clip;

        if (debug)
        {
            return drawDebug(states, elapsedTime);
        }
        
        states.tick(System.currentTimeMillis());

        if (invalidated())
        {
            size = dirtyRegions.size();
            for (int i = 0; i < size; i++)
            {
                clip = ((Rect2)dirtyRegions.get(i));
                graphics.restoreClip(clip);
                synchronized (bitmap)
                {
                    states.render(graphics);
                }
            }
            
            validate();

            if (gameView != null)
            {
                gameView.postInvalidate();
            }

            if ((contentView != null) &&
                (contentView != gameView))
            {
                contentView.postInvalidate();
            }
        }

        return true;
    }

    /**
     * Same rendering path as draw, plus timings and samples for the debug graph. The timers exist
     * only when onCreate ran with debug set, so this path needs debug true.
     */
    public boolean drawDebug(StateManager states, long elapsedTime)
    {
        Rect2 clip;
        int pixels = 0;

        fpsTimer.startTime = System.currentTimeMillis();

        updateTimer.startTime = System.currentTimeMillis();
        states.tick(System.currentTimeMillis());
        updateTimer.stop();

        drawTimer.startTime = System.currentTimeMillis();

        if (invalidated())
        {
            for (int i = 0, size = dirtyRegions.size(); i < size; i++)
            {
                clip = ((Rect2)dirtyRegions.get(i));
                graphics.restoreClip(clip);
                synchronized (bitmap)
                {
                    states.render(graphics);
                }

                // With the bounds toggle on, each redrawn region is outlined so its size is
                // visible.
                if (showBounds)
                {
                    graphics.setColor(0xffff0000);
                    graphics.drawRect(
                        clip.x,
                        clip.y,
                        clip.width - 1,
                        clip.height - 1);
                }

                // Counts redrawn area in units of 480 pixels: a 480×320 region adds 320.
                pixels += ((clip.width * clip.height) / 480);
            }

            validate();

            if (gameView != null)
            {
                gameView.postInvalidate();
            }
        
            if ((contentView != null) &&
                (contentView != gameView))
            {
                contentView.postInvalidate();
            }
        }
        else
        {
            // With stats shown, the views are reposted even on frames with nothing dirty, so the
            // stats overlay keeps updating.
            if (showStats)
            {
                if (gameView != null)
                {
                    gameView.postInvalidate();
                }

                if ((contentView != null) &&
                    (contentView != gameView))
                {
                    contentView.postInvalidate();
                }
            }
        }

        drawTimer.stop();
        fpsTimer.stop();

        debugTimer.addSample(pixels);
        // Free heap is sampled in units of 10240 bytes: 2,097,152 bytes free records 204.
        memTimer.addSample((int)(Runtime.getRuntime().freeMemory() / 10240L));

        return true;
    }

    /**
     * Keeps the field in the static editField, so onResume can call this again after a pause.
     * Switches to the editor on the UI thread through ViewSetup. Always returns true.
     */
    @Override
    public boolean edit(InputField field)
    {
        editField = field;
        runOnUiThread(new ViewSetup(this, this));
        return true;
    }

    @Override
    public String getParam(String name)
    {
        // Reads from config, which holds config.ini properties and R.string values.
        return config.getString(name);
    }

    /**
     * Returns the package's versionName, or null when the package lookup fails; the failure is
     * logged.
     */
    @Override
    public String getVersion()
    {
        String version = null;

        try
        {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException ex)
        {
            Logger2.logException(this, ex);
        }

        return version;
    }

    /**
     * Grows the first dirty region that intersects the new rectangle, having it include both the
     * new top-left and bottom-right corners. A rectangle that meets no region gets its own Rect2,
     * taken from rectPool when one is free. Regions are not merged with each other after growing.
     */
    @Override
    public void invalidate(int x, int y, int w, int h)
    {
        Rect2 r;

        for (int i = 0, length = dirtyRegions.size(); i < length; i++)
        {
            r = ((Rect2)dirtyRegions.get(i));
            if (r.intersects(x, y, w, h))
            {
                r.includePoint(x, y);
                r.includePoint(x + w, y + h);
                return;
            }
        }

        if (rectPool.size() > 0)
        {
            r = (Rect2)rectPool.pop();
        }
        else
        {
            r = new Rect2();
        }

        r.setBounds(x, y, w, h);

        dirtyRegions.add(r);
    }

    public void invalidate(Rect2 region)
    {
        invalidate(region.x,
                   region.y,
                   region.width,
                   region.height);
    }

    /**
     * True while any region awaits a redraw; draw renders only then.
     */
    public boolean invalidated()
    {
        return (dirtyRegions.size() > 0);
    }

    @Override
    public boolean isFullScreen()
    {
        return true;
    }
    
    public boolean isFullScreenSupported()
    {
        return true;
    }

    @Override
    public boolean isSwitchScreenModeSupported()
    {
        return false;
    }

    public boolean isWindowModeSupported()
    {
        return false;
    }
    
    /**
     * Sends the text to java.util.logging and keeps it for the on-screen log, dropping the oldest
     * lines first. A game 480 high keeps 30 lines, and one under 16 high keeps none.
     */
    @Override
    public void log(String text)
    {
        Logger.getLogger(MainActivity.class.getName()).log(Level.INFO, text);
        
        logLines.add(text);

        int max = StateManager.getHeight() / 16;

        while (logLines.size() > max)
        {
            logLines.remove(0);
        }
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Debug is on when ".debug" occurs anywhere after the first character of the package name.
        debug = getPackageName().indexOf(".debug") > 0;
        demoMode = isDemoLimited();

        // Until initialize reads log.level, errors are always logged, and info and warnings only
        // in debug builds.
        Logger2.setErrorEnabled(true);
        Logger2.setInfoEnabled(debug);
        Logger2.setWarnEnabled(debug);
        // Registers this activity as the platform service that Menu and openURL fetch through
        // ServiceLocator.
        ServiceLocator.setService(this);
        Logger2.logInfo("created: " + (System.currentTimeMillis() - launchTime) + " ms");
        launchTime = System.currentTimeMillis();

        AssetSource.setInstance(
            new AssetSource(this, getPackageResourcePath()));
        // Properties load before loadStrings, and both run before the size lookup, so config can
        // supply w and h.
        AssetSource.loadProperties("config.ini", config);

        loadStrings();
        
        Display screen = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Config w and h override the display size; the display supplies any value that is
        // missing.
        int width = config.getInt("w", screen.getWidth());
        int height = config.getInt("h", screen.getHeight());
        
        StateManager.setSize(width, height);
        // The whole screen is marked dirty, so the first frame draws everything.
        invalidate(0, 0, width, height);

        // Window features are requested before any content view is posted below.
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        getWindow().setBackgroundDrawable(null);
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The back buffer uses the game size, not necessarily the display size; graphics draws
        // into it through a Canvas.
        bitmap =
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        
        graphics.setCanvas(new Canvas(bitmap));

        gameView = new GameView(this, bitmap);
        postView(gameView);

        if (debug)
        {
            // The graph series are the timers that drawDebug fills each frame.
            graph = new LineGraph(width, height);
            fpsTimer = graph.addSeries("FPS", 0x55ff0000);
            drawTimer = graph.addSeries("DRW", 0x880000ff);
            updateTimer = graph.addSeries("UPD", 0x5500ff00);
            debugTimer = graph.addSeries("DRT", 0x5500ffff);
            memTimer = graph.addSeries("MEM", 0x88ff00ff);

            gameView.showDebug = showStats;
            gameView.overlay = showGraph ? graph : null;
            gameView.debugLines = showLog ? logLines : null;
        }
        
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy()
    {
        Logger2.logInfo(this, "destroyed(" + isFinishing() + ")");

        // After onPause the loop thread is known only through pausedThread. Teardown waits for it,
        // so no frame still in progress races the recycle below.
        Thread t = (gameThread != null) ? gameThread : pausedThread;
        pausedThread = null;
        if (t != null)
        {
            // The field is cleared before the join, so the loop ends and a later onResume starts a
            // new thread. An interrupt abandons the wait.
            gameThread = null;
            try
            {
                t.join();
            }
            catch (InterruptedException ex)
            {
            }
        }

        // Runs only after the loop thread has ended, so no render can touch the bitmap after
        // recycle.
        gameView.background = null;
        gameView = null;
        bitmap.recycle();
        bitmap = null;
        contentView = null;

        // Global engine state is torn down only when the activity is finishing. A destroy for a
        // configuration change keeps it, and initialized stays true, so the next instance skips
        // the InitThread.
        if (isFinishing())
        {
            Logger2.logInfo(this, "uninitialize");
            LocaleManager.clear();
            TextFactory.clearCache();
            AndroidPlatform.stop();
            // Preferences exist only once initialize has got that far.
            if (PrefsStorage.isAvailable())
            {
                PrefsStorage.getInstance().initialize();
            }
            StateManager.reset();
            AssetSource.reset();
            PrefsStorage.reset();
            TextFactory.reset();
            AndroidPlatform.destroy();
            UrlOpener.reset();
            Logger2.logInfo(this, "unitialized.");
            ServiceLocator.clearService();
            // Loader state is reset so that the next activity builds a new loader widget and
            // thread.
            progressWidget = null;
            loaderThread = null;
            loaderPending = false;
            initialized = false;
            editField = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        Logger2.logInfo(this, "paused");
        // Only the reference is dropped here: the loop ends on its next pass, and onResume then
        // starts a new GameLoop thread.
        pausedThread = gameThread;
        gameThread = null;

        // While finishing, the platform is not paused, since onDestroy stops it.
        if (!isFinishing())
        {
            AndroidPlatform.pause();
        }

        super.onPause();
    }

    @Override
    protected void onResume()
    {
        Logger2.logInfo(this, "resumed");

        // Before initialize has finished, neither the platform resume nor the editor reopening
        // happens.
        if (initialized)
        {
            AndroidPlatform.resume();
            // Reopens the editor that was open when the activity paused.
            if (editField != null)
            {
                edit(editField);
            }
        }

        Logger2.logInfo(this, "w=" + StateManager.getWidth() + " h=" + StateManager.getHeight());
        
        // A new loop thread is started whenever none is held, at maximum priority.
        if (gameThread == null)
        {
            gameThread = new Thread(new GameLoop(this));
            gameThread.setPriority(Thread.MAX_PRIORITY);
            gameThread.start();
        }

        super.onResume();
    }

    @Override
    protected void onStart()
    {
        Logger2.logInfo(this, "started");
        super.onStart();

        // An onStart while initialized is still false starts an InitThread, unless this
        // activity's InitThread is still running.
        if (!initialized && (initThread == null || !initThread.isAlive()))
        {
            (initThread = new InitThread(this)).start();
        }

        // Re-registers as the state manager's overlay on every start, as initialize also does.
        StateManager.getInstance().setOverlay(this);
    }

    @Override
    public void openURL(String url)
    {
        Logger2.logInfo(this, "firing open URL : " + url);

        // States are paused before leaving for the browser.
        StateManager.getInstance().pause();

        try
        {
            // The intent is started from the registered service activity, and a failure is only
            // logged.
            Activity app = (Activity)ServiceLocator.getService();
            app.startActivity(
            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        catch (Exception ex)
        {
            Logger2.logException(this, ex);
        }
        
        Logger2.logInfo(this, "fired open URL : ok");

        // The activity finishes whether or not the intent started.
        quit();
    }

    public void quit()
    {
        finish();
    }

    @Override
    public boolean setFullScreen(boolean on)
    {
        return true;
    }

    @Override
    public void setLoadProgress(float progress)
    {        
        // Ignored until the loader widget exists; the game view is then posted so the new progress
        // shows.
        if (progressWidget != null)
        {
            progressWidget.setProgress(progress);
            gameView.postInvalidate();
        }
    }

    @Override
    public void startLoader()
    {
        // The first call starts the only LoaderThread, which calls back here once the widget is
        // built. That call shows the widget only if stopLoader has not run in between; other
        // calls reset and show the existing widget.
        synchronized (MainActivity.class)
        {
            if (progressWidget == null)
            {
                loaderPending = true;
                if (loaderThread == null)
                {
                    loaderThread = new LoaderThread(this);
                    loaderThread.start();
                }
            }
            else if (loaderPending || (Thread.currentThread() != loaderThread))
            {
                loaderPending = false;
                progressWidget.setProgress(0.0f);
                progressWidget.setVisible(true);
                gameView.setScreen(progressWidget);
            }
        }
    }
    
    @Override
    public void stopLoader()
    {
        // Uses the same class lock as startLoader, so a stop between the thread start and the
        // widget callback clears loaderPending and keeps the widget hidden.
        synchronized (MainActivity.class)
        {
            loaderPending = false;
            if (progressWidget != null)
            {
                progressWidget.hide();
            }
        }

        StateManager.getInstance().repaintStates();
        // One synchronous frame after repaintStates refreshes the bitmap before the loader screen
        // is removed.
        draw(StateManager.getInstance(), 0L);
        // The loader screen is removed only after that frame has been drawn.
        gameView.setScreen(null);
    }

    public boolean switchFullScreenMode()
    {
        return true;
    }

    /**
     * Moves every dirty region into the pool for invalidate to reuse, leaving none pending.
     */
    public void validate()
    {
        rectPool.addAll(dirtyRegions);
        dirtyRegions.clear();
    }

    /**
     * Gives the static processEvents a way to reach the Activity's default dispatch, since super
     * is reachable only from an instance method.
     */
    private boolean superDispatchKeyEvent(KeyEvent event)
    {
        return super.dispatchKeyEvent(event);
    }

    private boolean superDispatchTouchEvent(MotionEvent event)
    {
        return super.dispatchTouchEvent(event);
    }
}
