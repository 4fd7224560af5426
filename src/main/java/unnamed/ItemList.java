package unnamed;

/**
 * A list of score entries.
 */
public final class ItemList extends SortedCursorList {

    /**
     * Throws ClassCastException if a non-ScoreEntry was stored at that position.
     */
    public final ScoreEntry getItem(int position) {
        return (ScoreEntry)get(position);
    }
}
