package agent_system.exception;

/**
 * Thrown when the result of a calculation lies outside the range of a counter or a numeric message.
 */
public class CalculationOverflowException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates the exception with a message.
	 * @param message the message of the exception
	 */
	public CalculationOverflowException(String message) {
		super(message);
	}
}
