package unnamed;

import java.util.Hashtable;

/**
 * Manages, caches and loads fonts.
 */
public abstract class FontManager {
  /** the FontManager singleton. */
  private static FontManager instance = null;

  /** symbol table of all the available fonts. */
  private static Hashtable fonts = new Hashtable();

  /** relative resource manager root path. */
  protected static ResourcePath resources = null;

  /** Fetch system font. */
  public abstract FontRenderer getSystemFont();

  /** Loads an font from a formatted source to system font type. */
  public abstract FontRenderer createFont(Config params, ResourcePath rsrc);

  /**
   * Loads an font from a formatted source to system font type.
   */
  public static FontRenderer getFont(String name) {
    // "system" in any letter case skips the cache and needs an instance set through setInstance.
    if (name.equalsIgnoreCase("system")) {
      return instance.getSystemFont();
    }

    FontRenderer font = (FontRenderer) fonts.get(name);

    // not cached yet

    if (font == null) {
      // load the font

      font = FontParser.parseFont(name);

      // cache only successfully loaded fonts

      if (font != null) {
        // Failed loads are not cached, so each later request parses again and logs again.
        fonts.put(name, font);
      } else {
        Logger2.logError("FontManager : failed to load font " + name);
      }
    }

    return font;
  }

  /** Sets the global resource path for inner objects. */
  public static void setResources(ResourcePath res) {
    resources = res;
  }

  /** Sets the FontManager to use. */
  public static void setInstance(FontManager instance) {
    FontManager.instance = instance;
  }

  /** Gets the manager. */
  public static FontManager getInstance() {
    return FontManager.instance;
  }

  /** Adds search paths to backend resource manager. */
  public static void addPath(String path) {
    // Needs setResources first; reset() sets the path back to null.
    resources.addPath(path);
  }

  /** Resets the manager singleton. */
  public static void reset() {
    // The font cache survives reset(); clearCache() empties it.
    FontManager.instance = null;
    FontManager.resources = null;
  }

  /** Clears the font cache. */
  public static void clearCache() {
    fonts.clear();
  }
}
