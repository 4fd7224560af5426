package unnamed;

/** Interface to accept or reject a KeyEvent. */
public interface Filter {
	/**
	 * Single-method interface, so implementations can be anonymous classes.
	 */
	boolean accept(KeyEvent2 keyEvent);
	
}
