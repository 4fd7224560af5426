/*
 * Runnable that sets the view as the activity's content, then passes both to MainActivity's static
 * setContentView; Android requires this to run on the UI thread.
 */
package unnamed;

import android.view.View;

import com.g2m.ge.android.engine.MainActivity;

public final class SetContentViewTask implements Runnable {
    private MainActivity activity;
    private View view;

    public SetContentViewTask(MainActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void run() {
        this.activity.setContentView(this.view);
        MainActivity.setContentView(this.activity, this.view);
    }
}
