/*
 * Callback taking a clip rectangle given as position, width and height.
 */
package unnamed;

public interface Clipper {
    void clip(int x, int y, int width, int height);
}
