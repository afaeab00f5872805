package agent_system.io.gui.creator;

import agent_system.agent.MyDocument;

/**
 * The agents text panel of the generator as the generator view sees it.
 */
public interface AgentsPanelIF {

	/**
	 * Sets the generator view that loads and saves the agents of the text.
	 * 
	 * @param creatorPanel The generator view
	 */
	public void setCreatorPanel(CreatorPanel creatorPanel);

	/**
	 * Sets the initial state of the buttons and menu entries.
	 */
	public void initButtons();

	/**
	 * Shows the file name and the number of agents.
	 * 
	 * @param name The file name, or null to keep the current one
	 * @param numRead The number of agents
	 * @param numOfErrors The number of erroneous lines
	 * @param numOfWarnings The number of warnings
	 */
	public void setFileName(String name, String numRead, int numOfErrors, int numOfWarnings);

	/**
	 * Replaces the text.
	 * 
	 * @param newText The new text
	 */
	public void setText(String newText);

	/**
	 * Writes the text to a temporary file and reads it again as a new history step.
	 * 
	 * @param doAlways true to do it even if the refresh button is disabled
	 */
	public void refresh(boolean doAlways);

	/**
	 * Selects the first line starting with the given text.
	 * 
	 * @param selText The start of the line
	 */
	public void selectText(String selText);

	/**
	 * Removes the selection of the text.
	 */
	public void deselect();

	/**
	 * Gives the focus to the text if it can be edited.
	 * 
	 * @return true if the text got the focus
	 */
	public boolean grabFocusToTextPanel();

	/**
	 * Shows the given document in the text.
	 * 
	 * @param doc The document
	 */
	public void setDoc(MyDocument doc);
}
