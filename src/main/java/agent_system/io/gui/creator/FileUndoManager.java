/*
 * Keeps a history of opened files as a chain of UndoableFile nodes and records them in the
 * inherited undo machinery. init starts a fresh chain whose root node is not recorded as an edit.
 * addUndoableFile links each new file after currentFile and records it. Undo and redo on a node
 * call back into loadFile, which moves currentFile and has the loader reopen that node's file.
 */
package agent_system.io.gui.creator;

import agent_system.Commander;

import java.io.File;

import javax.swing.undo.UndoableEdit;

public class FileUndoManager extends FileUndoIF {
	private static final long serialVersionUID = 1L;
	
	private AgentCreatorLoader agentCreatorLoader;
	private UndoableFile currentFile;
	
	public FileUndoManager(AgentCreatorLoader agentCreatorLoader) {
		this.agentCreatorLoader = agentCreatorLoader;
	}

	@Override
	public synchronized boolean addEdit(UndoableEdit anEdit) {
		if (Commander.debug) {
			System.out.println("+++ addEdit +++");
			System.out.println(anEdit.toString());
		}
		return super.addEdit(anEdit);
	}
	
	public void init(File f) {
		if (Commander.debug) {
			System.out.println("+++ FileUndoManager.init +++");
			System.out.println("File: " + f.getName());
		}
		// Earlier edits are dropped before the new root is made, so undo cannot step back into a
		// chain that belonged to another file.
		discardAllEdits();
		UndoableFile undoableFile = new UndoableFile(this);
		// A null predecessor makes this the root node and resets the shared id counter to 0; it is
		// never passed to addEdit, so it is reached only by undoing.
		undoableFile.addFile(null, f);
		currentFile = undoableFile;
	}
	
	public void addUndoableFile(File f) {
		if (Commander.debug) {
			System.out.println("+++ FileUndoManager.addUndoableFile +++");
			System.out.println("File: " + f.getName());
		}
		UndoableFile undoableFile = new UndoableFile(this);
		// If currentFile already has a successor, addFile re-records the later nodes and appends
		// mirrored copies before linking, so that branch is kept instead of cut.
		undoableFile.addFile(currentFile, f);
		addEdit(undoableFile);
		currentFile = undoableFile;
	}
	
	public void loadFile(UndoableFile file) {
		if (Commander.debug) {
			System.out.println("+++ FileUndoManager.loadFile +++");
			System.out.println(file.getFile().getName());
		}
		// Only the current pointer and the reload change here; which edit is undone or redone next
		// stays with the inherited manager.
		currentFile = file;
		agentCreatorLoader.reLoadOldFile(file.getFile());
	}
}
