package agent_system.io.gui.agents_rules;

import agent_system.Commander;
import agent_system.io.gui.steer.ActionObserver;
import agent_system.io.gui.steer.MenuBar;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.UndoManager;

/**
 * Action executing redo.
 */
public class RedoAction extends AbstractAction {

	/** The serial version id. */
	private static final long serialVersionUID = 1L;
	/** The undo manager used. */
	private UndoManager undoManager;
	/** The associated undo action. */
	private UndoAction undoAction;
	/** The action observer of the agents tab. */
	private ActionObserver actionObserverAgents;
	/** The action observer of the rules tab. */
	private ActionObserver actionObserverRules;
	
	/**
	 * Constructs a new redo action.
	 * @param manager The undo manager used.
	 */
	public RedoAction(UndoManager manager) {
		super("Redo");
		// Nothing can be redone until an edit has been undone, so the action starts disabled.
		this.setEnabled(false);
		this.undoManager = manager;
	}
	/**
	 * Sets the undo action associated with this.
	 * @param undoAction The undo action to associate.
	 */
	public void setUndoAction(UndoAction undoAction) {
		this.undoAction = undoAction;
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
	 * Executes the redo.
	 * @param e The action event.
	 */
	public void actionPerformed(ActionEvent e) {
		if (Commander.debug)
			System.out.println("++++++++++++++++++++ Redo action performed ++++++++++++++++++++");
		
		try {
			undoManager.redo();
		} catch (CannotRedoException ex) {
			// A failed redo is only logged, and both states below are still refreshed.
			System.out.println("Unable to redo: " + ex);
			ex.printStackTrace();
		}
		updateRedoState();
		// The undo action must be set through setUndoAction before the first redo, because it is
		// used here without a null check.
		undoAction.updateUndoState();
	}
	/**
	 * Updates the redo state, the menu entries and the action name.
	 */
	public void updateRedoState() {
		if (Commander.debug)
			System.out.println("++++++++++++++++++++ Redo update State ++++++++++++++++++++");
		
		// Either observer may be unset, and only the tabs that have one get their menu entry
		// toggled.
		if (undoManager.canRedo()) {
			if (actionObserverAgents != null)
				actionObserverAgents.setEnabledEntry(MenuBar.MENU_AGENT_POS, MenuBar.REDO, true);
			if (actionObserverRules != null)
				actionObserverRules.setEnabledEntry(MenuBar.MENU_RULES_POS, MenuBar.REDO, true);
			// The name follows the manager, so the entry shows which edit a redo will repeat.
			putValue(Action.NAME, undoManager.getRedoPresentationName());
		} else {
			if (actionObserverAgents != null)
				actionObserverAgents.setEnabledEntry(MenuBar.MENU_AGENT_POS, MenuBar.REDO, false);
			if (actionObserverRules != null)
				actionObserverRules.setEnabledEntry(MenuBar.MENU_RULES_POS, MenuBar.REDO, false);
			putValue(Action.NAME, "Redo");
		}
	}
}
