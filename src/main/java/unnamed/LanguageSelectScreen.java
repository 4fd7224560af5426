/*
 * A message screen that lists every known locale as a selectable button, each showing the locale's
 * name in that locale's font. setup builds the list inside the existing "list" group, or inside a
 * new group centred on the screen, and reuses the sprite sheet of a "selector" item when one
 * exists. Each button fires an event whose type is 0x400 plus the locale's index, and
 * handleCommand turns that type back into an index for LocaleManager.selectIndex.
 */
package unnamed;

public final class LanguageSelectScreen extends MessageScreen {
	private static String LANG_SCREEN_PATH = "screens/lang.select.xml";

	public LanguageSelectScreen() {
		super(LANG_SCREEN_PATH);
	}

	@Override
	public final boolean handleCommand(GameEvent2 event) {
		boolean ret = false;
		int id = event.getType();

		// For example, type 0x402 selects locale index 2; lower types go to the base screen.
		if (id >= 0x400) {
			ret = true;

			reset();
			int index = id - 0x400;
			LocaleManager.selectIndex(index);
		} else {
			ret = super.handleCommand(event);
		}

		return ret;
	}

	/** Releasing Back leaves the list, as its Back button does; the screen below never sees it. */
	@Override
	public final boolean onKey(Message msg) {
		if (msg instanceof KeyEvent2 && ((KeyEvent2) msg).getType() == 402
				&& ((KeyEvent2) msg).keyCode == 27) {
			close();
			return true;
		}
		return super.onKey(msg);
	}

	@Override
	public final void setup() {
		super.setup();
		getRoot().setActive(true);
		ItemGroup parent = (ItemGroup) findEntity("list");
		if (parent == null) {
			parent = new ItemGroup();

			parent.setXYZ(StateManager.scaleX(0.5F), StateManager
					.scaleY(0.5F), 1);
			parent.setAlign(0.5F, 0.5F);
			accept(parent);
		}

		SpriteSheet sprite = null;
		SelectableItem item = (SelectableItem) findEntity("selector");
		if (item != null) {
			sprite = item.getSheet();
		} else {
			sprite = new SpriteSheet(level.getImage("sysbtn.png"),
					3, 2);
		}

		Point3D p = new Point3D(0, 0, 1);

		Locale2[] list = LocaleManager.getLocales();
		for (int i = 0; i < list.length; i++) {
			item = new SelectableItem();
			item.copyFrom(p);
			item.setId(0x400 + i);
			item.setEvent(new GameEvent2(item, 0x400 + i));

			item.setSheet(sprite);
			item.setWidth(StateManager.scaleX(0.5F));
			item.setAlign(0.5F, 0.5F);

			parent.accept(item);

			if (LocaleManager.currentLocale() == list[i]) {
				parent.setFocused(item);
			}

			TextItem tf = new TextItem();
			tf.copyFrom(p);
			tf.setText(list[i].name);
			tf.setFont(list[i].font);
			Logger2.logInfo(this, "add " + list[i].toString());

			tf.setAlign(0.5F, 0.5F);
			tf.moveZ(1);
			parent.accept(tf);
			// Rows are spaced one and a half button frames apart, so 40-pixel frames give rows 60
			// pixels apart.
			p.translate(0, (sprite.getFrameHeight() * 3) / 2);
		}
	}

}
