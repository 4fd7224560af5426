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

    public GameLoop(MainActivity android) {
        this.activity = android;
        lastTickTime = System.currentTimeMillis();
        frameTime = 0;
    }

    @Override
    public final void run() {
        Logger2.logInfo(this, "loop started.");
        StateManager sm = StateManager.getInstance();
        // Labelled block so every exit path still reaches the log line and the loopThread reset
        // below it.
        power:
        {
            while (!activity.isFinishing()) {
                // Clearing activity.loopThread from outside ends this loop on its next pass.
                if (activity.loopThread == null) {
                    break power;
                }
                if (MainActivity.isRunning()) {
                    long lag = 0;
                    long current = System.currentTimeMillis();
                    long elapsed = current - lastTickTime;
                    lastTickTime = current;
                    if(MainActivity.isSmoothingEnabled(activity)) {
                      // Moving average that gives the new sample a weight of 0.1. Example:
                      // frameTime 20 and elapsed 30 give 0.1 * (180 + 30) = 21. The int cast
                      // truncates.
                      frameTime = (int) (0.1f * ((frameTime * 9) + elapsed));
                    } else {
                      frameTime = 0;
                    }
                    MainActivity.update(activity);
                    // update() always runs, but drawing is skipped while an overlay covers the
                    // whole screen.
                    if (MainActivity.getRenderView(activity) != null && !(MainActivity.getOverlay() != null && MainActivity.getOverlay().coversScreen())) {
                        activity.draw(sm, frameTime);
                    }
                    if (MainActivity.getRenderView(activity) != null) {
                        MainActivity.getRenderView(activity).frameTime = frameTime;
                    }
                    if (!sm.isPaused()) {
                        // Sleeps for the rest of the frame delay, and never less than 4 ms.
                        // Example: delay 33 and elapsed 20 sleep 13; elapsed 40 sleeps 4.
                        lag = elapsed < MainActivity.getFrameDelay(activity) ? (MainActivity.getFrameDelay(activity) - elapsed) : 4;
                        try {
                            Thread.sleep(lag);
                        } catch (java.lang.InterruptedException e) {
                            break power;
                        }
                    } else {
                        // A paused StateManager is treated as the end of the game: the activity is
                        // finished and the loop exits.
                        Logger2.logInfo(this, "screens finished");
                        activity.finish();
                        break power;
                    }
                } else {
                    try {
                        // While the activity is not running, poll every 100 ms instead of drawing.
                        Thread.sleep(100);
                    } catch (java.lang.InterruptedException e) {
                        break power;
                    }
                }
            }
        }
        Logger2.logInfo(this, "loop finished.");
        // Runs on every exit path, so a null loopThread means no loop is alive.
        activity.loopThread = null;
    }
}
