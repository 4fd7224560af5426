package unnamed;

/**
 * Localized Text.
 */
public class NamedScript extends TextItem {
  /** Named space to use to localize script. */
  private String name = null;
  /** Last used locale.  Resets when user switches locales. */
  public Locale2 script = null;

  /** Script "replacements" - for example for "usernames" and "winnings". */
  private Object[] params = null;

  /** Initializes using current locale. */
  private boolean refreshText() {
    // no name was set or locale is still valid so exit early

    if (script == LocaleManager.currentLocale() || name == null) {
      // script is compared by identity with the current locale, so text reloads only when the
      // locale object changes or script was cleared.
      return false;
    }

    // reload when locale changes

    script = LocaleManager.currentLocale();

    LocalizedString lstr = script.getValue(name);

    // The stored params fill the placeholders of the localized text.
    setFontsAndText(lstr.fontNames, lstr.value, params);

    return true;
  }

  /** Loads the text settings. */
  @Override
  public final void loadProperties(Config config, ResourcePath res) {
    super.loadProperties(config, res);

    // initialize format with data if required

    if (config.containsKey("params")) {
      formatText(StringUtils.split(config.getString("params"), " "));
    }

    // now set name
    // must be done after formatText

    setName(config.getStringOr("name", name));

    refreshText();
  }

  /** Localizes the output text. */
  @Override
  public final void paint(Graphics g, int x, int y) {
    // refresh the text if the locale changed

    refreshText();

    super.paint(g, x, y);
  }

  /** Sets the format parameters. */
  @Override
  public final void formatText(Object[] args) {
    // Clearing script makes the next paint or measurement reload the text even when the locale is
    // unchanged.
    params = args;

    // force update
    script = null;
    invalidate();
  }

  /** Changes the Script ID. */
  public final void setName(String val) {
    name = val;

    // force update

    script = null;
    invalidate();
  }

  /** Deals with refreshed texts. */
  @Override
  public final int getWidth() {
    // refresh the text if the locale changed

    refreshText();

    // Width and height refresh the text first so measurements match what paint draws.
    return super.getWidth();
  }

  /** Deals with refreshed texts. */
  @Override
  public final int getHeight() {
    // refresh the text if the locale changed

    refreshText();

    return super.getHeight();
  }
}
