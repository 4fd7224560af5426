package unnamed;

/**
 * A point with an origin and a scale, used by a {@link ParticleEmitter}.
 */
final class TransformState extends Vector2 {
  /**
   * Creates a new transformation state.
   * @param emitter The owning emitter.
   */
  TransformState (ParticleEmitter emitter) {
    // The private constructor ignores both arguments. The origin starts at (0, 0) and the scale at
    // 0.
    this (emitter, (byte) 0);
  }
  
  
  /**
   * Creates a new transformation state.
   */
  private TransformState (ParticleEmitter emitter, byte marker) {
  }
  
  /** The origin of the transformation. */
  Vector2 origin = new Vector2 ();
  /** The amount of scaling to apply. */
  float scale = 0;
}
