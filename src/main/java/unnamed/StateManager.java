package unnamed;

/**
 * This Module manages the application state stack, updating and rendering the states in the order they were added.
 */
public final class StateManager implements TimeListener, KeyListener, Clipper {
  /** The singleton. */
  private static StateManager instance = null;

  /** Screen size. */
  private int width, height;

  /** List of states on the stack. */
  private SortableVector states = new SortableVector();
  /** Dirty region management. */
  private Rect2 dirtyRegion = new Rect2();

  /** Paused flag. */
  private boolean paused = false;

  /** Overlay to render above main stack. */
  private Object overlay = null;

  /** Timebase management. */
  private long lastTime = -1;

  /** Gets the singleton. */
  public static StateManager getInstance() {
    // Created lazily; after reset() the next call builds a fresh manager with an empty stack and
    // zero screen size.
    if (instance == null) {
      instance = new StateManager();
    }

    return instance;
  }

  /** Resets the singleton. */
  public static void reset() {
    instance = null;
  }

  /** Sets screen size. */
  public static void setSize(int w, int h) {
    // Goes through getInstance(), so calling this before any other access creates the singleton.
    StateManager.getInstance().width = w;
    StateManager.getInstance().height = h;
  }

  /** Returns screen width. */
  public static int getWidth() {
    return StateManager.getInstance().width;
  }

  /** Returns screen height. */
  public static int getHeight() {
    return StateManager.getInstance().height;
  }

  /** Scales a percentile.  Used to get screen fractions. */
  public static int scaleX(float x) {
    // Truncates toward zero: width 480 and x 0.999 give 479.
    return (int) (StateManager.getInstance().width * x);
  }

  /** Scales a percentile.  Used to get screen fractions. */
  public static int scaleY(float y) {
    return (int) (StateManager.getInstance().height * y);
  }

  /** Returns the head of the state stack. */
  private Actor currentState() {
    return (Actor) states.peek();
  }

  /** Adds a clip region to the current manager frame. */
  @Override
  public final void clip(int x, int y, int w, int h) {
    // if overlay is active, state clips dont apply

    if (this.overlay instanceof Invalidatable) {
      ((Invalidatable) overlay).invalidate(x, y, w, h);
      return;
    }

    // The dirty region grows to the bounding box of every clip since it was last emptied; the
    // first clip sets it outright.
    if (!dirtyRegion.isEmpty()) {
      dirtyRegion.includePoint(x, y);
      dirtyRegion.includePoint(x + w, y + h);
    } else {
      dirtyRegion.setBounds(x, y, w, h);
    }
  }

  /** Pulse for game managers. */
  @Override
  public final void onTime(long elapsedTime) {
    // handle completed states

    for (int i = states.size() - 1; i >= 0 && i < states.size(); i--) {
      // Walks from the top down and rechecks the size each pass, because removal and the focus
      // callbacks below can shrink the stack.
      Actor pState = (Actor) states.get(i);

      // pop the state if it or its parent state is flagged

      if (pState.isRoot() || ((pState.parent instanceof Actor) && (((Actor) pState.parent).isRoot()))) {
        // repaint every state

        repaintStates();

        // pop top states

        states.remove(i);

        // cleanup old state stuff
        System.gc();

        // quit if last object was removed

        if (states.size() == 0) {
          // not other states - paused

          paused = true;

          // clear the overlay

          overlay = null;

          // With the stack empty the manager pauses and the tick loop below has nothing to run.
          break;
        } else {
          // repaint the new top state

          currentState().repaint();

          // give focus to the new top state (1: focus obtained)

          currentState().onKey(new ValidationStatus(currentState(), 1));
        }
      }
    }

    // handle ticks

    for (int i = states.size() - 1; i >= 0 && i < states.size(); i--) {
      // Ticks run top down and stop at the first paused state, so states below it receive no time.
      Actor state = (Actor) states.get(i);
      state.onTime(elapsedTime);

      // don't pass to lower states if this stops input

      if (state.isPaused()) {
        // paused states stop passing input

        break;
      }
    }
  }

  /** Pushes a new transient state onto the stack. */
  public final void pushState(Actor state) {
    // add to top of stack so we can always loop while game is running.

    enterState(state, false, true);
  }

  /** Adds a state to the state stack. */
  public final void enterState(Actor s, boolean paused, boolean attachLoader) {
    // force resource load if ServiceLocator is available

    if (attachLoader && ServiceLocator.hasService()) {
      // The loader stays on through garbage collection, initialize, setup and the focus hand-over,
      // and is stopped before start().
      ServiceLocator.getService().startLoader();
    }

    // cleanup old state stuff

    System.gc();

    // Read before the add so it names the previous top, which loses focus below.
    Actor oldState = currentState();

    // if singleton, hook pushed state's parent to current state

    if (s.parent == null) {
      s.parent = instance;
    }

    s.setPaused(paused);

    // add to top of stack so we can always loop while game is running.

    states.add(s);

    // The state is already on the stack when initialize and setup run, so currentState() inside
    // them returns it.
    s.initialize(new ResourcePath());
    s.setup();

    // cleanup old state stuff
    System.gc();

    // A state flagged root by setup gets no focus events and no start(); the next onTime pass pops
    // it.
    if (!s.isRoot()) {
      // repaint the new state

      s.repaint();

      // drop focus of the current state (0: focus dropped)

      if (oldState != null) {
        oldState.onKey(new ValidationStatus(oldState, 0));
      }

      // obtain focus first time (1: focus obtained)

      s.onKey(new ValidationStatus(s, 1));
    }

    // detach bootloader

    if (attachLoader && ServiceLocator.hasService()) {
      ServiceLocator.getService().stopLoader();
    }

    if (!s.isRoot()) {
      // start the new state

      s.start();
    }

    // reset timer for diff computations to work

    lastTime = -1;
  }

  /** Paints the state stack. */
  public final void render(Graphics g) {
    // paint all visible states from bottom up

    for (int i = 0; i < states.size(); i++) {
      Actor state = (Actor) states.get(i);

      if (!state.isVisible()) {
        continue;
      }

      state.paint(g);
    }
  }

  /** Sets the overlay. */
  public final void setOverlay(Object overlay) {
    this.overlay = overlay;
  }

  /** Passes key events to the topmost state that accepts them. */
  @Override
  public final boolean onKey(Message event) {
    // Only TimerEvent messages are routed. The first non-expired state from the top that did not
    // send the event consumes it; lower states never see it.
    if (event instanceof TimerEvent) {
      for (int i = states.size() - 1; i >= 0 && i < states.size(); i--) {
        Actor state = (Actor) states.get(i);

        // skip expired states and the event's source

        if (state.isExpired() || (event.getSource() == state)) {
          continue;
        }

        // send key to specific state

        state.onKey(event);

        // don't pass key to states lower than the top

        return true;
      }
    }

    return false;
  }

  /** Pulses the state manager. */
  public final void tick(long now) {
    // just starting

    if (lastTime < 0) {
      // The first tick after startup, enterState or resetTimer only records the time, so load time
      // is not counted as elapsed.
      lastTime = now;

      return;
    }

    // async event handling

    MessageQueue.dispatchPending();

    // compute elapsed time

    long elapsedTime = now - lastTime;

    // update state only if time has passed since last tick

    if (elapsedTime > 0) {
      // Steps are capped at 100 ms: a 350 ms stall advances states by 100 ms. A clock that did not
      // move or went back skips the update but still rebases lastTime.
      onTime(Math.min(elapsedTime, 100));
    }

    lastTime = now;
  }

  /** @return TRUE if the state is paused. */
  public final boolean isPaused() {
    return paused;
  }

  /** Activates the state manager. */
  public final void resume() {
    // release all states

    clearStates();

    // Resuming also empties the stack; states must be pushed again.
    paused = false;
  }

  /** Pauses the state manager. */
  public final void pause() {
    // release all states

    clearStates();

    paused = true;
  }

  /** Clears all the states. */
  public final void clearStates() {
    // repaint every state

    repaintStates();

    // release all states

    for (int i = 0; i < states.size(); i++) {
      Actor state = (Actor) states.get(i);
      state.reset();
    }

    // remove them all

    states.clear();

    // cleanup old state stuff
    System.gc();
  }

  /** Requests a repaint of every state's area. */
  public final void repaintStates() {
    for (int i = 0; i < states.size(); i++) {
      Actor state = (Actor) states.get(i);
      state.repaint();
    }
  }

  /** Resets timer. */
  public final void resetTimer() {
    lastTime = -1;
  }

  /** @return the number of states in the stack. */
  public final int getStateCount() {
    return states.size();
  }
}
