package unnamed;

/**
 * An implementation of the ShopScreen.
 */
public class ShopScreen extends DemoWatermark implements TouchListener {

    /**
     * our payment widget, looked up on first touch.
     */
    private Widget paymentItem = null;

    public ShopScreen() {
        super();
    }

    public ShopScreen(String name) {
        super(name);
    }

    /**
     * Respond to KeyEvents: releasing backspace or escape closes the screen
     * through command 0, as its Back button does.
     *
     * @param m the Message for us to handle.
     */
    @Override
    public final boolean onKey(Message m) {
        boolean rv = false;

        if (m instanceof KeyEvent2) {
            KeyEvent2 ke = (KeyEvent2) m;

            // Only events of type 402 are examined, so the key-up of the press that closes this
            // screen does not reach the screen below. Other types, and keys other than 8 and 27,
            // fall through to super.onKey.
            if (ke.getType() == 402) {
                switch (ke.keyCode) {
                    case 8:
                    case 27:
                        close();
                        rv = true;
                        break;
                    default:
                }
            }
            // A key handled here returns true without reaching super.onKey.
            if (rv) {
                return (rv);
            }
        }
        return (super.onKey(m));
    }

    /**
     * handle screen commands
     * @param evt the command event
     */
    @Override
    public boolean handleCommand(GameEvent2 evt) {
        boolean rv = false;

        switch (evt.getType()) {

            /**
             * open a PaymentScreen
             */
            case -2:
                // Code -2 is handled here. Every other code is passed to super.handleCommand.
                Actor.register(new PaymentScreen(), false, true);
                rv = true;
                break;
            default:
                rv = super.handleCommand(evt);
        }
        return (rv);
    }

    /**
     * on a touch, shows the payment widget in demo mode and hides
     * it otherwise. Lets everything propagate.
     *
     * @param touch the touch event
     */
    @Override
    public boolean onTouch(ValidationStatus touch) {
        // Only action 1 acts. The widget lookup is retried on every such touch until "payment" is
        // found.
        if (touch.getType() == 1) {
            if (paymentItem == null) {
                paymentItem = findEntity("payment");
            }
            if (paymentItem != null) {
                // Visibility follows the demo flag on every touch, so it catches up after the flag
                // changes.
                if (DemoWatermark.isDemo()) {
                    if (!paymentItem.isVisible()) {
                        paymentItem.show();
                    }
                } else {
                    if (paymentItem.isVisible()) {
                        paymentItem.hide();
                    }
                }
            }
        }
        // Always false, so the touch continues to other listeners.
        return (false);
    }
}
