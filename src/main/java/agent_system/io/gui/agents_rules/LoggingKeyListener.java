/*
 * Handles shortcuts for a read-only text panel. Ctrl with =, + or numpad + and Ctrl+- change the
 * global font size, F3 and Ctrl+F forward to the panel's search, Ctrl+S saves its content, and
 * Ctrl+T or Ctrl+Shift+T switch tabs. Only key presses act, and the panel must be non-null for the
 * F3, find and save cases.
 */
package agent_system.io.gui.agents_rules;

import agent_system.io.gui.AgentGUI;
import agent_system.io.gui.steer.SteerPanel;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * KeyListener that listens e. g. for Ctrl+F or F3 called by keypressed events
 *
 */
public class LoggingKeyListener implements KeyListener {

	/**
	 * Panel with displaying information
	 */
	private TextReadOnlyPanel panel;

	/**
	 * Constructor
	 * 
	 * @param panel
	 */
	public LoggingKeyListener(TextReadOnlyPanel panel) {
		super();
		
		this.panel=panel;
	}

	public void keyReleased(KeyEvent e) {
		// empty
	}

	/**
	 * Performs translated events for own panel features
	 * 
	 * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
	 */
	public void keyPressed(KeyEvent e) {
        // Debug trace only, suppressed during test runs.
        if (SteerPanel.isDebug() && !SteerPanel.isTestFlag()) {
            System.out.println("++++++++++++++++++++ LoggingKeyListener.keyPressed ++++++++++++++++++++");
            System.out.println(" " + e.getKeyChar() + " pressed");
            System.out.println(" keycode: " + e.getKeyCode());
        }

		switch (e.getKeyCode()) {
			case KeyEvent.VK_EQUALS:
			case KeyEvent.VK_ADD:
			case KeyEvent.VK_PLUS:
				if (e.isControlDown()) {
					AgentGUI.incrementFontSize();
				}
				break;
			case KeyEvent.VK_MINUS:
				if (e.isControlDown()) {
					AgentGUI.decrementFontSize();
				}
				break;
	        // F3 acts without any modifier, as in the editor panels.
	        case KeyEvent.VK_F3:
				panel.findNext();
				break;
			case KeyEvent.VK_F:
				if(e.isControlDown()) {
					panel.find();
				}
				break;
			case KeyEvent.VK_S:
				if(e.isControlDown()) {
					panel.save();
				}
				break;
			case KeyEvent.VK_T:
				if(e.isControlDown()) {
					if(e.isShiftDown())
						AgentGUI.changeTabReverse();
					else
						AgentGUI.changeTab();
				}
				break;
		}
		
	}

	public void keyTyped(KeyEvent e) {
		// empty
	}

}
