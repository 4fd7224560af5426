package unnamed;

import android.content.Context;

import com.g2m.ge.android.engine.MainActivity;

/**
 * Builds the edit overlay over the activity's bitmap for the field being edited, then shows it as
 * the activity's content.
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
                this.activity.bitmap, MainActivity.getEditField());
        MainActivity.showView(this.activity, overlay);
    }
}
