package unnamed;

/**
 * An alpha value tween which processes value update in "ping pong" style:
 * within each cycle the value goes to the end value and back to the start value.
 */
public final class PingPongTween extends Entity {
    /** Initial value. */
    private float startValue = 1.0f;
    /** Target value. */
    private float endValue = 0;
    /** Number of cycles to run. */
    private int cycles = 1;


    /**
     * Create <code>PingPongTween</code> object.
     * @param widget Animated component.
     * @param cycles Number of cycles to run.
     */
    public PingPongTween(final Widget widget, final int cycles) {
        // The default runs from alpha 1 to 0 and back.
        this(widget, cycles, false);
    }

    /**
     * Create <code>PingPongTween</code> object.
     * @param widget Animated component.
     * @param cycles Number of cycles to run.
     * @param start Start value.
     * @param end Target value.
     */
    public PingPongTween(final Widget widget, final int cycles, final float start, final float end) {
        super(widget);
        startValue = start;
        endValue = end;
        this.cycles = cycles;
    }

    /**
     * Constructor used internally when creating a ping-pong alpha tween.
     * @param widget widget to animate.
     * @param cycles number of ping pong cycles.
     * @param ping an unused parameter.
     */
    private PingPongTween(final Widget widget, final int cycles, final boolean ping) {
        this(widget, cycles, 1, 0);
    }

    /**
     * Update animated object.
     * @param progress Animation progress, from 0 to 1.
     */
    @Override
    public final void advance(final float progress) {
        // Each cycle consists of two halves: forward and back.
        float tween = progress * cycles * 2;
        int i = (int) tween;
        // Keep only the fraction within the current half.
        tween -= i;
        // Odd halves run backwards.
        if ((i & 1) == 1) {
            tween = 1.0f - tween;
        }

        float value = startValue + tween * (endValue - startValue);
        target.setAlpha(value);
    }

    /**
     * Prepare the widget tween to be run.
     */
    @Override
    public final void refresh() {
        // Alpha is reset to the start value before the run, so the first frame does not jump.
        target.setAlpha(startValue);
        super.refresh();
    }

}
