package unnamed;

import com.g2m.ge.android.engine.MainActivity;

/**
 * Main game loop: draws a frame, keeps a smoothed frame time and sleeps
 * for whatever is left of the activity's frame delay.
 */
public final class GameLoop implements Runnable {
    private long frameTime;
    private long lastTickTime;
    private MainActivity activity;

    public GameLoop(MainActivity activity) {
        this.activity = activity;
        lastTickTime = System.currentTimeMillis();
        frameTime = 0;
    }

    @Override
    public final void run() {
        Logger2.logInfo(this, "loop started.");
        StateManager sm = StateManager.getInstance();
        // Labelled block so every exit path still reaches the log line and the gameThread reset
        // below it.
        loop:
        {
            while (!activity.isFinishing()) {
                // Clearing or replacing activity.gameThread from outside ends this loop on its next
                // pass, so a loop left over from an earlier resume never runs beside the new one.
                if (activity.gameThread != Thread.currentThread()) {
                    break loop;
                }
                if (MainActivity.isInitialized()) {
                    long sleepTime = 0;
                    long current = System.currentTimeMillis();
                    long elapsed = current - lastTickTime;
                    lastTickTime = current;
                    if(MainActivity.isDebug(activity)) {
                      // Moving average that gives the new sample a weight of 0.1. Example:
                      // frameTime 20 and elapsed 30 give 0.1 * (180 + 30) = 21. The int cast
                      // truncates.
                      frameTime = (int) (0.1f * ((frameTime * 9) + elapsed));
                    } else {
                      frameTime = 0;
                    }
                    MainActivity.processEvents(activity);
                    // processEvents() always runs, but drawing is skipped while the loader is shown.
                    if (MainActivity.getGameView(activity) != null && !(MainActivity.getLoader() != null && MainActivity.getLoader().isVisible())) {
                        activity.draw(sm, frameTime);
                    }
                    if (MainActivity.getGameView(activity) != null) {
                        MainActivity.getGameView(activity).frameTime = frameTime;
                    }
                    if (!sm.isPaused()) {
                        // Sleeps for the rest of the frame delay, and never less than 4 ms.
                        // Example: delay 33 and elapsed 20 sleep 13; elapsed 40 sleeps 4.
                        sleepTime = elapsed < MainActivity.getFrameTime(activity) ? (MainActivity.getFrameTime(activity) - elapsed) : 4;
                        try {
                            Thread.sleep(sleepTime);
                        } catch (java.lang.InterruptedException e) {
                            break loop;
                        }
                    } else {
                        // A paused StateManager is treated as the end of the game: the activity is
                        // finished and the loop exits.
                        Logger2.logInfo(this, "screens finished");
                        activity.finish();
                        break loop;
                    }
                } else {
                    try {
                        // Until the activity is initialized, poll every 100 ms instead of drawing.
                        Thread.sleep(100);
                    } catch (java.lang.InterruptedException e) {
                        break loop;
                    }
                }
            }
        }
        Logger2.logInfo(this, "loop finished.");
        // Runs on every exit path. Only this loop's own reference is cleared, never a newer
        // thread's.
        if (activity.gameThread == Thread.currentThread()) {
            activity.gameThread = null;
        }
    }
}
