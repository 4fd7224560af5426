/*
 * Horizontal slider with a value clamped to [0, 1]: paint draws the full track, then the fill up
 * to the value with an optional pointer centred at its end, while left and right reserve width
 * fractions at each end. Events 501 and 506 set the value from x; key codes 37 and 39 step it by
 * 0.1.
 */
package unnamed;

public class Slider extends TiledSprite
  implements Animated, ElementFilter, Filter
{
  private SpriteSheet pointer = null;
  private float value = 0.0F;
  private float left = 0.0F;
  private float right = 0.0F;
  
  public Slider()
  {
  }
  
  public final void refresh() {
    isReady();
  }

  /**
   * Clamps first, so 1.05 stores 1.0; a repaint is requested only when the stored value changes.
   */
  private void setValue(float v)
  {
    if (v < 0.0F) { v = 0.0F;
    }
    if (v > 1.0F) v = 1.0F;
    if (value != v) {
      invalidate();
    }
    value = v;
  }
  

  private int leftOffset() { return (int)(left * getWidth());
  }
  
  private int rightOffset() { return (int)(right * getWidth());
  }
  
  /**
   * "w" is a fraction of the screen width minus one, rounded: 0.5 on an 801-wide screen gives 400.
   * "aw" then overrides it, and height grows to fit the track and pointer frames.
   */
  public void loadProperties(Config cfg, ResourcePath src)
  {
    super.loadProperties(cfg, src);
    
    if (cfg.containsKey("w")) {
      setWidth((int)(
        (StateManager.getWidth() - 1) * cfg.getFloat("w", 0.0F) + 0.5F));
    }
    setWidth(cfg.getInt("aw", getWidth()));
    
    if (sheet != null) {
      setHeight(Math.max(getHeight(), sheet.getFrameHeight()));
    }
    
    setValue(cfg.getFloat("value", value));
    
    left = cfg.getFloat("left", left);
    right = cfg.getFloat("right", right);
    
    if (cfg.containsKey("pointer")) {
      pointer = new SpriteSheet(src
        .getImage(cfg.getString("pointer")), 
        cfg.getInt("pcols", 1), 
        cfg.getInt("prows", 1));
      
      setHeight(Math.max(getHeight(), pointer.getFrameHeight()));
    }
  }
  
  public final void setSheet(SpriteSheet sheet) {
    applySheet(sheet, sheet.getFrameCount() / 2);
  }
  
  public final void paint(Graphics g, int x, int y) {
    if (applyAlpha(g)) {
      if (sheet != null) {
        SpriteSheet s = sheet;
        
        int row = getStateValue();
        
        s.drawRow(g, x, y, getWidth(), getHeight(), s.frameIndex(0, row));
        
        // Example: width 200, left and right 0.1, value 0.5 gives a 160-pixel track, px 80 and mx
        // 100.
        int px = (int)((getWidth() - leftOffset() - rightOffset()) * value);
        int mx = leftOffset() + px;
        
        s.drawRow(g, x, y, mx, getHeight(), s.frameIndex(s.getCols() / 2, row));
        
        if (pointer != null)
        {
          int pointerX = x + mx - pointer.getFrameWidth() / 2;
          int pointerY = sheet.getFrameHeight() / 2 + y - pointer.getFrameHeight() / 2;
  
          // The pointer frame follows the state row, capped at its last frame.
          pointer.drawFrame(g, pointerX, pointerY, Math.min(row, pointer.getFrameCount() - 1));
        }
      }
      
      restoreAlpha(g);
    }
  }
 
  public final void advance(float newValue) {
    setValue(newValue);
  }
  
  /**
   * Example: origin x 0, e.x 110, width 200 and 20 pixels reserved at each end give (110 - 20) /
   * 160 = 0.5625; setValue clamps positions outside the track.
   */
  public final boolean accept(CollisionEvent e) {
    if ((e.getType() == 501) || (e.getType() == 506)) {
      Point3D origin = getRenderTransform(null);
      // Map the pointer position within the track to a value in [0, 1]
      setValue((float)(e.x - origin.x - leftOffset()) / (getWidth() - leftOffset() - rightOffset()));
      e.consume();
      return isReady();
    }
    return false;
  }
  
  public final float getValue() {
    return value;
  }
  

  public final boolean accept(KeyEvent2 event)
  {
    if (event.getType() == 402) {
      if (event.keyCode == 37) {
        setValue(value - 0.1F);
        event.consume();
        return isReady();
      }
      if (event.keyCode == 39) {
        setValue(value + 0.1F);
        event.consume();
        return isReady();
      }
    }
    return false;
  }
}
