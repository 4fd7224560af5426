package unnamed;

/**
 * Base class for all PlatformHolders.
 *
 * Holds the platform implementation as a singleton.
 */
public abstract class PlatformHolder {

    /**
     * static holder of the platform instance.
     */
    private static PlatformHolder instance = null;

    /**
     * getInstance accessor for the singleton
     *
     * @return PlatformHolder instance
     */
    public static PlatformHolder getInstance() {
        // Null until setInstance is called, and again after reset(); callers must check.
        return (instance);
    }

    /**
     * setInstance accessor for the singleton
     *
     * @param platform platform to set
     */
    public static void setInstance(PlatformHolder platform) {
        // Replaces any earlier instance; there is no synchronization.
        instance = platform;
    }

    /**
     * reset the singleton
     */
    public static void reset() {
        instance = null;
    }

    /**
     * load an image
     *
     * @param urlString String defining its path
     */
    public abstract PixelBuffer loadImage(String urlString);

    /**
     * open a file
     *
     * @param urlString String defining its path
     */
    public abstract ResourceStream openFile(String urlString);
}
