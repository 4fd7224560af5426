package unnamed;

/**
 * ActiveItem serves as a base Widget with ability
 * to handle events from user input.<br>
 * Subclasses should provide concrete implementation
 * for handleCommand method.
 * 
 */
public abstract class ActiveItem extends Widget implements Readyable, TouchListener 
{
	public StateControl				stateControl  = new StateControl();

	public ActiveItem()
	{
	}
	
	/**
	 * Deactivates an ActiveItem.
     *
     * @see #setActive(boolean) 
	 */
	public void deactivate()
	{
	    // State 0 is also the disabled state, so isEnabled() is false afterwards.
	    setActive(false);
    }

	/**
	 * Returns <code>true</code>, if the ActiveItem
	 * isn't in state 0 (disabled).
	 * 
	 * @return true if stateControl is not in state 0.
	 * <br>
	 * @see StateControl#isState
	 */
	public final boolean isEnabled()
	{		
		return !stateControl.isState(0);
	}

	/**
	 * Activates an ActiveItem.
     *
     * @see #setActive(boolean)
	 */
	public final void activate()
	{
	    setActive(true);
	}
	
	/**
	 * Returns <code>true</code>, if Item is in state 3
	 * and all parents are too.
	 * @return true if and only if all parents and Item are in state 3. 
	 */
	public final boolean isShown()
	{
		// A parent that is not an ActiveItem makes this false. Only a null parent ends the chain
		// as shown.
		return stateControl.isState(3) && 
			(parent == null || ((parent instanceof ActiveItem) && ((ActiveItem)parent).isShown()));
	}
	
	/**
	 * Returns <code>stateControl.getState()</code>.
	 * @see StateControl#getState
	 * @return the current state, or 0 without stateControl.
	 */
	public final int getState()
	{
		return stateControl != null ? stateControl.getState() : 0;
	}

    public final boolean requestFocus() {

        // Each ItemGroup ancestor must grant focus in turn. Only then does the direct parent focus
        // this item.
        boolean can = isEnabled() && isVisible();
        if (parent != null && parent instanceof ItemGroup)
            if (can && ((ItemGroup)parent).requestFocus())
            {
                ((ItemGroup)parent).setFocused(this);
                can = true;
            }
            else can = false;
        
        return can;
    }
	
	public void loadProperties(Config props, ResourcePath resources)
	{
		super.loadProperties(props, resources);
		stateControl.applyParams(props);
	}
	
	/**
	 * Passes a GameEvent2 to <code>handleCommand</code>, a MessageEvent
	 * to a listening parent, and anything else to <code>stateControl</code>.
     *
     * @see ItemGroup#onKey(Message event)
	 *
	 * @param event an event to handle.
	 * @return true, if the event was handled
	 */
	public boolean onKey(Message event)
	{
	    if (!isEnabled())
	        return false;

		// A GameEvent2 not handled by handleCommand() falls through to the checks below.
		if (event instanceof GameEvent2)
		    if (handleCommand((GameEvent2)event))
		        return true;

		// A MessageEvent goes to a listening parent, and that parent's result is returned without
		// stateControl.
		if ((event instanceof MessageEvent) &&
				(parent != null && parent instanceof KeyListener))
			return ((KeyListener)parent).onKey(event);

		return stateControl.handleInput(event, this);
	}
	
	/**
	 * Descendants can perform their own actions,
	 * based on a received GameEvent2.
	 * 
	 * @param command an action to perform.
	 * @return true, if this action has been successfully executed.
	 */
	abstract public boolean handleCommand(GameEvent2 command);
	
    public boolean onTouch(ValidationStatus fe) {

        // Repaint only when the state control actually changed state.
        if (stateControl.handleEvent(fe, this)) {
            invalidate();
            return true;
        }
        return false;
    }

	/**
	 * Sets state 3 with <code>stateControl.setState</code>.
	 * @see StateControl#setState
	 * @return true if state was changed.
	 */
	public boolean isReady()
	{
	    if (stateControl.setState(3, this)) {
	        invalidate();
	        return true;
	    }
		return false;
	}
	
	/**
	 * Calls <code>StateControl.setState()</code> with state 1
	 * when activating and 0 otherwise.
	 */
	public final void setActive(boolean active) {
        // State 1 when activating, state 0 (disabled) otherwise.
        if (stateControl.setState(active ? 1 : 0, this)) {
            invalidate();
        }
	}
	
	public boolean accepts(int value)
	{
		return true;
	}
	
	final public boolean detach()
	{
		// The item is deactivated before it is detached.
		deactivate();
		boolean removed = super.detach();
		return removed;
	}
}
