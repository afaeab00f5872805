package agent_system.io.gui;

import agent_system.agent.MyDocument;
import agent_system.global.GlobalConstants;
import agent_system.io.gui.steer.SteerPanel;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextPane;

/**
 * Registered elsewhere as an AWT event listener, it keeps this error popup in front and reports
 * its closing to AgentGUI.
 */
public class MissingFileDialog extends JDialog implements AWTEventListener {
	private static final long serialVersionUID = 1L;
	private JButton close = new JButton("Close");
	
	/**
	 * A dialog which appears if an input-file was missing
	 * @param message a String with a message
	 */
	public MissingFileDialog(String message) {
		getContentPane().setLayout(new BorderLayout());
		setTitle("ATTENTION");
		// Modal, so the caller blocks until the user presses Close.
		setModal(true);
		
		MyDocument doc = new MyDocument();
		doc.addString(message, GlobalConstants.ERROR_TEXT);
		
		JTextPane pane = new JTextPane(doc);
			getContentPane().add(pane, BorderLayout.CENTER);
            pane.setEditable(false);
            getContentPane().add(pane, BorderLayout.CENTER);
		
		// close the MissingFileDialog
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (SteerPanel.isDebug() && (!SteerPanel.isTestFlag())) {
					System.out.println("#################### MissingFileDialog.close pressed ####################");
				}
				setVisible(false);
				// AgentGUI is told only after the dialog is hidden, so it sees the popup as gone.
				AgentGUI.errorPopupClosed();
			}
		});
		
		// The button has no default-button binding, so Enter is mapped to a click here.
		close.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					close.doClick();
				}
			}
	
			public void keyReleased(KeyEvent e) {}
			
			public void keyTyped(KeyEvent e) {}
		});
		
		getContentPane().add(close, BorderLayout.SOUTH);
		
		// Packing must come after both components are added, or the dialog is sized without the
		// button.
		pack();
		
		close.grabFocus();
	}
	
	/**
	 * Sets the position and makes visible
	 */
	public void start(int posX, int posY) {
		setLocation(posX, posY);
		setVisible(true);
	}
	
	/**
	 * Puts the focus to the close button
	 *
     */
	public void grabFocus() {
		close.grabFocus();
	}
	
	/**
	 * Handles the windows events from this window
	 * 
	 * @param event <code>AWTEvent</code> an event object which is delivered by AWT system resources (from the OS).
	 */
	public void eventDispatched(AWTEvent event) {
		if (SteerPanel.isDebug() && (!SteerPanel.isTestFlag())) {
			System.out.println("#################### MissingFileDialog.eventDispatched ####################");
			System.out.println("MissingFileDialog active?"+isActive());
			System.out.println("MissingFileDialog visible?"+isVisible());
			System.out.println("Event: "+event.getID());
		}
		
		// @see java.awt.event.WindowEvent
		// WINDOW_ACTIVATED = 205;
		if (event.getID() == WindowEvent.WINDOW_ACTIVATED) {
			if (isVisible()) {
				toFront();
			}
			// WINDOW_LOST_FOCUS = 208;
			else if (event.getID() == WindowEvent.WINDOW_LOST_FOCUS && isVisible()) {
				grabFocus();
			}
		} else {
			// WINDOW_CLOSED = 202
			if (event.getID() == WindowEvent.WINDOW_CLOSED) {
				// Only reports the close when this dialog is the active window, so closings of
				// other windows are ignored.
				if (isActive()) {
					AgentGUI.errorPopupClosed();
				}
			}
		}
	}
}
