package unnamed;

/**
 * Marks user input (a key or a pointer event), which is routed from the top
 * state down.
 */
public interface TimerEvent {
}
