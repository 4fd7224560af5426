package unnamed;

import java.util.Hashtable;

/**
 * Builds widgets from a type name. Lookups ignore case, and the class is created by reflection.
 */
public final class WidgetFactory2 implements WidgetFactory {
    
    private static Hashtable registry;
    
    private static Class buttonClass;
    private static Class listButtonClass;
    private static Class rectButtonClass;
    private static Class sliderClass;
    private static Class checkboxClass;
    private static Class imageClass;
    private static Class listClass;
    private static Class stringClass;
    private static Class animationClass;
    private static Class intClass;
    private static Class timerClass;
    private static Class rectClass;
    private static Class textClass;
    private static Class localeStringClass;
    private static Class localeTextClass;
    private static Class animatedButtonClass;
    private static Class tilesClass;
    private static Class tiledButtonClass;
    private static Class tiledFrameClass;
    private static Class animatorClass;
    private static Class stateImageClass;
    private static Class progressRectClass;
    private static Class editBoxClass;
    private static Class particlesClass;
    private static Class radioClass;
    
    static {
        // The table must exist before the first register call below. Static initializers run top
        // to bottom.
        registry = new Hashtable();
        // Each tag is bound to its widget class by role.
        register("button", buttonClass == null ? (buttonClass = EventTrigger.class) : buttonClass);
        register("listbutton", listButtonClass == null ? (listButtonClass = SelectableItem.class) : listButtonClass);
        register("rectbutton", rectButtonClass == null ? (rectButtonClass = StateColorWidget.class) : rectButtonClass);
        register("slider", sliderClass == null ? (sliderClass = Slider.class) : sliderClass);
        register("checkbox", checkboxClass == null ? (checkboxClass = ToggleBox.class) : checkboxClass);
        register("image", imageClass == null ? (imageClass = ImageWidget.class) : imageClass);
        register("list", listClass == null ? (listClass = ItemGroup.class) : listClass);
        register("string", stringClass == null ? (stringClass = TextItem.class) : stringClass);
        register("animation", animationClass == null ? (animationClass = SpriteEffect.class) : animationClass);
        register("int", intClass == null ? (intClass = Emitter.class) : intClass);
        register("timer", timerClass == null ? (timerClass = RangedEffect.class) : timerClass);
        register("rect", rectClass == null ? (rectClass = BorderFillWidget.class) : rectClass);
        register("text", textClass == null ? (textClass = WrappedText.class) : textClass);
        register("localestring", localeStringClass == null ? (localeStringClass = NamedScript.class) : localeStringClass);
        register("localetext", localeTextClass == null ? (localeTextClass = LocalizedText.class) : localeTextClass);
        register("animatedbutton", animatedButtonClass == null ? (animatedButtonClass = TimedTask.class) : animatedButtonClass);
        register("tiles", tilesClass == null ? (tilesClass = TileGrid.class) : tilesClass);
        register("tiledbutton", tiledButtonClass == null ? (tiledButtonClass = TiledSprite.class) : tiledButtonClass);
        register("tiledframe", tiledFrameClass == null ? (tiledFrameClass = TiledImage.class) : tiledFrameClass);
        register("animator", animatorClass == null ? (animatorClass = TransitionContainer.class) : animatorClass);
        register("stateimage", stateImageClass == null ? (stateImageClass = AnimatedImage.class) : stateImageClass);
        register("progressrect", progressRectClass == null ? (progressRectClass = ProgressBar.class) : progressRectClass);
        register("editbox", editBoxClass == null ? (editBoxClass = InputField.class) : editBoxClass);
        register("particles", particlesClass == null ? (particlesClass = ParticleEmitter.class) : particlesClass);
        register("radio", radioClass == null ? (radioClass = SilentPopup.class) : radioClass);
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
