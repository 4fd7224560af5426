/*
 * Supplies TextRenderer fonts: an unconfigured one as the system font, or one loaded from a
 * configuration and resource path.
 */
package unnamed;

/**
 * Factory used to create TextRenderers of text.
 * 
 */
public final class TextFactory extends FontManager
{
    public final FontRenderer getSystemFont() {
        return new TextRenderer();
    }
    
    public final FontRenderer createFont(Config props, ResourcePath path) {
        TextRenderer instance = new TextRenderer();
        instance.load(props, path);
        return instance;
    }

}
