/*
 * Combines a timer that records elapsed intervals into a ring of samples sized to a LineGraph's
 * width with static helpers that resize an ARGB PixelBuffer. scaleBitmap reads source rows with
 * readPixels into a new packed-pixel array wrapped by fromPixels: shrinking spreads each source
 * pixel over the targets it covers, and enlarging interpolates four source neighbours.
 */
package unnamed;

import android.graphics.Paint;

public class FrameTimer {
   Paint paint;
   private long elapsed;
   public long startTime;
   int index;
   /**
    * Ring of recorded times; only the LineGraph constructor allocates it.
    */
   int[] samples;

   public FrameTimer() {
   }

   public FrameTimer(LineGraph graph, String name, int color) {
      this.paint = new Paint();
      this.elapsed = 0L;
      this.index = 0;
      this.paint.setColor(color);
      this.samples = new int[graph.width];
   }

   // adds the ARGB components, each scaled by weight/256, to the pixel
   public static int blendColor(int pixel, int weight, int alpha, int red, int green, int blue) {
      // The products are added into pixel rather than ORed, so the weights landing on one pixel
      // must keep each channel within its byte. Each product keeps its high byte: alpha 255 at
      // weight 128 gives 32640, masked to 0x7F00, then shifted up to 0x7F000000.
      return ((alpha * weight & 0xFF00) << 16 | (red * weight & 0xFF00) << 8 | (green * weight & 0xFF00) | (blue * weight & 0xFF00) >> 8) + pixel;
   }

   public static PixelBuffer scaleBitmap(PixelBuffer bitmap, float scale) {
      if(scale != 1.0F) {
         int newWidth = (int)((float)bitmap.getWidth() * scale);
         int newHeight = (int)(scale * (float)bitmap.getHeight());
         int srcWidth = bitmap.getWidth();
         int srcHeight = bitmap.getHeight();
         int[] result;
         // Area averaging runs only when neither side grows; if either grows, interpolation
         // handles both axes.
         if(srcWidth >= newWidth && srcHeight >= newHeight) {
            // shrinking: each source pixel is spread over up to four target pixels
            int[] srcRow = new int[srcWidth];
            result = new int[newWidth * newHeight];
            float ratioX = (float)newWidth / (float)srcWidth;
            float ratioY = (float)newHeight / (float)srcHeight;
            int y = 0;
            float dstY = 0.0F;

            while(y < srcHeight) {
               int y0 = (int)dstY;
               // The source row covers the target span dstY to dstY+ratioY; when that span crosses
               // a row boundary y1 is the lower row and weightBottom the part inside it, otherwise
               // y1 equals y0 and weightBottom is 0.
               int y1 = (int)(dstY + ratioY);
               float weightBottom = (float)(y1 - y0) * (dstY - (float)y1 + ratioY);
               float weightTop = ratioY - weightBottom;
               int rowStart = y0 * newWidth;
               int nextRowStart = rowStart + (y0 < newHeight - 1?newWidth:0);
               bitmap.readPixels(srcRow, 0, 0, 0 + y, srcWidth, 1);
               float dstX = 0.0F;
               int idx = 0;

               for(int x = 0; x < srcWidth; ++x) {
                  int color = srcRow[idx];
                  int alpha = color >> 24 & 255;
                  if(alpha > 0) {
                     int red = color >> 16 & 255;
                     int green = color >> 8 & 255;
                     int blue = color & 255;
                     int x0 = (int)dstX;
                     int x1 = (int)(dstX + ratioX);
                     // Same split across columns: with ratioX 0.4, x=2 has dstX about 0.8 and x1
                     // 1, so weightRight 0.2 and weightLeft 0.2, its share divided evenly between
                     // two target columns.
                     float weightRight = (float)(x1 - x0) * (dstX - (float)x1 + ratioX);
                     float weightLeft = ratioX - weightRight;
                     float topRight = weightRight * weightTop;
                     float bottomLeft = weightLeft * weightBottom;
                     float bottomRight = weightRight * weightBottom;
                     int target = rowStart + x0;
                     // The four weights of one source pixel sum to ratioX*ratioY and the areas
                     // landing on one target pixel total one, so a fully covered target gathers
                     // weights near 255.
                     result[target] = blendColor(result[target], (int)(255.0F * (weightLeft * weightTop)), alpha, red, green, blue);
                     if(topRight > 0.0F) {
                        target = rowStart + x1;
                        result[target] = blendColor(result[target], (int)(255.0F * topRight), alpha, red, green, blue);
                     }

                     if(bottomLeft > 0.0F) {
                        target = x0 + nextRowStart;
                        result[target] = blendColor(result[target], (int)(255.0F * bottomLeft), alpha, red, green, blue);
                     }

                     if(bottomRight > 0.0F) {
                        target = nextRowStart + x1;
                        result[target] = blendColor(result[target], (int)(255.0F * bottomRight), alpha, red, green, blue);
                     }
                  }

                  dstX += ratioX;
                  ++idx;
               }

               ++y;
               dstY += ratioY;
            }
         } else {
            // enlarging: bilinear interpolation in 16.16 fixed point
            int[] spareRow = new int[srcWidth];
            int[] lowerRow = new int[srcWidth];
            result = new int[newWidth * newHeight];
            // 16.16 fixed-point steps map the first and last output pixels onto the first and last
            // source pixels: 3 source columns to 5 gives (2<<16)/4 = 32768, half a column per
            // step.
            int stepX = (srcWidth - 1 << 16) / (newWidth - 1);
            int stepY = (srcHeight - 1 << 16) / (newHeight - 1);
            int y = 0;
            int out = 0;
            int srcY = 0;
            int loadedRow = -1;

            while(y < newHeight) {
               int rowIndex = srcY >> 16;
               int fracY = srcY >> 8 & 255;
               int invFracY = 255 - fracY;
               int[] upperRow;
               // Two row buffers rotate: the old lower row becomes the upper row and the freed
               // buffer, held in spareRow, receives the next source row, so each row is read once
               // while rows advance by one.
               if(rowIndex != loadedRow) {
                  if(loadedRow == -1) {
                     bitmap.readPixels(lowerRow, 0, 0, 0 + rowIndex, srcWidth, 1);
                  }

                  if(rowIndex != srcHeight - 1) {
                     bitmap.readPixels(spareRow, 0, 0, 0 + rowIndex + 1, srcWidth, 1);
                  } else {
                     spareRow = lowerRow;
                  }

                  upperRow = lowerRow;
                  lowerRow = spareRow;
                  loadedRow = rowIndex;
               } else {
                  // spareRow was pointed at the current upper row at the end of the previous pass,
                  // so this recovers it.
                  upperRow = spareRow;
               }

               int srcX = 0;

               for(int x = 0; x < newWidth; ++x) {
                  int col = srcX >> 16;
                  int nextCol = (col < srcWidth - 1?1:0) + col;
                  int topLeft = upperRow[col];
                  int topRight = upperRow[nextCol];
                  int bottomLeft = lowerRow[col];
                  int bottomRight = lowerRow[nextCol];
                  // Only the top 8 bits of the 16-bit fraction are used: srcX 0x18000 gives column
                  // 1 and fracX 128. The four weight products sum to 255*255, so shifting each
                  // channel sum right by 16 brings it back to one byte.
                  int fracX = srcX >> 8 & 255;
                  int invFracX = 255 - fracX;
                  int wTopLeft = invFracX * invFracY;
                  int wTopRight = fracX * invFracY;
                  int wBottomLeft = invFracX * fracY;
                  int wBottomRight = fracX * fracY;
                  result[out] = ((bottomLeft >> 24 & 255) * wBottomLeft + ((topLeft >> 24 & 255) * wTopLeft + (topRight >> 24 & 255) * wTopRight)
                        + (bottomRight >> 24 & 255) * wBottomRight >> 16 & 255) << 24 | ((topLeft >> 16 & 255) * wTopLeft
                        + (topRight >> 16 & 255) * wTopRight + (bottomLeft >> 16 & 255) * wBottomLeft + (bottomRight >> 16 & 255) * wBottomRight >> 16
                        & 255) << 16 | ((topLeft >> 8 & 255) * wTopLeft + (topRight >> 8 & 255) * wTopRight
                        + (bottomLeft >> 8 & 255) * wBottomLeft + (bottomRight >> 8 & 255) * wBottomRight >> 16 & 255) << 8 | (topLeft & 255)
                        * wTopLeft + (topRight & 255) * wTopRight + (bottomLeft & 255) * wBottomLeft + (bottomRight & 255) * wBottomRight >> 16 & 255;
                  srcX += stepX;
                  ++out;
               }

               ++y;
               srcY += stepY;
               spareRow = upperRow;
            }
         }

         bitmap = bitmap.fromPixels(result, newWidth, newHeight);
      }

      return bitmap;
   }

   public final void stop() {
      this.elapsed += System.currentTimeMillis() - this.startTime;
      this.addSample((int)this.elapsed);
      this.elapsed = 0L;
   }

   public final void addSample(int value) {
      // index moves before the write, so it names the newest sample; with a length of 3, samples
      // go to slots 1, 2, 0, 1.
      this.index = (this.index + 1) % this.samples.length;
      this.samples[this.index] = value;
   }
}
