package unnamed;

/**
 * A convenience class that contains wrapped text.
 */
public class WrappedText extends TextItem {
  /** The lines of text after wrapping. */
  private SortableVector lines;
  /** The width to wrap text at. */
  private int wrapWidth = -1;
  /** A spacing metric, relative to the normal spacing. */
  private float spacing = 1;
  
  
  /**
   * Gets the height of one line, given the specified spacing.
   * @return The font ascent scaled by the spacing, rounded.
   */
  private int lineHeight () {
    // Rounds to the nearest pixel; for example, ascent 12 with spacing 1.5 gives 18.
    return (int) (font.getAscent() * spacing + 0.5f);
  }
  
  
  /**
   * Adds one line of text to the wrapped lines, breaking it up if it is wider
   * than the wrap width.
   * @param content The {@link String} to wrap.  Typically a substring of the
   * entire text.
   * @return The maximum width of any resulting line.
   */
  private int wrapLine (String content) {
    if (lines == null) {
      lines = new SortableVector ();
    }
    
    int width = font.stringWidth (content);
    int answer = width;
    
    // wrapWidth stays -1 unless "wrap" was loaded, and in that case no line is broken.
    if (wrapWidth > 0 && width > wrapWidth) {
      SortableVector fragments = new SortableVector ();
      int delta = 0;
      
      // Search for characters that might indicate the position of a word break.
      for(int i = 0; i < content.length (); i++) {
        // Each fragment keeps its break character at the end, so spaces stay with the preceding
        // word.
        if(" ,.;:!?-".indexOf(content.charAt (i)) >= 0) {
          fragments.add (content.substring (delta, i + 1));
          delta = i + 1;
        }
      }
      
      if(delta < content.length ()) {
        fragments.add (content.substring (delta));
      }
      
      String[] chunks = new String[fragments.size ()];
      for(int i = 0; i < chunks.length; i++) {
        chunks[i] = (String) fragments.get (i);
      }
      
      // Rebuild the original String line by line.
      answer = 0;
      String message = "";
      String word;

      for(int i = 0; i < chunks.length; i++) {
        word = chunks[i];
      
        // Word wrap the text, if needed; a line that is one overlong word is wrapped again, so it
        // is hard-wrapped below.
        if (message.length () > 0 && font.stringWidth (message + word) > wrapWidth) {
          answer = Math.max (answer, wrapLine (message));
          message = "";
        }
        
        message += word;
      }
      
      // Treat the last line.
      if (message.length () > 0 && font.stringWidth (message) <= wrapWidth) {
        lines.add (message);
        answer = Math.max (answer, font.stringWidth (message));
        message = "";
      }
      
      // Hard wrap everything.
      String token = "";
      int size = 0;
      int delta2;
            
      while (message.length () > 0) {
        char letter = message.charAt (0);
        delta2 = font.charWidth (letter);
        
        // Hard wrap: a character that would overflow starts a new line.
        if (size + delta2 > wrapWidth) {
          lines.add (token);
          answer = Math.max (answer, size);
          token = "" + letter;
          size = delta2;
        
        } else {
          token += letter;
          size += delta2;
        }
        
        message = message.substring (1);
      }
      
      if (token.length () > 0) {
        lines.add (token);
        answer = Math.max (answer, size);
      }
      
    // The text can always fit on one line.
    } else {
      lines.add (content);
    }
    
    return answer;
  }
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void loadProperties (Config config, ResourcePath path) {
    super.loadProperties (config, path);
    String event = config.getString ("wrap");
    
    if (event != null) {
      float width = StateManager.getWidth ();
      // "wrap" is a fraction of the screen width; 0.5 on a 480-pixel screen gives 240.
      wrapWidth = (int) (Float.parseFloat (event) * width);
    }
    
    event = config.getString ("spacingy");
    
    if (event != null) {
      spacing = Float.parseFloat (event);
      
      if (lines != null) {
        // Only the height is recomputed here; the width stays as it was.
        setHeight (lineHeight () * lines.size ());
      }
    }
  }
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void paint (Graphics g, int x, int y) {
    applyAlpha (g);
    int width = getWidth ();
    int height = lineHeight ();
    String buffer;
    int delta;
    
    for (int i = 0; i < lines.size (); i++) {
      buffer = (String) lines.get (i);
      delta = (int) ((width - font.stringWidth (buffer)) * align.x);
      font.drawString (g, x + delta, y, buffer);
      y += height;
    }
    
    restoreAlpha (g);
  }
  
  
  /**
   * Sets the text and wraps it into lines.
   * @param arg The new text.
   */
  @Override
  public final void setText (String arg) {
    // A null argument leaves the text and lines unchanged.
    if (arg != null) {
      invalidate ();
      
      if (lines != null) {
        lines.clear ();
      }
      
      if (lines == null) {
        lines = new SortableVector ();
      }
      
      // Create one line for each line in the current String.
      int delta = 0;
      int end = arg.indexOf ('\n');
      String message;
      int d = 0;
      
      while (end >= 0) {
        message = arg.substring (delta, end);
        delta = end + 1;
        end = arg.indexOf ('\n', end + 1);
        // Each newline-separated segment is wrapped on its own, and d keeps the widest result.
        d = Math.max (d, wrapLine (message));
      }
      
      d = Math.max (d, wrapLine (arg.substring (delta)));
      
      text = arg;
      invalidate ();
      // The height is the line count times lineHeight, e.g. 3 lines of 18 gives 54.
      setSize (d, lineHeight () * lines.size ());
      invalidate ();
      invalidate ();
    }
  }
}
