package agent_system.io.gui.agents_rules;

/**
 * Handler of the file menu entries of the agents and rules panels.
 */
public interface HandlerPanel {

	/**
	 * Creates a new file.
	 */
	public void newFile();

	/**
	 * Opens a file.
	 */
	public void openFile();

	/**
	 * Starts modifying the current file.
	 */
	public void modifyFile();

	/**
	 * Resets the modified file to its original content.
	 */
	public void resetFile();

	/**
	 * Saves the current file.
	 */
	public void saveFile();

	/**
	 * Saves the current content to a new file.
	 */
	public void saveAsFile();

	/**
	 * Shows the dialog for finding parts of the text.
	 */
	public void find();

	/**
	 * Shows the dialog for replacing parts of the text.
	 */
	public void replace();
}
