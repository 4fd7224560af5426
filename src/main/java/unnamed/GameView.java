/*
 * Android view that paints the current screen Actor through a reused CanvasGraphics, centred in
 * the view, or the background bitmap when no screen is set. setScreen swaps the actor and requests
 * a redraw with postInvalidate, which may be called from any thread. When showDebug is on, it also
 * draws a four-digit frame rate computed as 1000 divided by frameTime, any debug text lines, and
 * an optional graph.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import java.util.Vector;

public final class GameView extends View {
    private Actor screen;
    private Paint debugPaint;
    private CanvasGraphics canvasGraphics = new CanvasGraphics();
    private Rect debugBounds = new Rect();
    private char fpsChars[] = {'0', '0', '0', '0'};
    public LineGraph overlay = null;
    public Vector debugLines = null;
    public boolean showDebug = false;
    long frameTime = 0;
    private Paint whitePaint = new Paint();
    public Bitmap background;

    public GameView(Context context, Bitmap background) {
        super(context);
        this.background = background;
    }

    private void drawDebugLines(Canvas canvas) {
        this.whitePaint.setColor(Color.WHITE);
        int lineHeight = (int) this.whitePaint.getTextSize();

        for(int i = 0; i < this.debugLines.size(); i++) {
            canvas.drawText((String) this.debugLines.get(i),
                    0, ((i + 1) * lineHeight), this.whitePaint);
        }
    }

    public final void setScreen(Actor actor) {
        this.screen = actor;
        postInvalidate();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        int w = this.getWidth();
        int h = this.getHeight();
        int gameWidth = StateManager.getWidth();
        int gameHeight = StateManager.getHeight();

        // Shift binds looser than minus, so this is (w - gameWidth) / 2. For example, an 800x480
        // view with a 480x320 screen is offset by (160, 80).
        canvas.translate(w - gameWidth >> 1, h - gameHeight >> 1);

        // The field is read once so the null check and the paint use the same actor.
        Actor screen = this.screen;

        if(screen == null) {
            if(this.background != null) {
                synchronized (this.background) {
                    canvas.drawBitmap(background, 0, 0, null);
                }
            }
        } else {
            // setCanvas saves the canvas state; restoring to the count before it keeps the view's
            // canvas balanced.
            int saveCount = canvas.getSaveCount();
            this.canvasGraphics.setCanvas(canvas);
            screen.paint(this.canvasGraphics);
            canvas.restoreToCount(saveCount);
        }

        if(this.showDebug) {
            long time = this.frameTime;

            if(this.debugPaint == null) {
                this.debugPaint = new Paint();
                this.debugPaint.setColor(Color.RED);
                this.debugPaint.setTextSize(16);
                this.debugPaint.setTextAlign(Paint.Align.LEFT);
                // The debug bounds are sized once, from the width of the four digits and the text
                // size; bottom serves as the frame-rate text baseline.
                this.debugBounds.right = 1 + (int) this.debugPaint.measureText(this.fpsChars, 0, 4);
                this.debugBounds.bottom = 1 + (int) this.debugPaint.getTextSize();
            }

            // For example, frameTime 16 gives 1000 / 16 = 62, and a time of 0 or less gives 0.
            int fps = (time > 0) ? 1000 / (int) time : 0;

            // Digits are written right to left with zero padding, so 62 shows as "0062" and only
            // the last four digits of larger values remain.
            for(int i = 0; i < this.fpsChars.length; i++) {
                this.fpsChars[this.fpsChars.length - 1 - i] = (char) (fps % 10 + '0');
                fps /= 10;
            }

            canvas.drawText(this.fpsChars, 0, this.fpsChars.length,
                    0, this.debugBounds.bottom, this.debugPaint);

            if(this.debugLines != null) {
                this.drawDebugLines(canvas);
            }

            if(this.overlay != null) {
                // The graph is drawn at a fixed y of 318 inside the translated game area.
                this.overlay.onDraw(canvas, 0, 318);
            }
        }
    }
}
