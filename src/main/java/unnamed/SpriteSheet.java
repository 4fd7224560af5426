package unnamed;

public class SpriteSheet {
  protected PixelBuffer image;
  protected IntSize frameSize = new IntSize();
  protected int cols = 1;
  protected int rows = 1;
  protected int frameCount = 1;

  public void load(Config meta, ResourcePath res) {
    // image controls available for gallery viewer so they can override

    setImage(meta.containsKey("src") ? res.getImage(meta.getString("src")) : image,
        meta.getInt("cols", cols), meta.getInt("rows", rows));
  }

  /**
   * Draws a frame into the canvas.
   */
  public void drawFrame(Graphics g, int x, int y, int frame) {
    // assert valid frame

    if (frame > getFrameCount()) {
      // Out-of-range frames are only logged; drawing still goes ahead.
      Logger2.logError("Invalid frame requested : " + frame + " of " + getFrameCount());
    }

    // Frames are numbered row by row: with 3 columns frame 7 is column 1, row 2.
    drawFrameAt(g, x, y, frame % cols, frame / cols);
  }

  /**
   * Draws a frame into the canvas.
   */
  public void drawFrameAt(Graphics g, int x, int y, int frameX, int frameY) {
    drawGridCell(g, x, y, 0, 0, frameSize.width, frameSize.height, frameX, frameY);
  }

  /** Draws a frame into the canvas. */
  public void drawIndexed(Graphics g, int x, int y, int w, int h, int index) {
    drawGridCell(g, x, y, 0, 0, w, h, index % cols, index / cols);
  }

  /** Draws a portion of the sprite sheet onto the canvas. */
  protected void drawSlice(Graphics g, int x, int y, int srcX, int srcY, int srcW, int srcH) {
    g.drawImage(image, x, y, srcX, srcY, srcW, srcH);
  }

  /** Draws a tiled frame into the canvas (for buttons). */
  public void drawTiled(Graphics g, int x, int y, int w, int h, int tlFrame, int mlFrame, int blFrame) {
    int thicknessY = frameSize.height;

    // draw top row

    drawRow(g, x, y, w, thicknessY, tlFrame);

    // draw middle rows

    int diffY = h - thicknessY; // pixel counter
    int sy = y + thicknessY;

    // One frame height is kept in reserve for the bottom row. Frame height 10 and h 35: top 10,
    // middle 10 then 5, bottom 10.
    while (diffY > thicknessY) {
      int addY = Math.min(thicknessY, diffY - thicknessY);
      drawRow(g, x, sy, w, addY, mlFrame);
      diffY -= addY;
      sy += addY;
    }

    // draw last row

    if (diffY >= thicknessY) {
      // When h is under twice the frame height, no bottom row is drawn: h 15 leaves diffY 5.
      drawRow(g, x, sy, w, thicknessY, blFrame);
    }
  }

  public void drawGridCell(Graphics g, int x, int y, int offsetX, int offsetY, int w, int h, int frameX, int frameY) {
    // assert valid frame

    if (frameX >= cols || frameY >= rows) {
      Logger2.logError("Invalid frame requested : " + frameX + ":" + frameY + " of " + cols + ":" + rows);
    }

    // direct image copy

    drawSlice(g, x, y, frameSize.width * frameX, frameSize.height * frameY, w, h);
  }

  public void setImage(PixelBuffer image, int cols, int rows) {
    this.image = image;
    this.cols = cols;
    this.rows = rows;

    // Integer division drops leftover pixels: a 100 px wide image in 3 columns gives 33 px frames.
    frameSize.setSize(image.getWidth() / cols, image.getHeight() / rows);
    frameCount = cols * rows;
  }

  public int getFrameHeight() {
    return frameSize.height;
  }

  public int getFrameWidth() {
    return frameSize.width;
  }

  public IntSize getFrameSize() {
    return frameSize;
  }

  public int getCols() {
    return cols;
  }

  public int getRows() {
    return rows;
  }

  public void drawRow(Graphics g, int x, int y, int w, int h, int leftFrame) {
    // draw left edge

    int thicknessX = Math.min(w, frameSize.width);
    // Cells are clipped to the row size when it is smaller than one frame.
    int thicknessY = Math.min(h, frameSize.height);

    drawIndexed(g, x, y, thicknessX, thicknessY, leftFrame);

    // draw middle columns

    int diffX = w - thicknessX; // pixel counter
    int sx = x + thicknessX;

    // Columns follow the same scheme as rows in drawTiled, using frames leftFrame, leftFrame+1 and
    // leftFrame+2.
    while (diffX > thicknessX) {
      int addX = Math.min(thicknessX, diffX - thicknessX);
      drawIndexed(g, sx, y, addX, thicknessY, leftFrame + 1);
      diffX -= addX;
      sx += addX;
    }

    // draw last column

    if (diffX >= thicknessX) {
      drawIndexed(g, sx, y, thicknessX, thicknessY, leftFrame + 2);
    }
  }

  public void drawPatch(Graphics g, int x, int y, int w, int h, int index) {
    // Patches are 3 x 3 frame blocks, one after the other: patch 1 starts at frame 9.
    drawTiled(g, x, y, w, h, index * 9 + 0, index * 9 + 3, index * 9 + 6);
  }

  /** Creates an empty sprite sheet. */
  public SpriteSheet() {
  }

  public SpriteSheet(Config meta, ResourcePath res) {
    this();

    load(meta, res);
  }

  /** Creates a new sprite sheet from an image source and grid size. */
  public SpriteSheet(PixelBuffer image, int cols, int rows) {
    setImage(image, cols, rows);
  }

  /** Convenience constructor with String. */
  public SpriteSheet(String id, ResourcePath res) {
    this(res.getProperty(id), res);
  }

  /** @return the total number of frames. */
  public int getFrameCount() {
    return frameCount;
  }

  /** @return given the progress, what frame in the sheet is appropriate. */
  public int frameForProgress(float pct) {
    // pct of 1 or more clamps to the last frame; 8 frames at 0.5 gives frame 4.
    return pct < 1f ? (int) (frameCount * pct) : (frameCount - 1);
  }

  /** Gets frame index for grid position. */
  public int frameIndex(int x, int y) {
    // assert valid frame

    if (x >= cols || y >= rows) {
      Logger2.logError("Invalid frame requested : (" + x + "," + y + ") of (" + cols + "," + rows + ")");
    }

    return y * cols + x;
  }
}
