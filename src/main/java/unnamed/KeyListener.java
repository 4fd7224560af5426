/*
 * Single-method callback that receives a key Message and returns a boolean.
 */
package unnamed;

public interface KeyListener {
    boolean onKey(Message message);
}
