package agent_system.io.gui;

import agent_system.global.PanelChanger;
import agent_system.io.gui.steer.SteerPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Creates a dialog which appears when the user wants to load new agents rules, new universe or their save methods and it
 * asks whether he wants to save the current log files.  
 */
public class QuestionDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private boolean loader;
	/**
	 * Pressing Esc closes the dialog and Enter clicks the focused button; the arrow keys move the focus between the buttons
	 */
	class KeyListenerQuestionDialog implements KeyListener {	
		public void keyPressed(KeyEvent e) {
			switch (e.getKeyCode()) {
				case KeyEvent.VK_ENTER:
					// Enter clicks only the focused button. If none of the three has focus,
					// nothing happens.
					if (ok.hasFocus()) ok.doClick();
					else if (nok.hasFocus()) nok.doClick();
					else if (cancel.hasFocus()) cancel.doClick();
					break;
				case KeyEvent.VK_ESCAPE:
					// Escape only hides the dialog, so neither PanelChanger.cancel nor any other
					// PanelChanger method is called.
					setVisible(false);
					break;
				case KeyEvent.VK_Y:
					ok.doClick();
					break;
				case KeyEvent.VK_N:
					nok.doClick();
					break;
				case KeyEvent.VK_C:
					cancel.doClick();
					break;
				// Right moves focus Yes to No to Cancel and wraps to Yes. Left runs the other way.
				case KeyEvent.VK_RIGHT: case KeyEvent.VK_KP_RIGHT:
					if (ok.hasFocus()) nok.grabFocus();
					else if (nok.hasFocus()) cancel.grabFocus();
					else if (cancel.hasFocus()) ok.grabFocus();
					break;
				case KeyEvent.VK_LEFT: case KeyEvent.VK_KP_LEFT: 
					if (ok.hasFocus()) cancel.grabFocus();
					else if (nok.hasFocus()) ok.grabFocus();
					else if (cancel.hasFocus()) nok.grabFocus();
					break;
			}
		}
		public void keyReleased(KeyEvent e) {}
		public void keyTyped(KeyEvent e) {}
	}

	private JButton ok = new JButton("Yes");
	private JButton nok = new JButton("No");
	private JButton cancel = new JButton("Cancel");
	private AgentGUI gui;
	private PanelChanger parent;
	private KeyListenerQuestionDialog keyListener = new KeyListenerQuestionDialog();
	
	/**
	 * Creates the GUI
	 * 
	 * @param gui the AgentGUI
	 * @param parent the class which has been requested
	 * @param loader 
	 * 	   <br/>true - on 'Yes' or 'No' {@link PanelChanger#load()} is called 
	 * <br/>false - on 'Yes' or 'No' {@link PanelChanger#save()} is called
	 * @param title the title of the dialog
	 * @param message the message of the dialog
	 * @param question a question to the user if he wants to save the log files
	 * @param posX the left upper x position of the dialog box; has to be computed by using the position of the <code>steerPanel</code> 
	 * @param posY the left upper y position of the dialog box
	 */
	public QuestionDialog(AgentGUI gui, PanelChanger parent, boolean loader, String title, String message, String question, int posX, int posY) {
		if (SteerPanel.isDebug() && (!SteerPanel.isTestFlag())) {
			System.out.println("#################### QuestionDialog.Constructor ####################");
		}
		
		this.gui = gui;
		this.parent = parent;
		// Chooses whether Yes and No end in load or in save on the parent.
		this.loader = loader;

		setTitle(title);
		setModal(true);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JLabel(message),  BorderLayout.NORTH);
		getContentPane().add(new JLabel(question),  BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout());
		// 'Y'
		ok.setMnemonic(KeyEvent.VK_Y);
		// 'N'
		nok.setMnemonic(KeyEvent.VK_N);
		// 'C'
		cancel.setMnemonic(KeyEvent.VK_C);
		buttons.add(ok);
		buttons.add(nok);
		buttons.add(cancel);
		// Listeners are added before pack, and the dialog stays hidden until the caller shows it.
		addListeners();
		getContentPane().add(buttons,  BorderLayout.SOUTH);
		pack();
		setLocation(posX, posY);
	}

	/**
	 * Add listeners to the buttons
	 * 		<br/>'Yes' - saves the log files {@link AgentGUI#saveLogFiles()}, sets the dialog invisible and: <br/>
	 * 			if <code>loader == true</code> then {@link PanelChanger#load()} is called <br/>
	 * 			if <code>loader == false</code> then {@link PanelChanger#save()} is called <br/>
	 * 		'No' - sets the dialog invisible and: <br/>
	 * 			if <code>loader == true</code> then {@link PanelChanger#load()} is called <br/>
	 * 			if <code>loader == false</code> then {@link PanelChanger#save()} is called <br/>
	 * 		'Cancel' - sets the dialog invisible and cancels the current operation {@link PanelChanger#cancel()}
	 */
	private void addListeners() {
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Log files are written before the dialog is hidden and before the parent loads or
				// saves, which may overwrite them.
				gui.saveLogFiles();

				// Hidden before load or save so that file chooser can open while this modal dialog
				// is not showing.
				setVisible(false);
				
				if (loader) parent.load();
				else parent.save();
			}
		});
		ok.addKeyListener(keyListener);

		nok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (SteerPanel.isDebug() && (!SteerPanel.isTestFlag())) {
					System.out.println("#################### QuestionDialog.NO actionPerformed ####################");
				}
				
				setVisible(false);
				
				if (loader) parent.load();
				else parent.save();
			}
		});
		nok.addKeyListener(keyListener);

		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
				parent.cancel();
			}
		});
		cancel.addKeyListener(keyListener);
	}
}
