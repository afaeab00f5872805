package agent_system.io.gui.agents_rules;

import agent_system.agent.MyDocument;
import agent_system.global.GlobalConstants;
import agent_system.io.file.FileHandler;
import agent_system.io.gui.AgentGUI;
import agent_system.io.gui.QuestionDialog;
import agent_system.io.gui.steer.MenuBar;
import agent_system.io.gui.steer.SteerPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;

/**
 * A text panel showing the agents file content; lets the user create, open, modify and save agents files.
 */
public class AgentsPanel extends ExtendedTextPanel implements HandlerPanel {
	private static final long serialVersionUID = 1L;
	private MyDocument docOriginal;
	private QuestionDialog dialog;
	private KeyListenerPanels keyListener;
	
    /**
     * Creates an agents text panel
     * 
     * @param name the name of the panel
     * @param gui the AgentGUI
     * @param keyListener  a common <code>KeyListener</code> for all panels and buttons
     */
	public AgentsPanel(String name, AgentGUI gui, KeyListenerPanels keyListener) {
		this.gui = gui;
		this.keyListener = keyListener;
	}
	
	/**
	 * Adds the key and focus listeners and sets the initial state of the steer buttons
	 */
	public void create() {
		super.create();
		
		addKeyListener(keyListener);
		addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				if (newButton.isEnabled()) {
					newButton.grabFocus();
				}
				else {
					saveButton.grabFocus();
				}
			}

			public void focusLost(FocusEvent e) {}
		});

		textPane.addKeyListener(keyListener);
		newButton.addKeyListener(keyListener);
		openButton.addKeyListener(keyListener);
		modifyButton.addKeyListener(keyListener);
		resetButton.addKeyListener(keyListener);
		saveButton.addKeyListener(keyListener);
		saveAsButton.addKeyListener(keyListener);

		setAgentsButtons(false);
	}
	
	/**
	 * On getting focus the AGENTS tab shows the last cursor position and selection
	 */
	public void grabFocus() {
		// Restores the stored selection from currentCursorPos for currentSelectionLength
		// characters.
		textPane.select(currentCursorPos, currentCursorPos+currentSelectionLength);
		super.grabFocus();
	}
	
	/**
	 * Saves the agents data from the <code>textPane</code> to a user given file.<br/> 
	 * Then it reads the new content, sets the buttons again and prepares the <code>MyDocument</code> for a following undo.
	 * 
	 * @see MyFileChooser
	 */
	public void save() {
		if (SteerPanel.isDebug() && (!SteerPanel.isTestFlag())) {
			System.out.println("++++++++++++++++++++ AgentsPanel.save ++++++++++++++++++++");
		}
			
			// open the FileChooser
			File dir = new File(GlobalConstants.FILE_DIRECTORY);
			MyFileChooser fc = new MyFileChooser(dir);
			fc.setDialogTitle("Save new agents file");
			// The text is trimmed and ends with one newline. It is passed through
			// replaceAgentErrorMessages before writing. A null result means nothing was saved and
			// the state is left unchanged.
			File file = fc.showAndSaveToFile(this, GlobalConstants.replaceAgentErrorMessages(textPane.getText().trim()+"\n"));
			
			if (file != null)  {
				// get the new save folder
				textPane.setEditable(false);
				// The backup document is dropped, because after the save there is nothing to reset
				// to.
				docOriginal = null;

				String dirNew = GlobalConstants.extractDirectory(file.getAbsolutePath());
				// Later choosers open in the folder of the file just saved.
				GlobalConstants.FILE_DIRECTORY = dirNew;
				GlobalConstants.AGENT_INPUT_FILE = GlobalConstants.FILE_DIRECTORY+File.separator+file.getName();
				
				// read the new agents settings
				AgentGUI.getCommander().readNewAgents(file);
				
				setAgentsButtons(false);
				((AgentsRulesPanel) getParent()).setDisabledUniversePanelAndMenu(true);
				
				// Entries 9 and 10 of menu 2 are enabled only while editing.
				AgentGUI.getMenubar().setEnabledEntry(MenuBar.MENU_AGENT_POS, MenuBar.FIND, false);
				AgentGUI.getMenubar().setEnabledEntry(MenuBar.MENU_AGENT_POS, MenuBar.REPLACE, false);
				
				textPane.select(currentCursorPos, currentCursorPos+currentSelectionLength);
				
				// Clears the flag so the next Save writes straight to AGENT_INPUT_FILE instead of
				// going through Save As.
				isNewFile = false;

				// when doc has changed, all UndoableEdits are dispensable
				textPane.undoManager.discardAllEdits();
			}
	}

	/**
	 * Loads a new agents file and hands it to the <code>Commander</code> to read the new agents.
	 * 
	 * @see MyFileChooser
	 */
	public void load() {
		if (SteerPanel.isDebug() && (!SteerPanel.isTestFlag())) {
			System.out.println("++++++++++++++++++++ AgentsPanel.load ++++++++++++++++++++");
		}
		
			// open the FileChooser
			File dir = new File(GlobalConstants.FILE_DIRECTORY);
			MyFileChooser fc = new MyFileChooser(dir);
			fc.setDialogTitle("Open agents file");
			// Shown with gui as the owner, so the chooser is centred over the main window.
			int returnVal = fc.showOpenDialog(gui);
            
	        if (returnVal == JFileChooser.APPROVE_OPTION) {
	            File file = fc.getSelectedFile();
				String dirNew = GlobalConstants.extractDirectory(file.getAbsolutePath());
				GlobalConstants.FILE_DIRECTORY = dirNew;
				GlobalConstants.AGENT_INPUT_FILE = GlobalConstants.FILE_DIRECTORY+File.separator+file.getName();
				
				// read the new agents settings
				AgentGUI.getCommander().readNewAgents(file);
				
				textPane.select(currentCursorPos, currentCursorPos+currentSelectionLength);
	        }
	}
	
	/**
	 * Does nothing.
	 */
	public void cancel() {}
	
	/**
	 * Creates a new custom steer panel for this class
	 */
	protected void createSteerPanel() {
		super.createSteerPanel();
        
		newButton.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) {newFile();}});
		openButton.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) {openFile();}});
		modifyButton.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) {modifyFile();}});
		resetButton.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) {resetFile();}});
		saveButton.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) {saveFile();}});
		saveAsButton.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) {saveAsFile();}});
	}

	/**
	 * Creates a new agents file<br/>
	 * Disables Buttons
	 * {@link #newButton}, {@link #openButton}, {@link #modifyButton} - always
	 * 
	 * Enables Buttons
	 * {@link #saveButton}, {@link #saveAsButton}, {@link #resetButton} - always <br/>
	 * 
	 * The <code>textPane</code> will be empty. 
	 */
	public void newFile() {
		if (!newButton.isEnabled()) {
			return;
		}
			
			((AgentsRulesPanel) getParent()).setDisabledUniversePanelAndMenu(false);
			
			setAgentsButtons(true);
			// The current document is kept so Reset can bring it back.
			docOriginal = doc;
			doc = new MyDocument();
			setDoc(doc);
			// The file name label is stored for Reset and shows no file while the new text is
			// unsaved.
			lastFileNameForNew = fileName.getText();
			fileName.setText(EMPTY_FILE_NAME);
			textPane.setEditable(true);
			textPane.grabFocus();
			textPane.select(currentCursorPos, currentCursorPos+currentSelectionLength);
			
			isNewFile = true;

			AgentGUI.getMenubar().setEnabledEntry(MenuBar.MENU_AGENT_POS, MenuBar.FIND, true);
			AgentGUI.getMenubar().setEnabledEntry(MenuBar.MENU_AGENT_POS, MenuBar.REPLACE, true);
	}

	/**
	 * Opens a <code>QuestionDialog</code> which asks the user whether the logfiles must be saved
	 * or not. Depending on the answer the respective function is called {@link AgentGUI#saveLogFiles()}.
	 * After that a new agents file can be loaded.
	 */
	public void openFile() {
		if (!openButton.isEnabled()) {
			return;
		}
		
            String message = "Attention: On opening the new agents setting the current log files will be overwritten!";
            String question = "Save log files?";
            int posX = gui.getX()+textPane.getX();
            // The dialog is placed below the menu bar and steer panel, using three menu bar
            // heights as the vertical offset.
            int posY = gui.getY()+AgentGUI.getMenubar().getHeight()*3+steerPanel.getHeight();

            if (SteerPanel.isDebug() && (!SteerPanel.isTestFlag())) {
    			System.out.println("++++++++++++++++++++ AgentsPanel.openFile ++++++++++++++++++++");
    		}

            dialog = new QuestionDialog(gui, this, true, "Question", message, question, posX, posY);
            dialog .setVisible(true);
	}
	
	/**
	 * Enables {@link #saveButton}, {@link #saveAsButton} and {@link #resetButton} and disables the other buttons.<br/>
	 * On using this function the User can make permanent changes to the <code>textPane</code><br/>
	 * Resets the undo manager of the <code>textPane</code> for a new start.<br/>
	 * Stores the current <code>MyDocument</code> for the previous editable file.<br/>
	 */
	public void modifyFile() {
		if (!modifyButton.isEnabled()) {
			return;
		}
		
			((AgentsRulesPanel) getParent()).setDisabledUniversePanelAndMenu(false);

			setAgentsButtons(true);
			// Both fields refer to the same document while editing; setDoc copies it into the
			// pane's own document, so the edits leave it as it was for Reset.
			docOriginal = doc;
			setDoc(doc);
			textPane.setEditable(true);
			textPane.grabFocus();
			textPane.select(currentCursorPos, currentCursorPos+currentSelectionLength);

			// when doc has changed, all UndoableEdits are dispensable
			textPane.undoManager.discardAllEdits();
			
			AgentGUI.getMenubar().setEnabledEntry(MenuBar.MENU_AGENT_POS, MenuBar.FIND, true);
			AgentGUI.getMenubar().setEnabledEntry(MenuBar.MENU_AGENT_POS, MenuBar.REPLACE, true);
	}

	/**
	 * Disables Buttons
	 * 	{@link #saveButton}, {@link #saveAsButton}, {@link #resetButton} 
	 * 
	 * Enables Buttons
	 * 	{@link #newButton}, {@link #openButton}, {@link #modifyButton} - always 
	 * 
	 * The <code>textPane</code> remains non-editable and the former text shows up again. The undo manager will be prepared for a restart. 
	 */
	public void resetFile() {
		if (!resetButton.isEnabled()) {
			return;
		}
		
			textPane.setEditable(false);
			// Relies on docOriginal from newFile or modifyFile. Resetting twice would pass null to
			// setDoc, but the reset button is disabled afterwards, which prevents this.
			doc = docOriginal;
			setDoc(doc);
			docOriginal = null;
			// Set only by newFile, so a reset after Modify leaves the label as it is.
			if (lastFileNameForNew.length() > 0) {
				fileName.setText(lastFileNameForNew);
				lastFileNameForNew = "";
			}
			setAgentsButtons(false);

			((AgentsRulesPanel) getParent()).setDisabledUniversePanelAndMenu(true);
			
			AgentGUI.getMenubar().setEnabledEntry(MenuBar.MENU_AGENT_POS, MenuBar.FIND, false);
			AgentGUI.getMenubar().setEnabledEntry(MenuBar.MENU_AGENT_POS, MenuBar.REPLACE, false);
		
			textPane.select(currentCursorPos, currentCursorPos+currentSelectionLength);
			
			isNewFile = false;
	}

	/**
	 * Saves the content of the <code>textPane</code> to the name of the currently loaded agents file.
	 * If there is no such file or the content is a new file, {@link #saveAsFile()} is called.
	 * 
	 * After the save the agents input file will be read again and all buttons will be resetted. 
	 * The cursor position will be determined and an undo() will not be possible anymore.<br/>
	 * 
	 * Disables Buttons
	 * 	{@link #saveButton}, {@link #saveAsButton}, {@link #resetButton} 
	 * 
	 * Enables Buttons
	 * 	{@link #newButton}, {@link #openButton}, {@link #modifyButton} - always 
	 */
	public void saveFile() {
		if (!saveButton.isEnabled()) {
			return;
		}
		
		// Checks if an agents input file is set and the content is not a new file 
		if (GlobalConstants.AGENT_INPUT_FILE.length() != 0 && !isNewFile) {
			// save the new input file
			textPane.setEditable(false);

			File file = new File(GlobalConstants.AGENT_INPUT_FILE);
			String dirNew = GlobalConstants.extractDirectory(file.getAbsolutePath());
			GlobalConstants.FILE_DIRECTORY = dirNew;
			GlobalConstants.AGENT_INPUT_FILE = GlobalConstants.FILE_DIRECTORY+File.separator+file.getName();
				
			// Written directly, with no log question, unlike saveAsFile.
			new FileHandler().writeToFile(file, GlobalConstants.replaceAgentErrorMessages(textPane.getText().trim()+"\n"));
			
			// read the new agents settings
			AgentGUI.getCommander().readNewAgents(file);
			
			setAgentsButtons(false);
			((AgentsRulesPanel) getParent()).setDisabledUniversePanelAndMenu(true);
			
			textPane.select(currentCursorPos, currentCursorPos+currentSelectionLength);
		}
		else {
			saveAsFile();
		}
	}
	
	/**
	 * Opens a <code>QuestionDialog</code> which asks the user whether the logfiles must be saved
	 * or not. Depending on the answer the respective function is called {@link AgentGUI#saveLogFiles()}.
	 * After that a new agents file can be saved.
	 */
	public void saveAsFile() {
		if (!saveAsButton.isEnabled()) {
			return;
		}
		
			String message = "Attention: On saving the new agents setting the current log files will be overwritten!";
			String question = "Save log files?";
			int posX = gui.getX()+textPane.getX();
			int posY = gui.getY()+AgentGUI.getMenubar().getHeight()*3+steerPanel.getHeight();

            // false makes Yes and No call save instead of load.
            dialog = new QuestionDialog(gui, this, false, "Question", message, question, posX, posY);
            dialog.setVisible(true);
	}
	
	/**
	 * Causes the modify button to be disabled. Disables the possibility to change the agents rules.
	 */
	public void disableModify() {
		setButtonEnabled(modifyButton, MenuBar.MODIFY, false);
	}
	
	/**
	 * Reverses the last user action or editing, if there is one.<br/>
	 * Enables/disables the undo/redo <code>JMenuEntry</code>s according to the existence of undoable edits.
	 */
	public void performUndo() {
		if (textPane.isEditable() && textPane.undoManager.canUndo()) {
			textPane.undoManager.undo();

			if (!textPane.undoManager.canUndo()) {
				AgentGUI.getMenubar().setEnabledEntry(MenuBar.MENU_AGENT_POS, MenuBar.UNDO, false);
			}
			if (textPane.undoManager.canRedo()) {
				AgentGUI.getMenubar().setEnabledEntry(MenuBar.MENU_AGENT_POS, MenuBar.REDO, true);
			}
		}
	}

	/**
	 * Reverses the last undo action, if there is one.<br/>
	 * Enables/disables the undo/redo <code>JMenuEntry</code>s according to the existence of undoable edits.
	 */
	public void performRedo() {
		if (textPane.isEditable() && textPane.undoManager.canRedo()) {
			textPane.undoManager.redo();

			if (!textPane.undoManager.canRedo()) {
				AgentGUI.getMenubar().setEnabledEntry(MenuBar.MENU_AGENT_POS, MenuBar.REDO, false);
			}
			if (textPane.undoManager.canUndo()) {
				AgentGUI.getMenubar().setEnabledEntry(MenuBar.MENU_AGENT_POS, MenuBar.UNDO, true);
			}
		}
	}
	
	/**
	 * Enables/disables the <code>JButton</code>s and the respective <code>JMenuEntry</code>s
	 * 
	 * @param modifyAgents
	 * 	   <br/>true - new agents rules will be made <br/>
	 * <br/>false - the current agents file will be used without any changes
	 */
	private void setAgentsButtons(boolean modifyAgents) {
		// Indices 0 to 5 match the menu entry order of the six buttons, so each button and its
		// menu entry always change together.
		setButtonEnabled(newButton, MenuBar.NEW, !modifyAgents);
		setButtonEnabled(openButton, MenuBar.OPEN, !modifyAgents);
		setButtonEnabled(modifyButton, MenuBar.MODIFY, !modifyAgents);
		setButtonEnabled(resetButton, MenuBar.RESET, modifyAgents);
		setButtonEnabled(saveButton, MenuBar.SAVE, modifyAgents);
		setButtonEnabled(saveAsButton, MenuBar.SAVEAS, modifyAgents);
		
		if (modifyAgents) {
			saveButton.grabFocus();
		}
		else {
			// Leaving edit mode turns off undo, redo and entries 9 and 10, which have no button.
			setButtonEnabled(null, MenuBar.UNDO, modifyAgents);		// undo
			setButtonEnabled(null, MenuBar.REDO, modifyAgents);		// redo
			setButtonEnabled(null, MenuBar.FIND, modifyAgents);
			setButtonEnabled(null, MenuBar.REPLACE, modifyAgents);
			
			finder.setVisible(false);
			replacer.setVisible(false);

			// Discarded here as well, so each reset, load or save starts with an empty undo
			// history.
			textPane.undoManager.discardAllEdits();
			openButton.grabFocus();
		}
	}

	/**
	 * Enables/disables a <code>JButton</code> and the respective <code>JMenuEntry</code>
	 * 
	 * @param button checks if the button equals <code>null</code> before it is enabled or disabled
	 * @param entryPos the position of the entry in the <code>JMenu</code> (begins at 0)
	 * @param value
     * 		 <br/>true - enables the button and the menu entry
     * 		 <br/>false - disables the button and the menu entry
	 */
	private void setButtonEnabled(JButton button, int entryPos, boolean value) {
		if (button != null) button.setEnabled(value);
		AgentGUI.getMenubar().setEnabledEntry(MenuBar.MENU_AGENT_POS, entryPos, value);
	}
}
