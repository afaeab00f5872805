package agent_system.io.gui.creator;

import agent_system.agent.MyDocument;
import agent_system.global.GlobalConstants;
import agent_system.global.PanelChanger;
import agent_system.io.gui.AgentGUI;
import agent_system.io.gui.agents_rules.Find;
import agent_system.io.gui.agents_rules.Replace;
import agent_system.io.gui.agents_rules.SimpleTextPane;
import agent_system.io.gui.steer.SteerPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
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

/**
 * Abstract class for all extended SimpleTextPane classes.
 */
public abstract class ExtendedTextPanel extends JPanel implements PanelChanger {
	
    /**
     * Base of the label text; file name, counts and warnings are appended to it.
     */
    protected static final String EMPTY_FILE_NAME = "  Current file: ";

	protected AgentGUI gui;
	
    protected MyDocument doc;
    
    // Button of the steer panel, bound to its owning panel.
    public static class JCreatorButton extends JButton {

		private static final long serialVersionUID = 1L;
		
		/**
		 * Owning panel, set once at construction.
		 */
		final ExtendedTextPanel owner;
		
    	public JCreatorButton(ExtendedTextPanel panel, String text) {
    		super(text);
    		owner = panel;
    	}
    }
	
	// The steer panel for the gui. All buttons are here.
	protected JPanel steerPanel = new JPanel(new GridLayout(2,1));
	protected JLabel fileName = new JLabel();
    protected JCreatorButton newButton = new JCreatorButton(this, "New");
    protected JCreatorButton openButton = new JCreatorButton(this, "Open");
    protected JCreatorButton modifyButton = new JCreatorButton(this, "Modify");
    protected JCreatorButton refreshButton = new JCreatorButton(this, "Refresh");
    protected JCreatorButton resetButton = new JCreatorButton(this, "Reset");
    protected JCreatorButton saveButton = new JCreatorButton(this, "Save");
    protected JCreatorButton saveAsButton = new JCreatorButton(this, "Save as");
    protected JCreatorButton saveAndInitButton = new JCreatorButton(this, "Save + init");
    
    protected Find finder = new Find();
    protected Replace replacer = new Replace();
	
	// The scroll pane within the view port of the gui above. The scroll pane includes a text pane.
    protected JScrollPane scrollPane;
    
    public SimpleTextPane textPane = new SimpleTextPane();
    
    protected boolean isNewFile = false;
    
    /** Set the position of the cursor for regaining focus after refresh */
    protected int currentCursorPos = 0;
    
    /** Set the length of the current selection for regaining focus after refresh */
    protected int currentSelectionLength = 0;
    
    /** The filename of the last opened file*/
    protected String lastFileNameForNew = "";
    protected String lastFileNameForCreator = "";

    /** The number of elements in the last opened file */
    protected String lastFileElements = "";
    
    /** The number of errors in the last opened file */    
    protected String lastFileErrors = "";
    
    /** The number of warnings in the last opened file */    
    protected String lastFileWarnings = "";

	/**
	 * Create the panel with border layout
	 */
	public ExtendedTextPanel() {
		setLayout(new BorderLayout());
		
		textPane.addMouseListener(new MouseListener() {
        	public void mouseClicked(MouseEvent e) {}
        	public void mouseEntered(MouseEvent e) {}
        	public void mouseExited(MouseEvent e) {}
	    	public void mousePressed(MouseEvent e) {
	        	// The caret at press time, or the selection start at release, and the selection
	        	// length are kept so the same range can be reselected after a refresh or document
	        	// change.
	        	currentCursorPos = textPane.getCaretPosition();
	    	}
			public void mouseReleased(MouseEvent e) {
				if (textPane.getSelectedText() != null) {
					currentCursorPos = textPane.getSelectionStart();
					currentSelectionLength = textPane.getSelectedText().length();
					// A mouse selection also records this panel as the last focused one.
					setMyLastFocusedPanel();
				}
				else currentSelectionLength = 0;
			}
		});
	}

	/**
	 * Grab the focus to this panel if modify is enabled
	 * 
	 * @return true, if focus grabbed to textPane of this panel, otherwise false
	 */
	public boolean grabFocusToTextPanel() {
		setMyLastFocusedPanel();
		// Save is enabled only in edit mode, so focus moves to the text only while it can be
		// edited.
		if (saveButton.isEnabled()) {
			textPane.grabFocus();
			return true;
		}
		return false;
	}
	
	/**
	 * Return if the ruleset or agentset panel is editable.
	 * 
	 * @return true, if window contains the reset button and it is enabled.
	 */
	public boolean isEditable() {
        return resetButton.isEnabled();
	}
	
	/**
	 * Return if the panel is editable and the internal text pane has the focus.
	 * 
	 * @return true, if panel is editable and text pane has focus.
	 */
	public boolean hasTextPaneFocus() {
        if (isEditable()) return textPane.hasFocus();
        else return false;
	}
	
	/**
	 * Set draw size
	 * @param d dimension
	 */
	public void setDrawSize(Dimension d) {
		if (scrollPane != null) scrollPane.setPreferredSize(d);
	}
	
	/**
	 * Set document model
	 * 
	 * @param doc The document model
	 */
	public void setDoc(MyDocument doc) {
		if (SteerPanel.isDebug() && !SteerPanel.isTestFlag()) System.out.println("++++++++++++++ ExtendedTextPanel.setDoc ----------------------");
		// A null document is ignored and the current one stays.
		if (doc == null) return;
		this.doc = doc;
		if (textPane != null) {
			StyledDocument docPane = textPane.getStyledDocument();
			// The undo listener is removed before copying content in, so the copy is not recorded
			// as user edits; initDoc sets the pane up again afterwards.
			textPane.removeUndoListener();
			doc.copyContentToAnother(docPane);
	        textPane.initDoc();
			// A saved selection is restored; with none the caret goes to the top.
			if (currentSelectionLength > 0) {
				textPane.select(currentCursorPos, currentCursorPos+currentSelectionLength);
			}
			else textPane.setCaretPosition(0);	
		}
	}
	
	/**
	 * Set a new name of the file and the numbers of found elements.
	 * 
	 * @param name The name of the file
	 * @param numOfReadElements The number of elements within the file
	 */
	public void setFileName(String name, String numOfReadElements, int numOfErrors, int numOfWarnings) {
		if (name != null) {
			lastFileNameForCreator = name;
			lastFileNameForNew = "";
		}
		// A null name keeps the last file name.
		name = lastFileNameForCreator;
		if (numOfReadElements != null) lastFileElements = numOfReadElements;
		else lastFileElements = "";	
		// The error text is built but not shown in the label; only the element count and warnings
		// are.
		if (numOfErrors > 0) lastFileErrors = " "+numOfErrors+" "+"ERRORS FOUND!";
		else lastFileErrors = "";
		// Warnings appear only with the rules warning option set, for example "; 3 Warnings
		// found.".
		if (GlobalConstants.RULES_WARNING_OPTION && numOfWarnings > 0) lastFileWarnings = "; "+numOfWarnings+" Warnings found.";
		else lastFileWarnings = "";
		fileName.setText(EMPTY_FILE_NAME+lastFileNameForCreator+lastFileElements+lastFileWarnings);
	}
	
	/**
	 * Create steer and status panels and fill it with text and buttons
	 */
	public void create() {
		createSteerPanel();
		
        // The text pane is not editable at the beginning but it can get the focus.
    	textPane.setEditable(false);
    	// Backspace is bound to delete-previous and the typed backspace and ctrl H are mapped to
    	// nothing, so one key press deletes only one character.
    	textPane.getInputMap().put(KeyStroke.getKeyStroke("pressed BACK_SPACE"), "delete-previous");
    	textPane.getInputMap().put(KeyStroke.getKeyStroke("typed \b"),"none");
    	textPane.getInputMap().put(KeyStroke.getKeyStroke("ctrl H"),"none");
    	
        // Put the text pane into a top panel
        JPanel p = new JPanel(new BorderLayout());
		p.add(textPane, BorderLayout.WEST);
        p.setBackground(Color.WHITE);
        textPane.setMinimumSize(new Dimension(300, 100));
		p.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
	    		// Forward presses beside the text pane to its third mouse listener, moved to the right edge of the text pane
				e.translatePoint((new Double(e.getPoint().getX())).intValue() * -1, 0);
				e.translatePoint(textPane.getWidth()-2, 0);
	    		// Index 2 depends on listener order; the listener added in the constructor is only
	    		// one of them, so the index breaks if listeners are added or removed earlier.
	    		textPane.getMouseListeners()[2].mousePressed(e);
	    		super.mousePressed(e);
	    	}
		});
        
        // Put the top panel into a scroll pane
        scrollPane = new JScrollPane(p);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        // Half of the size is reserved for other panels.
		int w = (new Double(AgentGUI.getWorkingPanel().getSize().getWidth()-50)).intValue() / 2;
		int h = (new Double(AgentGUI.getWorkingPanel().getSize().getHeight())).intValue() / 2;
        scrollPane.setPreferredSize(new Dimension(w, h));
        scrollPane.setMinimumSize(new Dimension(10, 10));
        scrollPane.getVerticalScrollBar().setUnitIncrement(5);
        
        add(scrollPane, BorderLayout.CENTER);
	}

	/**
	 * A new size will be set for the simulation panel.
	 */
	public void setDrawSize() {
		int w = (new Double(AgentGUI.getWorkingPanel().getSize().getWidth()-50)).intValue() / 2;
		int h = (new Double(AgentGUI.getWorkingPanel().getSize().getHeight())).intValue() / 2;
		setPreferredSize(new Dimension(w, h));
	}	
	
	/**
	 * Opens the find dialog
	 */
	public void find() {
		if (!textPane.isEditable()) return;
		setMyLastFocusedPanel();
		finder.setComponent(textPane);
		// The dialog is centred over this panel horizontally and placed two menubar heights below
		// the window top.
		int posX = gui.getX()+getX()+textPane.getX()+(getWidth()-finder.getWidth())/2;
		int posY = gui.getY()+2*AgentGUI.getMenubar().getHeight();
		finder.setLocation(posX, posY);
		finder.setVisible(true);
	}
	
	/**
	 * Opens the find dialog or tries to find the last search.
	 */
	public void findNext() {
		// Find and find next work only while the text is editable.
		if (!textPane.isEditable()) return;
		// No last search: open the find dialog
		if (!finder.wasLastSearch()) find();
		// Try to find the last search again
		else finder.doNextFind();
	}
		
	/**
	 * Opens the replace dialog
	 */
	public void replace() {
		if (!textPane.isEditable()) return;
		setMyLastFocusedPanel();
		replacer.setComponent(textPane);
		int posX = gui.getX()+getX()+textPane.getX()+(getWidth()-replacer.getWidth())/2;
		int posY = gui.getY()+2*AgentGUI.getMenubar().getHeight();
		replacer.setLocation(posX, posY);
		replacer.setVisible(true);	
	}
	
	/**
	 * Return true if the find or replace panel is currently visible
	 */
	public boolean isFind() {
		if ((finder != null && finder.isVisible()) || (replacer != null && replacer.isVisible())) return true;
		else return false;
	}
	
	public JCreatorButton getModifyButton() {
		return modifyButton;
	}

	public JCreatorButton getNewButton() {
		return newButton;
	}

	public JCreatorButton getOpenButton() {
		return openButton;
	}

	public JCreatorButton getRefreshButton() {
		return refreshButton;
	}

	public JCreatorButton getResetButton() {
		return resetButton;
	}

	public JCreatorButton getSaveAndInitButton() {
		return saveAndInitButton;
	}

	public JCreatorButton getSaveAsButton() {
		return saveAsButton;
	}

	public JCreatorButton getSaveButton() {
		return saveButton;
	}
	
	/**
	 * Create the steer panel for the whole creator gui
	 */
	protected void createSteerPanel() {
		fileName.setEnabled(true);
		setButtons(false);
        JPanel buttonPanel = new JPanel(new GridLayout(2, 4));
        buttonPanel.add(fileName);
        buttonPanel.add(newButton);
        buttonPanel.add(openButton);
        buttonPanel.add(modifyButton); 
        buttonPanel.add(refreshButton); 
        buttonPanel.add(resetButton);
        buttonPanel.add(saveButton);
        buttonPanel.add(saveAsButton);
        buttonPanel.add(saveAndInitButton);
       
        // The label is added to the button grid first; adding it to the steer panel moves it,
        // because a Swing component has only one parent.
        steerPanel.add(buttonPanel);
        // Moves the file name label from the button panel to the steer panel
        steerPanel.add(fileName);
        
        // Save the name of this panel
        steerPanel.setName("STEER");
        
        // Add the panel at the top
		add(steerPanel, BorderLayout.NORTH);
	}
	
	/**
	 * Enable or disable the buttons new, open, modify, reset, save, save as
	 * and save + init in the button steer panel.
	 * 
	 * @param resetButtons If set to true new, open and modify are disabled and the others enabled, and vice versa.
	 */		
	private void setButtons(boolean resetButtons) {
		newButton.setEnabled(!resetButtons);
		openButton.setEnabled(!resetButtons);
		modifyButton.setEnabled(!resetButtons);
		
		// Refresh is not touched here; its state is set elsewhere.
		resetButton.setEnabled(resetButtons);
		saveButton.setEnabled(resetButtons);
		saveAsButton.setEnabled(resetButtons);
		saveAndInitButton.setEnabled(resetButtons);
	}
	
    /**
     * Save this focused panel if a panel from this class gets the focus
     */
    private void setMyLastFocusedPanel() {
		// Four levels up is the panel holding this text pane only in this layout; two parents up
		// from the panel is cast to UniverseCreator only when the container is an
		// AgentsPanelCreator.
		Container c = textPane.getParent().getParent().getParent().getParent();
		if (c instanceof AgentsPanelCreator) ((UniverseCreator) getParent().getParent()).setLastFocusedPanel((ExtendedTextPanel) c);
    }

}
