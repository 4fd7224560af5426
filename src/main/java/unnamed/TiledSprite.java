/*
 * Widget drawn as one frame of a sprite sheet, with the frame index taken from getStateValue over
 * the four values given to setStateColors. applySheet sizes the widget to one frame and limits
 * those values to the sheet's frame count. loadProperties builds a sheet from src, cols and rows
 * when src is present. paint draws only when applyAlpha returns true and then calls restoreAlpha.
 */
package unnamed;

public class TiledSprite extends StateColorWidget {
    protected SpriteSheet sheet;

    public TiledSprite() {
        this.sheet = null;
        // Until a sheet is set, the four values are 0 to 3.
        setStateColors(0, 1, 2, 3);
    }

    public void setSheet(SpriteSheet sheet) {
        applySheet(sheet, sheet.getFrameCount());
    }

    protected final void applySheet(SpriteSheet sheet, int frameCount) {
        this.sheet = sheet;

        this.setSize(sheet.getFrameSize());
        // For example, 1 frame gives 0,0,0,0; 2 frames give 0,0,1,1; 3 give 0,1,2,2; and 4 or more
        // give 0,1,2,3.
        this.setStateColors(0,
                (frameCount > 2)? 1 : 0,
                (frameCount <= 2)? frameCount - 1 : 2,
                (frameCount > 3)? 3 : frameCount - 1);
    }

    @Override
    public void loadProperties(Config properties, ResourcePath path) {
        super.loadProperties(properties, path);

        if(properties.containsKey("src")) {
            SpriteSheet sheet = new SpriteSheet(
                    path.getImage(properties.getString("src")),
                    properties.getInt("cols", 1),
                    properties.getInt("rows", 1));

            setSheet(sheet);
        }
    }

    @Override
    public void paint(Graphics g, int x, int y) {
        if(applyAlpha(g)) {
            if(this.sheet != null) {
                this.sheet.drawFrame(g, x, y, getStateValue());
            }
            
            restoreAlpha(g);
        }
    }

    public final SpriteSheet getSheet() {
        return this.sheet;
    }
}
