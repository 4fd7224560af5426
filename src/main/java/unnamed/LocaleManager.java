/*
 * Static registry of loaded locales plus the one currently selected. init loads locale XML from
 * the "locale" folder by trying hint names in order, then restores a saved id from Preferences if
 * it matches a registered locale. Every selection path ends in setCurrent, which persists the id
 * and clears the font cache; lookups match a locale's id or name ignoring case.
 */
package unnamed;

import java.util.Enumeration;

public final class LocaleManager
{
  private static ResourcePath fileLoader = null;
  private static SortableVector locales = new SortableVector();
  private static SortableVector pendingFiles = new SortableVector();
  private static String localeName;
  
  /**
   * Example: init("de fr") tries locale/de.xml, then locale/fr.xml, then en, stopping at the first
   * file LocaleLoader loads; localeName keeps the hints with the " en" suffix.
   */
  public static void init(String requestHints)
  {
    StringBuffer hints = new StringBuffer();
    hints.append(requestHints);
    hints.append(" en");
    
    String folder = "locale";
    findLocale(folder, hints.toString() + " en", 
      null);
    localeName = hints.toString();
    
    // A stored id that names no registered locale is ignored, leaving currentLocale to fall back
    // to the first entry.
    if (Preferences.isAvailable()) {
      String id = Preferences.getRaw("Locale", "id");
      
      if ((id != null) && (hasLocale(id))) {
        selectIfExists(id);
      }
    }
  }
  
  private static Locale2 current = null;
  
  static {
    fileLoader = new ResourcePath();
    
    current = null;
  }
  
  public static void addFile(String folder, String filename) {
    Logger2.logInfo("add file " + folder + " " + filename);
    pendingFiles.add(new ParamMap(folder, filename));
  }
  
  public static void addLocale(Locale2 locale) {
    locales.add(locale);
  }
  
  /**
   * Returns the first match in registration order; name is only compared when non-null, and null
   * means nothing matched.
   */
  public static Locale2 findByName(String name) {
    for (int i = 0; i < locales.size(); i++) {
      Locale2 cur = (Locale2)locales.get(i);
      
      if ((cur.id.equalsIgnoreCase(name)) || 
        ((cur.name != null) && (cur.name.equalsIgnoreCase(name)))) {
        return cur;
      }
    }
    return null;
  }
  
  public static boolean hasLocale(String name)
  {
    for (int i = 0; i < locales.size(); i++) {
      Locale2 cur = (Locale2)locales.get(i);
      
      if ((cur.id.equalsIgnoreCase(name)) || (
        (cur.name != null) && (cur.name.equalsIgnoreCase(name)))) {
        return true;
      }
    }
    return false;
  }
  
  public static Locale2[] getLocales() {
    Locale2[] result = new Locale2[locales.size()];
    for (int i = 0; i < locales.size(); i++)
      result[i] = ((Locale2)locales.get(i));
    return result;
  }
  
  /**
   * Lazily selects the first registered locale, which also persists it; stays null while none are
   * registered.
   */
  public static Locale2 currentLocale() {
    if ((current == null) && (!locales.isEmpty())) {
      setCurrent((Locale2)locales.get(0));
    }
    return current;
  }
  
  /**
   * Names are space-separated in priority order; with only es registered, "pt es" selects es, and
   * no match leaves the selection unchanged.
   */
  public static void selectByName(String names)
  {
    String[] nameList = StringUtils.split(names, " ");
    
    for (int i = 0; i < nameList.length; i++) {
      String name = nameList[i];
      
      if (hasLocale(name)) {
        Locale2 cur = findByName(name);
        setCurrent(cur);
    
        break;
      }
    }
  }
  

  private static void setCurrent(Locale2 that)
  {
    // Switches whenever the locale differs. Key sets that differ between the two are only
    // logged. A switch stores the id, clears the font cache and requests garbage collection.
    if (current != that) {
      if ((current != null) && (that != null)) {
        sameContent(current, that);
        sameContent(that, current);
      }
      current = that;
      
      if (Preferences.isAvailable()) {
        Preferences.setString("Locale", "id", current.id);
      }
      
      FontManager.clearCache();
      System.gc();
    }
  }
  
  private static void selectIfExists(String name)
  {
    if (hasLocale(name))
      setCurrent(findByName(name));
  }
  
  public static void selectIndex(int idx) { setCurrent((Locale2)locales.get(idx)); }
  
  /**
   * Advances one place and wraps: the loop stops before the last index, so a current locale that
   * is last, null or unlisted leads to index 0.
   */
  public static void selectNext()
  {
    for (int i = 0; i < locales.size() - 1; i++) {
      if (locales.get(i) == current) {
        i++;
        selectIndex(i);
        return;
      }
    }
    selectIndex(0);
  }
  

  public static int count()
  {
    return locales.size();
  }
  
  /**
   * Each locale's entry table is emptied before the list is dropped; resetting current lets
   * currentLocale pick anew after a reload.
   */
  public static void clear() { for (int i = 0; i < locales.size(); i++) {
      ((Locale2)locales.get(i)).entries.clear();
    }
  
    locales.clear();
    current = null; }
  
  // Checks that every key of a is also present in b
  private static boolean sameContent(Locale2 a, Locale2 b) {
    // Keys are cast to String and values to LocalizedString for the log line.
    Enumeration keys = a.entries.keys();
    
    boolean result = true;
    // Every missing key is logged, not just the first, before the single warning.
    while (keys.hasMoreElements()) {
      Object k = keys.nextElement();
      if (!b.entries.containsKey(k)) {
        Object v = a.entries.get(k);
        
        Logger2
          .logInfo("!k=" + (String)k + " v=" + 
          ((LocalizedString)v).value);
        result = false;
      }
    }
    
    if (!result) {
      Logger2.logWarning("failed compare a:" + a.toString() + " b:" + b.toString());
    }
    return result;
  }
  

  /**
   * Each hint becomes folder/name plus ".xml"; the first name whose file loads is returned,
   * otherwise a warning is logged and null returned.
   */
  public static String findLocale(String folder, String hints, ParamMap config)
  {
    String[] nameList = StringUtils.split(hints, " ");
    
    for (int i = 0; i < nameList.length; i++) {
      String name = nameList[i];
      ResourceStream xml = getXml(folder + "/" + name);
      
      if (LocaleLoader.load(xml, null))
      {
        return name;
      }
    }
    Logger2.logWarning("LocaleManager : failed to load locale files '" + 
      hints + "' from folder: " + folder);
    return null;
  }
  
  public static String getLocaleName() {
    return localeName;
  }
  
  public static ResourceStream getXml(String folder) {
    return fileLoader.getFile(folder + ".xml");
  }
}
