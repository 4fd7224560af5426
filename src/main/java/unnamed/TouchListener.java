package unnamed;

/**
 * Single-method callback that receives a ValidationStatus touch and returns a boolean.
 */
public interface TouchListener {
    boolean onTouch(ValidationStatus touch);
}
