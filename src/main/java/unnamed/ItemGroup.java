package unnamed;

/**
 * ItemGroup is a Group of other ActiveItems on the GUI interface.<br>
 * It updates its children, keeps one of them focused and passes
 * input to the focused child.
 * Children keep their own coordinates: the group aligns by its size alone,
 * not by the origin of its children's bounds, so a child that moves or
 * leaves does not shift its siblings, and ObjectStack's push and pop convert
 * by the stack's position.
 * 
 */
public class ItemGroup extends ActiveItem implements WidgetFilter, TimeListener
{
	/**
	 * Stores children Widgets in this group.
	 */
	public SortedCursorList children;
	
	/**
	 * Time listeners (animations) updated together with this group.
	 */
	private UpdatableList animations = null;

	/**
	 * Child that receives key events. It is dropped by validateFocus() once it becomes disabled or
	 * hidden.
	 */
	private ActiveItem focused = null;

    /**
     * Each group has its own four events, whose source the constructor sets to the group. Only
     * their type numbers separate them in onTouch().
     */
    private ValidationStatus focusEvent = new ValidationStatus(null, 2);

    private ValidationStatus gainFocusEvent = new ValidationStatus(null, 1);

    private ValidationStatus loseFocusEvent = new ValidationStatus(null, 0);

    private ValidationStatus focusChangedEvent = new ValidationStatus(null, 3);

    /**
     * A cursor for iterating over children during paint().
     */
    private ListCursor paintCursor;

    /**
     * Clip read from the graphics at the start of paint(); children outside it are skipped. An
     * empty clip rectangle makes paint() draw every child.
     */
    private Rect2 clipRect = new Rect2();

    /**
	 * A cursor for iterating over children during
	 * onTime().
	 */
    private ListCursor updateCursor;

    /**
     * A cursor for passing timer events to children in onKey().
     */
    private ListCursor eventCursor;
    
    public ItemGroup()
    {
    	super();
        children = new SortedCursorList();
		animations = new UpdatableList();
		// The animation list reports back to this group.
		animations.delegate = this;
        paintCursor     = children.first();
        updateCursor    = children.first();
        eventCursor     = children.first();

        focusEvent.setSource(this);
        gainFocusEvent.setSource(this);
        loseFocusEvent.setSource(this);
        focusChangedEvent.setSource(this);
        // setFocused() refills the payload array as {old focus, new focus}.
        focusChangedEvent.setTag(new Object[]{null, null});
	}

	/**
	 * Finds a proper widget to the one given
	 * in direction given by dirX and dirY.
	 * 
	 * @param dirX window move direction on X axis
	 * @param dirY window move direction on Y axis
	 * @return	true, if there was a neighboring widget and
	 * 			it has been focused, false otherwise
	 */
	private boolean selectNeighbor(int dirX, int dirY) {
	    // The search needs a focused child to start from. validateFocus() may pick one first.
	    if (validateFocus() != null ) {
            ActiveItem selected = null;
            Rect2 focusedRect = focused.getRect();
            
	        int minDistance = -1;
            ListCursor cursor = children.first();

            while (cursor.isValid())
            {
                if (cursor.target instanceof ActiveItem)
                {
                    ActiveItem item = (ActiveItem)cursor.target;
            	    // Only enabled, visible children that accept focusEvent are candidates.
            	    if (!item.isEnabled() || !item.isVisible() || !item.onTouch(focusEvent))
            	    {
            	        cursor.moveNext();
            	        continue;
            	    }

                    Rect2 rect = item.getRect();
                    // The direction is a unit step on one axis, so one product is always 0. The
                    // test below then keeps only items strictly ahead along the moving axis.
                    int dx = (rect.x - focusedRect.x)*dirX;
                    int dy = (rect.y - focusedRect.y)*dirY;

                    if ((dx >= 0 || dy >= 0) && (dx + dy > 0)) {
                        int minX = Math.min(rect.x, focusedRect.x);
                        int maxX = Math.max(rect.x + rect.width, focusedRect.x + focusedRect.width);
                        int minY = Math.min(rect.y, focusedRect.y);
                        int maxY = Math.max(rect.y + rect.height, focusedRect.y + focusedRect.height);

                        // The bounding box of both rectangles scores the candidate. On the moving
                        // axis its span is square-rooted, so sideways offset counts more than
                        // distance ahead. Moving right from x=0,w=10 to x=30,w=10 at the same y
                        // with h=10: sqrt(40)=6, times 10, gives 60.
                        int ndx = maxX - minX;
                        int ndy = maxY - minY;
                        if (dirX != 0) ndx = (int)Math.sqrt(ndx);
                        if (dirY != 0) ndy = (int)Math.sqrt(ndy);

                        int distance = ndx * ndy;

                        // On ties the earlier child in list order wins.
                        if (distance < minDistance || minDistance < 0)
                        {
                            minDistance = distance;
                            selected = item;
                        }
                    }
                }
                cursor.moveNext();
            }

	        if (selected != null) {
	            setFocused(selected);
	            return true;
	        }
	    }
	    return false;
	}    

	/**
	 * Removes a child widget from this group.
	 * Updates the clip rectangle with the widget's
	 * visible dirty rectangle.
	 * 
	 * @param cursor cursor, located at a Widget to remove.
	 * @param direction ignored
	 * @return true, if an object was removed.
	 */
	private synchronized boolean removeCursor(ListCursor cursor, int direction)
	{
        Widget item = (Widget)cursor.target;

        boolean removed = false;
	    // The direction argument is not passed on; -1 is always used.
	    if (children.removeAt(cursor, -1))
	    {
            if (item.isVisible())
            {
                Rect2 rect = item.getDirtyRect();
                // The widget's dirty area is clipped so the space it leaves is repainted.
                setClip(rect);
            }
            // The parent is cleared only if it still points here, because the widget may already
            // belong to another group.
            if (item.parent == this) {
                item.parent = null;
            }
	        removed = true;
	    }
	    return removed;
	}

	public boolean addHandler(TimeListener item)
	{
		// A TaskRunner keeps any handler it already has; only a missing one is set to this group.
		if (item instanceof TaskRunner)
		{
			TaskRunner runner = (TaskRunner)item;
			if (runner.handler == null)
				runner.handler = this;
		}
		return animations.add(item);
	}
	
	/**
	 * Finds and returns a Widget by its ID.
	 * Returns itself if the ID matches itself.
	 * 
	 * @param id
	 * @return Widget if found, null otherwize. 
	 */
	private Widget findById(int id)
	{
		// The search is depth-first. Each child's own id is checked before its subtree, and the
		// first match wins.
		if (id == getId()) 
			return this;
		
		for(int i = 0; i < children.size(); i++)
		{
			Widget item = getChild(i);
			if (item.getId() == id) return item;

			if (item instanceof ItemGroup)
			{
				item = ((ItemGroup)item).findById(id);
				if (item != null) return item;
			}
		}
		return null;
	}
	
	/**
	 * Returns amount of children widgets in this group.
	 * 
	 * @return number of widgets in the group
	 */
	public final int childCount()
	{
		return children.size();
	}
	
	/**
	 * Removes all child items from this container.
	 */
	public final synchronized void clearChildren()
	{
        // Current children's areas are clipped for repaint before the list is emptied.
        invalidate();
		children.clear();
		focused = null;
	}
	
	public final ActiveItem validateFocus() {
	    // A focused child that became disabled or hidden gets loseFocusEvent and is dropped. A
	    // replacement is then searched.
	    if (focused != null && (!focused.isEnabled() || !focused.isVisible())) {
	        focused.onTouch(loseFocusEvent);
	        focused = null;
	    }

	    if (focused == null) {
	        focusNext();
        }

	    return focused;
	}
	
	public final boolean focusNext() 
    {
        // The search runs forward from just after the focused child, then backward from just
        // before it. The first child that is enabled, visible and accepts focusEvent wins.
        int focusIndex = children.indexOf(this.focused);

        ListCursor cursor = children.cursor(focusIndex + 1, 1);
        while (cursor.isValid()) {
            if (cursor.target instanceof ActiveItem) {
                ActiveItem item = (ActiveItem)cursor.target;
                if (item.isEnabled() && item.isVisible() && item.onTouch(focusEvent)) {
                    setFocused(item);
                    return true;
                }
            }
            cursor.moveNext();
        }

        cursor = children.cursor(focusIndex - 1, -1);
        while (cursor.isValid()) {
            if (cursor.target instanceof ActiveItem) {
                ActiveItem item = (ActiveItem)cursor.target;
                if (item.isEnabled() && item.isVisible() && item.onTouch(focusEvent)) {
                    setFocused(item);
                    return true;
                }
            }
            cursor.movePrevious();
        }

        return false;
    }

    public final void deactivate() {
	    // The focused child loses focus before the group itself is deactivated.
	    if (focused != null)
            focused.onTouch(loseFocusEvent);
	    super.deactivate();
	}

    /**
	 * Creates and runs an animation with the given tween,
	 * owned by this group.
	 * 
	 * @param duration a duration of animation
	 * @param delay not used
	 * @param event an event passed to the animation
	 * @param animated a tween to run during animation
	 * @return an animation, running after this method's return
	 * @see #animateSimple
	 */
	public final TimedAnimation animate(long duration, long delay, GameEvent2 event, Animated animated)
	{
		Animated[] tweens   = new Animated[1];
		tweens[0] = animated;

		TimedAnimation anim = new TimedAnimation(duration);
        anim.handler = this;
		// The animation is rewound and registered before its tween and event are set. It is then
		// updated from onTime() after the children.
		anim.rewind(0);
		addHandler(anim);
		
		for (int i = 0; i < tweens.length; i++)
		{
			anim.addTask(tweens[i]);
		}
		
		anim.setState(event);
		anim.begin();
		return anim;
	}

	/**
	 * Creates and runs an animation of the given
	 * <code>duration</code>, owned by this group.
	 * 
	 * @param duration a duration of animation
	 * @param event an event passed to the animation
	 * @return an animation, running after this method's return
	 */
	public final TimedAnimation animateSimple(long duration, GameEvent2 event)
	{
		TimedAnimation anim = new TimedAnimation(duration);
		anim.handler = this;
		addHandler(anim);
		
		anim.setState(event);
		anim.begin();
		
		return anim;
	}
	
	public final void clip(int x, int y, int width, int height)
	{
		// size is emptied so getSize() recomputes it from the children on its next call.
		size.setSize(0, 0);
		size.setPosition(0, 0);
		super.clip(x, y, width, height);
	}
	
	/**
	 * Updates all children of this container
	 * with the current time value.
	 */
	public void onTime(long time)
	{
	    boolean isUnsorted = false;
	    int     zOrder     = Integer.MIN_VALUE;

	    // The list is kept in ascending zOrder. A decrease seen while walking the children marks
	    // it for a sort after the pass.
	    children.moveTo(updateCursor, 0);

	    while (updateCursor.isValid()) {
	        Widget item = (Widget)updateCursor.target;

	        // Children moved to another parent are removed here.
	        if (item.parent != this) {
	            removeCursor(updateCursor, -1);
            }
	        else {
                if (item instanceof TimeListener) {
                    ((TimeListener)item).onTime(time);
                }

                if (item instanceof Expiring) {
                    Expiring expiring = (Expiring)item;
                    // Expired items are removed only while they are still active.
                    if (expiring.isExpired() && expiring.isActive()) {
                        removeCursor(updateCursor, -1);
                        updateCursor.moveNext();
                        continue;
                    }
                }

                if (zOrder > item.z) isUnsorted = true;
                else zOrder = item.z;
            }
			updateCursor.moveNext();
	    }

		// Animations run after all children have been updated for the same time value.
		animations.onTime(time);

		if (isUnsorted && children != null) {
            children.sort();
        }
	}
	
	public final void setClip(Rect2 rect)
	{
		size.setSize(0, 0);
		size.setPosition(0, 0);
		super.setClip(rect);
	}
	
	public final void setFocused(ActiveItem item)
	{
        if (focused != item) 
        {
            if (focused != null)
                focused.onTouch(loseFocusEvent);
            if (item != null)
                item.onTouch(gainFocusEvent);

            // The same payload array is reused on every change, so listeners must copy it to keep
            // it.
            Object[] payload = (Object[])focusChangedEvent.getTag();
            payload[0] = focused;
            payload[1] = item;

            // Listeners run while focused still holds the old item. The new one is stored only
            // afterwards.
            onKey(focusChangedEvent);
            focused = item;
        }
	}
	
	/**
	 * Draws all children in this container to the Canvas.
     *
     * @see #invalidate()
     * @see #setClip(Rect2)
     *
     * @param g graphics interface to draw on.
     */
	public final void paint(Graphics g, int dx, int dy)
	{
	    // When alpha cannot be applied, nothing is drawn and restoreAlpha() is not called.
	    if (!applyAlpha(g))
	        return;
	    
        g.saveClip(clipRect);
        children.moveTo(paintCursor, 0);
        // Children are drawn in ascending zOrder, so later ones are drawn over earlier ones.
        while (paintCursor.isValid()) {
            Widget object = (Widget)paintCursor.target;
            // Children pending removal, whose parent is now another group, are skipped.
            if ((object.parent == this) && object.isVisible())
            {
                int x = object.x + dx + object.alignOffsetX();
                int y = object.y + dy + object.alignOffsetY();

                Rect2 rect = object.getSize();

                if (clipRect.isEmpty() ||
                        clipRect.intersects(x + rect.x, y + rect.y, rect.width, rect.height))
                {
                    object.paint(g, x, y);
                }
            }
            paintCursor.moveNext();
        }
	    
        restoreAlpha(g);
	}
	
	/**
	 * Adds a widget as a child to this group.
	 * Sets a group as a widget's parent.
	 * @param widget a widget to accept.
	 */
	public synchronized boolean accept(Widget widget)
	{
		if (widget.isVisible())
			widget.invalidate();
		
		// The parent is set before adding so the child already belongs here when the list places
		// it.
		widget.parent = this;
		boolean added = children.add(widget);
		
		if (widget.isVisible())
		{
			Rect2 rect = widget.getDirtyRect();
			setClip(rect);
		}
		return added;
	}

	public final boolean onKey(Message event)
	{
	    if (!isEnabled())
	        return false;

	    if (event instanceof KeyEvent2) {
	        KeyEvent2 ke = (KeyEvent2)event;
	        boolean handled = false;

            // Key events go to the focused child first. Without one, the group's own state control
            // handles them.
            if (validateFocus() != null && focused != this) {
	            handled = focused.onKey(ke);
	        }
	        else handled = StateControl.dispatchKey(ke, this);

	        // An unhandled key release can still move focus by arrow keys or tab.
	        if (!handled) {
	            // 402: key released; codes are up, left, right, down and tab
	            if (ke.getType() == 402) {
                    switch (ke.keyCode) {
                        case 38:
                            return selectNeighbor(0, -1);
                        case 37:
                            return selectNeighbor(-1, 0);
                        case 39:
                            return selectNeighbor(1, 0);
                        case 40:
                            return selectNeighbor(0, 1);
                        case 9:
                            return focusNext();
                    }
                }
                return false;
	        }
            else return true;
	    }
	    else if (event instanceof TimerEvent)
	    {
	        ListCursor cursor = eventCursor;
	        // Timer events go from the last child backward, highest zOrder first. They stop at the
	        // first child that consumes one.
	        cursor.list.moveTo(cursor, cursor.list.size() - 1);
	        while (cursor.isValid()) {
	            if (cursor.target instanceof ActiveItem) {
	                ActiveItem item = (ActiveItem)cursor.target;
	                if (item.isEnabled() && item.isVisible() && item.onKey(event))
	                    return true;
	            }
	            cursor.movePrevious();
	        }
	    }
	    return super.onKey(event);
	}
	
    public boolean handleCommand(GameEvent2 event)
    {
        return false;
    }
	
    public boolean onTouch(ValidationStatus fe)
    {
        super.onTouch(fe);
        switch (fe.getType()) {
            // There is no break here on purpose. Gaining focus first validates the child focus,
            // then forwards the event to it like case 0, unless validateFocus() newly focused a
            // child, which setFocused() has already told.
            case 1: {
                ActiveItem old = focused;
                if (validateFocus() != old)
                    return focused != null;
            }
            case 0: {
                return (focused != null) && focused.onTouch(fe);
            }
            // The group accepts focus only if one enabled, visible child accepts focusEvent.
            case 2: {
                if (!isEnabled())
                    return false;

                ListCursor cursor = children.last();
                while (cursor.isValid()) {
                    if (cursor.target instanceof ActiveItem) {
                        ActiveItem item = (ActiveItem)cursor.target;
                        if (item.isEnabled() && item.isVisible() && item.onTouch(focusEvent))
                        {
                            return true;
                        }
                    }
                    cursor.movePrevious();
                }
            }
        }
        return false;
    }

	/**
	 * Finds and returns a child widget
	 * by its string name.
	 * 
	 * @param name name of a widget to find.
	 * @return Widget when found, null otherwise.
	 */
	public final Widget getChildByName(String name)
	{
		// Names are matched by their hashCode() against widget ids. Two names with equal hashes
		// find the same widget.
		return findById(name.hashCode());
	}
	
	/**
	 * Removes a child widget from this group.
	 * Updates the clip rectangle with the widget's
	 * visible dirty rectangle.
	 * 
	 * @param widget widget to remove
	 * @return true, if an object was removed.
	 */
	public final boolean removeChild(Widget widget)
	{
        boolean removed = false;
        if (children.remove(widget))
        {
            if (widget.isVisible())
            {
                Rect2 rect = widget.getDirtyRect();
                setClip(rect);
            }

            if (widget.parent == this) {
                widget.parent = null;
            }
            removed = true;
        }
        return removed;
	}

	/**
	 * Returns a child widget from the children group.
	 * 
	 * @return the child widget with a <code>index</code> position in the list.
	 */
	public final Widget getChild(int index)
	{
		return (Widget)children.get(index);
	}

    /**
     * Returns the group's bounds. When they are empty, they are
     * recomputed as the union of the visible children's dirty rectangles.
     *
     * @return bounds of the group.
     */
    public final Rect2 getSize()
    {
    	// Bounds are recomputed only while empty. clip() and setClip() empty them.
    	if (size.isEmpty() && children != null)
    	{
            for (int i = 0; i < children.size(); i++) {
                if (getChild(i).isVisible()) {
                    Rect2 rect = getChild(i).getDirtyRect();
                    if (size.isEmpty()) size.copyFrom(rect);
                    else size.unionWith(rect);
                }
            }
    	}
        return size;
    }

    public final void invalidate()
	{
	    for (int i = 0; i < children.size(); i++) {
            if (getChild(i).isVisible()) {
                setClip(getChild(i).getDirtyRect());
            }
	    }
	}
}
