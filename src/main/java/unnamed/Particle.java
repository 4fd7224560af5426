/*
 * Holds one cell's start position, current position, travel and origin within the sprite; the
 * constructor sets the current position equal to the start.
 */
package unnamed;

/**
 * One moving cell of a ParticleGrid. SpriteMover moves it from its start by its velocity times the
 * progress; homex and homey are the cell's place in the source sprite.
 */
final class Particle {
    /** Current position. */
    float x, y;
    /** Position at progress 0. */
    float startX, startY;
    /** Distance moved at progress 1. */
    int velocityX, velocityY;
    /** Origin of the cell within the sprite. */
    int homex, homey;

    /**
     * owner is not stored, so a particle keeps no link to its mover.
     */
    Particle(SpriteMover owner, float sx, float sy, int vx, int vy, int hx, int hy) {
        x = startX = sx;
        y = startY = sy;
        velocityX = vx;
        velocityY = vy;
        homex = hx;
        homey = hy;
    }
}
