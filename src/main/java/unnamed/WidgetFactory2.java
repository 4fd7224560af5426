package unnamed;

import java.util.Hashtable;

/**
 * Builds widgets from a type name. Lookups ignore case, and the class is created by reflection.
 */
public final class WidgetFactory2 implements WidgetFactory {
    
    private static Hashtable registry;
    
    static {
        // The table must exist before the first register call below. Static initializers run top
        // to bottom.
        registry = new Hashtable();
        // Each tag is bound to its widget class by role.
        register("button", EventTrigger.class);
        register("listbutton", SelectableItem.class);
        register("rectbutton", StateColorWidget.class);
        register("slider", Slider.class);
        register("checkbox", ToggleBox.class);
        register("image", ImageWidget.class);
        register("list", ItemGroup.class);
        register("string", TextItem.class);
        register("animation", SpriteEffect.class);
        register("int", Emitter.class);
        register("timer", RangedEffect.class);
        register("rect", BorderFillWidget.class);
        register("text", WrappedText.class);
        register("localestring", NamedScript.class);
        register("localetext", LocalizedText.class);
        register("animatedbutton", TimedTask.class);
        register("tiles", TileGrid.class);
        register("tiledbutton", TiledSprite.class);
        register("tiledframe", TiledImage.class);
        register("animator", TransitionContainer.class);
        register("stateimage", AnimatedImage.class);
        register("progressrect", ProgressBar.class);
        register("editbox", InputField.class);
        register("particles", ParticleEmitter.class);
        register("radio", SilentPopup.class);
    }
    
    /**
     * The widget type comes from the config's "class" key. loadProperties runs once inside
     * instantiate and then again here. Returns null as instantiate does.
     */
    public static Widget createFromElement(final Config config, final ResourcePath resourcePath) {
        final Widget widget = instantiate(config.getString("class"), config, resourcePath);
        if (widget != null)
            widget.loadProperties(config, resourcePath);
        return widget;
    }
    
    /**
     * Keys are stored upper-cased, so "Button" and "button" match. Registering a name again
     * replaces the earlier class.
     */
    public static void register(final String name, final Class clazz) {
        registry.put(name.toUpperCase(), clazz);
    }
    
    /**
     * The class needs a no-argument constructor that newInstance can reach. An unknown name
     * returns null. Any failure in construction or loadProperties is logged and also returns null.
     */
    private static Widget instantiate(final String typeName, final Config config, final ResourcePath resourcePath) {
        final Class clazz = (Class)registry.get(typeName.toUpperCase());
        if (clazz != null) {
            try {
                final Widget widget = (Widget)clazz.newInstance();
                widget.loadProperties(config, resourcePath);
                return widget;
            }
            catch (Exception ex) {
                Logger2.logException(ex);
                return null;
            }
        }
        return null;
    }
    
    @Override
    public final Widget create(final String typeName, final Config config, final ResourcePath resourcePath) {
        return instantiate(typeName, config, resourcePath);
    }
}
