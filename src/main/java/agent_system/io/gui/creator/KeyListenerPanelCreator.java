/*
 * Maps short keys on the agents editor to actions of an AbstractAgentsPanel. F5 refreshes, Ctrl
 * with minus or plus zooms, and Ctrl with N, S, I, R, M, W or O drives file actions. Ctrl+F,
 * Ctrl+H and F3 search only while the text pane has focus, and Ctrl+Z and Ctrl+Y undo and redo.
 * setAgentsPanelCreator must be called before the first key press, since keyPressed uses the field
 * without a null test. keyTyped only logs and keyReleased does nothing.
 */
package agent_system.io.gui.creator;

import agent_system.io.gui.AgentGUI;
import agent_system.io.gui.steer.SteerPanel;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class KeyListenerPanelCreator implements KeyListener {
	/**
	 * Set after construction because the panel is built with this listener already passed to it,
	 * as UniverseCreator does.
	 */
	private AbstractAgentsPanel agentsPanelCreator;
	
	@Override
	public void keyTyped(KeyEvent e) {
		if (SteerPanel.isDebug() && !SteerPanel.isTestFlag()) {
			System.out.println("++++++++++++++++++++ KeyListenerPanels.keyTyped ++++++++++++++++++++");
			System.out.println(" " + e.getKeyChar() +  " pressed");
			System.out.println(" keycode: " + e.getKeyCode());
		}
	}

	public void setAgentsPanelCreator(AbstractAgentsPanel agentsPanelCreator) {
		this.agentsPanelCreator = agentsPanelCreator;
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if (SteerPanel.isDebug() && !SteerPanel.isTestFlag()) {
			System.out.println("++++++++++++++++++++ KeyListenerPanels.keyPressed ++++++++++++++++++++");
			System.out.println(" " + e.getKeyChar() +  " pressed");
			System.out.println(" keycode: " + e.getKeyCode());
		}
		switch (e.getKeyCode()) {
		case KeyEvent.VK_F5:
			agentsPanelCreator.refreshAndRecoverSelection();
			break;
		case KeyEvent.VK_MINUS:
			if (e.isControlDown()) {
				agentsPanelCreator.zoomOut();
			}
			break;
		// Equals and the keypad plus count as plus, so Ctrl+= zooms in without Shift.
		case KeyEvent.VK_EQUALS:
		case KeyEvent.VK_ADD:
		case KeyEvent.VK_PLUS:
			if (e.isControlDown()) {
				agentsPanelCreator.zoomIn();
			}
			break;
		case KeyEvent.VK_N:
			if (e.isControlDown()) {
				agentsPanelCreator.newFile();
			}
			break;
		case KeyEvent.VK_S:
			if (e.isControlDown()) {
				agentsPanelCreator.saveFile();
			}
			break;
		case KeyEvent.VK_I:
			if (e.isControlDown()) {
				agentsPanelCreator.saveAndInitFile();
			}
			break;
		case KeyEvent.VK_R:
			if (e.isControlDown()) {
				agentsPanelCreator.resetFile();
			}
			break;
		case KeyEvent.VK_M:
			if (e.isControlDown()) {
				agentsPanelCreator.modifyFile();
			}
			break;	
		case KeyEvent.VK_W:
			if (e.isControlDown()) {
				agentsPanelCreator.saveAsFile();
			}
			break;
		case KeyEvent.VK_O:
			if (e.isControlDown()) {
				agentsPanelCreator.openFile();
			}
			break;
		case KeyEvent.VK_F:
			// Find and replace need text pane focus, so Ctrl+F pressed elsewhere on the panel is
			// ignored.
			if (e.isControlDown() && agentsPanelCreator.textPane.hasFocus()) {
				agentsPanelCreator.find();
			}
			break;
		case KeyEvent.VK_H:
			if (e.isControlDown() && agentsPanelCreator.textPane.hasFocus()) {
				agentsPanelCreator.replace();
			}
			break;
		case KeyEvent.VK_P:
			// Focus moves into the text panel only when the panel is editable.
			if (e.isControlDown() && agentsPanelCreator.isEditable()) {
				agentsPanelCreator.grabFocusToTextPanel();
			}
			break;
		case KeyEvent.VK_F3:
			if (agentsPanelCreator.textPane.hasFocus()) {
				agentsPanelCreator.findNext();
			}
			break;
		case KeyEvent.VK_T:
			// Shift is checked first, because Ctrl+Shift+T also meets the plain Ctrl test.
			if (e.isControlDown() && e.isShiftDown()) {
				AgentGUI.changeTabReverse();
			} else if (e.isControlDown()) {
				AgentGUI.changeTab();
			}
			break;
		case KeyEvent.VK_Z:
			if (e.isControlDown()) {
				agentsPanelCreator.undo();
			}
			break;
		case KeyEvent.VK_Y:
			if (e.isControlDown()) {
				agentsPanelCreator.redo();
			}
			break;
		// Unlisted keys are dropped here, unlike KeyListenerCreator, whose default passes them on.
		default:
			break;
		}
	}
}
