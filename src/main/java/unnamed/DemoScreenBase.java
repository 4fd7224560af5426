/*
 * Routes incoming messages and commands to overridable hooks before handing them to the
 * superclass, and enforces a demo time limit. onKey tries handleCollision, then handleKeyEvent,
 * then super.onKey, and stops at the first that returns true. handleCommand tries handleEvent
 * first, then opens a PaymentScreen for command type -2, and otherwise defers to super.
 * updateDemoLabel charges elapsed time to PaymentManager and, once free time is over, runs a short
 * countdown before adding a message screen.
 */
package unnamed;

import java.util.Random;

public abstract class DemoScreenBase extends DemoWatermark
{
  /**
   * Static, so once one screen has shown the limit screen, no instance of this class runs the
   * time-limit check again.
   */
  private static boolean demoExpired = false;
  private Random random = new Random( );

  public boolean handleEvent(GameEvent event)
  {
    // override this to handle additional events
    return false;
  }

  public boolean handleCollision(CollisionEvent collision)
  {
    return false;
  }

  @Override
  public final boolean onKey(Message message)
  {
    boolean handled = false;

    // Hidden, disabled or root screens try no hook and return false.
    if (isVisible() && isEnabled() && !isRoot())
    {
      if (message instanceof CollisionEvent)
        handled = handleCollision((CollisionEvent) message);

      if (!handled && message instanceof KeyEvent2)
        handled = handleKeyEvent((KeyEvent2) message);

      if (!handled) handled = super.onKey(message);
    }

    return handled;
  }

  @Override
  public boolean handleCommand(GameEvent2 command)
  {
    // processing is terminated when method returns true
    boolean handled = false;

    if (command instanceof GameEvent)
    {
      handled = handleEvent((GameEvent) command);
    }

    if (!handled)
    {
      // Reached only when handleEvent did not claim the command.
      if (command.getType() == -2)
      {
        addChildOrdered(new PaymentScreen(), false);
        handled = true;
      }
      else
      {
        handled = super.handleCommand(command);
      }
    }

    return handled;
  }

  public boolean handleKeyEvent(KeyEvent2 keyEvent)
  {
    boolean handled = false;

    if (keyEvent.getType() == 402) // handles keystrokes
    {
      switch (keyEvent.keyCode)
      {
        case 27: close( ); handled = true; break;
      }
    }

    return handled;
  }

  // demo label updating with time limitation tracking
  @Override
  protected final void updateDemoLabel(long elapsedTime)
  {
    if (DemoWatermark.isDemo() && PaymentManager.hasTimeLimit() && !demoExpired)
    {
      PaymentManager.consume(elapsedTime);

      if (PaymentManager.isFreeTimeOver())
      {
        // Example: with the starting 3000 and updates of 1000, the countdown runs 2000, 1000, 0,
        // -1000, so the screen appears on the fourth update because the test is strictly below
        // zero.
        demoTimeLeft = (int) (demoTimeLeft - elapsedTime); // countdown time before showing the limit screen

        if (demoTimeLeft < 0)
        {
          // This branch leaves demoExpired false, so later updates can reach it again.
          if (PaymentManager.isEnabled())
            addChildOrdered(new MessageScreen("screens/demo.over.xml"), true);
          else
          {
            addChildOrdered(new MessageScreen("screens/demo.limit.xml"), true);
            demoExpired = true; // shown already, don't show again
          }
          // Returning skips super.updateDemoLabel for this update.
          return;
        }
      }
    }

    super.updateDemoLabel(elapsedTime);
  }

  @Override
  public void setup()
  {
    super.setup();

    getRoot( ).setActive(true);
  }

  /**
   * Per-instance countdown that starts only once PaymentManager reports free time is over.
   */
  private int demoTimeLeft = 3000;

  public final Random getRandom() // can't be overridden
  {
    return random;
  }
}
