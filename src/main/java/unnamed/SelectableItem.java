/*
 * A tiled sprite that draws a row of its sheet stretched to its width, choosing the frame from the
 * item's current state.
 */
package unnamed;

public class SelectableItem extends TiledSprite {
	@Override
	public final void setSheet(SpriteSheet spritesheet) {
		applySheet(spritesheet, spritesheet.getRows());
	}

	@Override
	public final void loadProperties(Config atts, ResourcePath path) {
		super.loadProperties(atts, path);
		// The width is the fraction w of the screen width, rounded: 0.5 of a 481-pixel screen
		// gives 240. An explicit aw attribute overrides this.
		setWidth((int) ((StateManager.getWidth() - 1) * atts.getFloat("w", 0.0F) + 0.5F));
		setWidth(atts.getInt("aw", getWidth()));
	}

	@Override
	public final void paint(Graphics g, int x, int y) {
		if (applyAlpha(g)) {
			if (sheet != null) {
				SpriteSheet sprite = sheet;
				sprite.drawRow(g, x, y, getWidth(), getHeight(), sprite.frameIndex(
						0, getState()));
			}
			restoreAlpha(g);
		}
	}
}
