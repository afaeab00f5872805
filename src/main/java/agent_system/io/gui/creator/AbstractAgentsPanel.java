package agent_system.io.gui.creator;

/**
 * The agents text panel of the generator as its key listener sees it: the file actions, the
 * agent size and undo/redo of the drawing steps.
 */
public abstract class AbstractAgentsPanel extends ExtendedTextPanel implements CreatorHandlerPanel {
	/**
	 * Every action below is abstract; the key listener calls them on this type without knowing the
	 * concrete text panel.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Reads the text again and keeps the selected agents.
	 */
	public abstract void refreshAndRecoverSelection();

	/**
	 * Decrements the agent size.
	 */
	public abstract void zoomOut();

	/**
	 * Increments the agent size.
	 */
	public abstract void zoomIn();

	/**
	 * Starts an empty agents text.
	 */
	public abstract void newFile();

	/**
	 * Saves the text to the current file.
	 */
	public abstract void saveFile();

	/**
	 * Saves the text and loads it into the universe.
	 */
	public abstract void saveAndInitFile();

	/**
	 * Drops the changes of the text.
	 */
	public abstract void resetFile();

	/**
	 * Makes the text editable.
	 */
	public abstract void modifyFile();

	/**
	 * Saves the text to a file selected with a file chooser.
	 */
	public abstract void saveAsFile();

	/**
	 * Opens a file selected with a file chooser.
	 */
	public abstract void openFile();

	/**
	 * Goes one step back in the history of drawing steps.
	 */
	public abstract void undo();

	/**
	 * Goes one step forward in the history of drawing steps.
	 */
	public abstract void redo();
}
