package unnamed;

import java.util.Random;

/**
 * Particle systems make up layers of effects via particle-type objects.
 */
public class ParticleEmitter extends Widget implements Expiring, TimeListener {
  /** Time (sec) between emissions. */
  private float emitInterval;

  /** Particle template and its cached properties. */
  private Widget particleTemplate;
  private int offsetX, offsetY;
  private Animated itemAnimator;
  /**
   * Ring buffer: the activeCount live particles start at slot head and wrap past the end of the
   * array.
   */
  private TransformState[] particles;
  private float lifetime, invLifetime;
  private Rect2 emitArea = new Rect2();
  private Vector2 position = new Vector2();
  /** Emission cone. */
  private float angle = 0;
  private Vector2 direction = null;
  private Vector2 perpendicular = null;
  private Vector2 gravity = new Vector2();
  private Vector2 friction = new Vector2();

  /** Sin and cos of the half angle. */
  private float sinHalf = 0, cosHalf = 1;

  /** Finished effect? */
  private boolean finished = false;

  /** Controls manual particle emitter. */
  private boolean active = true;

  /** Random source. */
  private Random random = new Random();
  /** Time to live. */
  private int ttl = 1000;

  /** Emission state. */
  private int head = 0;
  private int activeCount = 0;
  private float accumulator = 0;
  private int elapsed = 0;
  private int emittedCount = 0;

  /** Emission on/off. */
  private boolean emitting = false;
  /** Emit forever. */
  private int emitTime = -1;
  private int emitCount = -1;

  /** Recalculates invariant parameters for particles. */
  private void updateTiming() {
    // ttl is in ms. The interval spreads one full buffer over one lifetime: ttl 1000 with 50 slots
    // emits every 0.02 s.
    lifetime = ttl * 0.001f;
    invLifetime = 1f / lifetime;
    emitInterval = lifetime / particles.length;
  }

  /**
   * Spawns a particle in the given slot.
   */
  private void emitParticle(int slot) {
    if (particles[slot] == null) {
      particles[slot] = new TransformState(this);
    }

    TransformState ts = particles[slot];
    // nextInt rejects a bound of zero or less, so a flat or empty emit area places particles at 0
    // on that axis.
    ts.setCoordinates(emitArea.width > 0 ? random.nextInt(emitArea.width) : 0,
        emitArea.height > 0 ? random.nextInt(emitArea.height) : 0);

    // offset by the emitter area

    ts.x += emitArea.x;
    ts.y += emitArea.y;

    if (angle > 0) {
      // direct 2D rotation

      float phi = angle * (random.nextFloat() - 0.5f);

      float sphi = (float) Math.sin(phi);
      float cphi = (float) Math.cos(phi);

      float x = position.x * cphi - position.y * sphi;
      float y = position.x * sphi + position.y * cphi;

      ts.velocity.setLocation(x, y);
    } else {
      ts.velocity.setLocation(position.getX(), position.getY());
    }

    // age is a fraction of the lifetime, from 0 at spawn up to 1 at expiry.
    ts.age = 0;

    emittedCount++;
  }

  /**
   * Animation manager.
   */
  @Override
  public final void onTime(long delta) {
    // time (seconds) to move

    float seconds = delta * 0.001f;

    // particle system contains all the possible particles

    int count = particles.length;

    // check for emitting particles

    accumulator += seconds;

    // emit particles

    while (accumulator >= emitInterval) {
      // A long tick emits several particles: 0.05 s with a 0.02 s interval emits twice and carries
      // 0.01 s over.
      accumulator -= emitInterval;

      // emit

      if (emitting) {
        // force spawn particle at end if slots are full

        if (activeCount < count) {
          // Next free slot just past the live range, wrapped to the array. When all slots are
          // live, the oldest at head is overwritten and head advances, so the count stays at
          // capacity.
          int index = (head + activeCount) % (count);
          emitParticle(index);

          activeCount++;
        } else {
          // head
          emitParticle(head);

          // next head

          head = head < (count - 1) ? head + 1 : 0;
        }
      } else {
        // add head back to list

        if (activeCount > 0) {
          // While not emitting, each interval retires the oldest particle instead.
          activeCount--;

          // next head

          head = head < (count - 1) ? head + 1 : 0;
        }
      }
    }

    // move particles

    float lifepct = invLifetime * seconds;

    // size is rebuilt every tick from the live particle positions, which already include the emit
    // area, and widened by the template size so each image fits inside. The old and the new area
    // are both repainted.
    invalidate();
    size.setBounds(0, 0, 0, 0);

    // cycle through used slots

    for (int i = 0; i < activeCount; i++) {
      // pointer offset to particle

      int ptr = head + i;

      if (ptr >= count) {
        ptr -= count;
      }

      TransformState ts = particles[ptr];

      // age the particle

      ts.age += lifepct;

      // move the particle

      float vx = ts.velocity.x;
      // Position moves by the velocity from before this tick's friction and gravity are applied.
      float vy = ts.velocity.y;

      // move particle by its velocity

      ts.x += vx * seconds;
      ts.y += vy * seconds;

      // apply friction to particle velocity

      ts.velocity.x *= (1f - friction.x * seconds);
      // Friction scales velocity by (1 - f*dt): f 2 at 0.016 s keeps 96.8% per tick.
      ts.velocity.y *= (1f - friction.y * seconds);

      // apply gravity to particle velocity

      ts.velocity.x += gravity.x * seconds;
      ts.velocity.y += gravity.y * seconds;

      // include point in drawbounds

      size.includePoint((int) ts.x, (int) ts.y);
    }

    // add drawable size
    size.width += offsetX;
    size.height += offsetY;
    invalidate();

    // done emitting particles

    elapsed += delta;

    // emitTime and emitCount default to -1, which turns each test off. Stopping emission leaves
    // live particles to age out.
    if ((emitTime > 0 && elapsed > emitTime) ||
        (emitCount > 0 && emittedCount >= emitCount)) {
      // mask future emissions and wait for particles to expire

      emitting = false;

      finished = true;
    }
  }

  /**
   * Loads the emitter settings.
   */
  @Override
  public final void loadProperties(Config config, ResourcePath resources) {
    super.loadProperties(config, resources);

    // max capacity

    int capacity = config.getInt("capacity", (particles != null ? particles.length : 1));

    // re-created particles

    if (particles == null || particles.length != capacity) {
      TransformState[] newParticles = new TransformState[capacity];

      if (particles != null) {
        // A resize keeps existing particle objects up to the smaller length.
        System.arraycopy(particles, 0, newParticles, 0, Math.min(particles.length, newParticles.length));
      }

      particles = newParticles;

      // update constants
      updateTiming();
    }

    // particle ttl

    ttl = config.getInt("ttl", ttl);

    // move properties out of loops

    updateTiming();

    int xline = config.getInt("v.x", 0);
    int yline = config.getInt("v.y", 0);

    position.setLocation(xline, yline);

    angle = config.getFloat("v.angle", 0);

    // update parameters for faster processing in loop

    if (angle > 0) {
      // sin/cos of half angle

      sinHalf = (float) Math.sin(angle / 2f);
      cosHalf = (float) Math.cos(angle / 2f);

      // direction rotated by the half angle

      float dl = cosHalf * position.x + sinHalf * position.y;
      float dr = sinHalf * position.x - cosHalf * position.y;

      if (direction == null) {
        direction = new Vector2(dl, dr);
      } else {
        direction.setLocation(dl, dr);
      }

      // direction rotated by the negative half angle

      float pl = cosHalf * position.x - sinHalf * position.y;
      float pr = -sinHalf * position.x + cosHalf * position.y;

      if (perpendicular == null) {
        perpendicular = new Vector2(pl, pr);
      } else {
        perpendicular.setLocation(pl, pr);
      }

      // difference between the two edges

      perpendicular.x -= direction.x;
      perpendicular.y -= direction.y;
    }

    // emitter area

    int xe = config.getInt("emmitter.x", 0);
    int ye = config.getInt("emmitter.y", 0);
    int wi = config.getInt("emmitter.w", 0);
    int he = config.getInt("emmitter.h", 0);

    emitArea.setBounds(xe, ye, wi, he);

    // gravity

    float gravx = config.getInt("a.x", 0);
    float gravy = config.getInt("a.y", 0);

    gravity.setLocation(gravx, gravy);

    // friction

    float friction = config.getFloat("friction", 0);

    // Per-axis friction falls back to the shared friction value.
    float fx = config.getFloat("friction.x", friction);
    float fy = config.getFloat("friction.y", friction);

    this.friction.setLocation(fx, fy);

    // particle template

    particleTemplate = WidgetFactory2.createFromElement(resources.getProperty(config.getString("item")), resources);
    // The single template is detached and shown, then drawn once per particle at that particle's
    // position.
    particleTemplate.parent = null;
    particleTemplate.show();

    // frequently used properties are cached to avoid lookup in render loop

    offsetX = particleTemplate.getWidth();
    offsetY = particleTemplate.getHeight();

    if (particleTemplate instanceof Animated) {
      itemAnimator = (Animated) particleTemplate;
    } else {
      itemAnimator = null;
    }

    // flags
    emitting = config.getBoolean("start", true);

    // active emission (default - forever)

    emitTime = config.getInt("time", emitTime);

    // active emission (default - forever)

    emitCount = config.getInt("count", emitCount);
  }

  /**
   * Only renders particles.
   */
  @Override
  public final void paint(Graphics g, int x, int y) {
    // valid rendering call

    if (particleTemplate == null) {
      return;
    }

    if (applyAlpha(g) == false) {
      return;
    }

    // cycle through used slots

    int count = activeCount;
    int size = particles.length;

    for (int i = 0; i < count; i++) {
      // pointer offset to particle

      int ptr = head + i;

      if (ptr >= size) {
        ptr -= size;
      }

      // get particle userdata
      TransformState ts = particles[ptr];

      // don't display overaged particles

      float scale = ts.age;

      // Particles past age 1 keep their slot until retired but are not drawn.
      if (scale > 1) {
        continue;
      }

      // particles fade out with age

      particleTemplate.setAlpha(1f - scale);

      // advance the animation by age

      if (itemAnimator != null) {
        itemAnimator.advance(scale);
      }

      particleTemplate.paint(g, ((int) ts.x) + x, ((int) ts.y) + y);
    }

    restoreAlpha(g);
  }

  /**
   * @return TRUE if the emitter is active.
   */
  @Override
  public final boolean isActive() {
    return active;
  }

  /**
   * @return TRUE if the emitter has stopped emitting, is flagged as finished and its last particle
   * has been retired.
   */
  @Override
  public final boolean isExpired() {
    return !emitting && finished && activeCount == 0;
  }
}
