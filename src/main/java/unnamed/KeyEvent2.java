/*
 * Carries one key action; keyCode and label are public fields that are filled in after
 * construction.
 */
package unnamed;

/**
 * A key event: type 400 typed, 401 pressed, 402 released, with an AWT-style
 * key code and the printed label of the key.
 */
public class KeyEvent2 extends ModifiedKeyEvent {
  /** The AWT-style key code (8 or 27 back, 10 enter, 37 to 40 arrows). */
  public int keyCode;
  /** The character printed on the key. */
  public char label;


  /**
   * Creates a key event.
   * @param src The source of the event.
   * @param type The type of event.
   */
  public KeyEvent2 (Object src, int type) {
    // The time and the modifiers are always 0 for this event.
    super (src, type, 0L, 0);
  }
}
