package agent_system.exception;

/**
 * Thrown when a position lies outside the coordinates range of the universe.
 */
public class PosOutOfRangeException extends Exception {

	private static final long serialVersionUID = 1L;
}
