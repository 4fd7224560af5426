/*
 * Sprite widget whose drawn row follows the state passed to accepts. Loading sizes it to one frame
 * unless the config fixes that axis and splits the frames evenly across rows; paint maps state to
 * row with StateControl.tableValue.
 */
package unnamed;

public class AnimatedImage extends Widget
  implements IntFilter
{
  private SpriteSheet sprite = null;
  /**
   * Number of frame rows, capped at 4. framesPerRow is the number of frames in each row.
   */
  private int states = 1;
  private int framesPerRow = 0;
  private int frame = 1;
  
  public final void loadProperties(Config cfg, ResourcePath src) {
    super.loadProperties(cfg, src);
    
    if (cfg.containsKey("src")) {
      sprite = new SpriteSheet(cfg, src);
      
      boolean resizeW = (!cfg.containsKey("w")) && (!cfg.containsKey("aw"));
      boolean resizeH = (!cfg.containsKey("h")) && (!cfg.containsKey("ah"));
      
      if (resizeH)
        setHeight(sprite.getFrameHeight());
      if (resizeW) {
        setWidth(sprite.getFrameWidth());
      }
    }
    
    states = Math.min(4, cfg.getInt("states", states));
    if (sprite != null)
      framesPerRow = (sprite.getFrameCount() / states);
  }
  
  public final void paint(Graphics g, int x, int y) {
    if (applyAlpha(g)) {
      if (sprite != null) {
        // Example: states 2 and frame 3 give table row 1; with 3 frames per row idx is 3, the
        // first frame of that row.
        int idx = StateControl.tableValue(frame, states) * framesPerRow;
        
        switch (framesPerRow) {
        case 3: 
          sprite.drawRow(g, x, y, getWidth(), getHeight(), idx);
          break;
        case 9: 
          sprite.drawTiled(g, x, y, getWidth(), getHeight(), idx, idx + 3, idx + 6);
          break;
        default: 
          sprite.drawFrame(g, x, y, idx);
        }
        
      }
      restoreAlpha(g);
    }
  }
  
  /**
   * Records every new frame but repaints and returns true only when the mapped row changes; with
   * states 2, going from 0 to 1 stays on row 0 and returns false.
   */
  public final boolean accepts(int newFrame) {
    if (frame == newFrame) {
      return false;
    }
    int src = StateControl.tableValue(frame, states);
    int dst = StateControl.tableValue(newFrame, states);
    
    frame = newFrame;
    if (src != dst) {
      invalidate();
      return true;
    }
    return false;
  }
}
