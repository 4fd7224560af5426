package unnamed;

/**
 * Contains attributes and methods for any generic font implementation.
 */
public interface FontRenderer {
  
  
  /**
   * Gets the ascent of the font.
   * @return The ascent, in pixels.
   */
  public int getAscent ();
  
  
  /**
   * Measures a character.
   * @param ch The character to compute a width for.
   * @return The width of the specified character.
   */
  public int charWidth (char ch);

  
  /**
   * Computes the width, in pixels, of a String when rendered by this class.
   * @param str The str to evaluate.
   * @return int	The number of pixels of space the drawn str will occupy.
   */
  public int stringWidth (String str);
  
  
  /**
   * Computes the width, in pixels, of a range of characters.
   * @param chars The characters to evaluate.
   * @param offset The first character to measure.
   * @param length The number of characters to measure.
   * @return int	The number of pixels of space the drawn characters will occupy.
   */
  public int charsWidth (char[] chars, int offset, int length);
  
  
  /**
   * Draws a str.
   * @param g      A device upon which to draw.
   * @param x     X position of the text.
   * @param y     Y position of the text.
   * @param text     The string to draw.
   */
  public void drawString (Graphics g, int x, int y, String text);
  
  
  /**
   * Draws a set of characters.
   * @param g      A device upon which to draw.
   * @param x     X position of the text.
   * @param y     Y position of the text.
   * @param chars The characters to draw.
   * @param count An int argument passed on by the implementation.
   */
  public void drawChars (Graphics g, int x, int y, char[] chars, int count);
  
  
  /**
   * Gets the descent of the text.
   */
  public int getDescent ();
}
