/*
 * Checked exception carrying no message or cause.
 */
package unnamed;

public final class ParseException extends Exception {
    public ParseException() {
    }
}
