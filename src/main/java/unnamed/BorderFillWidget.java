/*
 * Paints an optional filled rectangle and an optional outline over the widget's bounds, with
 * colours read from the fill and border attributes; the default -1 turns either one off.
 */
package unnamed;

public class BorderFillWidget extends Widget {
	protected int borderColor = -1;

	protected int fillColor = -1;

	@Override
	public void loadProperties(Config atts, ResourcePath path) {
		super.loadProperties(atts, path);

		borderColor = atts.getInt("border", borderColor);
		fillColor = atts.getInt("fill", fillColor);
	}

	@Override
	public void paint(Graphics g, int x, int y) {
		applyAlpha(g);

			if (fillColor >= 0) {
				g.setColor(fillColor);
				g.fillRect(x, y, getWidth(), getHeight());
			}

			// The border is drawn after the fill so the fill does not cover it.
			if (borderColor >= 0) {
				g.setColor(borderColor);
				g.drawRect(x, y, getWidth(), getHeight());
			}
		
		restoreAlpha(g);
	}
}
