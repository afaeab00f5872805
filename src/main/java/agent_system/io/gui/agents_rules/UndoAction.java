package agent_system.io.gui.agents_rules;

import agent_system.Commander;
import agent_system.io.gui.steer.ActionObserver;
import agent_system.io.gui.steer.MenuBar;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

/**
 * Action executing undo.
 */
public class UndoAction extends AbstractAction {

	/** The serial version id. */
	private static final long serialVersionUID = 1L;
	/** The undo manager used. */
	private UndoManager undoManager;
	/** The associated redo action. */
	private RedoAction redoAction;
	/** The action observer of the agents tab. */
	private ActionObserver actionObserverAgents;
	/** The action observer of the rules tab. */
	private ActionObserver actionObserverRules;
	
	/**
	 * Constructs a new undo action.
	 * @param manager The undo manager used.
	 */
	public UndoAction(UndoManager manager) {
		super("Undo");
		// Nothing can be undone until an edit has happened, so the action starts disabled.
		this.setEnabled(false);
		// The manager must not be null, since every method uses it without a check.
		this.undoManager = manager;
	}
	/**
	 * Sets the redo action associated with this.
	 * @param redoAction The redo action to associate.
	 */
	public void setRedoAction(RedoAction redoAction) {
		this.redoAction = redoAction;
	}
	/**
	 * Sets the action observer for the agents tab.
	 * @param observer The action observer to add.
	 */
	public void setActionObserverAgents(ActionObserver observer) {
		this.actionObserverAgents = observer;
	}
	/**
	 * Sets the action observer for the rules tab.
	 * @param observer The action observer to add.
	 */
	public void setActionObserverRules(ActionObserver observer) {
		this.actionObserverRules = observer;
	}
	/**
	 * Executes the undo.
	 * @param e The action event.
	 */
	public void actionPerformed(ActionEvent e) {
		if (Commander.debug)
			System.out.println("++++++++++++++++++++ Undo action performed ++++++++++++++++++++");
		
		try {
			// undo() throws CannotUndoException when nothing can be undone, which is caught below.
			undoManager.undo();
		} catch (CannotUndoException ex) {
			// A failed undo is only logged, and both states below are still refreshed.
			System.out.println("Unable to undo: " + ex);
			ex.printStackTrace();
		}
		// Both states are refreshed after any undo attempt, because undoing changes what can be
		// redone as well.
		updateUndoState();
		// The redo action must be set before the first undo, otherwise this line throws a
		// NullPointerException.
		redoAction.updateRedoState();
	}
	/**
	 * Updates the undo state, the menu entries and the action name.
	 */
	public void updateUndoState() {
		if (Commander.debug)
			System.out.println("++++++++++++++++++++ Undo update State ++++++++++++++++++++");
		
		// Only the tabs that have an observer get their menu entry toggled.
		if (undoManager.canUndo()) {
			if (actionObserverAgents != null)
				actionObserverAgents.setEnabledEntry(MenuBar.MENU_AGENT_POS, MenuBar.UNDO, true);
			if (actionObserverRules != null)
				actionObserverRules.setEnabledEntry(MenuBar.MENU_RULES_POS, MenuBar.UNDO, true);
			// The name follows the manager, so the entry shows which edit an undo will revert.
			putValue(Action.NAME, undoManager.getUndoPresentationName());
		} else {
			if (actionObserverAgents != null)
				actionObserverAgents.setEnabledEntry(MenuBar.MENU_AGENT_POS, MenuBar.UNDO, false);
			if (actionObserverRules != null)
				actionObserverRules.setEnabledEntry(MenuBar.MENU_RULES_POS, MenuBar.UNDO, false);
			// The plain name returns once nothing is left to undo, so the menu never names a stale
			// edit.
			putValue(Action.NAME, "Undo");
		}
	}
}
