package agent_system.io.gui.creator;

/**
 * Handler of the generator's menu entries "Find agent text" and "Replace agent text".
 */
public interface CreatorHandlerPanel {

	/**
	 * Opens the find dialog on the agents text.
	 */
	public void find();

	/**
	 * Opens the replace dialog on the agents text.
	 */
	public void replace();
}
