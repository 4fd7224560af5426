/*
 * Runnable that gives the overlay's editText focus and marks it pressed and selected when run.
 */
package unnamed;

final class FocusRunnable implements Runnable {
    private EditOverlay overlay;

    FocusRunnable(EditOverlay overlay) {
        super();
        this.overlay = overlay;
    }

    @Override
    public final void run() {
        this.overlay.editText.requestFocus();
        this.overlay.editText.setPressed(true);
        this.overlay.editText.setSelected(true);
    }
}
