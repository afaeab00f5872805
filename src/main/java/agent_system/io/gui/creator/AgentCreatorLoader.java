package agent_system.io.gui.creator;

import java.io.File;

/**
 * Loads a file of the generator's history again after an undo or redo.
 */
public interface AgentCreatorLoader {

	/**
	 * Reads the given agents file and shows it in the text and on the canvas without adding a
	 * history step.
	 * 
	 * @param file The file of the reached history step
	 */
	public void reLoadOldFile(File file);
}
