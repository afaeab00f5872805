/*
 * A modal window with one button, shown after an OutOfMemoryError. The button keeps the focus
 * while the window is visible, and a click or any key pressed on it hides the window. The window
 * is 500 by 60 pixels, centred across the screen and placed a third of the way down.
 */
package agent_system.io.gui;

import agent_system.global.GlobalConstants;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JDialog;

/**
 * A modal dialog shown on an <code>OutOfMemoryError</code>.<br/>
 * This class forces the user the close the program gently {@link #endProgram}.  
 */
public class OutOfMemoryDialog extends JDialog {
	protected JButton endProgram = new JButton("End Program");
	
	private static final long serialVersionUID = 1L;

	public OutOfMemoryDialog() {
		setTitle(GlobalConstants.OUT_OF_MEMORY_MESSAGE);
		setModal(true);
		setVisible(false);
		setSize(500, 60);

		int x = (new Double((Toolkit.getDefaultToolkit().getScreenSize().getWidth()))).intValue();
		int y = (new Double((Toolkit.getDefaultToolkit().getScreenSize().getHeight()))).intValue();
		// For example, a 1920 by 1080 screen gives x = (1920-500)/2 = 710 and y = 1080/3 = 360.
		x = (x-500)/2;
		y /= 3;
		setLocation(x, y);

		getContentPane().add(endProgram);
		endProgram.grabFocus();
		endProgram.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {}

			public void focusLost(FocusEvent e) {
				JButton endProgram = (JButton) e.getSource();	
				// Four steps up lead from the content pane through the layered pane and the root
				// pane to the dialog itself.
				OutOfMemoryDialog dialog = (OutOfMemoryDialog) endProgram.getParent().getParent().getParent().getParent();

				if (dialog.isVisible()) {
					endProgram.grabFocus();
				}

				Thread.yield();
			}
		});

		endProgram.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				hide();
			}
		});

		endProgram.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				// Any key hides the window, not only Enter.
				hide();
			}

			public void keyReleased(KeyEvent e) {}

			public void keyTyped(KeyEvent e) {}
		});
		
		setVisible(false);
	}

}
