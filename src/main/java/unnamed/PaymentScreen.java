package unnamed;

/**
 * Payment screen.
 */
public final class PaymentScreen extends MessageScreen {

    /** Widget holding paid service status message. */
    private LocalizedText status = null;
    /** Event dispatched when the screen is closed. */
    private GameEvent2 backEvent = new SimpleEvent(this, 4099);

    /** Serial widget class. */
    private static Class serialClass;
    /* Load and register serial widget class. */
    static {
        if (serialClass == null) {
            // The "serial" widget is the licence key field.
            serialClass = LicenseKeyFilter.class;
        }
        WidgetFactory2.register("serial", serialClass);
    }

    /** Class constructor. */
    public PaymentScreen() {
        // The template comes from the service parameter "payscreen", falling back to
        // "screens/pay.xml" when null.
        this(ServiceLocator.getService().getParam("payscreen"));
    }

    /** Class constructor. */
    private PaymentScreen(final String xmlTemplate) {
        super(xmlTemplate != null ? xmlTemplate : "screens/pay.xml");
    }

    /**
     * Handle key messages; backspace and escape leave the screen.
     * @param msg Received message.
     * @return Returns <code>true</code> whenever handler fully handles the event.
     */
    @Override
    public final boolean onKey(final Message msg) {
        if (msg instanceof KeyEvent2) {
            final KeyEvent2 key = (KeyEvent2) msg;
            // Only releases (402) are checked, so the release of the press that leaves this screen
            // does not reach the screen below. Keys 8 and 27 leave the screen; all else goes to
            // the parent.
            if (key.getType() == 402) {
                switch (key.keyCode) {
                case 8:
                case 27:
                    reset();
                    return true;
                }
            }
        }
        return super.onKey(msg);
    }

    /**
     * Execute user defined command.
     * @param cmd Command to process.
     * @return Returns <code>true</code> whenever handler has consumed action.
     */
    @Override
    public final boolean handleCommand(final GameEvent2 cmd) {
        switch (cmd.getType()) {
        case 0:
            dispatchEvent(backEvent);
            break;
        case 1: // Send payment request.
            findEntity("close").hide();
            findEntity("retry").hide();
            findEntity("pay").hide();
            // Buttons hide and the sending text shows now. The request itself goes out 500 ms
            // later as event 1025.
            status.wrapLine("payment.sending");
            scheduleEvent(500L, new GameEvent2(this, 1025));
            break;

        case 2: // Switch to the activation screen.
            reset();
            // The current screen is left before the activation screen is registered.
            Actor.register(new PaymentScreen("screens/pay.activate.xml"), true, true);
            break;

        case 10: // Open the home link.
            ServiceLocator.getService().openURL(ServiceLocator.getService().getParam("homelink"));
            break;

        case 1027: // Show close and retry buttons.
            findEntity("close").show();
            Widget button = findEntity("retry");
            button.show();
            // Buttons are added as tasks only after being shown.
            addTask((ActiveItem) button);
            break;
        case 1026: // Show close button.
            button = findEntity("close");
            button.show();
            addTask((ActiveItem) button);
            break;

        case 11: // Check the entered serial number.
            if (PaymentManager.checkCode(((InputField) findEntity("sn")).getText())) {
                status.wrapLine("payment.thanks");
                // After a valid code, closing dispatches 4097 instead of the initial 4099.
                backEvent = new SimpleEvent(this, 4097);
                button = findEntity("close");
                button.show();
                addTask((ActiveItem) button);
            } else {
                status.wrapLine("payment.sn.wrong");
            }
            break;

        case 1025: // Pass the request to the payment manager.
            PaymentManager.getInstance().onEvent(this);
            break;

        default:
            return super.handleCommand(cmd);
        }
        return true;
    }

    /**
     * Custom screen implementation.
     */
    @Override
    public final void setup() {
        super.setup();
        // Cases using status depend on setup() having run first.
        status = (LocalizedText) findEntity("status");
        status.formatText(new Object[] { ServiceLocator.getService().getParam("buymarket") });
    }

}
