package unnamed;

/**
 * Tween that detaches its target widget when started.
 */
public final class ActionNotifier extends Entity {

    /**
     * Class constructor.
     * @param elem Owner.
     */
    public ActionNotifier(final Widget elem) {
        super(elem);
    }

    /**
     * Update animated object.
     * @param idx Processing index.
     */
    @Override
    public final void advance(final float idx) {
        // Nothing to interpolate.
    }

    /**
     * Set-up before startup. Detaches the target widget.
     */
    @Override
    public final void refresh() {
        // The target is detached before the parent refresh, as soon as the tween starts. advance
        // does nothing.
        target.detach();
        super.refresh();
    }

}
