/*
 * Runnable that clears the pressed state of the overlay's editText when run.
 */
package unnamed;

final class ReleasePressRunnable implements Runnable {
    private EditOverlay overlay;

    ReleasePressRunnable(EditOverlay overlay) {
        super();
        this.overlay = overlay;
    }

    @Override
    public final void run() {
        this.overlay.editText.setPressed(false);
    }
}
