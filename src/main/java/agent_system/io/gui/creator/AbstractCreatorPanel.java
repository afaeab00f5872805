package agent_system.io.gui.creator;

import java.io.File;

import javax.swing.JPanel;

/**
 * The generator view as the agents text panel sees it: loading, saving and resetting the agents
 * of the text, the drawing mode, the selection and the agent size.
 */
public abstract class AbstractCreatorPanel extends JPanel {
	/**
	 * The history methods return whether another step is possible, so callers can disable Undo or
	 * Redo at once. readAndDisplayAgents with newBaseFile true drops the old history.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Reads an agents file and shows it in the text and on the canvas.
	 * 
	 * @param file The agents file
	 * @param addUndoStep true if the file is a new step of the drawing history
	 * @param newBaseFile true if the file was opened or saved; the history starts anew with it
	 */
	public abstract void readAndDisplayAgents(File file, boolean addUndoStep, boolean newBaseFile);

	/**
	 * Reads an agents file for a new text, starts a new history with it and enables drawing.
	 * 
	 * @param file The agents file
	 */
	public abstract void readAgentsAndClearUndoEvents(File file);

	/**
	 * Reads the agents file again, starts a new history with it and disables drawing.
	 * 
	 * @param file The agents file
	 */
	public abstract void resetFile(File file);

	/**
	 * Loads the agents file into the universe.
	 * 
	 * @param file The agents file
	 */
	public abstract void saveAndInitCreatorAgents(File file);

	/**
	 * Enables or disables drawing on the canvas.
	 * 
	 * @param enabled true to enable
	 */
	public abstract void setEnabledDrawPanel(boolean enabled);

	/**
	 * Remembers the positions of the selected agents.
	 */
	public abstract void saveSelectedAgents();

	/**
	 * Selects the agents on the remembered positions again.
	 */
	public abstract void recoverSelectedAgents();

	/**
	 * Goes one step back in the history of drawing steps.
	 * 
	 * @return true if a further undo is possible
	 */
	public abstract boolean undo();

	/**
	 * Goes one step forward in the history of drawing steps.
	 * 
	 * @return true if a further redo is possible
	 */
	public abstract boolean redo();

	/**
	 * Sets the index of the agent size; out of range values are limited to the available sizes.
	 * 
	 * @param index The new index
	 */
	public abstract void setAgentIndex(int index);
}
