/*
 * Represents one opened file both as a node in a doubly linked chain and as a Swing UndoableEdit.
 * Its undo asks the owning FileUndoIF to load the previous node, and its redo loads this node.
 * addFile links a node behind a predecessor. If that predecessor already has successors, mirrored
 * copies leading back to it are appended first, so the new file sits at the end of a path that
 * still holds every earlier state. Ids come from a static counter that a new root resets to 0.
 */
package agent_system.io.gui.creator;

import agent_system.Commander;

import java.io.File;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

public class UndoableFile implements UndoableEdit {
	private FileUndoIF fileUndoIF;
	private UndoableFile next;
	private UndoableFile prev;
	private File file;
	private int id = -1;
	/**
	 * Shared by all nodes of every manager; each root resets it, so ids are distinct only within
	 * the chain started by the latest root.
	 */
	private static int maxId = -1;
	
	public UndoableFile(FileUndoIF fileUndoManager) {
		this.fileUndoIF = fileUndoManager;
	}

	@Override
	public boolean equals(Object obj) {
		boolean wrongFound = false;
		if (obj instanceof UndoableFile) {
			UndoableFile uF = (UndoableFile) obj;
			// Nodes compare by owner identity, by neighbour ids rather than whole neighbours, and
			// by File.equals on the file.
			if (!(this.fileUndoIF == uF.fileUndoIF) || !(this.prevsEqual(uF)) || !(this.nextsEqual(uF))
					|| !(this.filesEqual(uF))) {
				wrongFound = true;
			} 
		}
		return !wrongFound;
	}
	
	public boolean addFile(UndoableFile prev, File file) {
		if (Commander.debug) {
			System.out.println("##### UndoableFile.addFile: file: " + file.getName() + ", prev: " + (prev == null ? "null" : prev.getFile().getName())
					+ ", next: " + (next == null ? "null" : next.getFile().getName()));
		}
		boolean nodesInserted = false;
		// The predecessor already has successors, which happens after undo moved the current node
		// back along the chain.
		if (prev != null && prev.getNext() != null) {
			// prev is not last file
			UndoableFile newPrev = insertNodesAndGetPrev(prev);
			this.prev = newPrev;
			this.prev.next = this;
			this.file = file;
			nodesInserted = true;
		} else {
			this.prev = prev;
			if (prev != null) {
				this.prev.next = this;
			}
			this.file = file;
		}
		// The root gets id 0 and each later node one above the highest so far, e.g. root 0, then 1
		// and 2 for the next two files.
		if (prev == null) {
			maxId = 0;
		} else {
			maxId++;
		}
		this.id = maxId;
		return nodesInserted;
	}
	
	public UndoableFile getNext() {
		return next;
	}
	
	public UndoableFile getPrev() {
		return prev;
	}
	
	public File getFile() {
		return file;
	}

	@Override
	public boolean addEdit(UndoableEdit anEdit) {
		return false;
	}

	@Override
	public boolean canRedo() {
		// Always true, so redo never throws and simply reloads this node's file.
		return true;
	}

	@Override
	public boolean canUndo() {
		// Only the root has no predecessor, so it is the one node that cannot be undone.
		if (prev != null) {
			return true;
		}
		return false;
	}

	@Override
	public void die() {
	}

	@Override
	public String getPresentationName() {
		String val = null;
		if (this.getFile() != null) {
			val = file.getAbsolutePath();
		}
		return val;
	}

	@Override
	public String getRedoPresentationName() {
		return getPresentationName();
	}

	@Override
	public String getUndoPresentationName() {
		return prev.getPresentationName();
	}

	@Override
	public boolean isSignificant() {
		return true;
	}

	@Override
	public void redo() throws CannotRedoException {
		if (Commander.debug) {
			System.out.println("##### UndoableFile.redo: file: " + file.getName() + ", prev: " + (prev == null ? "null" : prev.getFile().getName())
					+ ", next: " + (next == null ? "null" : next.getFile().getName()));
		}
		if (!canRedo()) {
			throw new CannotRedoException();
		}
		fileUndoIF.loadFile(this);
	}

	@Override
	public boolean replaceEdit(UndoableEdit anEdit) {
		return false;
	}

	@Override
	public void undo() throws CannotUndoException {
		if (Commander.debug) {
			System.out.println("##### UndoableFile.undo: " + this.toString());
		}
		if (!canUndo()) {
			throw new CannotUndoException();
		}
		// Undo loads the predecessor, which then becomes the manager's current node.
		fileUndoIF.loadFile(this.prev);
	}
	
	@Override
	public String toString() {
		String val = this.getClass().getName() + ": Id=" + this.id + ", File: " + this.file.getName()
				+ ", prevFile: " + (prev == null ? "null" : (prev.id + " " + prev.getFile().getName()))
				+ ", nextFile: " + (next == null ? "null" : (next.id + " " + next.getFile().getName()));
		return val;
	}
	
	private boolean prevsEqual(UndoableFile f) {
		boolean wrongFound = false;
		if ((this.prev == null && f.prev != null) || (this.prev != null & f.prev == null)
				|| (this.prev != null && f.prev != null && this.prev.id != f.prev.id)) {
			wrongFound = true;
		} 
		return !wrongFound;
	}
	
	private boolean nextsEqual(UndoableFile f) {
		boolean wrongFound = false;
		if ((this.next == null && f.next != null) || (this.next != null & f.next == null)
				|| (this.next != null && f.next != null && this.next.id != f.next.id)) {
			wrongFound = true;
		} 
		return !wrongFound;
	}
	
	private boolean filesEqual(UndoableFile f) {
		boolean wrongFound = false;
		if ((this.file == null && f.file != null) || (this.file != null & f.file == null)
				|| (this.file != null && f.file != null && !this.file.equals(f.file))) {
			wrongFound = true;
		} 
		return !wrongFound;
	}
	
	/**
	 * Chain f0(0), f1(1), f2(2), with a new file added after node 0: nodes 1 and 2 are
	 * re-recorded, copies f1(3) and f0(4) are appended, and the new node gets id 5, giving f0, f1,
	 * f2, f1, f0, new.
	 */
	private UndoableFile insertNodesAndGetPrev(UndoableFile prev) {
		UndoableFile uF = prev;
		while (uF.getNext() != null) {
			uF = uF.getNext();
			// Every node after prev is passed to addEdit again, so the manager's list follows the
			// path being extended.
			this.fileUndoIF.addEdit(uF);
		}
		UndoableFile localPrev = uF;
		// The walk back stops at the node structurally equal to prev, using equals rather than
		// identity.
		while (!uF.equals(prev)) {
			UndoableFile newFile = new UndoableFile(this.fileUndoIF);
			maxId++;
			newFile.id = maxId;
			newFile.prev = localPrev;
			// Each copy takes the file of the node before the one being walked, so the copies
			// replay the chain backwards to prev.
			newFile.file = uF.getPrev().getFile();
			this.fileUndoIF.addEdit(newFile);
			localPrev.next = newFile;
			uF = uF.getPrev();
			localPrev = newFile;
		}
		return localPrev;
	}
	
	private void printTree(UndoableFile file) {
		UndoableFile f = file;
		// Walks back to the root first, so the whole chain is printed from its start regardless of
		// the node given.
		while (f.prev != null) {
			f = f.prev;
		}
		System.out.println("*************** PRINT TREE *****************");
		while (f != null) {
			System.out.println("____ Node: " + f.toString());
			f = f.next;
		}
		System.out.println("********************************************");
	}
}
