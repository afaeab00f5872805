package agent_system.io.gui.agents_rules;

import agent_system.Commander;
import agent_system.global.GlobalConstants;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.StyledDocument;
import javax.swing.undo.UndoManager;

/**
 * Text pane which limits the document size by a special document filter and supports undo/redo actions.
 */
public class SimpleTextPane extends MyTextPane {

	private static final long serialVersionUID = 1L;

	/**
	 * Do undo action if possible
	 */
	protected UndoAction undoAction;
	/**
	 * Do redo action if possible
	 */
	protected RedoAction redoAction;

	/**
	 * Holds all operations for undo/redo
	 */
	protected UndoManager undoManager = new UndoManager();

	/**
	 * Holds the current style document
	 */
	private AbstractDocument doc;

	/** 
	 * Listens to all edits in the document.
	 * The variable is used to remove/add this listener.
	 */
	private MyUndoableEditListener undoEditListener;
	
	/**
	 * Size filter for the document
	 */
	private DocumentSizeFilter filter =new DocumentSizeFilter(GlobalConstants.MAX_CHARACTERS_TEXTPANE);

	/**
	 * Creates text pane which filters the content and support undo/redo actions
	 */
	public SimpleTextPane() {
		// Each action holds the other, so one can refresh the other's enabled state after it runs.
		undoAction = new UndoAction(undoManager);
		redoAction = new RedoAction(undoManager);
		undoAction.setRedoAction(redoAction);
		redoAction.setUndoAction(undoAction);
	}
	
	/**
	 * Returns the redo action
	 * 
	 * @return the redo action
	 */
	public RedoAction getRedoAction() {
		return redoAction;
	}

	/**
	 * Returns the undo action
	 * 
	 * @return the undo action
	 */
	public UndoAction getUndoAction() {
		return undoAction;
	}

	/**
	 * Sets filtered document to the text pane and the undo/redo actions
	 */	
	public void initDoc() {
		if (Commander.debug) {
			System.out.println("++++++++++++++++++++ SimpleTextPane.initDoc ++++++++++++++++++++");
		}
		StyledDocument styledDoc = getStyledDocument();
		//Remove the previous undo listener from the document it was added to.
		removeUndoListener();
		// The cast assumes the styled document is an AbstractDocument, which is needed for
		// setDocumentFilter.
		doc = (AbstractDocument) styledDoc;

		//Replace the default with our filtering class.
		doc.setDocumentFilter(filter);

		//Add a new undo listener in place of the previous one.
		undoEditListener= new MyUndoableEditListener();
		doc.addUndoableEditListener(undoEditListener);
		// A new document starts with an empty history, so undo cannot apply edits from an earlier
		// document.
		undoManager.discardAllEdits();
	}
	
	/**
	 * Removes the undo listener from the document
	 */
	public void removeUndoListener() {
		if(undoEditListener != null) {
			// The first time through, both the listener and the document may still be null; the
			// listener check avoids a call on the null document.
			doc.removeUndoableEditListener(undoEditListener);
		}
	}
	
	/**
	 * Sets actions for undo/redo options when editing the document.
	 */
	protected class MyUndoableEditListener implements UndoableEditListener {

		public void undoableEditHappened(UndoableEditEvent e) {
			//Remember the edit and update the menus.
			if (Commander.debug) {
				System.out.println("++++++++++++++++++++ Simpletextpane. undoableEditHappend ++++++++++++++++++++");
				System.out.println(e.toString());
				System.out.println(e.getSource());
			}
			// Every edit is recorded first, and then both actions update their states, so undo and
			// redo reflect the new history.
			undoManager.addEdit(e.getEdit());
			undoAction.updateUndoState();
			redoAction.updateRedoState();
		}
	}
}
