package unnamed;

/**
 * A list that updates its elements on every time tick and removes expired ones.
 */
public final class UpdatableList extends SortableVector implements TimeListener, KeyListener {
    /** Key event delegate. */
    public Object delegate = null;

    /**
     * Process all sub-entities.
     * Every element is updated and removed from the collection as
     * soon as it becomes expired.
     * @param delta Abstract game time.
     */
    @Override
    public final void onTime(final long delta) {
        // Walking backwards means removing the current element skips none. The size guard stops if
        // a callback empties the list.
        for (int c = size() - 1; c >= 0 && size() > 0; c--) {
            Object obj = get(c);
            if (obj instanceof TimeListener) {
                ((TimeListener) obj).onTime(delta);
            }
            if (obj instanceof Expiring) {
                Expiring e = (Expiring) obj;
                // Only elements both expired and active are removed; expired inactive ones stay.
                if (e.isExpired() && e.isActive()) {
                    remove(obj);
                }
            }
        }
    }

    /**
     * Translate keyboard event to the delegate.
     * @param msg Keyboard message to send.
     * @return Returns <code>true</code> whenever the delegate has consumed the message.
     */
    @Override
    public final boolean onKey(final Message msg) {
        // Returns false when there is no delegate or it is not a KeyListener.
        return delegate != null && delegate instanceof KeyListener
                && ((KeyListener)delegate).onKey(msg);
    }

}
