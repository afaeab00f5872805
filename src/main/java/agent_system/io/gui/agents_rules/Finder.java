package agent_system.io.gui.agents_rules;

/**
 * Panel offering a search in its text.
 */
public interface Finder {

	/**
	 * Shows the finder dialog box for finding parts of the text.
	 */
	public void find();

	/**
	 * Continues with the last found string.
	 */
	public void findNext();
}
