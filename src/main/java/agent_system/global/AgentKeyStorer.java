package agent_system.global;

/**
 * Stores whether the control key is pressed. It is read from timer threads.
 */
public class AgentKeyStorer {
	
	/** True while the control key is pressed. */
	private volatile boolean controlPressed = false;
	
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
