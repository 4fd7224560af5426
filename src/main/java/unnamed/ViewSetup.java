package unnamed;

import android.content.Context;

import com.g2m.ge.android.engine.MainActivity;

/**
 * Builds the edit overlay on the activity's overlay host with its layout params, then stores it on
 * the activity.
 */
public final class ViewSetup implements Runnable {
    private MainActivity activity;
    private Context context;

    public ViewSetup(MainActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public final void run() {
        EditOverlay overlay = new EditOverlay(this.context,
                this.activity.overlayHost, MainActivity.overlayParams());
        MainActivity.setEditOverlay(this.activity, overlay);
    }
}
