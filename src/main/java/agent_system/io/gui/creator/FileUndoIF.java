package agent_system.io.gui.creator;

import java.io.File;

import javax.swing.undo.UndoManager;

/**
 * Undo manager for the history of agents files of the generator. Each edit is an UndoableFile;
 * undo and redo load the file of the reached node again.
 */
public abstract class FileUndoIF extends UndoManager {
	/**
	 * UndoManager is Serializable through AbstractUndoableEdit, so the version id is fixed here
	 * for serialized managers.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Makes the given node the current one and loads its file.
	 * 
	 * @param file The node to load
	 */
	public abstract void loadFile(UndoableFile file);

	/**
	 * Drops the whole history and starts a new one with the given file as its root.
	 * 
	 * @param f The file of the root
	 */
	public abstract void init(File f);

	/**
	 * Adds the given file as a new step after the current node.
	 * 
	 * @param f The file of the new step
	 */
	public abstract void addUndoableFile(File f);
}
