package unnamed;

/**
 * Nine-Grid Scaler for variable length/height edit boxes.
 */
public class TiledImage extends Widget {
  /** Media controls to be drawn. */
  private SpriteSheet sheet = null;

  /** Loads the image settings. */
  @Override
  public final void loadProperties(Config config, ResourcePath resources) {
    super.loadProperties(config, resources);

    String src = config.getString("src");

    if (src == null) {
      Logger2.logError(this, "src attribute not defined");
    }

    // Default 3x3 grid; paint draws rows starting at frames 0, 3 and 6, each using three
    // consecutive frames.
    sheet = new SpriteSheet(resources.getImage(src),
        config.getInt("cols", 3), config.getInt("rows", 3)
    );

    // Without an explicit w or h the size is one grid cell.
    if (!config.containsKey("w")) {
      setWidth(sheet.getFrameWidth());
    }

    if (!config.containsKey("h")) {
      setHeight(sheet.getFrameHeight());
    }
  }

  /** Paints the nine-grid image. */
  @Override
  public final void paint(Graphics g, int x, int y) {
    if (applyAlpha(g) == false) {
      return;
    }

    // valid rendering call

    if (sheet != null) {
      sheet.drawTiled(g, x, y, getWidth(), getHeight(), 0 + 0, 0 + 3, 0 + 6);
    }

    restoreAlpha(g);
  }
}
