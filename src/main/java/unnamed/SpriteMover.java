/*
 * Animates a widget as a grid of particles. The constructor builds a ParticleGrid from the widget,
 * places the grid in the widget's parent and detaches the original widget. advance moves each
 * particle from its start along its velocity scaled by t, and refresh removes the grid.
 */
package unnamed;

public final class SpriteMover extends Entity {
	private ParticleGrid mover = null;

	private SpriteMover(Widget w, int columns, int rows, int avgspeed,
			int maxspeed) {
		super(w);
		mover = new ParticleGrid(this, w, columns, rows, avgspeed, maxspeed);
		((WidgetFilter) w.parent).accept(mover);
		w.detach();
	}

	public SpriteMover(Widget w, IntSize cellSize, int avgspeed, int maxspeed) {
		this(w, cellSize.width, cellSize.height, avgspeed, maxspeed);
	}

	@Override
	public final void advance(float t) {
		ParticleGrid mover = this.mover;
		boolean move = false;

		for (int i = 0; i < mover.particles.size(); i++) {
			Particle particle = (Particle) mover.particles.get(i);
			float x = particle.startX + (particle.velocityX * t);
			float y = particle.startY + (particle.velocityY * t);

			// A repaint is needed only when some particle crosses a whole pixel; moving x from
			// 10.4 to 10.9 does not count.
			move |= ((int) particle.x != (int) x) || ((int) particle.y != (int) y);

			particle.x = x;
			particle.y = y;
		}

		if (move) {
			// Invalidates before and after rebuilding the bounds, so the area covered before the
			// move and the area covered after it are both repainted. The new bounds are the union
			// of one grid cell at each particle's position.
			mover.invalidate();

			Rect2 bounds = mover.getSize();
			bounds.setBounds(0, 0, 0, 0);

			for (int i = 0; i < mover.particles.size(); i++) {
				Particle particle = (Particle) mover.particles.get(i);
				mover.gridSize.setPosition((int) particle.x, (int) particle.y);

				if (bounds.isEmpty()) {
					bounds.copyFrom(mover.gridSize);
				} else {
					bounds.unionWith(mover.gridSize);
				}
			}

			mover.invalidate();
		}
	}

	@Override
	public final void refresh() {
		mover.detach();
		super.refresh();
	}

}
