package unnamed;

/**
 * A sorted list whose elements are accessed through cursors.
 */
public class SortedCursorList extends SortableVector {
  /**
   * @return the index of the element, or the insertion point if it is not found.
   */
  private int binarySearch(Object key, int start, int end) {
    int low = -1;
    int mid = 0;
    int cmp = 0;
    int high = end + 1;

    for (; (low + 1) != high; ) {
      mid = (low + high) >> 1;

      cmp = ((Ordered) get(mid)).compareTo(key);

      if (cmp > 0) {
        high = mid;
      } else if (cmp == 0) {
        return mid;
      } else {
        low = mid;
      }
    }

    // insert after mid unless mid is greater than the sought element

    return (cmp <= 0 ? mid + 1 : mid);
  }

  /** Loads the cursor's target from its index. */
  private synchronized boolean loadCursor(ListCursor sc) {
    // target is cleared first, so a false return leaves the cursor with no target.
    sc.target = null;

    if (!isValidIndex(sc.index)) {
      return false;
    }

    sc.target = elementAt(sc.index);

    return true;
  }

  /** Moves the cursor to the given index. */
  public final synchronized boolean moveTo(ListCursor sc, int index) {
    if (index >= 0 && index < size()) {
      sc.set(elementAt(index), index);

      return true;
    }

    // invalid cursor

    sc.set(null, -1);

    return false;
  }

  /** Adds an object to the sorted list. */
  @Override
  public boolean add(Object obj) {
    if (size() > 0) {
      // An equal element is inserted at the matched index, ahead of the existing one.
      insertElementAt(obj, binarySearch(obj, 0, size() - 1));
    } else {
      addElement(obj);
    }

    return true;
  }

  /** Creates a new cursor on the object. */
  public final ListCursor cursor(int index, int dir) {
    return new ListCursor(this, index, dir);
  }

  /** @return if this index is contained in the list. */
  public final boolean isValidIndex(int index) {
    return index >= 0 && index < size();
  }

  /** Moves the cursor from the element it is on. */
  public final synchronized boolean moveBy(ListCursor sc, int dir) {
    if (sc.target == null) {
      return false;
    }

    // still points where we need it
    int offset = sc.index;

    // cursor now points to garbage; resynchronize

    if ((!isValidIndex(sc.index)) || sc.target != elementAt(sc.index)) {
      // find by linear search first, then binary search

      offset = indexOf(sc.target);

      // If the target has left the list, the binary search puts the cursor where it would sort.
      if (offset == -1) {
        // list empty

        if (size() <= 0) {
          return false;
        }

        // binary search for it; the insertion point already holds the next element

        offset = binarySearch(sc.target, 0, size() - 1);
        if (dir > 0) {
          offset--;
        }
      }
    }

    sc.set(null, offset + dir);

    // move there

    return loadCursor(sc);
  }

  /**
   * Sequential removal. Will resync list and update cursor.index.
   */
  public final synchronized boolean removeAt(ListCursor sc, int dir) {
    // resynchronize on remove or clear

    if ((!isValidIndex(sc.index)) || sc.target != elementAt(sc.index)) {
      int newIndex = indexOf(sc.target);

      if (newIndex == -1) {
        moveBy(sc, 0);

        // fast removal not possible

        return false;
      }

      sc.set(null, newIndex);
    }

    // remove element at iterator index, not sorted index

    removeElementAt(sc.index);

    // move to next element depending

    if (dir < 0) {
      // For forward moves the index stays, as removal shifts the next element into it.
      sc.index += dir;
    }

    // use new index and dropped target as validator

    loadCursor(sc);

    return true;
  }

  /**
   * Creates a cursor at the first element moving forward.
   */
  public final synchronized ListCursor first() {
    return cursor(0, 1);
  }

  /**
   * Creates a cursor at the last element moving backward.
   */
  public final synchronized ListCursor last() {
    // On an empty list this cursor has index -1.
    return cursor(size() - 1, -1);
  }
}
