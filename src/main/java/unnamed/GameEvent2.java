package unnamed;

/**
 * Implementation of {@link MessageEvent} with an optional integer value.
 */
public class GameEvent2 extends Message implements MessageEvent {
    /** Value attached to the event. It is described only when not negative. */
    public int value = -1;

    /**
     * Constructor.
     * @param sender Event's sender.
     * @param id Identifier.
     */
    public GameEvent2(final Object sender, final int id) {
        super(sender, id);
    }

    /**
     * Constructor.
     * @param sender Event's sender.
     * @param id Identifier.
     * @param value Value.
     */
    public GameEvent2(final Object sender, final int id, final int value) {
        super(sender, id);
        this.value = value;
    }

    /**
     * Describe event by means of string.
     * @return Returns a string with style "GE id=000 VO=00000".
     */
    @Override
    public String describe() {
        // The event value is appended through describeValue(), so the id part is always present.
        return "GE id=" + getType() + describeValue();
    }

    /**
     * Describe value attached to the event.
     * @return Returns an empty string if value is negative.
     */
    public final String describeValue() {
        // Zero is described; only negative values, including the default -1, are omitted. For
        // example, value 5 gives " VO=5".
        return value >= 0 ? (" VO=" + value) : "";
    }
}
