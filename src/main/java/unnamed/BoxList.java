package unnamed;

/**
 * Vector of Rect2. getRect casts, so any other element type fails on read.
 */
public final class BoxList extends SortableVector {
   public final Rect2 getRect(int i) {
      return (Rect2)this.get(i);
   }
}
