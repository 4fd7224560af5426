/*
 * Static holder for a single PlatformBridge shared by the whole program. getService returns null
 * before setService is called or after clearService; callers can check with hasService.
 */
package unnamed;

/** Holds the global platform service instance. */
public abstract class ServiceLocator implements PlatformBridge {

    public static void setService(PlatformBridge service) {
        instance = service;
    }

    public static boolean hasService() {
        return instance != null;
    }
    public static PlatformBridge getService() {
        return instance;
    }

    public static void clearService() {
        instance = null;
    }

    private static PlatformBridge instance;
}
