/*
 * A positioned rectangle: Point3D supplies the anchor x, y and z, and a Rect2 holds the width and
 * height. The align fractions pick which point of the box sits on the anchor, and getRect and
 * getDirtyRect combine anchor, size and alignment into one shared rectangle that each call
 * overwrites.
 */
package unnamed;

public class AlignedBox extends Point3D {
   protected Rect2 size;
   private IntSize realSize;
   public Vector2 align;
   private Rect2 bounds;

   public AlignedBox() {
      this(0, 0, 0, 0, 0);
   }

   public AlignedBox(int x, int y, int z, int width, int height) {
      super(x, y, z);
      this.size = new Rect2(0, 0, 0, 0);
      this.realSize = new IntSize(0, 0);
      this.align = new Vector2(0.0F, 0.0F);
      this.bounds = new Rect2(0, 0, 0, 0);
      // The field objects must exist before this call, since setWidth and setHeight write into
      // size.
      this.setSize(width, height);
   }

   public AlignedBox(AlignedBox other) {
      // Copies position and size only; align starts again at 0,0 instead of taking the other box's
      // alignment.
      this(other.x, other.y, other.z, other.getWidth(), other.getHeight());
   }

   public void setAlign(float h, float v) {
      this.align.x = h;
      this.align.y = v;
   }

   public final void setWidth(int width) {
      this.size.width = width;
   }

   @Override
   public void loadProperties(Config config, ResourcePath path) {
      super.loadProperties(config, path);
      // w and h are fractions of the screen size, rounded by adding 0.5 before truncating: w 0.25
      // on a 480-wide screen gives 120.5, so 120.
      int width = StateManager.getWidth();
      int height = StateManager.getHeight();
      if(config.containsKey("w")) {
         this.setWidth((int)(width * config.getFloat("w", 0.0F) + 0.5F));
      }

      if(config.containsKey("h")) {
         this.setHeight((int)(height * config.getFloat("h", 0.0F) + 0.5F));
      }

      // Read after w and h so absolute aw and ah pixel values win; with the key absent the current
      // size is kept.
      this.setWidth(config.getInt("aw", this.getWidth()));
      this.setHeight(config.getInt("ah", this.getHeight()));
      this.align.x = config.getFloat("alignx", this.align.x);
      this.align.y = config.getFloat("aligny", this.align.y);
   }

   public final void setHeight(int height) {
      this.size.height = height;
   }

   public final void setSize(int width, int height) {
      this.setWidth(width);
      this.setHeight(height);
   }

   public final void setSize(IntSize s) {
      this.setSize(s.width, s.height);
   }

   public int getWidth() {
      return this.getSize().width;
   }

   public int getHeight() {
      return this.getSize().height;
   }

   public final IntSize getRealSize() {
      // Refills one reused IntSize, so a caller holding an earlier result sees it change on the
      // next call.
      this.realSize.setSize(this.getWidth(), this.getHeight());
      return this.realSize;
   }

   public Rect2 getSize() {
      return this.size;
   }

   public int alignOffsetX() {
      // The product is truncated toward zero and then negated: width 101 with align.x 0.5 gives
      // 50.5, then 50, so -50, and an anchor x of 200 puts the left edge at 150.
      return -((int)(this.getWidth() * align.x));
   }

   public int alignOffsetY() {
      return -((int)(this.getHeight() * align.y));
   }

   /**
    * Returns the shared bounds object, which getDirtyRect also writes. A later call overwrites an
    * earlier result.
    */
   public final Rect2 getRect() {
      this.bounds.copyFrom(this.getSize());
      this.bounds.setPosition(this.x + this.alignOffsetX(), this.y + this.alignOffsetY());
      return this.bounds;
   }

   public Rect2 getDirtyRect() {
      // Unlike getRect, this adds the size rectangle's own x and y.
      this.bounds.x = this.x + this.getSize().x + this.alignOffsetX();
      this.bounds.y = this.y + this.getSize().y + this.alignOffsetY();
      this.bounds.width = this.getWidth();
      this.bounds.height = this.getHeight();
      return this.bounds;
   }

   @Override
   public String toString() {
      return this.getClass().getName() + "[x=" + this.x + ",y=" + this.y + ",z=" + this.z + ",w=" + this.getRealSize().width + ",h=" + this.getRealSize().height + "]";
   }
}
