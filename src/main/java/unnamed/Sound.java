package unnamed;

/**
 * Handles encoded audio data.
 */
public abstract class Sound {
  /** Event listener for end of sound or other SGEs. */
  private Callback listener;

  /** Necessary flags. */
  protected boolean paused = false;
  private boolean resumed = false;

  private GameEvent2 track = null;

  /** Type flags. */
  public int flags = 0;

  /** Assigns the return listener. */
  public final void setListener(Callback cb) {
    listener = cb;
  }

  /** Begins PCM playback. */
  public abstract boolean start();

  /** Adjusts the gain on a PCM stream. */
  public abstract boolean setVolume(float volume);

  /** Sets how many times the sound plays. */
  public abstract boolean setPlayCount(int plays);

  /** Mutes or unmutes the sound. */
  public abstract boolean setMuted(boolean mute);

  /** Notifies the listener. */
  public final void fireEvent(int reason) {
    if (listener != null) {
      // Without a listener the event is dropped.
      listener.invoke(this, reason);
    }
  }

  /** Removes the sound from the mixer. */
  public abstract boolean stop();

  /** Test bits in field. */
  public final boolean hasFlag(int mask) {
    // All mask bits must be set: flags 3 passes mask 1 and mask 3, flags 1 fails mask 3.
    return (flags & mask) == mask;
  }

  /**
   * Pauses sound playback.
   */
  public boolean pause() {
    // The base pause and resume only record flags; resumed is never cleared here.
    paused = true;

    return true;
  }

  /**
   * Resume.
   */
  public boolean resume() {
    resumed = true;

    return true;
  }

  /**
   * @return TRUE if the PCM thread is currently playing this sound.
   */
  public abstract boolean isPlaying();

  /**
   * @return the string representation.
   */
  @Override
  public String toString() {
    // Bit 1 shows as SOUND and bit 2 as TRACK.
    return super.toString() +
        " [" +
        (hasFlag(1) ? " SOUND" : "") +
        (hasFlag(2) ? " TRACK" : "") +
        (paused ? " paused" : "") +
        (resumed ? " resumed" : "") +
        " (no event)" +
        (listener != null ? " listener:" + listener.toString() : " (no listener)") +
        "]";
  }
}
