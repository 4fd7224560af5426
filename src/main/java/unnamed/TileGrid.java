/*
 * Repeats a single content widget across its own area like tiles. When cols and rows are not
 * negative, they size the grid to that many copies of the content. This sizing is redone whenever
 * content is set through accept or through a tile template.
 */
package unnamed;

public class TileGrid extends Widget implements WidgetFilter {
	private Widget content = null;
	private int cols = -1;
	private int rows = -1;

	private Rect2 savedClip = new Rect2();

	private void setCols(int maxcols) {
		this.cols = maxcols;
		if ((maxcols >= 0) && (content != null)) {
			setWidth(maxcols * content.getWidth());
			invalidate();
		}
	}

	private void setRows(int maxrows) {
		this.rows = maxrows;
		if ((maxrows >= 0) && (content != null)) {
			setHeight(maxrows * content.getHeight());
			invalidate();
		}
	}

	@Override
	public final void loadProperties(Config atts, ResourcePath path) {
		super.loadProperties(atts, path);
		setCols(atts.getInt("cols", cols));
		setRows(atts.getInt("rows", rows));
		if (atts.containsKey("tile")) {
			Config subElement = path
					.getProperty(atts.getString("tile"));
			accept(WidgetFactory2.createFromElement(subElement, path));
		}
	}

	@Override
	public final void paint(Graphics g, int x, int y) {
		if (content != null && applyAlpha(g)) {
			int width = getWidth();
			int height = getHeight();
			int stepx = content.getWidth();
			int stepy = content.getHeight();

			g.saveClip(savedClip);
			// The clip cuts off tiles at the right and bottom edges: a width of 100 with 30-wide
			// tiles draws four columns, the last one cut to 10 pixels.
			g.clipRect(x, y, width, height);

			// A content size of zero would never advance the loop, so painting is skipped in that
			// case.
			for (int xx = 0; stepx > 0 && xx < width; xx += stepx) {
				for (int yy = 0; stepy > 0 && yy < height; yy += stepy) {
					content.paint(g, xx + x, yy + y);
				}
			}

			g.restoreClip(savedClip);
			restoreAlpha(g);
		}
	}

	@Override
	public final boolean accept(Widget w) {
		content = w;
		setCols(cols);
		setRows(rows);
		return true;
	}

}
