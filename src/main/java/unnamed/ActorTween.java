package unnamed;

/**
 * Moves its target in a straight line from its position at construction to `to`.
 */
public final class ActorTween extends Entity {
    private Point3D from, to;

    public ActorTween(Widget target, Point3D to) {
        super(target);

        from = target.copy();
        this.to = to;
    }

    @Override
    public final void advance(float progress) {
        // progress 0 gives from and 1 gives to; the casts truncate toward zero, so 0 to 10 at 0.25
        // gives 2.
        int x = from.x + (int) ((to.x - from.x) * progress),
            y = from.y + (int) ((to.y - from.y) * progress),
            z = from.z + (int) ((to.z - from.z) * progress);

        // The old area is invalidated before the move and the new one after; nothing happens when
        // the position is unchanged.
        if((target.x != x) || (target.y != y) || (target.z != z)) {
            target.invalidate();
            target.setXYZ(x, y, z);
            target.invalidate();
        }
    }
}
