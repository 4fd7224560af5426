/*
 * Message whose describe maps types 0 to 3 to "LOST", "GET", "CHECK" and "CHANGED". Any other type
 * gives "unknown".
 */
package unnamed;

public final class ValidationStatus extends Message implements MessageEvent {

    public ValidationStatus(Object source, int type) {
        super(source, type);
    }

    public final String describe() {
        String r = "unknown";
        switch (type) {
            default:
                break;

            case 0:
                r = "LOST";
                break;

            case 1:
                r = "GET";
                break;

            case 2:
                r = "CHECK";
                break;

            case 3:
                r = "CHANGED";
                break;
        }
        return r;
    }
}
