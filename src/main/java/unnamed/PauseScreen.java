/*
 * Pause overlay on the play screen. Key code 27 in an event of type 402, or command 1, resumes the
 * parent actor and resets this screen. Commands 2 and 3 save progress through the parent, which
 * must be a PlayScreen2 or the cast throws, then clear all states and open the menu. Command 4
 * adds the options settings screen. Any other key or command, and any GameEvent, goes to the
 * superclass.
 */
package unnamed;

import com.g2m.game.towers.screen.Menu;

public final class PauseScreen extends Actor {
    @Override
    public final boolean onKey(Message message) {
        boolean result = false;

        // An invisible, disabled or root screen ignores keys without asking the superclass.
        if (!this.isVisible() || !this.isEnabled() || this.isRoot()) {
            result = false;
        } else {
            if (message instanceof KeyEvent2) {
                KeyEvent2 evt = (KeyEvent2) message;
                boolean handled = false;

                // Other keys and other event types fall through to super.onKey.
                if (evt.getType() == 402) {
                    switch (evt.keyCode) {
                        case 27: {
                            ((Actor) this.parent).resume();
                            reset();

                            handled = true;

                            break;
                        }
                        default: {
                        }
                    }
                }

                if (handled) {
                    return true;
                }
            }

            result = super.onKey(message);
        }

        return result;
    }

    @Override
    public final boolean handleCommand(GameEvent2 command) {
        // GameEvent instances skip the switch and go straight to the superclass.
        if (!(command instanceof GameEvent)) {
            switch (command.getType()) {
                case 1: {
                    // resume
                    ((Actor) this.parent).resume();
                    reset();

                    return true;
                }

                case 2:
                case 3: {
                    // parent -> PlayScreen2
                    ((PlayScreen2) this.parent).saveProgress();
                    StateManager.getInstance().clearStates();
                    addChild(new Menu());

                    return true;
                }

                case 4: {
                    addChildOrdered(new SettingsScreen("screen/options.xml"), false);

                    return true;
                }
            }
        }

        return super.handleCommand(command);
    }

    @Override
    public final void setup() {
        loadData("screen/pause.xml");
    }
}
