package unnamed;

/**
 * Vector of Rect2. getBox casts, so any other element type fails on read.
 */
public final class BoxList extends SortableVector {
   public final Rect2 getBox(int i) {
      return (Rect2)this.get(i);
   }
}
