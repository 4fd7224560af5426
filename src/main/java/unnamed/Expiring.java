package unnamed;

/**
 * Events that expire.
 */
public interface Expiring {

    /**
     * Check if the event is active.
     * @return Returns true if active.
     */
    boolean isActive();

    /**
     * Check if the event has expired.
     * @return Returns true if expired.
     */
    boolean isExpired();

}
