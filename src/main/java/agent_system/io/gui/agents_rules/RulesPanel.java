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
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;

/**
 * Panel for defining, creating, modifying and showing rules, particular which possible actions per state exist.
 */

public class RulesPanel extends ExtendedTextPanel implements HandlerPanel{
	
	private static final long serialVersionUID = 1L;

	
	
	// document for modifying rules
	private MyDocument docOriginal;
	// dialog for saving log files  
	private QuestionDialog dialog;
	
	private KeyListenerPanels keyListener;
	
	
	
	
	
	/**
	 * Creates rules panel for creating, modifying and showing rules, particular possible actions per state exists.
	 * 
	 * @param name	the name of the panel
	 * @param gui	the gui component of this agent system 	
	 * @param keyListener	a key listener
	 */
	public RulesPanel(String name, AgentGUI gui, KeyListenerPanels keyListener) {
		this.gui= gui;
		this.keyListener= keyListener;
	}

	/**
	 * Creates panel with all components for rules handling. Adds defined key listener.
	 */
	public void create() {
		super.create();
		addKeyListener(keyListener);
		textPane.addKeyListener(keyListener);
		newButton.addKeyListener(keyListener);
		openButton.addKeyListener(keyListener);
		modifyButton.addKeyListener(keyListener);
		resetButton.addKeyListener(keyListener);
		saveButton.addKeyListener(keyListener);
		saveAsButton.addKeyListener(keyListener);
		// enable new, open, and modify button
		setRulesButtons(false);
	}
	
	/**
	 * Saves the modified rules in a new rules input file selected with a file chooser
	 * and reads the saved rules.
	 */
	public void save() {
		if(SteerPanel.isDebug() && !SteerPanel.isTestFlag()){
			System.out.println("++++++++++++++ RulesPanel.save ++++++++++++++");
		}
		// open a file chooser to select a file to save rules
		File dir= new File(GlobalConstants.FILE_DIRECTORY);
		MyFileChooser fc= new MyFileChooser(dir);
		fc.setDialogTitle("Save new rules file");

		// The text is trimmed and given exactly one trailing newline before error messages are
		// replaced; a null file means the chooser was cancelled and nothing else changes.
		File file=fc.showAndSaveToFile(this,	GlobalConstants.replaceRulesErrorMessages( (new StringBuffer(textPane.getText().trim())).append("\n").toString() ));
		
		if(file != null) {//Ok-Button
			textPane.setEditable(false);
			// Clearing the stored original ends the edit session, so a later reset has nothing to
			// restore.
			docOriginal = null;
			//
			String dirNew= GlobalConstants.extractDirectory(file.getAbsolutePath());
			// The chosen directory becomes the start directory of every later file chooser.
			GlobalConstants.FILE_DIRECTORY= dirNew;
			
			// The input file path is rebuilt from the stored directory and the bare file name, so
			// it always uses the platform separator.
			GlobalConstants.RULES_INPUT_FILE= (new StringBuffer(GlobalConstants.FILE_DIRECTORY)).append(File.separator).append(file.getName()).toString();
			// The second argument is true only when the agents panel is not in modify mode; the
			// cast assumes this panel sits directly inside an AgentsRulesPanel.
			AgentGUI.getCommander().readNewRules(file, !( (AgentsRulesPanel) getParent()).isAgentsPanelModify());

			// show agents and rules panel
			setRulesButtons(false);
			(( AgentsRulesPanel)getParent()).setDisabledUniversePanelAndMenu(true);
			
			// disable the replace-checkBox, the "replace next" and 
			// "replace all" button 
			AgentGUI.getMenubar().setEnabledEntry(MenuBar.MENU_RULES_POS,MenuBar.FIND,false);
			// Menu entries 9 and 10 of menu 3 are the replace entries; they stay enabled only
			// while rules are being edited.
			AgentGUI.getMenubar().setEnabledEntry(MenuBar.MENU_RULES_POS,MenuBar.REPLACE,false);

			// Restores the caret and selection remembered before the save.
			textPane.select(currentCursorPos, currentCursorPos+currentSelectionLength);
			isNewFile = false;
			// discard undo/redo actions
			textPane.undoManager.discardAllEdits();
		}
	}

	/**
	 * Loads a rules file selected with a file chooser and saves it as the selected rules input file.
	 */
	public void load() {
		if(SteerPanel.isDebug() && !SteerPanel.isTestFlag()){
			System.out.println("++++++++++++++ RulesPanel.load ++++++++++++++");
		}
		// open a file chooser to select a file with rules
		File dir= new File(GlobalConstants.FILE_DIRECTORY);
		MyFileChooser fc= new MyFileChooser(dir);
		fc.setDialogTitle("Open rules file");

		// show a file chooser and exit on "Cancel"-Button
		int returnVal= fc.showOpenDialog(gui);
		
		if(returnVal==JFileChooser.APPROVE_OPTION) {//Ok-Button
			File file= fc.getSelectedFile();
			
			String dirNew= GlobalConstants.extractDirectory(file.getAbsolutePath());
			// Stored so the next file chooser opens in the same directory.
			GlobalConstants.FILE_DIRECTORY= dirNew;//save directory for next file chooser

			GlobalConstants.RULES_INPUT_FILE= (new StringBuffer(GlobalConstants.FILE_DIRECTORY)).append(File.separator).append(file.getName()).toString();
			// Loading reads the rules right away; unlike save, it does not touch the edit buttons
			// or the undo history.
			AgentGUI.getCommander().readNewRules(file, !( (AgentsRulesPanel) getParent()).isAgentsPanelModify());
			textPane.select(currentCursorPos, currentCursorPos+currentSelectionLength);
		}
	}
		
	/**
	 * Cancels file loading. Does nothing.
	 */
	public void cancel() {}

	
	/**
	 * Adds buttons to rules panel with listeners.
	 */
	protected void createSteerPanel(){
		super.createSteerPanel();
		newButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				newFile();
			}						
		});
		openButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				openFile();
			}						
		});	
		modifyButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				 modifyFile();
			}						
		});
		resetButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				 resetFile();
			}						
		});
		saveButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				 saveFile();
			}						
		});
		saveAsButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				 saveAsFile();
			}						
		});
	}
	
	/**
	 * Enables editing of rules and creates an empty new document.
	 *
	 */
	public void newFile() {
		// Each handler checks its own button, so a key or menu shortcut cannot run an action whose
		// button is disabled.
		if(!newButton.isEnabled()) {
			return;
		}
		(( AgentsRulesPanel)getParent()).setDisabledUniversePanelAndMenu(false);
		setRulesButtons(true);
		//Create a new rules document and store the current one
		docOriginal = doc;
		doc = new MyDocument();
	    setDoc(doc);

	    // The file name label is remembered here and put back by reset, because a new document has
	    // no file yet.
	    lastFileNameForNew = fileName.getText();
		fileName.setText(EMPTY_FILE_NAME);

		textPane.setEditable(true);
		textPane.grabFocus();
		textPane.select(currentCursorPos, currentCursorPos+currentSelectionLength);		
		isNewFile = true;
		
		// enable the replace-checkBox, the "replace next" and 
		// "replace all" image_button 
		AgentGUI.getMenubar().setEnabledEntry(MenuBar.MENU_RULES_POS,MenuBar.FIND,true);
		AgentGUI.getMenubar().setEnabledEntry(MenuBar.MENU_RULES_POS,MenuBar.REPLACE,true);
	}

	/**
	 * Creates a question dialog for saving log files before opening a rules input file.
	 */
	public void openFile() {
		if(!openButton.isEnabled()) {
			return;
		}
		
		// The dialog is modal for open (true) and non-modal for save as (false); the dialog then
		// calls back into load or save.
		String message= "Attention: On open the new rules definition the current log files will be overwritten!";
		String question= "Save log files?";
		// position of the open dialog
		int posX= gui.getX() + textPane.getX();
		// Places the dialog 15 pixels to the right of this panel's width.
		posX+= getWidth()+15;
		// y - position is independent of the actual tab
		int posY=  gui.getY() + (AgentGUI.getMenubar().getHeight()*3) + steerPanel.getHeight();
		dialog= new QuestionDialog(gui, this, true, "Question", message, question, posX, posY);
		dialog.setVisible(true);
	}
	
	/**
	 * Enables modifying of loaded rules.
	 *
	 */
	public void modifyFile() {
		if(!modifyButton.isEnabled()) {
			return;
		}
		(( AgentsRulesPanel)getParent()).setDisabledUniversePanelAndMenu(false);
		setRulesButtons(true);
		// store the current document, which is the document of the loaded file
		docOriginal = doc;
		setDoc(doc);
		
		textPane.setEditable(true);
		textPane.grabFocus();
		textPane.select(currentCursorPos, currentCursorPos+currentSelectionLength);
		
		// discard undo/redo actions
		textPane.undoManager.discardAllEdits();
		
		// enable the replace-checkBox, the "replace next" and 
		// "replace all" image_button 
		AgentGUI.getMenubar().setEnabledEntry(MenuBar.MENU_RULES_POS,MenuBar.FIND,true);
		AgentGUI.getMenubar().setEnabledEntry(MenuBar.MENU_RULES_POS,MenuBar.REPLACE,true);		
	}

	/**
	 * Resets modifying of rules.
	 *
	 */
	public void resetFile() {
		if(!resetButton.isEnabled()) {
			return;
		}

		textPane.setEditable(false);
		
		// restore the old loaded document
		doc = docOriginal;
		setDoc(doc);
		docOriginal = null;

		// Only a name saved by newFile is restored; after modifyFile it is empty and the label
		// stays as it is.
		if (lastFileNameForNew.length()>0) {
			fileName.setText(lastFileNameForNew);
			lastFileNameForNew = "";
		}
		
		setRulesButtons(false);
		(( AgentsRulesPanel)getParent()).setDisabledUniversePanelAndMenu(true);			

		// disable the replace-checkBox, the "replace next" and 
		// "replace all" image_button 
		AgentGUI.getMenubar().setEnabledEntry(MenuBar.MENU_RULES_POS,MenuBar.FIND,false);
		AgentGUI.getMenubar().setEnabledEntry(MenuBar.MENU_RULES_POS,MenuBar.REPLACE,false);	

		textPane.select(currentCursorPos, currentCursorPos+currentSelectionLength);
		isNewFile = false;
	}
	
	/**
	 * Saves modified rules into the currently selected input file, or asks for a new file
	 * if there is none or the rules are new.
	 *
	 */
	public void saveFile() {
		if(SteerPanel.isDebug() && !SteerPanel.isTestFlag()){
			System.out.println("++++++++++++++ RulesPanel.saveFile ++++++++++++++");
		}
		if(!saveButton.isEnabled()) {
			return;
		}
		
		// Writes in place only if an input file is set and the rules were not started with "new";
		// otherwise it falls back to save as, which asks for a file.
		if(GlobalConstants.RULES_INPUT_FILE.length() != 0 && !isNewFile) {
			textPane.setEditable(false);
			File file= new File(GlobalConstants.RULES_INPUT_FILE);
			
			String dirNew= GlobalConstants.extractDirectory(file.getAbsolutePath());
			GlobalConstants.FILE_DIRECTORY= dirNew;//save directory for next file chooser
			
			GlobalConstants.RULES_INPUT_FILE= (new StringBuffer(GlobalConstants.FILE_DIRECTORY)).append(File.separator).append(file.getName()).toString();
			
			FileHandler fileHandler=new FileHandler();
			// Applies the same trim, newline and error message replacement as save, so both paths
			// write the same text.
			fileHandler.writeToFile( file , GlobalConstants.replaceRulesErrorMessages( (new StringBuffer(textPane.getText().trim())).append("\n").toString() ));			
			AgentGUI.getCommander().readNewRules(file, !( (AgentsRulesPanel) getParent()).isAgentsPanelModify());
			setRulesButtons(false);

			(( AgentsRulesPanel)getParent()).setDisabledUniversePanelAndMenu(true);
			textPane.select(currentCursorPos, currentCursorPos+currentSelectionLength);
		}
		else {
			saveAsFile();
		}
	}	
	
	/**
	 * Creates a question dialog for saving log files before saving the rules into a new file.
	 */
	public void saveAsFile() {
		if(!saveAsButton.isEnabled()) {
			return;
		}

		String message= "Attention: On saving the new rules definition the current log files will be overwritten!";
		String question= "Save log files?";
		// position of the save dialog
		int posX= gui.getX() + textPane.getX();
		posX+= getWidth()+15;
		// y - position is independent of the actual tab
		int posY=  gui.getY() + (AgentGUI.getMenubar().getHeight()*3) + steerPanel.getHeight();
		dialog= new QuestionDialog(gui, this, false, "Question", message, question, posX, posY);
		dialog.setVisible(true);
	}
	
	/**
	 * Disables modifying of loaded rules.
	 */
	public void disableModify() {		
		// Index 2 is the modify entry, the same one setRulesButtons uses.
		setButtonEnabled(modifyButton, MenuBar.MODIFY, false);
	}
	
	/**
	 * Performs undo action. The undo entry is disabled if it is not possible to undo any more changes.
	 * If it is possible to redo the last undo operation then the redo entry is enabled.
	 */
	public void performUndo() {
		// Undo runs only while the pane is editable, so a loaded file in read mode cannot be
		// changed through the history.
		if (textPane.isEditable() && textPane.undoManager.canUndo()) {
			textPane.undoManager.undo();
			 if (!textPane.undoManager.canUndo()) {
				 AgentGUI.getMenubar().setEnabledEntry(MenuBar.MENU_RULES_POS,MenuBar.UNDO, false);
			 }
			 if (textPane.undoManager.canRedo()) {
				 AgentGUI.getMenubar().setEnabledEntry(MenuBar.MENU_RULES_POS,MenuBar.REDO, true);
			 }
		}
	}

	/**
	 * Performs redo action. The redo entry is disabled if it is not possible to redo any more changes.
	 * If it is possible to undo the last redo operation then the undo entry is enabled.
	 */
	public void performRedo() {
		if (textPane.isEditable() && textPane.undoManager.canRedo()) {
			textPane.undoManager.redo();
			 if (!textPane.undoManager.canRedo()) {
				 AgentGUI.getMenubar().setEnabledEntry(MenuBar.MENU_RULES_POS,MenuBar.REDO, false);
			 }
			 if (textPane.undoManager.canUndo()) {
				 AgentGUI.getMenubar().setEnabledEntry(MenuBar.MENU_RULES_POS,MenuBar.UNDO, true);
			 }
		}
	}

	/**
	 * Enables/Disables corresp. buttons of rules panel, depending on the created or modified rules.
	 * @param modifyRules	rules had been created or modified if true, otherwise false
	 */
	private void setRulesButtons(boolean modifyRules) {
		// Menu indices 0 to 5 match the six buttons; new, open and modify are exactly the opposite
		// of reset, save and save as.
		setButtonEnabled(newButton, MenuBar.NEW, !modifyRules);
		setButtonEnabled(openButton, MenuBar.OPEN, !modifyRules);
		setButtonEnabled(modifyButton, MenuBar.MODIFY, !modifyRules);
		setButtonEnabled(resetButton, MenuBar.RESET, modifyRules);
		setButtonEnabled(saveButton, MenuBar.SAVE, modifyRules);
		setButtonEnabled(saveAsButton, MenuBar.SAVEAS, modifyRules);
		if(modifyRules) {
			saveButton.grabFocus();
		} else {
			// Leaving edit mode also disables menu entries 7 to 10 (undo, redo and the two replace
			// entries), which have no button here.
			setButtonEnabled(null, MenuBar.UNDO, modifyRules);
			setButtonEnabled(null, MenuBar.REDO, modifyRules);
			setButtonEnabled(null, MenuBar.FIND, modifyRules);
			setButtonEnabled(null, MenuBar.REPLACE, modifyRules);
			
			finder.setVisible(false);		
			replacer.setVisible(false);	

			// discard undo/redo actions
			textPane.undoManager.discardAllEdits();
			openButton.grabFocus();
		}
	}	
	
	/**
	 * Enables/ disables the button with given index and corresponding image_button in menu bar 
	 * @param button	the button to enable/disable
	 * @param entryPos	the position of the image_button in the menu
	 * @param value	true for enable, otherwise false for disable
	  */
	private void setButtonEnabled(JButton button, int entryPos, boolean value) {
		if (button != null) {
			button.setEnabled(value);
		}
		// The menu entry is updated even when the button is null, which allows menu-only entries.
		AgentGUI.getMenubar().setEnabledEntry(MenuBar.MENU_RULES_POS,entryPos, value);
	}
}
