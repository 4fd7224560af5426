package unnamed;

/**
 * ScreenListener class.
 *
 * Listens to events fired by a Screen. Every handler does
 * nothing by default and can be overridden in extending
 * classes to handle those events.
 */
public abstract class ScreenListener {

    /**
     * called when a screen is entered
     */
    public void onEnter() {
    }

    /**
     * dispatched by a Screen command
     *
     * @param cmd String defining the command
     * @param data arbitrary data for the command
     */
    public void onCommand(String cmd, Config data) {
    }

    /**
     * called when a screen is left
     */
    public void onExit() {
    }

    /**
     * fired when a link has been opened
     *
     * @param link String is the link's target
     */
    public void onLink(String link) {
    }

    /**
     * fired when a message was sent to this screen.
     *
     * @param message String containing message contents
     */
    public void onMessage(String message) {
    }

    /**
     * resource access function for resources owned by the screen.
     *
     * @param id String representation of resource
     * @return a ResourceStream for data access, null by default
     */
    public ResourceStream findResource(String id) {
        // Null means the screen offers no resource for this id. Callers must handle null unless a
        // subclass serves the id.
        return (null);
    }
}
