/*
 * A filled bar showing a value from 0 to 1: advance sets it clamped and refresh sets it full, each
 * repainting only when the value changes. paint draws background, fill and border, skipping any
 * whose color is negative.
 */
package unnamed;

public class ProgressBar extends BorderFillWidget implements Animated {
   private float value = 0.0F;
   private int bgColor = -1;

   private void setValueClamped(float v) {
      float clamped = Math.max(0.0F, Math.min(v, 1.0F));
      // The comparison is made after clamping, so advancing to 1.2 when the value is already 1.0
      // triggers no repaint.
      if(clamped != this.value) {
         this.invalidate();
      }

      this.value = clamped;
   }

   @Override
   public final void advance(float progress) {
      setValueClamped(progress);
   }

   @Override
   public final void loadProperties(Config config, ResourcePath path) {
      super.loadProperties(config, path);
      // Assigned without clamping or invalidate, unlike advance.
      this.value = config.getFloat("value", this.value);
      this.bgColor = config.getInt("bg", this.bgColor);
   }

   @Override
   public final void paint(Graphics g, int x, int y) {
      this.applyAlpha(g);
      int width = this.getWidth();
      int height = this.getHeight();
      if(this.bgColor >= 0) {
         g.setColor(this.bgColor);
         g.fillRect(x, y, width, height);
      }

      if(this.fillColor >= 0) {
         g.setColor(this.fillColor);
         // Fill width truncates: width 200 at 0.37 fills 74 pixels.
         g.fillRect(x, y, (int)(width * this.value), height);
      }

      if(this.borderColor >= 0) {
         g.setColor(this.borderColor);
         g.drawRect(x, y, width, height);
      }

      this.restoreAlpha(g);
   }

   @Override
   public final void refresh() {
      this.setValueClamped(1.0F);
   }
}
