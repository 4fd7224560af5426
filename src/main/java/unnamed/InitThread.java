/*
 * Background thread that runs the activity's initialize and logs the elapsed wall-clock
 * milliseconds around that call.
 */
package unnamed;

import com.g2m.ge.android.engine.MainActivity;

public final class InitThread extends Thread {
    private MainActivity activity;

    public InitThread(MainActivity activity) {
        super();
        
        this.activity = activity;
    }

    @Override
    public final void run() {
        long start = System.currentTimeMillis();
        
        Logger2.logInfo(this, "initializing..");
        activity.initialize();
        Logger2.logInfo(this, "initialized : " + (System.currentTimeMillis() - start) + "ms");
    }
}
