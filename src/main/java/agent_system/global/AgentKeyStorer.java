package agent_system.global;

/**
 * Stores whether the control key is pressed. It is read from timer threads.
 */
public class AgentKeyStorer {
	
	/** True while the control key is pressed. */
	private volatile boolean controlPressed = false;
	
	/**
	 * Creates the storer with the control key released.
	 */
	public AgentKeyStorer() {
	}
	
	/**
	 * @param pressed true if the control key is pressed
	 */
	public void setControlPressed(boolean pressed) {
		controlPressed = pressed;
	}
	
	/**
	 * @return true if the control key is pressed
	 */
	public boolean isControlPressed() {
		return controlPressed;
	}
}
