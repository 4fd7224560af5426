/*
 * A widget group that stacks its children: push moves a widget into the group's local coordinates
 * with a z one above the top, pop returns it to parent coordinates, and onTime slides each child a
 * bounded step toward its slot, spaced by offset, hiding those beyond stackLimit. A static scale,
 * when set, turns config x and y into fractions of that size.
 */
package unnamed;

public class ObjectStack extends ItemGroup {
   private static IntSize scale = null;
   /**
    * -1 means no limit, since the child count never equals it.
    */
   private int maxObjects = -1;
   public int stackLimit = -1;
   public Point offset = new Point(0, 0);
   private boolean enabled = true;
   /**
    * One cursor reused every frame and reset to the first child in onTime, so layout allocates
    * nothing.
    */
   private ListCursor layoutCursor = this.children.first();

   public static void setScale(IntSize s) {
      scale = s;
   }

   public static boolean hasScale() {
      return scale != null;
   }

   public static void clearScale() {
      scale = null;
   }

   public final Widget pop() {
      return this.pop((Widget)this.children.peek());
   }

   public void swapChildren(int from, int to) {
      Widget first = this.getChild(from);
      Widget second = this.getChild(to);
      // z values swap along with list positions so drawing order follows stack order.
      int e = first.z;
      first.z = second.z;
      second.z = e;
      this.children.swap(from, to);
   }

   @Override
   public final void onTime(long time) {
      int offX = 0;
      if(this.enabled) {
         // Step length is 600*time/1500, about 0.4 pixel per unit of time; a step longer than the
         // remaining distance is replaced by that distance, so children land exactly on their
         // slot.
         float n = 0.001F * time / 1.5F;
         // children below this index are hidden once they reach the stack origin
         int firstVisible = this.stackLimit > 0?Math.max(0, this.childCount() - this.stackLimit):0;
         this.children.moveTo(this.layoutCursor, 0);
         int offY = 0;

         while(this.layoutCursor.isValid()) {
            Widget child = (Widget)this.layoutCursor.target;
            if(child.parent == this) {
               int dx = offX - child.x;
               int dy = offY - child.y;
               if(dx != 0 || dy != 0) {
                  int stepX = (int)(600.0F * n) * (dx < 0?-1:1);
                  if(Math.abs(stepX) <= Math.abs(dx)) {
                     dx = stepX;
                  }

                  int stepY = (int)(600.0F * n) * (dy < 0?-1:1);
                  if(Math.abs(stepY) <= Math.abs(dy)) {
                     dy = stepY;
                  }

                  if(dx != 0 || dy != 0) {
                     // Invalidating before and after the move repaints both the old and the new
                     // area.
                     child.invalidate();
                     child.translate(dx, dy);
                     child.invalidate();
                  }
               }

               // Only visible children advance the slot offset, so hidden ones all target the
               // origin: 5 children with stackLimit 3 give firstVisible 2; children 0 and 1 go to
               // 0,0 and hide on arrival, while 2, 3 and 4 sit at 0, offset and twice offset.
               if(this.layoutCursor.index >= firstVisible) {
                  offX += this.offset.x;
                  offY += this.offset.y;
                  child.show();
               } else if(child.x == 0 && child.y == 0) {
                  child.hide();
               }
            }

            this.layoutCursor.moveNext();
         }
      }

      super.onTime(time);
   }

   @Override
   public void loadProperties(Config config, ResourcePath path) {
      super.loadProperties(config, path);
      if(hasScale()) {
         this.setLocation(config.getFloat("x", this.x) * scale.width + 0.5F, config.getFloat("y", this.y) * scale.height + 0.5F);
      }

      this.maxObjects = config.getInt("max", this.maxObjects);
      this.stackLimit = config.getInt("stack", this.stackLimit);
      this.offset.x = config.getInt("offsetx", this.offset.x);
      this.offset.y = config.getInt("offsety", this.offset.y);
   }

   public final boolean moveBack(Widget widget, int count) {
      boolean z;
      if(this.push(widget)) {
         for(int i = 0; i < count; ++i) {
            // Moves the last child down count places: count 2 swaps the top pair, then the next
            // pair, leaving it third from the top.
            this.swapChildren(this.childCount() - 1 - i, this.childCount() - 1 - (i + 1));
         }

         z = true;
      } else {
         z = false;
      }

      return z;
   }

   public final Widget peek() {
      return (Widget)this.children.peek();
   }

   public boolean push(Widget widget) {
      boolean z;
      if(widget == null) {
         Logger2.logError(this, "null object");
         z = false;
      } else if((this.childCount() == this.maxObjects ? 1 : 0) == 0) {
         Widget moved;
         // A widget taken from another stack is popped first, which returns it to coordinates
         // outside that stack, and is then shifted by this stack's position.
         if(widget.parent != null && widget.parent instanceof ObjectStack) {
            moved = ((ObjectStack)widget.parent).pop(widget);
         } else {
            moved = widget;
         }

         moved.invalidate();
         int x = this.x;
         int y = this.y;
         moved.translate(-x, -y);
         moved.z = this.isEmpty()?0:this.peek().z + 1;
         moved.invalidate();
         z = super.accept(moved);
      } else {
         Logger2.logInfo(this, "full! : " + this.maxObjects + "/" + this.childCount());
         z = false;
      }

      return z;
   }

   public Widget pop(Widget widget) {
      Widget result;
      if(this.removeChild(widget)) {
         // Restores parent coordinates, lifts it above the stack and shows it, since onTime may
         // have hidden it.
         widget.translate(this.x, this.y);
         widget.z = this.z + 1;
         widget.show();
         result = widget;
      } else {
         Logger2.logError(this, "pop failed");
         result = null;
      }

      return result;
   }

   public final boolean isEmpty() {
      return this.childCount() == 0;
   }

   public final Point3D computeBounds() {
      Point3D bounds = this.copy();
      if(!this.isEmpty()) {
         bounds.translate(this.peek());
      }

      bounds.moveZ(1);
      return bounds;
   }
}
