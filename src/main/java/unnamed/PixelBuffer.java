/*
 * Wraps an Android Bitmap for pixel-level work. tint and applyMask draw in place, so they first
 * swap in a mutable copy when the bitmap is read-only. resize and scale replace the bitmap with a
 * new scaled one. Because of this, the bitmap field can point to a different object after these
 * calls.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/** Wraps a bitmap and provides pixel-level operations on it. */
public class PixelBuffer {

public PixelBuffer(Bitmap bm) {
    bitmap = bm;
}

/**
 * The copy keeps the current pixel config.
 */
public PixelBuffer copy(boolean mutable) {
	return new PixelBuffer(bitmap.copy(bitmap.getConfig(), mutable));
}

/**
 * Does not use this instance's bitmap; it builds a new ARGB_8888 bitmap from width*height packed
 * colors.
 */
public PixelBuffer fromPixels(int rgb[], int width, int height) {
	return new PixelBuffer(Bitmap.createBitmap(rgb, width, height, Bitmap.Config.ARGB_8888));
}

public Object getBitmap() {
	return bitmap;
}

/**
 * The new size is truncated: factor 0.5 on width 101 gives 50.
 */
public void scale(float factor, boolean smooth) {
	resize((int)(bitmap.getWidth() * factor), (int)(bitmap.getHeight() * factor), smooth);
}

public void tint(int clr) {
	ensureMutable(true);
	// SRC_IN keeps each pixel's alpha but replaces its color with clr.
	new Canvas( bitmap ).drawColor(clr, PorterDuff.Mode.SRC_IN);
}

public void resize(int width, int height, boolean smooth) {
	// Same-size requests are skipped, so no new bitmap is made.
	if( bitmap.getWidth() != width || bitmap.getHeight() != height) {
		bitmap = Bitmap.createScaledBitmap(bitmap, width, height, smooth);
	}
}

/**
 * DST_IN keeps the bitmap's pixels weighted by the mask's alpha. The mask is repeated from the
 * origin in steps of its own size until the whole bitmap is covered.
 */
public void applyMask(PixelBuffer mask) {
    ensureMutable(true);
    Canvas canvas = new Canvas(bitmap);
    Paint paint = new Paint();
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    Bitmap maskBitmap = (Bitmap)mask.getBitmap();
    if (maskBitmap == null)
    {
        Logger2.logError(this, "null mask src");
        return;
    }
    int targetWidth = bitmap.getWidth();
    int targetHeight = bitmap.getHeight();
    int tileWidth = maskBitmap.getWidth();
    int tileHeight = maskBitmap.getHeight();
    // tile the mask over the whole bitmap
    for(int x=0 ; x < targetWidth ; x+=tileWidth )
        for(int y=0 ; y < targetHeight ; y+=tileHeight )
             canvas.drawBitmap( maskBitmap, x, y, paint );
}

public void readPixels(int rgb[], int startIdx, int x, int y, int width, int height) {
	// The stride equals width, so rows are packed one after another from startIdx.
	bitmap.getPixels(rgb, startIdx, width, x, y, width, height);
}

public int[] getPixels(int x, int y, int width, int height) {
	int rgb[] = new int[width * height];
	readPixels(rgb, 0, x, y, width, height);
	return rgb;
}

public int getWidth() {
	return bitmap.getWidth();
}

public void ensureMutable(boolean b) {
    if(!bitmap.isMutable())
        bitmap = bitmap.copy(bitmap.getConfig(), true);
}

public int getHeight() {
    return bitmap.getHeight();
}

public Bitmap bitmap = null;
}
