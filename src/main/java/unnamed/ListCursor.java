package unnamed;

/**
 * A list iterator around SortedCursorList.
 */
public final class ListCursor {
    /** Current data target. */
    public  Object              target;
    /** Current data index. */
    public  int                 index;
    /** List to iterate. */
    public final SortedCursorList list;

    /**
     * Create iterator.
     * @param l List to iterate.
     * @param t Initial position.
     * @param i Unused.
     */
    public ListCursor(final SortedCursorList l, final int t, final int i) {
        list = l;
        // The list sets the initial position; i is not used.
        l.moveTo(this, t);
    }
    
    /**
     * Change iterator contents.
     * @param t Target object.
     * @param i Index.
     */
    public final void set(final Object t, final int i) {
        target = t;
        index = i;
    }

    /**
     * Check if iterator is valid.
     * @return Returns <code>true</code> if iterator is referencing a valid list
     *         entity.
     */
    public final boolean isValid() {
        // Validity is checked against the list at call time, so the index can go stale after the
        // list changes.
        return list.isValidIndex(index);
    }
    
    /**
     * Move iterator forward.
     * @return Returns <code>false</code> if bound is exceeded.
     */
    public final boolean moveNext() {
        return list.moveBy(this, 1);
    }

    /**
     * Move iterator back.
     * @return Returns <code>false</code> if bound is exceeded.
     */
    public final boolean movePrevious() {
        return list.moveBy(this, -1);
    }

}
