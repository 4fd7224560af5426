/*
 * Defines the drawing calls that widgets use. Colour and alpha are separate state, so setting one
 * keeps the other, and callers bracket narrowed drawing with saveClip and restoreClip.
 */
package unnamed;

/**
 * Drawing surface that widgets paint on: a colour and alpha state, rectangles, images and a clip
 * rectangle. CanvasGraphics implements it on an Android Canvas.
 */
public interface Graphics {

    /**
     * Returns the alpha last set, in the same 0.0 to 1.0 range that setAlpha takes.
     */
    float getAlpha();

    /** Sets the alpha, 0.0 to 1.0, used by later draws. */
    void setAlpha(float alpha);

    /** Sets the colour as RGB; the current alpha is kept. */
    void setColor(int rgb);

    /**
     * Fills with the current colour and alpha.
     */
    void fillRect(int x, int y, int width, int height);

    /** Draws the outline of the rectangle. */
    void drawRect(int x, int y, int width, int height);

    /**
     * Draws the whole of img at (x, y), unlike the overloads that draw a region.
     */
    void drawImage(PixelBuffer img, int x, int y);

    /** Draws the width x height region at (sx, sy) of img at (dx, dy). */
    void drawImage(PixelBuffer img, int dx, int dy, int sx, int sy, int width, int height);

    /** Draws the region src of img at (dx, dy). */
    void drawImage(PixelBuffer img, int dx, int dy, Rect2 src);

    /** Reads the current clip rectangle into out. */
    void saveClip(Rect2 out);

    /** Sets the clip to the rectangle, as read earlier by saveClip. */
    void restoreClip(Rect2 clip);

    /** Replaces the clip with the rectangle. */
    void setClip(int x, int y, int width, int height);

    /** Intersects the clip with the rectangle. */
    void clipRect(int x, int y, int width, int height);
}
