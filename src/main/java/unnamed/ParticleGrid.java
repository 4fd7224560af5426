package unnamed;

import java.util.Random;

/**
 * Particle grid splitting a sprite into moving cells.
 */
public final class ParticleGrid extends Widget {
    /** Sprite tween the grid is attached to. */
    private final SpriteMover mover;
    /** Collection of animators. */
    SortableVector particles;
    /** Grid cell size. */
    Rect2 gridSize;
    /** The clip saved while the cells are drawn. */
    private Rect2 savedClip;
    /** Grid cell width. */
    private int cellWidth;
    /** Grid cell height. */
    private int cellHeight;

    /**
     * Class constructor.
     * @param entity Parent tween.
     * @param source Parent widget.
     * @param randomX Spawn area.
     * @param randomY Spawn area.
     * @param gridWidth Cell dimensions.
     * @param gridHeight Cell dimensions.
     */
    public ParticleGrid(final SpriteMover entity, final Widget source, final int randomX,
                          final int randomY, final int gridWidth, final int gridHeight) {
        super(source);
        // The target sprite is read here, so mover.target must already be set.
        mover = entity;

        particles = new SortableVector();
        gridSize = new Rect2();
        savedClip = new Rect2();

        // The copy constructor leaves the alignment out, so it is copied here.
        Vector2 v = source.align;
        setAlign(v.x, v.y);

        Rect2 r = mover.target.getSize();
        Random rand = new Random();
        float spreadX = r.width  / gridWidth;
        float spreadY = r.height / gridHeight;
        // Cell size is truncated to whole pixels; width 100 over 3 columns gives 33.
        cellWidth = (int) spreadX;
        cellHeight = (int) spreadY;
        gridSize.setSize(cellWidth, cellHeight);
        for (int x = 0; x < gridWidth; x++) {
            for (int y = 0; y < gridHeight; y++) {
                float startX = r.x + x * spreadX;
                float startY = r.y + y * spreadY;
                // Two random values centred on zero; randomX 10 gives -5 to 4. Both ranges must be
                // positive for nextInt.
                Particle p = new Particle(entity, startX, startY,
                                          rand.nextInt(randomX) - randomX / 2, rand.nextInt(randomY) - randomY / 2,
                                          (int) startX, (int) startY);
                particles.add(p);
            }
        }
    }

    /**
     * Draw every particle as a clipped cell of the target sprite.
     * @param canvas Active <code>Canvas</code>.
     * @param x Origin x.
     * @param y Origin y.
     */
    @Override
    public final void paint(final Graphics canvas, int x, int y) {
        // When alpha is not applied, the clip and restoreAlpha are both skipped.
        if (!applyAlpha(canvas)) {
            return;
        }
        // Block coordinates to available view rectangle.
        canvas.saveClip(savedClip);
        // Draw grid.
        for (int i = 0; i < particles.size(); i++) {
            Particle p = (Particle) particles.get(i);
            int currentX = (int) p.x + x;
            int currentY = (int) p.y + y;
            // Clipping to one cell and offsetting by home shows only that cell's part of the
            // sprite at the particle's position.
            canvas.setClip(currentX, currentY, cellWidth, cellHeight);
            mover.target.paint(canvas, currentX - p.homex, currentY - p.homey);
        }
        // Return to start point.
        canvas.restoreClip(savedClip);
        restoreAlpha(canvas);
    }

}
