package unnamed;

/**
 * Displays the available playtime in minutes.
 */
public final class MinuteTimer extends NamedScript implements TimeListener {
  private int remaining = 60 * 1000;

  public MinuteTimer(String resourceId, Point3D position) {
    setName(resourceId);
    copyFrom(position);
    updateDisplay();
  }

  /**
   * Updates the time display.
   */
  private void updateDisplay() {
    // Free time in ms rounded to the nearest minute, with negatives shown as 0: 89,000 ms gives 1.
    int minutes = (int) ((Math.max(0, PaymentManager.getFreeTime()) / (60 * 1000f)) + 0.5f);
    formatText(new Object[]{new Integer(minutes)});
    script = null;
  }

  /**
   * Refreshes the display once a minute.
   */
  @Override
  public final void onTime(long elapsed) {
    remaining -= elapsed;

    // Refreshes once the 60 s countdown passes zero; any overshoot is discarded.
    if (remaining < 0) {
      updateDisplay();

      remaining = (60 * 1000);
    }
  }
}
