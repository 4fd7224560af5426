package unnamed;

import java.util.Random;

/**
 * A simple solitaire game application.
 * @see CollapsibleGroup
 */
public class CardGame extends TransitionContainer {
  /** The left card deck. */
  public CollapsibleGroup leftDeck;
  /** The right card deck. */
  public CollapsibleGroup rightDeck;
  /** A collection of card piles. */
  public SortableVector slots;
  /** The random source used to jumble the left deck. */
  public Random random = null;
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public final SortableVector getStacks () {
    // The superclass result is computed once and then cached in slots; later calls return the same
    // vector.
    if (slots == null) {
      slots = super.getStacks ();
    }
    
    return slots;
  }
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public final boolean handleMessage (GameEvent event) {
    boolean answer;
    
    // Types 204 to 207 form a chain: each schedules the next, and 207 schedules 201, which reopens
    // the right deck.
    switch (event.getType ()) {
      // Open the right deck again.
      case 201: {
        rightDeck.setOpen (true);
        answer = false;
        break;
      }
      
      // Deal one card and update the piles.
      case 202: {
        dealOne ();
        updateFlipState ();
        getLeftDeck ().activate ();
        answer = false;
        break;
      }
      
      // Flip deck.
      case 204: {
        getLeftDeck ().deactivate ();
        // First, have the cards appear to jumble up a bit.
        int count = leftDeck.childCount ();
        
        // Ten random swaps per card, e.g. 240 for 24 cards. An empty deck skips the loop, so
        // nextInt never receives zero.
        for (int i = 0; i < count * 10; i++) {
          leftDeck.swapChildren (random.nextInt (count),
                                       random.nextInt (count));
        }

        // Disable touches entirely, for now.
        rightDeck.setOpen (false);
        findPanel ().getAudio ().play ("dial");
        
        int dealCount;
        
        // A positive stackLimit overrides half the right deck's count; for example, 10 cards with
        // no override gives 5.
        if (rightDeck.stackLimit > 0) {
          dealCount = rightDeck.stackLimit;
        
        } else {
          dealCount = rightDeck.childCount () / 2;
        }
        
        for (int i = 0; i < dealCount; i++) {
          scheduleAnimation (leftDeck, rightDeck, 300, i * 150);
        }
        
        // The last animation starts at (dealCount - 1) * 150 ms and runs 300 ms. With dealCount 5
        // it ends at 900 ms, and the event fires at 1200 ms.
        animateSimple (450 + dealCount * 150, new GameEvent (this, 205));
        answer = true;
        break;
      }
      
      // Swaps the presentation of the left and right card decks.
      case 205: {
        // Invert the direction of presentation.
        int leftZ = leftDeck.z;
        leftDeck.z = rightDeck.z;
        rightDeck.z = leftZ;
        // Case 207 divides by -2 and undoes this, e.g. x = 30 becomes -60 and then 30 again.
        // Likewise stackLimit doubles here and halves there.
        rightDeck.offset.x *= -2;
        rightDeck.offset.y *= -2;
        rightDeck.invalidate ();
        
        leftDeck.offset.x *= -2;
        leftDeck.offset.y *= -2;
        leftDeck.stackLimit *= 2;
        leftDeck.invalidate ();
        
        animateSimple (450, new GameEvent (this, 206));
        answer = true;
        break;
      }
      
      // Moves the cards back.
      case 206: {
        // Move everything from the right deck onto the left deck.
        for (int i = 0; rightDeck.childCount () > 0; i++) {
          // Ends when pop has emptied the right deck. The index only feeds the odd sequence
          // 1, 3, 5, ...
          leftDeck.moveBack (rightDeck.pop (), i * 2 + 1);
        }
        
        animateSimple (250, new GameEvent (this, 207));
        answer = true;
        break;
      }
      
      // Final deal phase.
      case 207: {
        // Invert the direction of presentation.
        int leftZ = leftDeck.z;
        leftDeck.z = rightDeck.z;
        rightDeck.z = leftZ;
        leftDeck.offset.x /= -2;
        leftDeck.offset.y /= -2;
        leftDeck.stackLimit /= 2;
        leftDeck.invalidate ();
        
        rightDeck.offset.x /= -2;
        rightDeck.offset.y /= -2;
        rightDeck.invalidate ();
        
        invalidate ();
        
        animateSimple (250, new GameEvent (this, 201));
        answer = true;
        break;
      }
      
      default: {
        answer = super.handleMessage (event);
        break;
      }
    }
    
    return answer;
  }
  
  
  /**
   * Moves all non-empty piles onto the right deck, then fires an event.
   * @param event The event to fire afterwards, or null.
   */
  public final void finish (GameEvent2 event) {
    // Disable touches entirely, for now.
    rightDeck.setOpen (false);

    for (int i = 0; i < slots.size (); i++) {
      ((CollapsibleGroup) slots.get (i)).deactivate ();
    }
    
    // Move piles onto the right deck.
    long duration = 0;
    ObjectStack pile;
    
    // Piles are walked from last to first. Each non-empty pile starts 150 ms after the previous
    // one, and empty piles add no delay.
    for (int i = slots.size() - 1; i >= 0; i--) {
      pile = (ObjectStack) slots.get (i);
      
      if (!pile.isEmpty ()) {
        // Hide the next card in the pile.
        ((PlayingCard) pile.peek ()).setFaceUp (false);
        scheduleAnimation (pile, rightDeck, 300, duration);
        duration += 150;
      }
    }
    
    if (event != null) {
      // After three non-empty piles duration is 450, so the event fires at 1050 ms.
      animateSimple (duration + 600 , event);
    }
  }
  
  
  /**
   * Gets the right card pile.
   * @return The widget named "rdeck".
   */
  public final CollapsibleGroup getRightDeck () {
    if (rightDeck == null) {
      // Looked up by name once, then cached.
      rightDeck = (CollapsibleGroup) getChildByName ("rdeck");
    }
    
    return rightDeck;
  }
  
  
  /**
   * Gets the left deck.
   * @return The widget named "ldeck".
   */
  public final CollapsibleGroup getLeftDeck () {
    if (leftDeck == null) {
      leftDeck = (CollapsibleGroup) getChildByName ("ldeck");
    }
    
    return leftDeck;
  }
  
  
  /**
   * Moves one card from the left deck to the right deck.
   * @return True if the left deck had a card to move.
   */
  public final boolean dealOne () {
    boolean answer;
    
    // Draw one card.
    if (leftDeck.childCount () > 0) {
      // At most one card moves per call; an empty left deck animates nothing.
      animateToWidget (leftDeck, rightDeck, 200);
      answer = true;
      
    } else {
      answer = false;
    }
    
    return answer;
  }
  
  
  /**
   * Clears the selection, so no card keeps its highlight.
   */
  public final void clearSelection () {
    setFocused (null);
  }
  
  
  /**
   * Opens the piles that no higher pile covers, and closes the others.
   */
  public final void updateFlipState () {
    CollapsibleGroup pile;
    CollapsibleGroup other;
    int max = slots.size();
    boolean visible;
    
    for (int i = 0; i < max; i++) {
      pile = (CollapsibleGroup) slots.get (i);
      
      // Empty piles keep their open and active state unchanged.
      if (!pile.isEmpty ()) {
        visible = true;
      
        for (int j = i + 1; j < max; j++) {
          other = (CollapsibleGroup) slots.get (j);
          
          // A pile is covered by any later, non-empty pile with a higher z that lies
          // closer than the pile's width horizontally and closer than its height vertically.
          if (!other.isEmpty ()
              && other.z > pile.z
              && Math.abs (pile.x - other.x) < pile.getWidth ()
              && Math.abs (pile.y - other.y) < pile.getHeight ()) {
            visible = false;
          }
        }
        
        if (!pile.isOpen ()
            && visible
            && pile.z < 5) {
          PlayingCard card = (PlayingCard) pile.peek ();
          int value = card.getValue ();
          
          // Only for values 9 to 11 whose stage is still negative, on a pile that was closed, is
          // now uncovered and has z below 5.
          if (value > 8 && value < 12 && card.getStage () < 0) {
            card.setStage (pile.z - 1);
          }
        }
        
        pile.setOpen (visible);
        pile.setActive (visible);
      }
    }
  }
  
  
  /**
   * Clears all cards from both decks and refills the left deck with one card
   * of every suit and value.
   */
  public final void resetDecks () {
    // Clear all children from both decks.
    rightDeck.clearChildren ();
    leftDeck.clearChildren ();
    
    // Fills suit by suit with values in ascending order, giving suits × values cards.
    for (int i = 0; i < PlayingCard.getSuitCount (); i++) {
      for (int j = 0; j < PlayingCard.getValueCount (); j++) {
        leftDeck.accept (new PlayingCard (j, i, false));
      }
    }
  }
}
