package agent_system.io.gui.creator;

import agent_system.agent.MyDocument;
import agent_system.global.GlobalConstants;
import agent_system.io.file.FileHandler;
import agent_system.io.gui.AgentGUI;
import agent_system.io.gui.agents_rules.MyFileChooser;
import agent_system.io.gui.steer.MenuBar;
import agent_system.io.gui.steer.SteerPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.util.HashSet;

import javax.swing.JFileChooser;

/**
 * This panel shows the content of the agents file in a text
 * area within the viewport on the GUI of the simulation. The steer
 * panel is placed above the text area. The text area is declared
 * as a text pane.
 * The creator menu is enabled.
 */

public class AgentsPanelCreator extends AbstractAgentsPanel implements AgentsPanelIF {
	
	private static final long serialVersionUID = 1L;
    
    private MyDocument docOriginal;
    
    private KeyListenerPanelCreator keyListener;
    
    private AbstractCreatorPanel abstractCreatorPanel;
    
    // Counter for the names of the temporary files
	int tmpId = 0;
    
	/**
	 * Constructor
	 * 
	 * @param gui The associated simulation GUI
	 */
	public AgentsPanelCreator(String name, AgentGUI gui, KeyListenerPanelCreator keyListener) {
		this.gui = gui;
		this.keyListener = keyListener;
	}
	
	/**
	 * Saves the content of the text area to a selected file and displays its content.
	 * In this case the file has to be selected by the file chooser.
	 */
	public void save() {
		if (SteerPanel.isDebug() && !SteerPanel.isTestFlag()) System.out.println("++++++++++++++++++++ AgentsPanelCreator.save ++++++++++++++++++++");
        File dir = new File(GlobalConstants.FILE_DIRECTORY);
        MyFileChooser fc = new MyFileChooser(dir);
        fc.setDialogTitle("Save new agents file");
        // The text is trimmed and ends with exactly one newline before error messages are
        // replaced, so a save of "abc  \n\n" writes "abc\n". A null result means the dialog was
        // cancelled and the panel stays in edit mode.
        File file = fc.showAndSaveToFile(this, GlobalConstants.replaceAgentErrorMessages(textPane.getText().trim()+"\n"));
        if (file != null) {
    		textPane.setEditable(false);
    		// Dropping the original document after a save means a later reset has no earlier state
    		// to return to; resetFile must not run before modify or new set docOriginal again.
    		docOriginal = null;
    		String dirNew = GlobalConstants.extractDirectory(file.getAbsolutePath());
    		GlobalConstants.FILE_DIRECTORY = dirNew;
    		GlobalConstants.AGENT_CREATOR_FILE = GlobalConstants.FILE_DIRECTORY + File.separator + file.getName();
    		// Temporary file numbering restarts at tmp0.txt after each save, load or reset, so old
    		// temporary files are overwritten rather than accumulated.
    		tmpId = 0;
    		// Reloading the saved file with the last flag true resets the display to the file; the
    		// creator file and directory are updated before, so the reload and later saves use the
    		// new path.
    		abstractCreatorPanel.readAndDisplayAgents(file, false, true);
    		setAgentsButtons(false);
        	textPane.select(currentCursorPos, currentCursorPos + currentSelectionLength);
            isNewFile = false;
        }
	}	
	
	/**
	 * Loads an agents file from a selected file and displays its content.
	 * In this case the file has to be selected with the file chooser.
	 */
	public void load() {
		if (SteerPanel.isDebug() && !SteerPanel.isTestFlag()) System.out.println("++++++++++++++++++++ AgentsPanelCreator.load ++++++++++++++++++++");
        File dir = new File(GlobalConstants.FILE_DIRECTORY);
        //Create a file chooser
        MyFileChooser fc = new MyFileChooser(dir);
        fc.setDialogTitle("Open agents file");
        // Only the approve option loads; cancel or an error leaves the current file, directory and
        // buttons unchanged.
        int returnVal = fc.showOpenDialog(gui);
        if (returnVal == JFileChooser.APPROVE_OPTION) {                
            File file = fc.getSelectedFile();
    		String dirNew = GlobalConstants.extractDirectory(file.getAbsolutePath());
    		GlobalConstants.FILE_DIRECTORY = dirNew;
    		GlobalConstants.AGENT_CREATOR_FILE = GlobalConstants.FILE_DIRECTORY + File.separator + file.getName();
    		tmpId = 0;
    		abstractCreatorPanel.readAndDisplayAgents(file, false, true);
        	textPane.select(currentCursorPos, currentCursorPos + currentSelectionLength);
        }
	}
	
	/**
	 * Cancel the action
	 */
	public void cancel() {
	}
	
	/**
	 * Set a new name of the file and the numbers of found agents.
	 * 
	 * @param name The name of the file
	 * @param numRead The number of agents within the file
	 */
	public void setFileName(String name, String numRead, int numOfErrors, int numOfWarnings) {
        // The agent count is wrapped here, so a count of "12" shows as "; 12 agents. " after the
        // file name.
        super.setFileName(name, "; "+numRead+" agents. ", numOfErrors, numOfWarnings);
	}
	
	/**
	 * Create steer and status panels and fill it with text and buttons
	 */
	public void create() {
        super.create();
		addKeyListener(keyListener);
        // When the panel itself gets focus it passes it on to New if that is enabled, otherwise to
        // Save, so keyboard input reaches a button that is active in the current mode.
        addFocusListener(new FocusListener() {
        	public void focusGained(FocusEvent e) {
        		// default focus
        		if (newButton.isEnabled()) newButton.grabFocus(); else saveButton.grabFocus();
        	}
	    	public void focusLost(FocusEvent e) {
	    	}
        });
        // The same key listener is attached to the text pane and every button so shortcuts work
        // whichever of them has focus.
        textPane.addKeyListener(keyListener);
        newButton.addKeyListener(keyListener);
        openButton.addKeyListener(keyListener);
        modifyButton.addKeyListener(keyListener);
        refreshButton.addKeyListener(keyListener);
        resetButton.addKeyListener(keyListener);
        saveButton.addKeyListener(keyListener);
        saveAsButton.addKeyListener(keyListener);
        saveAndInitButton.addKeyListener(keyListener);
	}
	
	/**
	 * Opens an empty agents file
	 */
	public void newFile() {
		// Each action checks its own button state first, because menu entries and key shortcuts
		// can call these methods directly while the button is disabled.
		if (!newButton.isEnabled()) return;
		setAgentsButtons(true);
		// The current document is kept so reset can restore it; the new empty document then
		// replaces it in the text pane.
		docOriginal = doc;
		doc = new MyDocument();
		setDoc(doc);		
		// The previous file name is parked in lastFileNameForNew so reset can bring it back if the
		// new file is discarded.
		lastFileNameForNew = lastFileNameForCreator;
		lastFileNameForCreator = "";
		fileName.setText(EMPTY_FILE_NAME);
    	textPane.setEditable(true);
        textPane.grabFocus();
    	textPane.select(currentCursorPos, currentCursorPos + currentSelectionLength);
        isNewFile = true;
        tmpId = 0;
       	// The empty text is written to tmp0.txt and read back with the undo history cleared; the
       	// counter then moves to 1 so the next refresh writes a different file.
       	abstractCreatorPanel.readAgentsAndClearUndoEvents(writeToFile());
        tmpId++;
	}
	
	/**
	 * Opens a selected file
	 */
	public void openFile() {
		if (!openButton.isEnabled()) return;
		load();
	}
	
	/**
	 * Textpane to modify.
	 */
	public void modifyFile() {
		if (!modifyButton.isEnabled()) return;
		setAgentsButtons(true);
		// save original doc for reset use
		docOriginal = doc;
		setDoc(doc);
	    textPane.setEditable(true);
        textPane.grabFocus();
    	textPane.select(currentCursorPos, currentCursorPos + currentSelectionLength);
    	abstractCreatorPanel.setEnabledDrawPanel(true);
	}
	
	/**
	 * Save all agents and related rules and reset to state
	 */
	public void refreshAndRecoverSelection() {
		// Only runs in edit mode, which is tracked by the enabled state of the reset button.
		if (!isEditable()) return;
		// The selected agents are saved before the reload and restored after it, because
		// re-reading the text rebuilds the agents.
		abstractCreatorPanel.saveSelectedAgents();
		refresh(false);
		abstractCreatorPanel.recoverSelectedAgents();
	}
	
	/**
	 * Reset the textpane. No changes will be used. 
	 */
	public void resetFile() {
		if (!resetButton.isEnabled()) return;
		textPane.setEditable(false);
		doc = docOriginal;
		setDoc(doc);
		docOriginal = null;
    	setAgentsButtons(false);
    	textPane.select(currentCursorPos, currentCursorPos + currentSelectionLength);
    	isNewFile = false;
		// The earlier file name is restored only if it was parked by newFile; otherwise the
		// current name stays.
		if (lastFileNameForNew.length() > 0) {
			lastFileNameForCreator = lastFileNameForNew;
			lastFileNameForNew = "";
		}
        tmpId = 0;
        // The counter is reset before reloading from the creator file path, so the next temporary
        // file is again tmp0.txt.
        abstractCreatorPanel.resetFile(new File(GlobalConstants.AGENT_CREATOR_FILE));
	}
	
	/**
	 * Save the textpane to the current agents file, or via the file chooser if there is none or the file is new.
	 */
	public void saveFile() {
		if (!saveButton.isEnabled()) return;
		// With no creator file yet, or with a file started by New, saving falls through to the
		// file chooser.
		if (GlobalConstants.AGENT_CREATOR_FILE.length() == 0 || isNewFile) saveAsFile();
		else {
    		textPane.setEditable(false);
    		File file = new File(GlobalConstants.AGENT_CREATOR_FILE);
    		String dirNew = GlobalConstants.extractDirectory(file.getAbsolutePath());
    		GlobalConstants.FILE_DIRECTORY = dirNew;
    		GlobalConstants.AGENT_CREATOR_FILE = GlobalConstants.FILE_DIRECTORY + File.separator + file.getName();
    		// The creator file is overwritten in place with the same trimmed, newline-terminated
    		// text that save uses.
    		new FileHandler().writeToFile(file, GlobalConstants.replaceAgentErrorMessages(textPane.getText().trim()+"\n"));
    		tmpId = 0;
    		abstractCreatorPanel.readAndDisplayAgents(file, false, true);
    		setAgentsButtons(false);
        	textPane.select(currentCursorPos, currentCursorPos + currentSelectionLength);
		}
	}
	
	/**
	 * Save the textpane to a file using a file chooser.
	 */
	public void saveAsFile() {
		if (!saveAsButton.isEnabled()) return;
		save();

	}
	
	/**
	 * Saves the textpane to the agents file and initializes the simulation using the created agents. 
	 */
	public void saveAndInitFile() {
		if (!saveAndInitButton.isEnabled()) return;
		// When saveFile goes through the chooser and the user cancels, the creator file path is
		// unchanged, so initialization uses whatever file was set before.
		saveFile();
        abstractCreatorPanel.saveAndInitCreatorAgents(new File(GlobalConstants.AGENT_CREATOR_FILE));
	}
	
	/**
	 * Undo the last action.
	 */
	public void undo() {
		abstractCreatorPanel.undo();
	}

	/**
	 * Redo the last action.
	 */
	public void redo() {
		abstractCreatorPanel.redo();
	}
	
	/**
	 * Increment agent size
	 */
	public void zoomIn() {
		// The agent index is stepped from its current value by one; the range is left to
		// setAgentIndex.
		abstractCreatorPanel.setAgentIndex(CreatorPanel.getAgentIndex()+1);
	}
	
	/**
	 * Decrement agent size
	 */
	public void zoomOut() {
		abstractCreatorPanel.setAgentIndex(CreatorPanel.getAgentIndex()-1);
	}

	public KeyListenerPanelCreator getKeyListener() {
		return keyListener;
	}

	public void setCreatorPanel(CreatorPanel creatorPanel) {
		abstractCreatorPanel = creatorPanel;
	}

	public void initButtons() {
		setAgentsButtons(false);
	}
	
	public void grabFocus() {
		textPane.select(currentCursorPos, currentCursorPos + currentSelectionLength);
    	super.grabFocus();
	}
	
	/**
	 * Set a sequence of lines to the document.
	 * @param newText
	 */
	public void setText(String newText) {
        textPane.setText(newText);
	}
	
	/**
	 * Select a text and scroll to it.
	 * @param selText
	 */
	public void selectText(String selText) {
        // The caret goes back to the start so the search always finds the first matching line, not
        // one after the caret.
        textPane.setCaretPosition(0);     
        finder.setComponent(textPane);
        // Digits are passed as disallowed characters for the search.
        finder.setCursorToFirstTextAtLineBegin(selText, getUnAllowedNumbers());
	}
	
	/**
	 * Calls the deselect method of the find panel
	 */
	public void deselect() {
		finder.deselect();
	}
	
	/**
	 * Like refreshAndRecoverSelection, but without saving the selection. The text is written to a
	 * temporary file and reloaded. Only done if the refresh button is enabled or doAlways is true.
	 */
	public void refresh(boolean doAlways) {
		if (!refreshButton.isEnabled() && !doAlways) return;
    	// The caret position is saved before the reload and restored after it, so the cursor stays
    	// at the same offset in the rebuilt text, or at its end if the trimmed text is shorter.
    	int oldCaretPos = textPane.getCaretPosition();
		// The reload reads a temporary copy of the text with the second flag true and the third
		// false, unlike loads and saves from a real file.
		abstractCreatorPanel.readAndDisplayAgents(writeToFile(), true, false);
    	textPane.setCaretPosition(Math.min(oldCaretPos, textPane.getDocument().getLength()));
        // The counter advances after each refresh, so consecutive refreshes write tmp0.txt,
        // tmp1.txt and so on.
        tmpId++;
	}

	/**
	 * Disables the modify button and its menu entry.
	 */
	public void disableModify() {
		setButtonEnabled(modifyButton, MenuBar.MODIFY_CREATOR, false);
	}

	/**
	 * Add listeners to buttons.
	 */
	protected void createSteerPanel() {
		super.createSteerPanel();
        newButton.addActionListener(new ActionListener() { 
            public void actionPerformed(final ActionEvent e) {
            	newFile();
            } 
        });       
        openButton.addActionListener(new ActionListener() { 
            public void actionPerformed(final ActionEvent e) {
            	openFile();
            } 
        });
        modifyButton.addActionListener(new ActionListener() { 
            public void actionPerformed(final ActionEvent e) {
            	modifyFile();
            } 
        });     
        refreshButton.addActionListener(new ActionListener() { 
	        public void actionPerformed(final ActionEvent e) {
	        	// Same sequence as refreshAndRecoverSelection but without its edit-mode check; the
	        	// button is enabled only in edit mode.
	        	abstractCreatorPanel.saveSelectedAgents();
	        	refresh(false);
	        	abstractCreatorPanel.recoverSelectedAgents();
            } 
        });      
        resetButton.addActionListener(new ActionListener() { 
            public void actionPerformed(final ActionEvent e) {
            	resetFile();
            } 
        });       
        saveButton.addActionListener(new ActionListener() { 
            public void actionPerformed(final ActionEvent e) {
            	saveFile();
            } 
        });       
        saveAsButton.addActionListener(new ActionListener() { 
            public void actionPerformed(final ActionEvent e) {
            	saveAsFile();
            } 
        });      
        saveAndInitButton.addActionListener(new ActionListener() { 
            public void actionPerformed(final ActionEvent e) {
            	saveAndInitFile();
            } 
        });     
	}
	
	/**
	 * Return the digits 0-9 as Character set.
	 * @return The set of digit characters
	 */
	private HashSet getUnAllowedNumbers() {
        HashSet s = new HashSet();
    	for (int i=0;i<10;i++) {
      		// Builds the characters '0' to '9' from their decimal strings.
      		s.add(new Character(new Integer(i).toString().charAt(0)));
    	}
		return s;
	}

	/**
	 * Writes the text pane to a temporary file.
	 * @return The written file
	 */
	private File writeToFile() {
        File file = new File(GlobalConstants.TMP_DIRECTORY);
        // The temporary directory is created when missing; only the last path level is created.
        if (!file.isDirectory()) file.mkdir();
        // With tmpId 3 the file is <tmp directory>/tmp3.txt.
        file = new File(file.getAbsolutePath()+File.separator+"tmp"+(new Integer(tmpId)).toString()+".txt");
        new FileHandler().writeToFile(file, GlobalConstants.replaceAgentErrorMessages(textPane.getText().trim()+"\n"));
        return file;
	}

	/**
	 * Enable or disable the agents button (new, open, modify, refresh, reset, save, save as
	 * and save + init in button steer panel and menu).
	 * 
	 * @param modifyAgents If set to true new, open and modify are disabled and the others enabled, and vice versa.
	 */		
	private void setAgentsButtons(boolean modifyAgents) {
		setButtonEnabled(newButton, MenuBar.NEW_CREATOR, !modifyAgents);
		setButtonEnabled(openButton, MenuBar.OPEN_CREATOR, !modifyAgents);
		setButtonEnabled(modifyButton, MenuBar.MODIFY_CREATOR, !modifyAgents);
		
		setButtonEnabled(refreshButton, MenuBar.REFRESH_CREATOR, modifyAgents);
		setButtonEnabled(resetButton, MenuBar.RESET_CREATOR, modifyAgents);
		setButtonEnabled(saveButton, MenuBar.SAVE_CREATOR, modifyAgents);
		setButtonEnabled(saveAsButton, MenuBar.SAVEAS_CREATOR, modifyAgents);
		setButtonEnabled(saveAndInitButton, MenuBar.SAVE_AND_INIT_CREATOR, modifyAgents);
		// Menu 7 entries 8 and 9 are enabled together with the editing buttons.
		AgentGUI.getMenubar().setEnabledEntry(MenuBar.MENU_GENERATOR_POS, MenuBar.FIND_CREATOR, modifyAgents);
		AgentGUI.getMenubar().setEnabledEntry(MenuBar.MENU_GENERATOR_POS, MenuBar.REPLACE_CREATOR, modifyAgents);
		if (modifyAgents) saveButton.grabFocus();
		else {
			// Entries 8 and 9 have no button here, so only the menu side is turned off; finder and
			// replacer are hidden when leaving edit mode.
			setButtonEnabled(null, MenuBar.FIND_CREATOR, modifyAgents);
			setButtonEnabled(null, MenuBar.REPLACE_CREATOR, modifyAgents);
        	finder.setVisible(false);
        	replacer.setVisible(false);
        	openButton.grabFocus();
		}
	}
	
	/**
	 * Enables or disables the button on button panel and the entry on the agents creator menu
	 * @param button Button panel button or null if only the menu entry is affected
	 * @param entryPos Agents creator menu position
	 * @param value Hint that button is enabled or disabled
	 */
	private void setButtonEnabled(JCreatorButton button, int entryPos, boolean value) {
		// A null button changes only the menu entry of menu 7 at entryPos.
		if (button != null) button.setEnabled(value);
		AgentGUI.getMenubar().setEnabledEntry(MenuBar.MENU_GENERATOR_POS, entryPos, value);
	}
	
}
