package agent_system.exception;

/**
 * Thrown when a counter value lies outside the range of a counter.
 */
public class CtrOutOfRangeException extends Exception {

	private static final long serialVersionUID = 1L;
}
