package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;

/**
 * Graphics backed by an Android Canvas. The canvas starts null, so setCanvas must be called before
 * any clip, draw or saveClip call.
 */
public final class CanvasGraphics implements Graphics {
    private Paint paint;
    private Rect srcRect, dstRect;
    private Canvas canvas;
    /** Save count of the unclipped canvas state that setClip returns to. */
    private int baseCount;

    public CanvasGraphics() {
        paint = new Paint();
        
        srcRect = new Rect();
        dstRect = new Rect();
    }

    public final Canvas getCanvas() {
        return this.canvas;
    }

    @Override
    public final void setAlpha(float alpha) {
        // Maps 0.0–1.0 onto the paint's 0–255 alpha; the cast truncates, so 0.5 gives 127.
        this.paint.setAlpha((int)(alpha * 0xFF));
    }

    @Override
    public final void setColor(int rgb) {
        // The paint's current alpha is ORed into the top byte, so a plain RGB value keeps the
        // alpha set by setAlpha.
        this.paint.setColor(this.paint.getAlpha() << 24 | rgb);
    }

    @Override
    public final void setClip(int x, int y, int width, int height) {
        // Width and height become right and bottom edges. Region.Op.REPLACE throws from API 28 on,
        // so the previous clip is discarded by restoring the unclipped state saved in setCanvas,
        // and the rectangle is then intersected with it.
        this.canvas.restoreToCount(this.baseCount);
        this.canvas.save();
        this.canvas.clipRect(x, y, x + width, y + height);
    }

    public final void setCanvas(Canvas canvas) {
        this.canvas = canvas;
        this.baseCount = canvas.save();
    }

    @Override
    public final void saveClip(Rect2 bounds) {
        // Converts the canvas's edge form back to origin plus size.
        Rect rect = this.canvas.getClipBounds();

        bounds.x = rect.left;
        bounds.y = rect.top;
        bounds.width = rect.width();
        bounds.height = rect.height();
    }

    @Override
    public final void drawImage(PixelBuffer img, int x, int y) {
        this.canvas.drawBitmap((Bitmap)img.getBitmap(), x, y, this.paint);
    }

    @Override
    public final void drawImage(PixelBuffer img, int dx, int dy, int sx, int sy, int width, int height) {
        // Both rects are allocated once and reused, so this call allocates nothing per draw.
        srcRect.set(sx, sy, sx + width, sy + height);
        dstRect.set(dx, dy, dx + width, dy + height);
        
        if(!canvas.quickReject(dx, dy, dx + width, dy + height, Canvas.EdgeType.AA)) {
            this.canvas.drawBitmap((Bitmap) img.getBitmap(), srcRect, dstRect, this.paint);
        }
    }

    @Override
    public final void drawImage(PixelBuffer img, int x, int y, Rect2 src) {
        drawImage(img, x, y, src.x, src.y, src.width, src.height);
    }

    @Override
    public final float getAlpha() {
        // Inverse of setAlpha: 127 reads back as about 0.498, not 0.5.
        return this.paint.getAlpha() / (float)0xFF;
    }

    @Override
    public final void clipRect(int x, int y, int width, int height) {
        this.canvas.clipRect(x, y, x + width, y + height, Region.Op.INTERSECT);
    }

    @Override
    public final void restoreClip(Rect2 bounds) {
        this.setClip(bounds.x, bounds.y, bounds.width, bounds.height);
    }

    @Override
    public final void fillRect(int x1, int y1, int width, int height) {
        // The shared paint's style is saved and restored so later draws keep whatever style was
        // set before.
        Paint.Style style = this.paint.getStyle();

        this.paint.setStyle(Paint.Style.FILL);
        this.canvas.drawRect(x1, y1, x1 + width, y1 + height, this.paint);
        this.paint.setStyle(style);
    }

    @Override
    public final void drawRect(int x1, int y1, int width, int height) {
        Paint.Style style = this.paint.getStyle();

        this.paint.setStyle(Paint.Style.STROKE);
        this.canvas.drawRect(x1, y1, x1 + width, y1 + height, this.paint);
        this.paint.setStyle(style);
    }
}
