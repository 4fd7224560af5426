/*
 * Marker interface declaring nothing beyond what KeyListener already requires.
 */
package unnamed;

public interface Renderable extends KeyListener {
}
