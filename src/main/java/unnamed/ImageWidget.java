/*
 * Widget showing one image from the "src" resource, rescaled when "scale" differs from 1, sized to
 * the resulting bitmap and painted under the widget's alpha.
 */
package unnamed;

public class ImageWidget extends Widget
{
  private PixelBuffer image;
  
  public final void loadProperties(Config cfg, ResourcePath src) {
    super.loadProperties(cfg, src);
    
    image = src.getImage(cfg.getString("src"));
    
    float scale = cfg.getFloat("scale", 1.0F);
    if (scale != 1.0F) {
      image = FrameTimer.scaleBitmap(image, scale);
    }
    setSize(image.getWidth(), image.getHeight());
  }
  
  public final void paint(Graphics g, int x, int y) {
    applyAlpha(g);
    g.drawImage(image, x, y);
    restoreAlpha(g);
  }
}
