/*
 * Find-and-select dialog that searches a bound JTextComponent. doFind sets the search scope in
 * selectionStart/selectionLength, either the whole document or the current selection. It then
 * calls doNextFindReal, which gets a hit index relative to that scope from findForwardPos or
 * findBackwardPos and selects the hit in the component. On a miss it hides the window and can open
 * a modal not-found dialog. The scope fields persist between calls, so doNextFind continues from
 * the caret, which each hit leaves at the match end. setComponent must be called before the window
 * is shown or a search runs, because those paths dereference the component.
 */
package agent_system.io.gui.agents_rules;

import agent_system.global.GlobalConstants;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.HashSet;
import java.util.StringTokenizer;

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
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

public class Find extends JFrame {

	private static final long serialVersionUID = 1L;
	/**
	 * Text component that every search reads from and selects in; it stays null until setComponent
	 * is called.
	 */
	private JTextComponent component;

	/**
	 * Registered on the field, the radio buttons, the check boxes and both buttons. Whichever
	 * control has focus, Enter runs a full search and then hides the window, and Escape only hides
	 * it.
	 */
	class FindKeylistener implements KeyListener {

		public void keyPressed(KeyEvent e) {
			if(e.getKeyCode()== KeyEvent.VK_ENTER) {
				doFind();
				setVisible(false);
			}
			else if(e.getKeyCode()==KeyEvent.VK_ESCAPE)
				setVisible(false);
		}

		public void keyReleased(KeyEvent e) {
			//do nothing
			
		}

		public void keyTyped(KeyEvent e) {
			//do nothing
			
		}
		
	}
	
	private FindKeylistener keylistener =new FindKeylistener();
	
	private JLabel find=new JLabel("Find");

	private JTextField txtFind=new JTextField(20);

	private ButtonGroup dir=new ButtonGroup();
	private JRadioButton forward=new JRadioButton("Forward",true);
	private JRadioButton backward=new JRadioButton("Backward",false);

	private ButtonGroup sel=new ButtonGroup();
	private JRadioButton all=new JRadioButton("All",true);
	private JRadioButton selected=new JRadioButton("Selected Lines",false);

	private JCheckBox caseSensitive=new JCheckBox("Case Sensitive",true);
	private JCheckBox wrapSearch=new JCheckBox("Wrap Search",true);

	private JButton btnFind=new JButton("Find");
	private JButton btnCancel=new JButton("Cancel");

	/**
	 * Most recent not-found dialog, kept so that isVisible also reports true while it is open.
	 */
	private JDialog errorDialog;
	
	/**
	 * Search scope as an absolute document offset and a length. Start 0 with length 0 is the
	 * unsearched state, which makes doNextFindReal show this window instead of searching.
	 */
	private int selectionStart=0;
	private int selectionLength=0;
	
	public Find() {
		setTitle("Find");
		setupLayout();
		pack();
	}
	
	/**
	 * Returns to the unsearched state, so the next doNextFind opens the window rather than
	 * searching. The caret moves to 0 only when a component is bound.
	 */
	public void init() {
		selectionStart=0;
		selectionLength=0;
		if(component!=null)
			component.setCaretPosition(selectionStart);
	}

	public void setComponent(JTextComponent component){
		this.component=component;
	}

	/**
	 * True when the field holds a search string, so a following doNextFind has something to look
	 * for.
	 */
	public boolean wasLastSearch() {
		return txtFind.getText().length() > 0;
	}

	/**
	 * When showing, a non-empty selection in the component replaces the search text. The field is
	 * focused and fully selected on every call, hiding included, so typing overwrites the previous
	 * term.
	 */
	public void setVisible(boolean val) {
		if(val&&component.getSelectedText()!=null&&component.getSelectedText().length()>0)
			txtFind.setText(component.getSelectedText());
		txtFind.grabFocus();
		txtFind.selectAll();
		super.setVisible(val);
	}

	public boolean isVisible() {
		// Also counts the not-found dialog, so the search UI reads as open while either window is
		// up.
		if(super.isVisible()||errorDialog!=null&&errorDialog.isVisible()) return true;
		return false;
	}

	public void doFind() {
	  // An empty document leaves nothing to scope, so the window is shown for input instead.
	  if (component.getDocument().getLength() == 0) {
			setVisible(true);
			return;
		}
	  	// With All the scope is the whole document, but the caret is not moved, so a forward
	  	// search starts from wherever the caret already is.
	  	if (all.isSelected()) {
	  		//select all component
	  		selectionStart=0;
	  		selectionLength=component.getDocument().getLength();
	  	}
	  	else {
	  		//search in selected component
	  		selectionStart=component.getSelectionStart();
	  		selectionLength=component.getSelectionEnd()-component.getSelectionStart();
	  		// The caret moves to the scope start so that a forward search covers the whole
	  		// selection. A zero-length selection at offset 0 gives the 0/0 state and shows the
	  		// window; elsewhere it gives an empty scope that finds nothing.
	  		component.setCaretPosition(selectionStart);
	  	}
	  	doNextFind();
	}

	public void doNextFind() {
		// Searches again in the stored scope from the caret and shows the not-found dialog on a
		// miss.
		doNextFindReal(true);
	}

	public void deselect() {
		if (component != null) {
			// Collapses the selection to an empty caret at the scope start.
			component.select(selectionStart, selectionStart);
		}
	}
	
	/**
	 * searches the textcomponent for the given text with these rules:
	 * 
	 * text must begin at the start of a line
	 * 
	 * @param text
	 * @param unallowedFollowingCharacters not allowed chars after the given text
	 * 
	 */
	public int setCursorToFirstTextAtLineBegin(String text,
			HashSet unallowedFollowingCharacters) {
		// An empty search string returns 0, the same value that a miss returns.
		if(text.length()==0) //error: return position 0
			return 0;
		
		//first, remove all whitespaces in each line
		StringTokenizer t=new StringTokenizer(component.getText(),"\n");
		String newText="";
		while(t.hasMoreElements()) {
			newText+=t.nextToken().trim()+"\n";
		}
		// LSEP separators are rewritten to \n in the component's own text, because the line-start
		// test below looks for a \n before each match.
		component.setText(component.getText().replaceAll(GlobalConstants.LSEP,"\n"));
		
		int foundPosition = -1;
		//store current search values
		int selStartOld=selectionStart;
		// Scope, search text and wrap setting are saved here and restored at the end; the forward
		// direction set below is not restored.
		int selLenOld=selectionLength;
		String oldSearchText=txtFind.getText();
		boolean wrapSearchBefore=wrapSearch.isSelected();
		// With wrap off the search runs once to the document end, so a miss ends the loop instead
		// of restarting at the top.
		wrapSearch.setSelected(false);

		//use findNext for search
		txtFind.setText(text);
		selectionStart=0;
		// The scope covers the whole document with the caret at 0, so the first hit is the
		// earliest occurrence.
		selectionLength = component.getDocument().getLength();
		component.setCaretPosition(0);
		forward.setSelected(true);

		//find now the text (here: next text as no selection is active)
		boolean finished=false;
		while(!finished) {
			// Passing false suppresses the not-found dialog. The returned index is relative to
			// selectionStart, not absolute.
			foundPosition=doNextFindReal(false);
			
			if(selectionLength<0) {
				java.lang.System.err.println("SELLENGTH < 0!!! searchtext: '"+text+"'");
				java.lang.System.err.println("TExt: ''''''''''''''''");
				java.lang.System.err.println(component.getText());
				java.lang.System.err.println("TExt: ''''''''''''''''");
				finished=true;
			}
			
			if(foundPosition<0) finished=true;
			else {
				// A hit leaves the caret at the match end, so subtracting the search length gives
				// the absolute start offset.
				foundPosition=component.getCaretPosition()-text.length();
			}
			
			//get the following character and test it with unallowedFollowingCharacters
			int endpos=foundPosition+txtFind.getText().length();
			
			//test, if found position is at the beginning of a line and not followed by an unallowed character
			if ((foundPosition==0)||
					((foundPosition>0) && 
					(String.valueOf(component.getText().charAt(foundPosition-1)).equals("\n"))&&
					(endpos>=component.getText().length() ||
					!unallowedFollowingCharacters.contains(new Character(component.getText().charAt(endpos)))))) {
				// A hit is accepted at offset 0, or after a \n when it either ends the text or is
				// followed by a character not in unallowedFollowingCharacters. Example: in "a
				// rule\nrules\nrule x" with text "rule" and 's' disallowed, the hit at 2 follows a
				// space and the hit at 7 is followed by 's', so the hit at 13 is accepted.
				finished=true;
			}
			
			// Stops when the search has not moved past the current scope start.
			if(selectionStart==foundPosition && !finished) finished=true; //prevent run in an loop
			//next step: search after this position
			if(foundPosition>=0) {
				// After a rejected hit the scope restarts at it; with the caret at its end, the
				// next pass resumes after it.
				selectionStart=foundPosition;
				selectionLength = component.getDocument().getLength()-selectionStart;
			}
		}
		
		if(foundPosition>=0) { //is the text found?
			// selectionStart already holds the accepted hit, so this selects exactly the match and
			// the returned value is its absolute offset.
			selectionLength=txtFind.getText().length();
			component.select(selectionStart,selectionStart+selectionLength);
		}
		if (foundPosition<0) {
			//set some default values
			foundPosition=0;
			// On a miss the earlier scope and selection are put back and 0 is returned.
			selectionStart=selStartOld;
			selectionLength=selLenOld;
			component.select(selectionStart,selectionStart+selectionLength);
		}
		//restore old search parameters
		txtFind.setText(oldSearchText);
		wrapSearch.setSelected(wrapSearchBefore);
		return foundPosition;
	}
	
	private int doNextFindReal(boolean showErrorDialog) {
		int found=-1;
		// The 0/0 scope means no search has been set up, so the window opens for input.
		if(selectionStart==0&&selectionLength==0) {
			setVisible(true);
			return found;
		}
		try {
			if(forward.isSelected())
				found=findForwardPos();
			else
				found=findBackwardPos();

			if(found>=0) {
				// found is relative to the scope, so selectionStart is added. Setting the
				// selection end last leaves the caret at the match end, where the next forward
				// search starts.
				component.setCaretPosition(selectionStart+found);
				component.setSelectionStart(selectionStart+found);
				component.setSelectionEnd(selectionStart+found+txtFind.getText().length());
			}
			else {
				// On a miss this window is hidden before the optional modal dialog, which blocks
				// until it is closed.
				setVisible(false);
				if(showErrorDialog)
					startErrorDialog();
			}
		}
		catch(Exception e) {
			// A failure inside a finder leaves found at -1; the offsets are logged for diagnosis.
			e.printStackTrace();
			java.lang.System.err.println("DOClen, CAret: "+component.getText().length()+","+component.getCaretPosition());
			java.lang.System.err.println("selectionStart, selectionLength: "+selectionStart+","+selectionLength);
		}
		return found;
	}

	private void setupLayout() {
		// Layout: label and field on row 0, the direction, scope and options panels on row 1, and
		// the buttons on row 4. One constraints object is reused because setConstraints stores a
		// copy; the insets set for row 0 carry over to row 1.
		getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints gbConstraints=new GridBagConstraints();

		// Top find textbox row
		gbConstraints.gridx=0;
		gbConstraints.gridy=0;
		gbConstraints.gridwidth=2;
		gbConstraints.gridheight=1;
		gbConstraints.insets=new Insets(5,0,5,0);
		((GridBagLayout)getContentPane().getLayout()).setConstraints(find,gbConstraints);
		getContentPane().add(find);

		gbConstraints.gridx=2;
		gbConstraints.gridy=0;
		gbConstraints.gridwidth=4;
		gbConstraints.gridheight=1;
		((GridBagLayout)getContentPane().getLayout()).setConstraints(txtFind,gbConstraints);
		getContentPane().add(txtFind);

		// Second row
		JPanel direction=getDirectionPanel();
		gbConstraints.gridx=0;
		gbConstraints.gridy=1;
		gbConstraints.gridwidth=2;
		gbConstraints.gridheight=1;
		((GridBagLayout)getContentPane().getLayout()).setConstraints(direction,gbConstraints);
		getContentPane().add(direction);

		JPanel selection=getSelectionPanel();
		gbConstraints.gridx=2;
		gbConstraints.gridy=1;
		gbConstraints.gridwidth=2;
		gbConstraints.gridheight=1;
		((GridBagLayout)getContentPane().getLayout()).setConstraints(selection,gbConstraints);
		getContentPane().add(selection);

		JPanel options=getOptionsPanel();
		gbConstraints.gridx=4;
		gbConstraints.gridy=1;
		gbConstraints.gridwidth=2;
		gbConstraints.gridheight=1;
		((GridBagLayout)getContentPane().getLayout()).setConstraints(options,gbConstraints);
		getContentPane().add(options);

		// Button Row
		gbConstraints.gridx=1;
		gbConstraints.gridy=4;
		gbConstraints.gridwidth=3;
		gbConstraints.gridheight=1;
		gbConstraints.insets=new Insets(5,20,5,0);
		btnFind.setMnemonic('f');
		((GridBagLayout)getContentPane().getLayout()).setConstraints(btnFind,gbConstraints);
		getContentPane().add(btnFind);	

		gbConstraints.gridx=3;
		gbConstraints.gridy=4;
		gbConstraints.gridwidth=3;
		gbConstraints.gridheight=1;
		gbConstraints.insets=new Insets(5,0,5,20);
		btnCancel.setMnemonic('c');
		((GridBagLayout)getContentPane().getLayout()).setConstraints(btnCancel,gbConstraints);
		getContentPane().add(btnCancel);

		setupListeners();
	}

	private JPanel getDirectionPanel() {
		JPanel direction=new JPanel(new GridBagLayout());
		direction.setBorder(BorderFactory.createTitledBorder("Direction"));

		forward.setMnemonic(KeyEvent.VK_O);
		// The button group makes the two directions mutually exclusive, with forward selected at
		// start.
		dir.add(forward);
		backward.setMnemonic(KeyEvent.VK_A);
		dir.add(backward);

		GridBagConstraints gbConstraints=new GridBagConstraints();
		gbConstraints.gridx=0;
		gbConstraints.gridy=0;
		gbConstraints.gridwidth=2;
		gbConstraints.gridheight=1;
		gbConstraints.anchor=GridBagConstraints.LINE_START;
		((GridBagLayout)direction.getLayout()).setConstraints(forward,gbConstraints);
		direction.add(forward);
		gbConstraints.gridx=0;
		gbConstraints.gridy=1;
		gbConstraints.gridwidth=2;
		gbConstraints.gridheight=1;
		((GridBagLayout)direction.getLayout()).setConstraints(backward,gbConstraints);
		direction.add(backward);

		return direction;
	}

	private JPanel getSelectionPanel() {
		JPanel selection=new JPanel(new GridBagLayout());
		selection.setBorder(BorderFactory.createTitledBorder("Scope"));

		all.setMnemonic(KeyEvent.VK_L);
		sel.add(all);
		selected.setMnemonic(KeyEvent.VK_E);
		sel.add(selected);

		GridBagConstraints gbConstraints=new GridBagConstraints();
		gbConstraints.gridx=0;
		gbConstraints.gridy=0;
		gbConstraints.gridwidth=2;
		gbConstraints.gridheight=1;
		gbConstraints.anchor=GridBagConstraints.LINE_START;
		((GridBagLayout)selection.getLayout()).setConstraints(all,gbConstraints);
		selection.add(all);
		gbConstraints.gridx=0;
		gbConstraints.gridy=1;
		gbConstraints.gridwidth=2;
		gbConstraints.gridheight=1;
		((GridBagLayout)selection.getLayout()).setConstraints(selected,gbConstraints);
		selection.add(selected);

		return selection;
	}

	private JPanel getOptionsPanel() {
		JPanel options=new JPanel(new GridBagLayout());
		options.setBorder(BorderFactory.createTitledBorder("Options"));

		GridBagConstraints gbConstraints=new GridBagConstraints();
		gbConstraints.gridx=0;
		gbConstraints.gridy=0;
		gbConstraints.gridwidth=2;
		gbConstraints.gridheight=1;
		gbConstraints.anchor=GridBagConstraints.LINE_START;
		wrapSearch.setMnemonic(KeyEvent.VK_W);
		((GridBagLayout)options.getLayout()).setConstraints(wrapSearch,gbConstraints);
		options.add(wrapSearch);

		gbConstraints.gridx=0;
		gbConstraints.gridy=1;
		gbConstraints.gridwidth=2;
		gbConstraints.gridheight=1;
		caseSensitive.setMnemonic(KeyEvent.VK_S);
		((GridBagLayout)options.getLayout()).setConstraints(caseSensitive,gbConstraints);
		options.add(caseSensitive);

		return options;
	}

	private void setupListeners() {
		txtFind.addKeyListener(keylistener);
		forward.addKeyListener(keylistener);
		backward.addKeyListener(keylistener);
		all.addKeyListener(keylistener);
		selected.addKeyListener(keylistener);
		caseSensitive.addKeyListener(keylistener);
		wrapSearch.addKeyListener(keylistener);
		
		// Clicking Find searches the chosen scope and then hides the window, the same as pressing
		// Enter.
		btnFind.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				doFind();
				setVisible(false);
			}

		});
		btnFind.addKeyListener(keylistener);
		
		btnCancel.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}

		});
		btnCancel.addKeyListener(keylistener);
	}

	private int findForwardPos () throws  BadLocationException {

		// Caret offset inside the scope. indexOf treats a negative start as 0 and returns -1 for a
		// start past the end of the scope.
		int currentPos = component.getCaretPosition()-selectionStart;
		int found  = -1;

		String text = component.getDocument().getText(selectionStart, selectionLength);
		String searchText = txtFind.getText();

		// Without case sensitivity both the scope text and the search string are lower-cased
		// before matching.
		if(caseSensitive.isSelected() == false) {
			text = text.toLowerCase();	
			searchText = searchText.toLowerCase();	
		}
		// The search starts at the caret, which a hit leaves at its end, so a match starting
		// right there is found next. A caret at the scope start maps to -1, where indexOf
		// starts at 0 as well.
		if(currentPos == 0) { 	// if we're at the beginning
			currentPos = -1;		// then search at the beginning
		}


		found = text.indexOf(searchText, currentPos);

		// With wrap on, a miss after the caret retries from the scope start, so the first
		// occurrence in the scope is returned.
		if(wrapSearch.isSelected() && found < 0) {
			currentPos = 0;
			if(currentPos == 0) { 	// if we're at the beginning
				currentPos = -1;		// then search at the beginning
			}
			found = text.indexOf(searchText, currentPos+1);
		}

		return found;
	}

	private int findBackwardPos() throws BadLocationException {

		int searchLength;
		// Searches only the scope text up to one character before the caret, which excludes the
		// match the caret ends after. Example: with scope start 0, a previous hit "ab" at 4..6 and
		// the caret at 6, the length is 5, and text [0,5) cannot contain that hit.
		searchLength = component.getCaretPosition()-selectionStart-1;
		// A caret exactly at the scope start would give -1, so it is clamped to an empty prefix.
		if(searchLength == -1) searchLength = 0;
		
		int found = -1;

		String text = component.getDocument().getText(selectionStart, searchLength);
		String searchText = txtFind.getText();

		if(caseSensitive.isSelected() == false) {
			text = text.toLowerCase();	
			searchText = searchText.toLowerCase();
		}

		found = text.lastIndexOf(searchText);

		// With wrap on, the whole scope is searched and its last occurrence returned; searchText
		// was already lower-cased above when needed.
		if(wrapSearch.isSelected() && found < 0) {
			searchLength = selectionLength;
			text = component.getDocument().getText(selectionStart, searchLength);
			if(caseSensitive.isSelected() == false) {
				text = text.toLowerCase();	
			}
			found=text.lastIndexOf(searchText);
		}
		return found;
	}

	private void startErrorDialog() {
		// Modal dialog owned by this frame; DISPOSE_ON_CLOSE frees it when it is closed from its
		// window controls.
		errorDialog=new JDialog(this,true);
		errorDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		errorDialog.getContentPane().setLayout(new BorderLayout());
		errorDialog.setTitle("Text not found");
		errorDialog.getContentPane().add(new JLabel(new StringBuffer("    '").append(txtFind.getText()).append("' not found!    ").toString()),"North");
		JButton close=new JButton("Close");
		close.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				errorDialog.setVisible(false);
				errorDialog.dispose();
			}

		});
		// Any key pressed while Close has focus closes the dialog.
		close.addKeyListener(new KeyListener() {

			public void keyPressed(KeyEvent e) {
				errorDialog.setVisible(false);
				errorDialog.dispose();
			}

			public void keyReleased(KeyEvent e) {
// do nothing
				
			}

			public void keyTyped(KeyEvent e) {
// do nothing
				
			}
			
		});
		errorDialog.getContentPane().add(close, "Center");
		errorDialog.pack();
		// After pack the dialog is widened by 50 pixels, then centred horizontally on this frame
		// and placed 100 pixels below its top edge.
		errorDialog.setSize(errorDialog.getWidth()+50,errorDialog.getHeight());
		int posX=new Double(getLocation().getX()).intValue()+(getWidth()-errorDialog.getWidth())/2;
		errorDialog.setLocation(posX, new Double(getLocation().getY()).intValue()+100);
		// Because the dialog is modal, this call blocks until it closes.
		errorDialog.setVisible(true);
		errorDialog.toFront();
	}
	
}
