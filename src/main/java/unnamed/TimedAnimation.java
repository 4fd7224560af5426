package unnamed;

/**
 * Animation task driven by elapsed time.
 */
public final class TimedAnimation extends TaskRunner implements Expiring, TimeListener {

    /** Elapsed game time. */
    private     float elapsed = 0;
    /** Tween start point. */
    private     float offset = 0;
    /** Animation duration. */
    private     float duration = -1;
    /** 1.0f / duration. */
    private     float inverseDuration = -1;
    /** Whether the animation is still active. */
    private     boolean active = true;
    /** Time rate multiplier; negative means real time. */
    private     float rate = -1;

    /**
     * Class constructor.
     * @param length Animation time length.
     */
    public TimedAnimation(final long length) {
        if (duration != 0) {
            elapsed = elapsed * length / duration;
        }
        duration = length;
        inverseDuration = 1.0f / duration;
    }

    /**
     * Updates the animation.
     * @param delta Amount of time has pasted since the last update (ms).
     */
    @Override
    public final void onTime(final long delta) {
        if (!running) {
            return;
        }

        // Update elapsed game time.
        if (rate < 0) {
            // A negative rate uses real time; rate 0.5 halves speed and 0 freezes the animation.
            elapsed += delta;
        } else {
            elapsed += rate * delta;
        }

        // Expiry is checked first; finish() then sets the final frame via update(1).
        if (isExpired()) {
            finish();

        // Animation not started yet while elapsed time is negative.
        } else if (elapsed >= 0) {
            // A float between 0 and 1 representing the current progress in the animation.
            float progress = 0;

            switch (mode) {
            case 2: // Loop.
                // For duration 1000 and elapsed 2500, progress is 0.5.
                progress = (elapsed % duration) * inverseDuration;
                break;
            case 3: // Animate back and forth.
                // Elapsed 1500 gives 0.5 on the way back; 2500 gives 0.5 on the way forward.
                float tween = elapsed * inverseDuration;
                int i = (int) tween;
                progress = tween - i;
                if ((i & 1) == 1) {
                    progress = 1 - progress;
                }
                break;
            default: // Clamp to [0..1].
                progress = elapsed * inverseDuration;
                if (progress < 0) { progress = 0; }
                if (progress > 1) { progress = 1; }
            }

            // Reverse progress for backward direction.
            update(direction == 2 ? 1 - progress : progress);
        }
    }

    /**
     * Deactivate the animation.
     * @param fire Unused.
     */
    public final void stop(final boolean fire) {
        active = false;
    }

    /**
     * Check whether animation is active.
     * @return Returns true whenever the animation is active.
     */
    @Override
    public final boolean isActive() {
        return active;
    }

    /**
     * Rewind animation to the beginning.
     * @param delay Delay before the start point in ms.
     */
    public final void rewind(final long delay) {
        // The delay becomes a negative start; rewind(200) waits 200 ms before progress begins.
        offset = -delay;
        resetElapsed();
    }

    /**
     * Set elapsed time.
     * @param time New elapsed time.
     */
    public final void setElapsed(final long time) {
        elapsed = time;
    }

    /**
     * Stop animation setting it to its final state.
     */
    @Override
    public final void finish() {
        if (running) {
            halt();
            finished = true;
            // The final state is always update(1), without the direction reversal.
            update(1);
            resetAll();
            notifyHandler();
        }
    }

    /**
     * Check whether animation has expired.
     * @return Returns <code>true</code> when the parent reports expiry or the elapsed time
     *         exceeds the animation length.
     */
    @Override
    public final boolean isExpired() {
        // Mode 1 expires after one duration; a repeat count of 3 with duration 1000 expires after
        // 3000.
        return super.isExpired() || (mode == 1
            && elapsed > duration) || (elapsed > duration * repeats
            && repeats != -1);
    }

    /**
     * Reset elapsed time to the start offset.
     */
    public final void resetElapsed() {
        elapsed = offset;
    }

    /**
     * Get elapsed time.
     * @return Returns elapsed time of this animation task.
     */
    public final long getElapsed() {
        return (long) elapsed;
    }

}
