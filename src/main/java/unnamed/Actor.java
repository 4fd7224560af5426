package unnamed;

/**
 * A tool for implementing multiple game screens.
 */
public abstract class Actor implements Renderable, WidgetFilter, Expiring, TimeListener, Clipper {
  /** A path to data resources to use. */
  public ResourcePath level = null;
  /** A central audio resource interface. */
  protected AudioPlayer audio = null;
  /** The parent container.  Non-null if this screen is a child. */
  public Object parent = null;
  /** A collection of utility objects running in real time. */
  protected UpdatableList entities = null;
  /** A collection of game elements and widgets. */
  private ItemGroup world = null;
  /** If true, the game is currently paused. */
  private boolean paused = false;
  /** If true, this screen is visible. */
  private boolean visible = true;
  /** If true, this screen can take user input. */
  private boolean enabled = true;
  /** If true, this screen is receiving time events. */
  private boolean running = false;
  /** Flagged false if this resource is finished. */
  private boolean alive = true;
  /** A data set with general game interface properties. */
  private Config properties = new Config();
  
  
  /**
   * Assigns a sequence of animations effects to an element.
   * @param duration Duration of the animation, in ms.
   * @param delay Delay before the animation will start, in ms.
   * @param event An event which will be fired when the animation completes.
   * @param animations A collection of effects to perform at once.
   * @return The TimedAnimation that controls all of the animation.
   */
  private TimedAnimation scheduleAll (long duration, long delay, GameEvent2 event,
                                      Animated[] animations) {
    // One TimedAnimation drives every effect in the array over the same duration and delay. The
    // completion event is set, and begin runs, only after all tweens are attached.
    TimedAnimation action = new TimedAnimation (duration);
    action.handler = this;
    action.rewind (delay);
    addListener (action);
    
    for (int i = 0; i < animations.length; i++) {
      action.addTask (animations[i]);
    }
    
    action.setState (event);
    action.begin ();
    
    return action;
  }
  
  
  /**
   * Adds a new screen through the state manager.
   * @param screen The screen to add.
   * @param paused Passed on to the state manager.
   * @param attachLoader Passed on to the state manager.
   */
  public static void register (Actor screen, boolean paused, boolean attachLoader) {
    // Static, so any code can push a screen through the state manager singleton without holding a
    // screen.
    StateManager.getInstance ().enterState (screen, paused, attachLoader);
  }
  
  
  /**
   * Searches for a {@link Widget} with the specified name.
   * @param name The identification string to look for.
   * @return The {@link Widget} found by this screen's item group.
   */
  public final Widget findEntity (String name) {
    // Needs initialize to have run first; until then world is null and this throws
    // NullPointerException.
    return world.getChildByName (name);
  }
  
  
  /**
   * Assigns an animation to an element.
   * @param duration Duration of the animation, in ms.
   * @param delay Delay before the animation will start, in ms.
   * @param event An event which will be fired when the animation completes.
   * @param action An effect to perform.
   * @return The TimedAnimation that controls the animation.
   */
  public final TimedAnimation schedule (long duration, long delay,
                                               GameEvent2 event, Animated action) {
    // Wraps the single effect in a one-element array so all the overloads share scheduleAll.
    return scheduleAll (duration, delay, event, new Animated[] {action});
  }
  
  
  /**
   * Assigns two animations to an element.
   * @param duration Duration of the animation, in ms.
   * @param delay Delay before the animation will start, in ms.
   * @param event An event which will be fired when the animation completes.
   * @param action1 The first animation effect.
   * @param action2 The second animation effect.
   * @return The TimedAnimation that controls all of the animation.
   */
  public final TimedAnimation scheduleSequence (long duration, long delay,
                                                   GameEvent2 event, Animated action1,
                                                   Animated action2) {
    return scheduleAll (duration, delay, event, new Animated[] {action1, action2});
  }
  
  
  /**
   * Assigns three animations to an element.
   * @param duration Duration of the animation, in ms.
   * @param delay Delay before the animation will start, in ms.
   * @param event An event which will be fired when the animation completes.
   * @param action1 The first animation effect.
   * @param action2 The second animation effect.
   * @param action3 The third animation effect.
   * @return The TimedAnimation that controls all of the animation.
   */
  public final TimedAnimation scheduleTriple (long duration, long delay, GameEvent2 event,
                                                 Animated action1, Animated action2, Animated action3) {
    return scheduleAll (duration, delay, event, new Animated[] {action1, action2, action3});
  }
  
  
  /**
   * Sets an event to fire after a delay.
   * @param span The delay, in ms.
   * @param event The event to fire.
   * @return A {@link TimedAnimation} which provides access to the pending
   * event.
   * @see #schedule (long, long, GameEvent2, Animated)
   */
  public final TimedAnimation scheduleEvent (long span, GameEvent2 event) {
    // Goes straight to the item group instead of through scheduleAll, so no tween is attached;
    // world must already exist.
    return world.animateSimple (span, event);
  }
  
  
  /**
   * Assigns an animation effect to an element, with no delay and no event.
   * @param duration Duration of the animation, in ms.
   * @param event The animation effect to perform.
   * @return The TimedAnimation that controls the animation.
   */
  public final TimedAnimation scheduleTween (long duration, Animated event) {
    // Passes zero delay and a null event to scheduleAll.
    return scheduleAll (duration, 0, null, new Animated[] {event});
  }
  
  
  /**
   * Passes a clipping request on to the parent, if it is a {@link Clipper}.
   */
  @Override
  public final void clip (int x, int y, int w, int h) {
    // A root screen, or a parent that is not a Clipper, drops the request.
    if (parent != null && parent instanceof Clipper) {
      ((Clipper) parent).clip (x, y, w, h);
    }
  }
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void onTime (long tick) {
    // Ticks are forwarded only between start or resume and stop or reset; the paused flag plays no
    // part here.
    if (running) {
      entities.onTime (tick);
      world.onTime (tick);
    }
  }
  
  
  /**
   * Gives the focus to a particular item of this item group.
   * @param item The item to focus.
   */
  public final void addTask (ActiveItem item) {
    world.setFocused (item);
  }
  
  
  /**
   * Prepares a container to add widgets at runtime.
   * @param resources An interface to data resources to associate with this screen.
   */
  public final void initialize (ResourcePath resources) {
    // Must run before any method that touches world, entities or audio, since those fields stay
    // null until here.
    level = resources;
    world = new ItemGroup ();
    world.parent = this;
    world.activate ();
    
    entities = new UpdatableList ();
    // These back-references to this screen are cleared again by reset.
    entities.delegate = this;
    
    audio = AudioPlayer.forScreen (level);
    audio.owner = this;
  }
  
  
  /**
   * Registers a child of this screen.
   * @param event The screen to add as a child of this screen.
   */
  public final void addChild (Actor event) {
    // Unlike addChildOrdered, this leaves the child's parent field as it was. The loader flag is
    // always true.
    register (event, false, true);
  }
  
  
  /**
   * Adds a child screen with this screen as its parent.
   * @param event The screen to add as a child.
   * @param ordered Passed on to {@link #register} as its paused flag.
   */
  public final void addChildOrdered (Actor event, boolean ordered) {
    // The parent is set before the state manager sees the child, so the child is already non-root
    // and onKey will let it take input.
    event.parent = this;
    register (event, ordered, true);
  }
  
  
  /**
   * Draws all of this screen's items.
   * @param g The device to draw upon.
   */
  public final void paint (Graphics g) {
    world.drawAt (g);
  }
  
  
  /**
   * Sets whether the game is paused.  Does not affect the running state of this
   * container.  Use {@link #stop()} or {@link #start()} instead.
   * @param paused The new paused state.
   */
  public final void setPaused (boolean paused) {
    this.paused = paused;
  }

  
  /**
   * Returns whether this resource is still alive.
   * @return The alive flag.
   */
  @Override
  public final boolean isActive () {
    return alive;
  }
  
  
  /**
   * Returns the item group that holds this screen's widgets.
   * @return The item group made by {@link #initialize(ResourcePath)}.
   */
  public final ItemGroup getRoot () {
    return world;
  }
  
  
  /**
   * Closes this screen the way its Back button does, by handling command 0.
   */
  public final void close () {
    handleCommand (new GameEvent2 (this, 0));
  }
  
  
  /**
   * Passes a widget on to this screen's item group.
   * @param widget The widget to examine.
   * @return The answer of the item group.
   */
  @Override
  public final boolean accept (Widget widget) {
    return world.accept (widget);
  }
  
  
  /**
   * Interprets a message.  Only visible, enabled child screens handle
   * messages.
   * @param event The actual message to be interpreted.
   * @return True if the message was handled, and false otherwise.
   */
  @Override
  public boolean onKey (Message event) {
    boolean answer;
    
    // Root screens never handle messages here. For children, the handlers are tried in order and
    // the first that returns true wins.
    if (visible && enabled && !isRoot ()) {
      if (event instanceof GameEvent2
          && handleCommand ((GameEvent2) event)) {
        answer = true;
        
      } else if (event instanceof ValidationStatus
                     && this instanceof TouchListener
                     && ((TouchListener) this).onTouch ((ValidationStatus) event)) {
        answer = true;
        
      } else if (event instanceof KeyEvent2
                     && this instanceof Filter
                     && ((Filter) this).accept ((KeyEvent2) event)) {
        answer = true;
        
      } else if (event instanceof CollisionEvent
                     && this instanceof ElementFilter
                     && ((ElementFilter) this).accept ((CollisionEvent) event)) {
        answer = true;
        
      } else if (event instanceof TimerEvent && world != null
                     && world.onKey (event)) {
        answer = true;
        
      // If the event represents a message, send it up to the parent.
      } else if (event instanceof MessageEvent && parent instanceof KeyListener) {
        answer = ((KeyListener) parent).onKey (event);
        
      } else {
        // The event was never consumed.
        answer = false;
      }
      
    // This view is not accepting events, so don't process them.
    } else {
      answer = false;
    }
    
    return answer;
  }
  
  
  /**
   * Handles a command event.  Type -1 pauses the state manager and type 0
   * resets this screen.
   * @param event The event to handle.
   * @return True if the event was handled, false otherwise.
   * @see #onKey(Message)
   */
  public boolean handleCommand (GameEvent2 event) {
    boolean answer;
    
    // Only types -1 and 0 are consumed; every other type reports false.
    switch (event.getType ()) {
      case -1: {
        StateManager.getInstance ().pause ();
        answer = true;
        break;
      }
      
      case 0: {
        reset ();
        answer = true;
        break;
      }
      
      default: {
        answer = false;
        break;
      }
    }
    
    return answer;
  }
  
  
  /**
   * Adds a new {@link TimeListener}.
   * @param event The listener to add.
   * @return The result of adding the listener to the list.
   */
  public final boolean addListener (TimeListener event) {
    return entities.add (event);
  }
  
  
  /**
   * Adds a child screen with this screen as its parent, without attaching the
   * loader.  The last argument is not used.
   * @param event The screen to add as a child.
   * @param ordered Passed on to {@link #register} as its paused flag.
   * @param reserved Not used.
   */
  public final void addChildKeeping (Actor event, boolean ordered, boolean reserved) {
    // Passes false as the loader flag, where addChild and addChildOrdered pass true.
    event.parent = this;
    register (event, ordered, false);
  }
  
  
  /**
   * Resets this container, then passes a message to its former parent.
   * @param event The message to pass on.
   */
  public final void dispatchEvent (GameEvent2 event) {
    // The parent must be read before reset, because reset sets it to null.
    Object base = parent;
    reset ();
    
    if (base instanceof Actor) {
      ((Actor) base).handleCommand (event);
    }
  }
  
  
  /**
   * Sets whether this container is visible, and repaints its area if the
   * value changes.  Does NOT stop events!
   * @param visible The new visibility.
   */
  public final void setVisible (boolean visible) {
    // XOR is true only when the flag actually changes, so a repaint is requested only on a
    // transition, and before the new value is stored.
    if (this.visible ^ visible) {
      repaint ();
    }
    
    this.visible = visible;
  }
  
  
  /**
   * Builds this container from a named data set, then collects garbage and
   * resets the state manager's timer.
   * @param name The name of the data set.
   * @return True if level data was successfully loaded, and false otherwise.
   */
  public final boolean loadData (String name) {
    // Garbage collection and the timer reset run whether or not the build succeeded.
    boolean answer = new ScreenBuilder ().loadScreen (this, name);
    System.gc();
    StateManager.getInstance ().resetTimer ();
    return answer;
  }
  
  
  /**
   * Builds the user interface for a particular screen.
   */
  public abstract void setup ();
  
  
  /**
   * Tells a container to start {@link TimeListener}s and set focus.
   */
  public void start () {
    running = true;
    // Needs initialize to have run, since audio is null before then.
    audio.startPlaylist ();
    world.validateFocus();
  }
  
  
  /**
   * Stops {@link TimeListener}s if they are running.
   */
  public void stop () {
    running = false;
    audio.pauseAll ();
  }
  
  
  /**
   * Starts {@link TimeListener}s again.
   */
  public void resume () {
    running = true;
    audio.resumeAll ();
  }
  
  
  /**
   * Returns true if this root screen is alive and all {@link AudioPlayer}
   * actions have completed.
   * @see Expiring#isExpired()
   */
  @Override
  public final boolean isExpired () {
    // Child screens never expire by this test. Neither does a screen that was never initialized,
    // because audio is still null.
    return alive && isRoot () && audio != null && audio.isExpired ();
  }
  
  
  /**
   * Returns a path to the current data set.
   * @return The value passed to {@link #initialize(ResourcePath)}.
   */
  public final ResourcePath getLevel() {
    return level;
  }
  
  
  /**
   * Clears this container and all of its children, and detaches them from
   * this container.
   */
  public final void reset () {
    // Running is cleared first so onTime forwards no more ticks while the contents are torn down.
    running = false;
    audio.stop (false, true);
    // Hiding must come before the parent is dropped, because the repaint travels through clip to
    // the parent. It also comes before the children are cleared, so their area is still measured.
    setVisible (false);
    
    // Drop the parent.
    parent = null;
    world.clearChildren ();
    entities.clear ();
    world.parent = null;
    entities.delegate = null;
    
    audio.halt ();
    audio.owner = null;
    
    level.clear();
    System.gc();
  }
  
  
  /**
   * Returns this container's audio player.
   * @return The audio player created by {@link #initialize(ResourcePath)}.
   */
  public final AudioPlayer getAudio () {
    return audio;
  }
  
  
  /**
   * Returns whether the game is paused.
   * @return The value set with {@link #setPaused(boolean)}.
   */
  public final boolean isPaused () {
    return paused;
  }
  
  
  /**
   * Returns whether this container can take user input.
   * @return The enabled flag.
   */
  public final boolean isEnabled () {
    return enabled;
  }
  

  /**
   * Returns whether this container is visible.
   * @return Whatever was set with setVisible ().
   */
  public final boolean isVisible () {
    return visible;
  }
  

  /**
   * Essentially, the same as {@link #setVisible(boolean)} with false.
   */
  public final void hide() {
    setVisible (false);
  }
  

  
  /**
   * Requests a repaint of the area covered by this container's items.
   */
  public final void repaint () {
    if (world != null) {
      // Safe before initialize: with no item group, nothing is repainted.
      Rect2 bounds = world.getSize ();
      clip (bounds.x, bounds.y, bounds.width, bounds.height);
    }
  }
  

  /**
   * Convenience method to help determine whether this container is a member of
   * another container.
   * @return True if this container has no parent.
   */
  public final boolean isRoot () {
    return parent == null;
  }

  
  /**
   * Records interface data for this container.
   * @return The internal data record.
   */
  public final Config getProperties () {
    return properties;
  }
}
