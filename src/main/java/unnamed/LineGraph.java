/*
 * Draws a fixed grid and one line per registered series, reading each FrameTimer's samples array
 * as a ring buffer whose newest entry sits at its index. The baseline is y=318, and each sample
 * advances one pixel to the right.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Vector;

public final class LineGraph {

    int width = 0;

    private int gridColor = 0x550000ff;

    private Paint paint = new Paint();

    private Vector series = new Vector();

    // -----------------------------------------------------------------------------------------------

    public LineGraph(int width, int height) {
        this.width = width;
        paint.setColor(gridColor);
    }

    // -----------------------------------------------------------------------------------------------

    public final FrameTimer addSeries(String key, int color) {
        FrameTimer s = new FrameTimer(this, key, color);
        series.add(s);
        return s;
    }

    // -----------------------------------------------------------------------------------------------

    public final void onDraw(Canvas g, int width, int height) {
        // Draw Grid
        for (int i = 0; i < 160; i += 10) {
            // Draws sixteen lines at y=318, 308, down to 168, each spanning the width given to the
            // constructor.
            g.drawLine(0, 318 - i, this.width + 0, 318 - i, paint);
        }

        // Draw Data: newest samples first, then wrap around the ring buffer
        for (int j = 0; j < series.size(); j++) {
            FrameTimer series = (FrameTimer) this.series.get(j);
            // Each series starts at the left edge on the baseline, so its first segment rises to
            // the newest sample.
            int lx = 0;
            int ly = 318;
            // Walks from the newest sample back to slot 0; y is 318 minus the sample, so larger
            // samples plot higher.
            for (int i = series.index; i >= 0; i--) {
                int x = lx + 1;
                int y = 318 - series.samples[i];
                g.drawLine(lx, ly, x, y, series.paint);
                lx = x;
                ly = y;
            }
            // Continues from the last slot down to just past index, so the line runs from newest
            // to oldest with no gap; with length 4 and index 1 it visits 1, 0, 3, 2.
            for (int i = series.samples.length - 1; i > series.index; i--) {
                int x = lx + 1;
                int y = 318 - series.samples[i];
                g.drawLine(lx, ly, x, y, series.paint);
                lx = x;
                ly = y;
            }
        }
    }

}
