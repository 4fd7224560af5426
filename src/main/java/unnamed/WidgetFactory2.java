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
        // The class fields are still null at this point, so each line always calls loadClass. If a
        // class is missing, initialization of this factory fails with NoClassDefFoundError.
        register("button", buttonClass == null ? (buttonClass = loadClass("ek")) : buttonClass);
        register("listbutton", listButtonClass == null ? (listButtonClass = loadClass("ag")) : listButtonClass);
        register("rectbutton", rectButtonClass == null ? (rectButtonClass = loadClass("cl")) : rectButtonClass);
        register("slider", sliderClass == null ? (sliderClass = loadClass("bh")) : sliderClass);
        register("checkbox", checkboxClass == null ? (checkboxClass = loadClass("df")) : checkboxClass);
        register("image", imageClass == null ? (imageClass = loadClass("bg")) : imageClass);
        register("list", listClass == null ? (listClass = loadClass("bl")) : listClass);
        register("string", stringClass == null ? (stringClass = loadClass("bp")) : stringClass);
        register("animation", animationClass == null ? (animationClass = loadClass("ch")) : animationClass);
        register("int", intClass == null ? (intClass = loadClass("fi")) : intClass);
        register("timer", timerClass == null ? (timerClass = loadClass("ce")) : timerClass);
        register("rect", rectClass == null ? (rectClass = loadClass("do")) : rectClass);
        register("text", textClass == null ? (textClass = loadClass("ca")) : textClass);
        register("localestring", localeStringClass == null ? (localeStringClass = loadClass("ec")) : localeStringClass);
        register("localetext", localeTextClass == null ? (localeTextClass = loadClass("co")) : localeTextClass);
        register("animatedbutton", animatedButtonClass == null ? (animatedButtonClass = loadClass("y")) : animatedButtonClass);
        register("tiles", tilesClass == null ? (tilesClass = loadClass("dt")) : tilesClass);
        register("tiledbutton", tiledButtonClass == null ? (tiledButtonClass = loadClass("dp")) : tiledButtonClass);
        register("tiledframe", tiledFrameClass == null ? (tiledFrameClass = loadClass("ed")) : tiledFrameClass);
        register("animator", animatorClass == null ? (animatorClass = loadClass("fk")) : animatorClass);
        register("stateimage", stateImageClass == null ? (stateImageClass = loadClass("be")) : stateImageClass);
        register("progressrect", progressRectClass == null ? (progressRectClass = loadClass("al")) : progressRectClass);
        register("editbox", editBoxClass == null ? (editBoxClass = loadClass("dc")) : editBoxClass);
        register("particles", particlesClass == null ? (particlesClass = loadClass("ea")) : particlesClass);
        register("radio", radioClass == null ? (radioClass = loadClass("dk")) : radioClass);
    }
    
    /**
     * The widget type comes from the config's "class" key. Configure runs once inside instantiate
     * and then again here.
     */
    public static Widget createFromElement(final Config config, final ResourcePath resourcePath) {
        final Widget instantiate = instantiate(config.getString("class"), config, resourcePath);
        instantiate.configure(config, resourcePath);
        return instantiate;
    }
    
    /**
     * Turns the checked ClassNotFoundException into an Error, so the static initializer can call
     * this without a try block.
     */
    private static Class loadClass(final String s) {
        Class<?> forName;
        try {
            forName = Class.forName(s);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
        return forName;
    }
    
    /**
     * Keys are stored upper-cased, so "Button" and "button" match. Registering a name again
     * replaces the earlier class.
     */
    public static void register(final String s, final Class clazz) {
        registry.put(s.toUpperCase(), clazz);
    }
    
    /**
     * The class needs a no-argument constructor that newInstance can reach. An unknown name
     * returns null. Any failure in construction or configure is logged and also returns null.
     */
    private static Widget instantiate(final String s, final Config config, final ResourcePath resourcePath) {
        final Class clazz = (Class)registry.get(s.toUpperCase());
        if (clazz != null) {
            try {
                final Widget widget = (Widget)clazz.newInstance();
                widget.configure(config, resourcePath);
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
    public final Widget create(final String s, final Config config, final ResourcePath resourcePath) {
        return instantiate(s, config, resourcePath);
    }
}
