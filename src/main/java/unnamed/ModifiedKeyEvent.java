package unnamed;

/**
 * This is what Java should do when it sends a key event.
 */
public class ModifiedKeyEvent extends Message implements TimerEvent {
  /** Keycode and Modifiers OR'd together! */
  int modifiers;

  /** Creates a key event. */
  public ModifiedKeyEvent(Object source, int type, long when, int modifiers) {
    super(source, type, when);

    this.modifiers = modifiers;
  }

  /** @return the toString of the modifiers. */
  public static String modifiersToString(int modifiers) {
    // Returns an empty string when no listed bit is set; each set bit adds a +NAME part.
    StringBuffer buffer = new StringBuffer();

    if ((modifiers & 0x100) != 0) {
      buffer.append("+META_DOWN");
    }
    if ((modifiers & 0x80) != 0) {
      buffer.append("+CTRL_DOWN");
    }
    if ((modifiers & 0x200) != 0) {
      buffer.append("+ALT_DOWN");
    }
    if ((modifiers & 0x40) != 0) {
      buffer.append("+SHIFT_DOWN");
    }
    if ((modifiers & 0x2000) != 0) {
      buffer.append("+ALT_GRAPH_DOWN");
    }
    if ((modifiers & 0x400) != 0) {
      buffer.append("+BUTTON1_DOWN");
    }
    if ((modifiers & 0x800) != 0) {
      buffer.append("+BUTTON2_DOWN");
    }
    if ((modifiers & 0x1000) != 0) {
      buffer.append("+BUTTON3_DOWN");
    }

    return buffer.toString();
  }

  /** @return the key code without the modifier bits. */
  public final int getKeyCode() {
    // 0x3fc0 is exactly the eight bits named in modifiersToString (0x40 through 0x2000), so every
    // other bit counts as key code.
    return this.modifiers & ~0x3fc0;
  }
}
