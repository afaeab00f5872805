package agent_system.exception;

/**
 * Thrown when an action already holds a calculation for the same result.
 */
public class DuplicateEntryException extends Exception {

	private static final long serialVersionUID = 1L;
}
