/*
 * Thread that, when the activity has a "loading" parameter, builds a ProgressWidget from it,
 * initialises it and sets it up, registers it as MainActivity's loader and starts loading; with no
 * parameter it does nothing.
 */
package unnamed;

import com.g2m.ge.android.engine.MainActivity;

public final class LoaderThread extends Thread {
    private MainActivity activity;

    public LoaderThread(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        String param = this.activity.getParam("loading");

        if(param != null) {
            ProgressWidget progress = new ProgressWidget(param);
            progress.initialize(new ResourcePath());
            progress.setup();
            MainActivity.setLoader(progress);
            this.activity.startLoader();
        }
    }
}
