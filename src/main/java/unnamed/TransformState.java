package unnamed;

/**
 * A particle position with a velocity and an age, used by a {@link ParticleEmitter}.
 */
final class TransformState extends Vector2 {
  /**
   * Creates a new transformation state.
   * @param emitter The owning emitter.
   */
  TransformState (ParticleEmitter emitter) {
    // The private constructor ignores both arguments. The velocity starts at (0, 0) and the age at
    // 0.
    this (emitter, (byte) 0);
  }
  
  
  /**
   * Creates a new transformation state.
   */
  private TransformState (ParticleEmitter emitter, byte marker) {
  }
  
  /** The velocity, in pixels per second. */
  Vector2 velocity = new Vector2 ();
  /** The age as a fraction of the lifetime. */
  float age = 0;
}
