package unnamed;

/** Holds the global platform service instance. */
public abstract class ServiceLocator implements PlatformBridge {

    /**
     * A single static slot; setting a service replaces the previous one.
     */
    public static void setService(PlatformBridge service) {
        _services = service;
    }

    public static boolean hasService() {
        return _services != null;
    }
    /**
     * Returns null until setService is called and again after clearService.
     */
    public static PlatformBridge getService() {
        return _services;
    }

    public static void clearService() {
        _services = null;
    }

    private static PlatformBridge _services;
}
