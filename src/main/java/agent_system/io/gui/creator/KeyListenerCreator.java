/*
 * Routes key presses and releases for the creator view. When the working panel's selected tab is
 * not the universe panel, keys go to the short-key handlers. Otherwise Control state is recorded
 * in the shared key storer, and Ctrl combinations change the agent index, undo, redo or switch
 * tabs. Any other key goes to the panel handler.
 */
package agent_system.io.gui.creator;

import agent_system.global.GlobalConstants;
import agent_system.io.gui.AgentGUI;
import agent_system.io.gui.steer.SteerPanel;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class KeyListenerCreator implements KeyListener {
	/**
	 * Static, so each constructor call replaces the handler for every instance of this listener.
	 */
	private static CreatorKeyListenerIF creatorKeyListenerIF;

	public KeyListenerCreator(CreatorKeyListenerIF creatorKeyListenerIF) {
		KeyListenerCreator.creatorKeyListenerIF = creatorKeyListenerIF;
	}
	
	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void keyReleased(KeyEvent e) {
		if (SteerPanel.isDebug() && !SteerPanel.isTestFlag()) {
			System.out.println("******************** KeyListenerMain.keyReleased ********************");
			System.out.println(" " + e.getKeyChar() +  " released");
		}
		// The selected component must carry a non-null name or equals throws; this test decides
		// whether the event is handled as a short key or as universe input.
		if (!AgentGUI.getWorkingPanel().getSelectedComponent().getName().equals(GlobalConstants.UNIVERSE_PANEL_NAME)) {
			creatorKeyListenerIF.consumeShortkeyReleased(e);
		} else {
			switch (e.getKeyCode()) {
			case KeyEvent.VK_CONTROL:
				AgentGUI.getKeyStorer().setControlPressed(false);
				break;
			default:
				creatorKeyListenerIF.consumeKeyPressedOnPanel(e);
				break;
			}
			// Focus is handed to the steer panel after every release on the universe tab, Control
			// included.
			creatorKeyListenerIF.grabFocusToSteerPanel();
		}
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if (SteerPanel.isDebug() && !SteerPanel.isTestFlag()) {
			System.out.println("******************** KeyListenerMain.keyPressed ********************");
			System.out.println(" " + e.getKeyChar() +  ", Code: " + e.getKeyCode() + " pressed. " + Thread.currentThread().getName());
		}
		
		
		if (!AgentGUI.getWorkingPanel().getSelectedComponent().getName().equals(GlobalConstants.UNIVERSE_PANEL_NAME)) {
			creatorKeyListenerIF.consumeShortkeyPressed(e);
		} else {
			switch (e.getKeyCode()) {
			case  KeyEvent.VK_CONTROL:
				// Control is set here and cleared on release, so other code can read the modifier
				// state without an event.
				AgentGUI.getKeyStorer().setControlPressed(true);
				break;
			case KeyEvent.VK_MINUS:
				if (e.isControlDown()) {
					// Ctrl+minus lowers the index by one, e.g. 3 becomes 2; this code checks no
					// bounds, so range handling rests with setAgentIndex.
					creatorKeyListenerIF.setAgentIndex(CreatorPanel.getAgentIndex() - 1);
				}
				break;
			// Equals is grouped with the plus codes because on common layouts plus shares the
			// equals key without Shift; VK_ADD is the keypad plus.
			case KeyEvent.VK_EQUALS:
			case KeyEvent.VK_ADD:
			case KeyEvent.VK_PLUS:
				if (e.isControlDown()) {
					creatorKeyListenerIF.setAgentIndex(CreatorPanel.getAgentIndex() + 1);
				}
				break;
			case KeyEvent.VK_Y:
				if (e.isControlDown()) {
					creatorKeyListenerIF.redo();
				}
				break;
			case KeyEvent.VK_Z:
				if (e.isControlDown()) {
					creatorKeyListenerIF.undo();
				}
				break;
			case KeyEvent.VK_T:
				// Shift is tested first because Ctrl+Shift+T would also pass the plain Ctrl test
				// and switch tabs forward.
				if (e.isControlDown() && e.isShiftDown()) {
					AgentGUI.changeTabReverse();
				} else if (e.isControlDown()) {
					AgentGUI.changeTab();
				}
				break;
			default:
				creatorKeyListenerIF.consumeKeyPressedOnPanel(e);
				break;
			}
		}
	}
}
