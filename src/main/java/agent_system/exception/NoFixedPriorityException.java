package agent_system.exception;

/**
 * Thrown when the priority of a neighbour is not fixed yet.
 */
public class NoFixedPriorityException extends Exception {

	private static final long serialVersionUID = 1L;
}
