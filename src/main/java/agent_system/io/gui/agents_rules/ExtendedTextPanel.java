/*
 * Base panel for a text editor over a MyDocument: a row of file buttons with a status label sits
 * above a scrolled text pane that starts read-only. Edit mode is not stored separately but read
 * from the buttons: New, Open and Modify are enabled while viewing, and Reset, Save and Save as
 * while editing. Mouse selection is tracked so that setDoc can reload the document and restore the
 * same selection. When the panel sits in an AgentsRulesPanel, selecting text, opening find or
 * replace, or being offered focus reports it back as the last focused panel. create() must be
 * called before the panel is shown; it builds the components and sizes them from the working
 * panel.
 */
package agent_system.io.gui.agents_rules;

import agent_system.Commander;
import agent_system.agent.MyDocument;
import agent_system.global.GlobalConstants;
import agent_system.global.PanelChanger;
import agent_system.io.gui.AgentGUI;
import agent_system.io.gui.steer.SteerPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.text.StyledDocument;

/** Die Agenten und Regel-Datenstruktur wird mit den default-Werten initialisiert.
 *  Es muss dann ein setDoc aufgerufen werden, dass das Styled Document gesetzt wird,
 *  mit dessen Daten die Agenten oder Regeln hergestellt oder erweitert werden.
 */
public abstract class ExtendedTextPanel extends JPanel implements PanelChanger {
	/**
	 * Prefix of the status label; setFileName appends the file name and the counts after it.
	 */
	protected final static String EMPTY_FILE_NAME = "  Current file: ";
		
	protected AgentGUI gui;
	protected MyDocument doc;
	
	protected JPanel steerPanel = new JPanel(new GridLayout(2, 1));
	protected JLabel fileName = new JLabel();
	protected JButton newButton = new JButton("New"), openButton = new JButton("Open"), modifyButton = new JButton("Modify"), 
	 				resetButton = new JButton("Reset"), saveButton = new JButton("Save"), saveAsButton = new JButton("Save as");
	
	protected Find finder = new Find();
	protected Replace replacer = new Replace();
	
	protected JScrollPane scrollPane;
	public SimpleTextPane textPane = new SimpleTextPane();
	
	protected boolean isNewFile = false;
	/**
	 * Selection start (or the caret when nothing is selected) and selection length; a length of 0
	 * makes setDoc put the caret at 0.
	 */
	protected int currentCursorPos = 0; 
	protected int currentSelectionLength = 0;
	
	protected String lastFileNameForNew = "Current ";
	/**
	 * Last non-null file name passed to setFileName, reused when a later call passes null.
	 */
	protected String lastFileNameForCreator = "";
	
	
	public ExtendedTextPanel() {
		this.setLayout(new BorderLayout());
		
		textPane.addMouseListener(new MouseListener() {
			
			// The selection start and length are stored so that setDoc can restore the same
			// selection after the document is reloaded, whichever way it was dragged.
			public void mouseReleased(MouseEvent e) {
				if (textPane.getSelectedText() != null) {
					currentCursorPos = textPane.getSelectionStart();
					currentSelectionLength = textPane.getSelectedText().length();
					// Verschiedene Panels um fix zu setzen, wenn mehrerer angezeigt werden
					setMyLastFocusedPanel();
				} else {
					currentSelectionLength = 0;
				}
			}
			
			// The caret is recorded on press; a release with a selection replaces it by the
			// selection start.
			public void mousePressed(MouseEvent e) {
				currentCursorPos = textPane.getCaretPosition();
			}
			
			public void mouseExited(MouseEvent e) {
			}
			
			public void mouseEntered(MouseEvent e) {
			}
			
			public void mouseClicked(MouseEvent e) {
			}
		});
	}
	
	/** 
	 * Wird transient gebraucht fuer die Uebergabe des Focus
	 */
	public boolean grabFocusToTextPanel() {
		if (Commander.debug) {
			System.out.println(new StringBuffer("++++++++++++++ ExtendedTextpanel.focusGained agents? ").append(this instanceof AgentsPanel).toString());
		}
		// Recorded even when focus is not taken, so the AgentsRulesPanel fallback chain leaves its
		// last tried panel as the last focused one.
		setMyLastFocusedPanel();
		// The save button is enabled only in edit mode, so a panel that is just viewing refuses
		// focus and returns false.
		if (saveButton.isEnabled()) {
			textPane.grabFocus();
			return true;
		}
		return false;
	}
	
	public boolean isEditable() {
		// New is disabled exactly while editing, as set by setButtons.
		return !newButton.isEnabled();
	}
	
	public boolean hasTextPaneFocus() {
		if (isEditable()) {
			return textPane.hasFocus();
		}
		return false;
	}
	
	public void setDrawSize(Dimension d) {
		if (scrollPane != null) {
			scrollPane.setPreferredSize(d);
		}
	}
	
	public void setDoc(MyDocument doc) {
		if (SteerPanel.isDebug() && !SteerPanel.isTestFlag()) {
			System.out.println("++++++++++++++ ExtendedTextPanel.setDoc ----------------------");
		}		
		// A null document clears the visible text but keeps the previous doc.
		if (doc == null) {
			textPane.setText("");
			return;			
		}
		
		this.doc = doc;
		if (textPane != null) {
			StyledDocument docPane = textPane.getStyledDocument();
			// The undo listener is detached before the content is copied in, and initDoc runs only
			// on the filled document.
			textPane.removeUndoListener();
			doc.copyContentToAnother(docPane);
			textPane.initDoc();
			// Restores the stored selection, e.g. start 10 with length 5 selects 10 to 15.
			if (currentSelectionLength > 0) {
				textPane.select(currentCursorPos, currentCursorPos + currentSelectionLength);
			} else {
				textPane.setCaretPosition(0);
			}
		}
	}
	
	public void setFileName(String name, String numOfReadElements, int numOfErrors, int numOfWarnings) {
		if (name != null) {
			lastFileNameForCreator = name;
		}
		// From here on name is never the caller's null; it falls back to the last known name.
		name = lastFileNameForCreator;
		
		name = new StringBuffer(name).append(numOfReadElements).toString();
		
		// With name a.txt, suffix "; 12 agents read. " and 3 errors, the label reads "  Current
		// file: a.txt; 12 agents read.  3 ERRORS FOUND!".
		if (numOfErrors > 0) {
			name = new StringBuffer(name).append(" ").append(numOfErrors).append(" ERRORS FOUND!").toString();			
		}
		
		// Warnings are shown only when the global rules-warning option is on.
		if (GlobalConstants.RULES_WARNING_OPTION && numOfWarnings > 0) {
			name = new StringBuffer(name).append("; ").append(numOfWarnings).append(" Warnings found.").toString();
		}
		
		if (name != null) {
			fileName.setText(new StringBuffer(EMPTY_FILE_NAME ).append(name).toString());
		}
		lastFileNameForNew = "";
	}
	
	public void create() {
		createSteerPanel();
		
		// Text starts read-only, matching the view-mode buttons set in createSteerPanel.
		textPane.setEditable(false);
		// Backspace deletes on key press; the typed backspace character and ctrl H are bound to
		// none so they trigger no further action.
		textPane.getInputMap().put(KeyStroke.getKeyStroke("pressed BACK_SPACE"), "delete-previous");
        textPane.getInputMap().put(KeyStroke.getKeyStroke("typed \b"),"none");
        textPane.getInputMap().put(KeyStroke.getKeyStroke("ctrl H"),"none");
        
        JPanel p = new JPanel(new BorderLayout());
        // WEST keeps the text pane at its preferred width inside a white panel, so the white area
        // to its right belongs to p and receives the listener below.
        p.add(textPane, BorderLayout.WEST);
        p.setBackground(Color.white);
        textPane.setMinimumSize(new Dimension(300, 100));
        // Klicks rechts neben dem Text an den Zeilenende des Textfelds weiterreichen
        p.addMouseListener(new MouseAdapter() {
        	@Override
        	public void mousePressed(MouseEvent e) {
        		// The two translations move the click to x = textPane width - 2 at the same y: a
        		// click at x 500 is shifted by -500 to 0 and then to width - 2, near the right
        		// edge of the text.
        		e.translatePoint(new Double(e.getPoint().getX()).intValue() * -1, 0);
        		e.translatePoint(textPane.getWidth() - 2, 0);
        		// The moved event goes to the third registered mouse listener of the text pane.
        		textPane.getMouseListeners()[2].mousePressed(e);
        		super.mousePressed(e);
        	}
			
		});
        
        //Scrollbars
		scrollPane = new JScrollPane(p);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		
        // Half the working panel's width less 50, and half its height: an 850 x 600 working panel
        // gives 400 x 300.
        int w = new Double(AgentGUI.getWorkingPanel().getSize().getWidth() - 50).intValue() / 2;
		int h = new Double(AgentGUI.getWorkingPanel().getSize().getHeight()).intValue() / 2; 
		
		scrollPane.setPreferredSize(new Dimension(w, h));
		// A small minimum lets the split divider shrink this panel almost completely.
		scrollPane.setMinimumSize(new Dimension(10, 10));
		scrollPane.getVerticalScrollBar().setUnitIncrement(5); 
				
		this.add(scrollPane, BorderLayout.CENTER);
	}
	
	/**
	 * Same halving as in create(), but applied to the whole panel rather than the scroll pane.
	 */
	public void setDrawSize() {
		int w = new Double(AgentGUI.getWorkingPanel().getSize().getWidth() - 50).intValue() / 2;
		int h = new Double(AgentGUI.getWorkingPanel().getSize().getHeight()).intValue() / 2; 
		this.setPreferredSize(new Dimension(w, h));
	}
	
	public RedoAction getRedoAction() {
		return textPane.getRedoAction();
	}
	
	public UndoAction getUndoAction() {
		return textPane.getUndoAction();
	}
	
	public void find() {
		// Find and replace act only in edit mode.
		if (!textPane.isEditable()) {
			return;
		}
		setMyLastFocusedPanel();
		finder.setComponent(textPane);
		
		// Centres the dialog horizontally over this panel and places it two menu-bar heights below
		// the window's top.
		int posX = gui.getX() + getX() + textPane.getX() + (getWidth()-finder.getWidth())/2;
		int posY = gui.getY() + AgentGUI.getMenubar().getHeight()*2;
		finder.setLocation(posX, posY);
		
		finder.setVisible(true);
	}

	public void findNext() {
		if (!textPane.isEditable()) {
			return;
		}
		// Without an earlier search, the dialog is opened instead.
		if (!finder.wasLastSearch()) {
			find();
		} else {
			finder.doNextFind();
		}
	}
	
	public void replace() {
		if (!textPane.isEditable()) {
			return;
		}
		setMyLastFocusedPanel();
		replacer.setComponent(textPane);
		
		int posX = gui.getX() + getX() + textPane.getX() + (getWidth()-replacer.getWidth())/2;
		int posY = gui.getY() + AgentGUI.getMenubar().getHeight()*2;
		replacer.setLocation(posX, posY);
		
		replacer.setVisible(true);
	}
	
	public boolean isFind() {
		// True while either dialog is open.
		if (finder != null && finder.isVisible() || replacer != null && replacer.isVisible()) {
			return true;
		}
		return false;
	}

	private void setMyLastFocusedPanel() {
		// Beachte die Reihenfolge
		Container c = textPane.getParent().getParent().getParent().getParent();
		// Reported only when this panel sits directly in the split pane.
		if (getParent() instanceof AgentsRulesPanel && c instanceof ExtendedTextPanel) {
			((AgentsRulesPanel)getParent()).setLastFocusedPanel((ExtendedTextPanel)c);
		}
	}
	
	// ----------------------- Steer buttons, file name field ----------------------
	protected void createSteerPanel() {
		fileName.setEnabled(true);
		// Start in view mode.
		setButtons(false);
		
		JPanel buttonPanel = new JPanel(new FlowLayout());
		buttonPanel.add(fileName);
		buttonPanel.add(newButton);
		buttonPanel.add(openButton);
		buttonPanel.add(modifyButton);
		buttonPanel.add(resetButton);
		buttonPanel.add(saveButton);
		buttonPanel.add(saveAsButton);
		steerPanel.add(buttonPanel);
		// A Swing component has only one parent, so this second add moves the label out of the
		// button row into the grid's second row.
		steerPanel.add(fileName);
		
		add(steerPanel, BorderLayout.NORTH);
	}
	
	private void setButtons(boolean modifyAgents) {
		// true means editing: it swaps which group of buttons is enabled.
		newButton.setEnabled(!modifyAgents);
		openButton.setEnabled(!modifyAgents);
		modifyButton.setEnabled(!modifyAgents);
		resetButton.setEnabled(modifyAgents);
		saveButton.setEnabled(modifyAgents);
		saveAsButton.setEnabled(modifyAgents);
	}
	
}
