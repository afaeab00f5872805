package agent_system.io.gui.agents_rules;

import agent_system.Commander;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * The find and replace frame.
 */
public class Replace extends JFrame {

	/** The serial version id. */
	private static final long serialVersionUID = 1L;	
	/** The component to perform the find replacement on. */
	private JTextComponent component;
	
	/**
	 * The key listener to implement the buttons as defaults.
	 */
	class FindKeylistener implements KeyListener {
		/**
		 * Key pressed action.
		 * @param e The key event containing the information which key was pressed.
		 */
		public void keyPressed(KeyEvent e) {
			// Every field, option and button shares this listener, so Enter always searches and
			// Escape always hides the frame.
			if (e.getKeyCode()==KeyEvent.VK_ENTER) {
				doFind();
			} else if (e.getKeyCode()==KeyEvent.VK_ESCAPE) {
				setVisible(false);
			}
		}
		/**
		 * Empty.
		 * @param e The key event containing the key released information.
		 */
		public void keyReleased(KeyEvent e) {}
		/**
		 * Empty.
		 * @param e The key event containing the key typed information.
		 */
		public void keyTyped(KeyEvent e) {}
	}
	/**
	 * The focus listener listening for the text fields to set beginning and end of search.
	 */
	class ReplaceFocusListener implements FocusListener {
		/**
		 * Action on focus gained, set value for find interval.
		 * @param e The focus event.
		 */
		public void focusGained(FocusEvent e) {
			// The search range is recomputed whenever a part of the frame gains focus, so scope
			// changes and edits in the component apply to the next search. A move from another
			// part of the frame or its message dialog keeps the range, unless it goes to a scope
			// option, since the component's selection is then the last match.
			int start = selectionStart;
			int length = selectionLength;
			initSelectValues();
			if (e.getOppositeComponent() != null && SwingUtilities.isDescendingFrom(e.getOppositeComponent(), Replace.this)
					&& e.getComponent() != all && e.getComponent() != selected) {
				selectionStart = start;
				selectionLength = length;
			}
		}
		/**
		 * Focus lost.
		 * @param e The focus event.
		 */
		public void focusLost(FocusEvent e) {}
	}
	private FindKeylistener keylistener         = new FindKeylistener();
	private ReplaceFocusListener focuslistener  = new ReplaceFocusListener();
	private JLabel find							= new JLabel("Find");
	private JTextField txtFind                  = new JTextField(20);
	private ButtonGroup dir                     = new ButtonGroup();
	private JRadioButton forward                = new JRadioButton("Forward", true);
	private JRadioButton backward               = new JRadioButton("Backward", false);
	private ButtonGroup sel                     = new ButtonGroup();
	private JRadioButton all                    = new JRadioButton("All", true);
	private JRadioButton selected               = new JRadioButton("Selected Lines", false);  
	private JCheckBox caseSensitive             = new JCheckBox("Case Sensitive", true);
	private JCheckBox wrapSearch                = new JCheckBox("Wrap Search", true);
	private JLabel replace						= new JLabel("Replace with");
	private JTextField txtReplace               = new JTextField(20);
	private JButton btnFind     				= new JButton("Find");
	private JButton btnReplace     				= new JButton("Replace");
	private JButton btnReplaceAndFind     		= new JButton("Replace and Find");
	private JButton btnReplaceAll     			= new JButton("Replace All");
	private JButton btnClose                    = new JButton("Close");
	/** The warning if no match to found. */
	private JDialog msgDialog;
	/** The start of the search part of all txt. */
	private int selectionStart = 0;
	/** The length of the part of all txt to be considered for the search. */
	private int selectionLength = 0;
	/** Toggle if in replace all mode. */
	private boolean replaceAll = false;
	
	/**
	 * Constructs a new find and replace frame.
	 */
	public Replace() {
		this.setTitle("Find and Replace");

		setupLayout();
		pack();
	}
	/**
	 * Sets the component to perform the find replace operation on to the given component.
	 * @param component The component to set.
	 */
	public void setComponent(JTextComponent component) {
		this.component = component;
	}
	/**
	 * Indicates if search string is set.
	 * @return True if search string set, false otherwise.
	 */
	public boolean wasLastSearch() {
		return (txtFind.getText().length() > 0);
	}
	/**
	 * Sets visible true or false.
	 * If set to visible, the selection values are set to the selected part of the component text,
	 * if text is selected.
	 * @param val The boolean value for visibility to set.
	 */
	public void setVisible(boolean val) {
		if (val) {
			initSelectValues();
			// The range is computed before the selected text is copied into the find field, so in
			// "Selected Lines" mode the search runs within that same selection.
			if (component.getSelectedText() != null && component.getSelectedText().length() > 0) {
				txtFind.setText(component.getSelectedText());
			}
		}
		// Focus is requested on hide as well as on show.
		txtFind.grabFocus();
		super.setVisible(val);
	}
	/**
	 * Indicates if component is visible.
	 * If error dialog is open, dialog is visible, but main Frame isn't.
	 * Returns true if either of them is true.
	 * @return True if this or error dialog is visible, false otherwise.
	 */
	public boolean isVisible() {
		// While the modal message dialog is open the frame counts as visible.
		if (!super.isVisible() && (msgDialog == null || !msgDialog.isVisible()))
			return false;
		else
			return true;
	}
	/**
	 * Method to handle find triggered to method to handle manual search.
	 * If no text, only frame is open, otherwise search is carried out.
	 */
	private void doFind() {
		// An empty document has nothing to search, so only the frame is shown.
		if (component.getDocument().getLength() == 0) {
			setVisible(true);
		} else {
			doNextFind(true);
		}
	}
	/**
	 * The manager for finding the next occurrence of the search string in the text.
	 * @param showError If true, error is shown if no match is found.
	 * @return True if match found, false otherwise.
	 */
	private boolean doNextFind(boolean showError) {
		try {
			int found = -1;
			// An empty range, such as "Selected Lines" with nothing selected, returns false
			// without the error dialog.
			if (selectionLength == 0) {
				return false;
			}
			if (forward.isSelected()) {
				found = findForwardPos();
			} else {
				found = findBackwardPos();
			}
			if (found >= 0) {
				// Found is relative to the range and is shifted to a document offset. Selecting
				// the match puts the caret at its end, so the next forward search continues after
				// it. For example, start 10, found 4 and "abc" select 14 to 17.
				component.setCaretPosition(selectionStart+found);
				component.setSelectionStart(selectionStart+found);
				component.setSelectionEnd(selectionStart+found+txtFind.getText().length());
				return true;
			} else if (showError) {
				startErrorDialog();
			}
		} catch (Exception e) {
			// Any failure while reading the text is printed and treated as no match.
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * Initializes the values for the selection range within the text for the search.
	 * If all is selected, all text is chosen for the search.
	 * If in replace textfield, select all in it, to ensure caretposition is kept.
	 */
	private void initSelectValues() {
		if (Commander.debug)
			System.out.println("++++++++++++++++++++ Replace.initSelectValues ++++++++++++++++++++");
		
		// The range stays fixed between focus changes. Replacements adjust selectionLength so that
		// it keeps covering the same text.
		if (all.isSelected()) {
			selectionStart  = 0;
			selectionLength = component.getDocument().getLength();
		} else {
			selectionStart  = component.getSelectionStart();
			selectionLength = component.getSelectionEnd() - component.getSelectionStart();
		}
		// Selecting the whole content of the focused field lets typing replace it.
		if (txtFind.hasFocus()) {
			txtFind.selectAll();
		} else if (txtReplace.hasFocus()) {
			txtReplace.selectAll();
		}
	}
	/**
	 * Method to handle replace triggered to method to handle manual replace.
	 * If selected text equals find text, selection is replaced.
	 * Otherwise manual search is carried out and if match it's replaced.
	 * @return True if a match was replaced, false otherwise.
	 */
	private boolean doReplace() {
		if (Commander.debug)
			System.out.println("++++++++++++++++++++ Replace.doreplace sel text: " + component.getSelectedText() + " ++++++++++++++++++++");
		
		// A selection that already equals the find text, ignoring case unless Case Sensitive is
		// on, is replaced at once. Only otherwise is a search run, and its match is replaced.
		if ((component.getSelectedText() != null && (caseSensitive.isSelected() ? component.getSelectedText().equals(txtFind.getText())
				: component.getSelectedText().equalsIgnoreCase(txtFind.getText()))) || doNextFind(true)) {
			component.replaceSelection(txtReplace.getText());
			// The range end moves by the length change. Replacing "ab" with "xyz" grows the range
			// by 1.
			int diffsize = txtReplace.getText().length() - txtFind.getText().length();
			selectionLength += diffsize;
			return true;
		}
		return false;
	}
	/**
	 * Method to carry out replace all.
	 * Replacements are done one after another from the start of the text,
	 * the previous selection is restored afterwards, shifted by the size changes.
	 */
	private void doReplaceAll() {
		// An empty search string matches at every position, so nothing is replaced.
		if (txtFind.getText().length() == 0)
			return;
		
		int num = 0;
		int selectionStartOld = component.getSelectionStart();
		int selectionEndOld = component.getSelectionEnd();
		int diffStart = 0;
		int diffEnd = 0;
		
		// This flag turns off wrapping, so the loop ends at the range end instead of starting
		// again from the top.
		replaceAll = true;
		// Starting at offset 0 makes the forward scan cover the whole range once.
		component.setCaretPosition(0);
		while (doNextFind(false)) {
			int diffsize = txtReplace.getText().length() - txtFind.getText().length();
			
			int selStart = component.getSelectionStart();
			int selEnd = component.getSelectionEnd();
			
			// A match before the old selection shifts both of its ends. A match that overlaps it
			// shifts only the end, and later matches leave it alone. The match is compared with
			// the old ends as shifted so far. For example, old 20 to 30 with "abc" at 5 replaced
			// by "abcde" becomes 22 to 32.
			if (selEnd <= selectionStartOld+diffStart) {
				diffStart += diffsize;
				diffEnd += diffsize;
			} else if (selStart < selectionEndOld+diffEnd) {
				diffEnd += diffsize;
			}
			
			component.replaceSelection(txtReplace.getText());
			// Each replacement changes the text length, so the range is kept in step for the next
			// search.
			selectionLength += diffsize;
			num++;
		}
		// Cleared before the selection is restored, so later single searches wrap again.
		replaceAll = false;
		component.setSelectionStart(selectionStartOld+diffStart);
		component.setSelectionEnd(selectionEndOld+diffEnd);
		startNumberDialog(num);
	}
	/**
	 * Method to set up the general layout of the frame.
	 */
	private void setupLayout() {
		getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints gbConstraints = new GridBagConstraints();
		
		gbConstraints.gridx 		= 0;
		gbConstraints.gridy 		= 0;
		gbConstraints.gridwidth 	= 2;
		gbConstraints.gridheight 	= 1;
		gbConstraints.insets		= new Insets( 5, 0, 5, 0 );
		((GridBagLayout)getContentPane().getLayout()).setConstraints(find, gbConstraints);
		getContentPane().add(find);
		gbConstraints.gridx 		= 2;
		gbConstraints.gridy 		= 0;
		gbConstraints.gridwidth 	= 4;
		gbConstraints.gridheight 	= 1;
		((GridBagLayout)getContentPane().getLayout()).setConstraints(txtFind, gbConstraints);
		getContentPane().add(txtFind);
		
		gbConstraints.gridx 		= 0;
		gbConstraints.gridy 		= 1;
		gbConstraints.gridwidth 	= 2;
		gbConstraints.gridheight 	= 1;
		gbConstraints.insets		= new Insets( 5, 0, 5, 0 );
		((GridBagLayout)getContentPane().getLayout()).setConstraints(replace, gbConstraints);
		getContentPane().add(replace);
		gbConstraints.gridx 		= 2;
		gbConstraints.gridy 		= 1;
		gbConstraints.gridwidth 	= 4;
		gbConstraints.gridheight 	= 1;
		((GridBagLayout)getContentPane().getLayout()).setConstraints(txtReplace, gbConstraints);
		getContentPane().add(txtReplace);
		
		JPanel direction = getDirectionPanel();
		gbConstraints.gridx 		= 0;
		gbConstraints.gridy 		= 2;
		gbConstraints.gridwidth 	= 2;
		gbConstraints.gridheight 	= 1;
		((GridBagLayout)getContentPane().getLayout()).setConstraints(direction, gbConstraints);
		getContentPane().add(direction);
		
		JPanel selection = getSelectionPanel();
		gbConstraints.gridx 		= 2;
		gbConstraints.gridy 		= 2;
		gbConstraints.gridwidth 	= 2;
		gbConstraints.gridheight 	= 1;
		((GridBagLayout)getContentPane().getLayout()).setConstraints(selection, gbConstraints);
		getContentPane().add(selection);
		
		JPanel options = getOptionsPanel();
		gbConstraints.gridx 		= 4;
		gbConstraints.gridy 		= 2;
		gbConstraints.gridwidth 	= 2;
		gbConstraints.gridheight 	= 1;
		((GridBagLayout)getContentPane().getLayout()).setConstraints(options, gbConstraints);
		getContentPane().add(options);
		
		JPanel buttons = getButtonPanel();
		gbConstraints.gridx 		= 0;
		gbConstraints.gridy 		= 3;
		gbConstraints.gridwidth 	= 6;
		gbConstraints.gridheight 	= 1;
		((GridBagLayout)getContentPane().getLayout()).setConstraints(buttons, gbConstraints);
		getContentPane().add(buttons);

		setupListeners();
	}
	/**
	 * Method to construct the direction panel containing choices for searching backwards
	 * or forwards.
	 * Default is forwards.
	 * 
	 * @return The panel for choice of the search direction.
	 */
	private JPanel getDirectionPanel() {
		JPanel direction = new JPanel(new GridBagLayout());
		direction.setBorder(BorderFactory.createTitledBorder("Direction"));
		forward.setMnemonic('d');
		dir.add(forward);
		backward.setMnemonic('a');
		dir.add(backward);
		
		GridBagConstraints gbConstraints = new GridBagConstraints();
		gbConstraints.gridx 		= 0;
		gbConstraints.gridy 		= 0;
		gbConstraints.gridwidth 	= 2;
		gbConstraints.gridheight 	= 1;
		gbConstraints.anchor 		= GridBagConstraints.WEST;
		((GridBagLayout)direction.getLayout()).setConstraints(forward, gbConstraints);
		direction.add(forward);
		gbConstraints.gridx 		= 0;
		gbConstraints.gridy 		= 1;
		gbConstraints.gridwidth 	= 2;
		gbConstraints.gridheight 	= 1;
		((GridBagLayout)direction.getLayout()).setConstraints(backward, gbConstraints);
		direction.add(backward);
		
		return direction;
	}
	/**
	 * Method to construct the selection panel.
	 * The selection between searching in the whole text and the selected part of the text is given.
	 * Default is the whole text.
	 * 
	 * @return The panel to choose which part of the text to search.
	 */
	private JPanel getSelectionPanel() {
		JPanel selection = new JPanel(new GridBagLayout());
		selection.setBorder(BorderFactory.createTitledBorder("Scope"));
		all.setMnemonic('l');
		sel.add(all);
		selected.setMnemonic('e');
		sel.add(selected);
		
		GridBagConstraints gbConstraints = new GridBagConstraints();
		gbConstraints.gridx 		= 0;
		gbConstraints.gridy 		= 0;
		gbConstraints.gridwidth 	= 2;
		gbConstraints.gridheight 	= 1;
		gbConstraints.anchor 		= GridBagConstraints.WEST;
		((GridBagLayout)selection.getLayout()).setConstraints(all, gbConstraints);
		selection.add(all);
		gbConstraints.gridx 		= 0;
		gbConstraints.gridy 		= 1;
		gbConstraints.gridwidth 	= 2;
		gbConstraints.gridheight 	= 1;
		((GridBagLayout)selection.getLayout()).setConstraints(selected, gbConstraints);
		selection.add(selected);
		
		return selection;
	}
	/**
	 * Method to construct the options panel for setting options for the search.
	 * Available options are wrapping the search and case sensitivity.
	 * Default for both is on.
	 * 
	 * @return The panel to choose the different search options.
	 */
	private JPanel getOptionsPanel() {
		JPanel options = new JPanel(new GridBagLayout());
		options.setBorder(BorderFactory.createTitledBorder("Options"));
		
		GridBagConstraints gbConstraints = new GridBagConstraints();
		gbConstraints.gridx 		= 0;
		gbConstraints.gridy 		= 0;
		gbConstraints.gridwidth 	= 2;
		gbConstraints.gridheight 	= 1;
		gbConstraints.anchor 		= GridBagConstraints.WEST;
		wrapSearch.setMnemonic('w');
		((GridBagLayout)options.getLayout()).setConstraints(wrapSearch, gbConstraints);
		options.add(wrapSearch);
		
		gbConstraints.gridx 		= 0;
		gbConstraints.gridy 		= 1;
		gbConstraints.gridwidth 	= 2;
		gbConstraints.gridheight 	= 1;
		caseSensitive.setMnemonic('s');
		((GridBagLayout)options.getLayout()).setConstraints(caseSensitive, gbConstraints);
		options.add(caseSensitive);
		
		return options;
	}
	/**
	 * Method to construct the button panel.
	 * It contains buttons to carry out actions.
	 * 
	 * @return The panel to carry out actions on the text.
	 */
	private JPanel getButtonPanel() {
		// The empty label fills the fifth cell of the 3 by 2 grid, which puts Close at the bottom
		// right.
		JPanel p = new JPanel(new GridLayout(3, 2, 30, 10));
		btnFind.setMnemonic('f');
		p.add(btnFind);
		btnReplaceAndFind.setMnemonic('p');
		p.add(btnReplaceAndFind);
		btnReplace.setMnemonic('r');
		p.add(btnReplace);
		btnReplaceAll.setMnemonic('c');
		p.add(btnReplaceAll);
		p.add(new JLabel(""));
		btnClose.setMnemonic('o');
		p.add(btnClose);
		
		return p;
	}
	/**
	 * Method to set up the listeners for the different components of the panel.
	 */
	private void setupListeners() {
		txtFind.addKeyListener(keylistener);
		txtReplace.addKeyListener(keylistener);
		forward.addKeyListener(keylistener);
		backward.addKeyListener(keylistener);
		all.addKeyListener(keylistener);
		selected.addKeyListener(keylistener);
		caseSensitive.addKeyListener(keylistener);
		wrapSearch.addKeyListener(keylistener);
		
		txtFind.addFocusListener(focuslistener);
		txtReplace.addFocusListener(focuslistener);
		forward.addFocusListener(focuslistener);
		backward.addFocusListener(focuslistener);
		all.addFocusListener(focuslistener);
		selected.addFocusListener(focuslistener);
		caseSensitive.addFocusListener(focuslistener);
		wrapSearch.addFocusListener(focuslistener);
		
		btnFind.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doFind();
			}
		});
		btnFind.addKeyListener(keylistener);
		btnFind.addFocusListener(focuslistener);
		btnReplace.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doReplace();
			}
		});
		btnReplace.addKeyListener(keylistener);
		btnReplace.addFocusListener(focuslistener);
		btnReplaceAndFind.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// When doReplace already searched and replaced, this finds the match after it; when
				// it found nothing, it has already said so.
				if (doReplace()) {
					doNextFind(true);
				}
			}
		});
		btnReplaceAndFind.addKeyListener(keylistener);
		btnReplaceAndFind.addFocusListener(focuslistener);
		btnReplaceAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doReplaceAll();
			}
		});
		btnReplaceAll.addKeyListener(keylistener);
		btnReplaceAll.addFocusListener(focuslistener);
		btnClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		btnClose.addKeyListener(keylistener);
		btnClose.addFocusListener(focuslistener);
		// The frame itself also refreshes the range when it gains focus.
		addFocusListener(focuslistener);
	}
	/**
	 * Method for finding the text the user was looking for, searching forward from top to bottom.
	 * If match is found, pos is given, else -1.
	 * @return Position of match in text, -1 if no match.
	 * @throws BadLocationException If the search range is not within the text.
	 */
	private int findForwardPos() throws BadLocationException {
		// The caret is converted to an offset within the range text.
		int currentPos = component.getCaretPosition()-selectionStart;
		int found = -1;
		String text = component.getDocument().getText(selectionStart, selectionLength);
		String searchText = txtFind.getText();
		if (!caseSensitive.isSelected()) {
			text = text.toLowerCase();
			searchText = searchText.toLowerCase();
		}
		if (currentPos == 0) {
			currentPos = -1;
		}
		found = text.indexOf(searchText, currentPos);
		// Wrapping repeats the search from the start of the range. It is skipped during replace
		// all, so the loop there always stops.
		if (wrapSearch.isSelected() && found < 0 && !replaceAll) {
			currentPos = 0;
			if (currentPos == 0) {
				currentPos = -1;
			}
			found = text.indexOf(searchText, currentPos+1);
		}
		return found;
	}
	/**
	 * Method for finding the text the user was looking for, searching backwards from bottom to top.
	 * If match is found, pos is given, else -1.
	 * @return Position of match in text, -1 if no match.
	 * @throws BadLocationException If the search range is not within the text.
	 */
	private int findBackwardPos() throws BadLocationException {
		// Only the text before the caret, minus one character, is searched, so the match just
		// selected is not found again. For example, start 10, caret 17 and "abc" at 14 give a
		// length of 6 and cover offsets 10 to 15.
		int searchLength = component.getCaretPosition()-selectionStart-1;
		// A caret at the range start gives -1, which becomes an empty text.
		searchLength = searchLength == -1 ? 0 : searchLength;
		int found = -1;		
		String text = component.getDocument().getText(selectionStart, searchLength);
		String searchText = txtFind.getText();
		if (!caseSensitive.isSelected()) {
			text = text.toLowerCase();
			searchText = searchText.toLowerCase();
		}
		found = text.lastIndexOf(searchText);
		if (wrapSearch.isSelected() && found < 0 && !replaceAll) {
			// Wrapping searches the whole range, so the last match in it is found, even the
			// current one. The search text was already lowercased when needed.
			searchLength = selectionLength;
			text = component.getDocument().getText(selectionStart, searchLength);
			if (!caseSensitive.isSelected()) {
				text = text.toLowerCase();
			}
			found = text.lastIndexOf(searchText);
		}
		return found;
	}
	/**
	 * Message to alert user the text was not found.
	 */
	private void startErrorDialog() {
		// The dialog is modal, so the call returns only after it is closed.
		msgDialog = new JDialog(this, true);
		msgDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		msgDialog.getContentPane().setLayout(new BorderLayout());
		msgDialog.setTitle("Text not found");
		msgDialog.getContentPane().add(new JLabel("    '" + txtFind.getText() + "' not found!    "), BorderLayout.NORTH);
		JButton close = new JButton("Close");
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				msgDialog.setVisible(false);
				msgDialog.dispose();
			}
		});
		// Any key pressed on the button closes the dialog, not only Enter.
		close.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				msgDialog.setVisible(false);
				msgDialog.dispose();
			}
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
		});
		msgDialog.getContentPane().add(close, BorderLayout.CENTER);
		msgDialog.pack();
		msgDialog.setSize(msgDialog.getWidth()+50, msgDialog.getHeight());
		
		// The dialog is centred horizontally over the frame and placed 100 pixels below its top
		// edge.
		int posX = (new Double(getLocation().getX())).intValue() + ((this.getWidth() - msgDialog.getWidth())/2);
		msgDialog.setLocation(posX, (new Double(getLocation().getY())).intValue()+100);
		msgDialog.setVisible(true);
		msgDialog.toFront();
	}
	/**
	 * Message to alert user how many occurrences were replaced.
	 * @param number The number of replacements done.
	 */
	private void startNumberDialog(int number) {
		// This is modal like the error dialog, so replace all returns only after it is closed.
		msgDialog = new JDialog(this, true);
		msgDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		msgDialog.getContentPane().setLayout(new BorderLayout());
		msgDialog.setTitle("Relace message");
		msgDialog.getContentPane().add(new JLabel("    " + number + " matches replaced!    "), BorderLayout.NORTH);
		JButton close = new JButton("Close");
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				msgDialog.setVisible(false);
				msgDialog.dispose();
			}
		});
		close.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				msgDialog.setVisible(false);
				msgDialog.dispose();
			}
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
		});
		msgDialog.getContentPane().add(close, BorderLayout.CENTER);
		msgDialog.pack();
		msgDialog.setSize(msgDialog.getWidth()+50, msgDialog.getHeight());
		
		int posX = (new Double(getLocation().getX())).intValue() + ((this.getWidth() - msgDialog.getWidth())/2);
		msgDialog.setLocation(posX, (new Double(getLocation().getY())).intValue()+100);
		msgDialog.setVisible(true);
		msgDialog.toFront();
	}	
}
