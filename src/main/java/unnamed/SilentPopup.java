/*
 * An event trigger that keeps exactly one ToggleBox switched on at a time, like a radio group.
 */
package unnamed;

public class SilentPopup extends EventTrigger
{
    private ToggleBox currentPanel;
    private boolean silent;


    public SilentPopup()
    {
        super();
        silent = true;
    }


    @Override
    public final void loadProperties(Config atts, ResourcePath path)
    {
        super.loadProperties(atts, path);
        silent = atts.getBoolean("silent", silent);
    }


    /**
     * Switches the previous box off and the sender on, posts the trigger message, and passes the
     * event on only when not silent. Events that do not come from a ToggleBox go straight to the
     * base class.
     */
    @Override
    public final boolean handleCommand(GameEvent2 event)
    {
        Object action = event.getSource();
        if (!(action instanceof ToggleBox))
        {
            return super.handleCommand(event);
        }
        ToggleBox leafToggleItem = (ToggleBox) action;
        if (currentPanel != null)
        {
            currentPanel.setOn(false);
        }
        leafToggleItem.setOn(true);
        currentPanel = leafToggleItem;
        if (trigger != null)
        {
            postMessage(trigger);
        }
        if (!silent)
        {
            return super.handleCommand(event);
        }
        else
        {
            return true;
        }
    }


    /**
     * Also sets state 3 and requests focus. When a trigger is set it is posted, and the result is
     * true whether or not focus was gained.
     */
    @Override
    public final boolean isReady()
    {
        stateControl.setState(3, this);
        boolean ret = requestFocus();
        if (trigger != null)
        {
            postMessage(trigger);
            ret = true;
        }
        return ret;
    }

}
