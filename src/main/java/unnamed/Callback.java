package unnamed;

/** Receives a notification for a sound together with a reason code. */
public interface Callback {

    /**
     * Single-method interface, so implementations can be anonymous classes.
     */
    void invoke(Sound sound, int reason);
}
