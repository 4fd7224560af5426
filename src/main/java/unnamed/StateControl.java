/*
 * Interaction state machine for an item: DISABLED, LISTENING, DRAGGING and ACTIVE. An optional
 * states array remaps every requested state before it is stored, and an IntFilter parent learns of
 * each change through accepts. handleInput acts on collision events that hit a spot given as
 * fractions of the parent's bounds and passes key events to dispatchKey; handleEvent reacts to
 * ValidationStatus types 0, 1 and 2.
 */
package unnamed;

public final class StateControl {
  // Frame row shown for each state, indexed by the number of available rows
  private static int[][] STATE_TABLE = {
    {0,0,0,0},
    {0,0,1,1},
    {0,1,1,2},
    {0,1,2,3}
  };
  
  /**
   * While null, setState uses the requested state as is. Once set, later configs overwrite this
   * same array in place; it is the item's own copy, never a row of STATE_TABLE.
   */
  private int[] states = null;
  private int state = LISTENING;
  private boolean followMouse = false;
  private FloatRect spot = new FloatRect(0, 0, 1, 1);
  
  private static final int DISABLED = 0;
  private static final int LISTENING = 1;
  private static final int DRAGGING = 2;
  private static final int ACTIVE = 3;
  
  
  /**
   * A Filter item gets the key first; otherwise only type 402 with key code 10 is consumed and
   * answered by isReady.
   */
  public static boolean dispatchKey(KeyEvent2 key, ActiveItem item) {
    if (item instanceof Filter && ((Filter)item).accept(key))
      return true;
    else if (key.getType() == 402 && key.keyCode == 10) {
      key.consume();
      return item.isReady();
    } 
  
    return false;
  }
  
  /**
   * Example: state 2 with 3 rows gives row 1; a count of 0 or less gives -1.
   */
  public static int tableValue(int state, int count) {
    return (count > 0 ? STATE_TABLE[(count - 1)][state] : -1);
  }
  
  
  private void setStates(int[] stateConfig) {
    if (states == null)
      states = stateConfig.clone();
    else {
      states[0] = stateConfig[0];
      states[1] = stateConfig[1];
      states[2] = stateConfig[2];
      states[3] = stateConfig[3];
    }
  }
  
  public final int getState() {
    return state;
  }
  
  
  /**
   * A one-character spec is read as a row count and copies that STATE_TABLE row, so "3" gives
   * {0,1,1,2}; longer specs map state i to digit i, so "0012" gives {0,0,1,2}, and missing digits
   * keep the identity value.
   */
  public final void applyParams(Config config) {
    if (config.containsKey("states")) {
      String spec = config.getString("states");
      
      if (spec.length() != 1) {
        int[] values = new int[] {0, 1, 2, 3};
        
        int loopLim = Math.min(4, spec.length());
        for (int i = 0; i < loopLim; i++)
          values[i] = (spec.charAt(i) - '0');
          
        setStates(values);
      } else {
        int rowCount = config.getInt("states", 4);
        setStates(STATE_TABLE[(rowCount - 1)]);
      }
    }
    
    // enabled is applied before state, so an explicit state wins; both pass through the remap.
    setState(config.getBoolean("enabled", !isState(DISABLED)) ? 
      LISTENING : DISABLED, null);
    setState(config.getInt("state", state), null);
    
    followMouse = config.getBoolean("followmouse", followMouse);
    spot.x = config.getFloat("spotx", spot.x);
    spot.y = config.getFloat("spoty", spot.y);
    spot.width = config.getFloat("spotw", spot.width);
    spot.height = config.getFloat("spoth", spot.height);
  }
  
  public final boolean isState(int state) {
    return this.state == state;
  }
  
  /**
   * Returns false when the remapped state is already current; otherwise the IntFilter parent's
   * accepts result, or true.
   */
  public final boolean setState(int newState, ActiveItem parent) {
    if (states != null)
      newState = states[newState];
      
    if (isState(newState))
      return false;
    
    state = newState;
    
    if ((parent != null) && (newState == ACTIVE) && (!parent.isShown()))
      parent.requestFocus();
    
    if (parent instanceof IntFilter)
      return ((IntFilter)parent).accepts(state);
    
    return true;
  }
  
  public final boolean handleInput(Message event, ActiveItem parent) {
    if (event instanceof CollisionEvent) {
      CollisionEvent cEvent = (CollisionEvent)event;
      
      if ((parent instanceof IntFilter)) {
        Rect2 src = parent.getBounds(null);
        // The event area is a square of side 2 * radius centred on the event point. With parent
        // bounds (100,50,200,40) and spotx and spotw 0.5, the hit spot is (200,50,100,40).
        cEvent.area.setBounds(cEvent.x - cEvent.radius, cEvent.y - cEvent.radius, cEvent.radius * 2, cEvent.radius * 2);
        
        if (cEvent.area.intersects((int)(src.x + src.width * spot.x), (int)(src.y + src.height * spot.y), (int)(src.width * spot.width), (int)(src.height * spot.height))) {
          if ((parent instanceof ElementFilter) && ((ElementFilter)parent).accept(cEvent))
            return true;
          
          // Type 503 moves LISTENING to DRAGGING if nobody consumed it; while DRAGGING, an already
          // consumed 503 returns to LISTENING, otherwise it is consumed and false returned.
          if (cEvent.getType() == 503) {
            switch (state) {
            case LISTENING: 
              if ((cEvent.isConsumed()) || (!setState(DRAGGING, parent))) break;
              cEvent.consume();
              return true;
            
            case DRAGGING: 
              if (cEvent.isConsumed())
                return setState(LISTENING, parent);
              cEvent.consume();
            }
            
          }
          else
          {
            if ((cEvent.getType() == 501) && 
              (!cEvent.isConsumed())) {
              cEvent.consume();
              return setState(ACTIVE, parent);
            }
            
            if ((cEvent.getType() == 502) && 
              (!cEvent.isConsumed())) {
              cEvent.consume();
              return parent.isReady();
            }
          }
        }
        else if ((isState(DRAGGING)) && (cEvent.getType() == 503)) {
          // A 503 outside the spot also ends a drag.
          return setState(LISTENING, parent);
        }
      }
    }
    else if ((event instanceof KeyEvent2)) {
      return dispatchKey((KeyEvent2)event, parent);
    }
    return false;
  }
  
  
  public final boolean handleEvent(ValidationStatus event, ActiveItem parent) {
    // Type 0 resets to LISTENING unless disabled; type 1 activates unless disabled and returns
    // true even when nothing changed.
    switch (event.getType()) {
    case 0: 
      return (isState(DISABLED)) || (setState(LISTENING, parent));
      
    case 2: 
      return !isState(DISABLED);
      
    case 1: 
      if (isState(DISABLED)) break;
      setState(ACTIVE, parent);
      return true;
    }
    
    
    return false;
  }
}
