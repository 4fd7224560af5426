package unnamed;

/**
 * TextItem is a widget that draws a replaceable text with a font.
 * 
 */
public class TextItem extends Widget implements IntFilter
{
	/**
	 * Text of this item.
	 */
	public String text;

    /**
     * Shortened text shown instead of <code>text</code> when it is too wide.
     */
    public String displayText;
	
	/**
	 * Font used to draw the text.
	 */
	protected FontRenderer font;
    
    private String [] fontNames;
	
	private int maxWidth = -1;
	

    private int minWidth = -1;

    private int fontIndex = 1;
	
	private String getDisplayedText() {
	    // The shortened text, when set, is what gets measured and drawn.
	    return displayText != null ? displayText : getText();
	}

	
	private boolean selectFont(int value) {
	    if (fontNames == null)
	        return false;
	    
		// The value is mapped to a font index through the state table; out-of-range results are
		// rejected.
		int index = StateControl.tableValue(value, fontNames.length);

	    if (fontNames == null || index < 0 || index >= fontNames.length)
			return false;
		
		FontRenderer newFont = FontManager.getFont(fontNames[index]);
		if (font != newFont)
		{
			// The old area is invalidated before the font changes, then the size is recomputed for
			// the new font.
			invalidate();
			font = newFont;
			updateSize();
		}
		return true;
	}

	public void loadProperties(Config props, ResourcePath resources)
	{
		super.loadProperties(props, resources);
        String fontName = props.getString("font");
        if (fontName != null)
        	setFont(fontName);

        setText(props.getStringOr("value", text));
        
        // Widths are fractions of the screen width, rounded. For example, 0.25 on a 480-pixel
        // screen gives 120.
        if (props.containsKey("w.min"))
        	minWidth = (int)(props.getFloat("w.min", 0.0f)*StateManager.getWidth() + 0.5f);
        if (props.containsKey("w.max"))
        	maxWidth = (int)(props.getFloat("w.max", 0.0f)*StateManager.getWidth() + 0.5f);
	}
	
	/**
	 * Paints the text at the given position.
	 * @param g Graphics context to draw to.
	 * @param dx x coordinate to draw at.
	 * @param dy y coordinate to draw at.
	 */
	public void paint(Graphics g, int dx, int dy)
	{
	    String text = getDisplayedText();
		if (text != null && font != null)
		{
			applyAlpha(g);
			font.drawString(g, dx, dy, text);
			restoreAlpha(g);
		}
	}
	
	/**
	 * Sets the text from a pattern, replacing the '#n' placeholders
	 * with the string values of the data objects, starting from #1.
	 * 
	 * @see #setText
	 * 
	 * @param pattern a pattern of text to fill.
	 * @param data placeholder data objects, may be null. 
	 */
	public final void setFormattedText(String pattern, Object[] data)
	{
		String text = pattern;
        if (data != null) {
            // Placeholders are replaced from the highest number down, so "#1" does not consume the
            // start of "#10".
            for (int i = data.length - 1; i >= 0; --i)
            {
                String str = data[i].toString();
                text = StringUtils.replaceAll(text, "#"+Integer.toString(i + 1), str);
            }
        }
        setText(text);
	}

	/**
	 * Fills the placeholders of the current text with <code>data</code>.
	 * 
	 * @param data an array to insert into the text as objects toString() values.
	 */
	public void formatText(Object[] data)
	{
		setFormattedText(text, data);
	}

	public final void setFontsAndText(String [] fonts, String formatString, Object[] data) {
	    fontNames = fonts;
	    selectFont(fontIndex);
	    setFormattedText(formatString, data);
	}
	
	public final void setFont(String names) {
		fontNames = StringUtils.split(names, " ");
        selectFont(fontIndex);
        updateSize();
	}

    public String getText() {
        return text;
    }

	public void setText(String text) {
        // Null text is ignored. New text clears any shortened form so it is measured again.
        if (text != null) {
            this.text   = text;
            displayText = null;
            updateSize();
        }
	}
	
    public final boolean accepts(int value) {
        // The stored index changes only when the font switch succeeds.
        if (fontIndex != value && selectFont(value)) {
            fontIndex = value;
            updateSize();
            invalidate();
            return true;
        }
        return false;
    }
    
    public final FontRenderer getFont()
    {
    	return font;
    }
    
    public final int getMaxWidth()
    {
    	return maxWidth;
    }

	protected void updateSize()
	{
		if (font != null && text != null)
		{
		    // Invalidated before and after resizing so both the old and new areas repaint.
		    invalidate();

            int width = font.stringWidth(getDisplayedText());
            int height = font.getAscent();

            // Narrow text is padded up to the minimum width.
            if (minWidth > 0 && width < minWidth)
            	width = minWidth;

            if (maxWidth > 0 && width > maxWidth) {
            	if (text != null)
            	{
            	    // shorten the text to fit the maximal width with ".." appended
            	    displayText = "";
            	    // This keeps the longest prefix that still fits together with "..".
            	    for (int i = 0; i < text.length() && font.stringWidth(displayText + text.charAt(i) + "..") <= maxWidth; i++)
            	    {
            	        displayText += text.charAt(i);
            	    }
                    displayText += "..";
                    setWidth(font.stringWidth(displayText));
                }
               	// On truncation, width and height are set separately from the shortened text.
               	setHeight(height);
            }
            else {
            	setSize(width, height);
            }
            invalidate();
		}
	}
}
