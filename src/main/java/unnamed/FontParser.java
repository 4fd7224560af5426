/*
 * Builds a FontRenderer from the file name plus ".xml" in FontManager.resources: parseFont runs
 * XmlParser with a fresh listener whose onCommand builds the font from each element, then returns
 * it, or null when the file is missing or parsing throws.
 */
package unnamed;

public final class FontParser extends ScreenListener {
   private static ResourceStream fontFile = null;
   private FontRenderer font = null;

   public static FontRenderer parseFont(String name) {
      XmlParser xmlParser = new XmlParser();
      FontParser fontParser = new FontParser();
      if((fontFile = FontManager.resources.getFile(name + ".xml")) != null) {
         try {
            xmlParser.parse(fontFile, fontParser);
            return fontParser.font;
         } catch (Exception e) {
            Logger2.logException(e);
            return null;
         }
      } else {
         Logger2.logWarning("font file parsing font " + name + ".xml not found");
         return null;
      }
   }

   @Override
   public final void onCommand(String cmd, Config config) {
      // Command names match without regard to case. A chunk only adds a character set when the
      // current font is a BitmapFont2, so one before any font command, or after sysfont, is
      // ignored.
      if(cmd.equalsIgnoreCase("font")) {
         this.font = new BitmapFont2(config, FontManager.resources);
      } else if(cmd.equalsIgnoreCase("chunk") && this.font instanceof BitmapFont2) {
         ((BitmapFont2)this.font).addCharSet(new BitmapFont(config, FontManager.resources));
      } else if(cmd.equalsIgnoreCase("sysfont")) {
         this.font = FontManager.getInstance().createFont(config, FontManager.resources);
      }

   }
}
