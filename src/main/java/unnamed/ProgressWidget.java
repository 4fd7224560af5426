package unnamed;

/**
 * A message Screen with support for a progress bar.
 */
public final class ProgressWidget extends MessageScreen {

    private Animated progressBar = null;

    /**
     * @param name String defining its Screen name
     */
    public ProgressWidget(String name) {
        super(name);
    }

    /**
     * pass the progress on to the progress bar, if one is
     * attached.
     *
     * @param f float progress value
     */
    public final void setProgress(float f) {
        if (progressBar != null) {
            // Without a progress bar, calls are silently dropped.
            progressBar.advance(f);
        }
    }

    /**
     * perform regular setup, then cache any
     * Animated progress bar present.
     */
    @Override
    public final void setup() {
        super.setup();

        // Null if there is no "progress" widget. Any other widget type fails the Animated cast.
        progressBar = (Animated) findEntity("progress");
    }
}
