/*
 * Shows a scrollable list of keyboard shortcuts grouped by section. SECTIONS, SHORTKEYS and
 * DESCRIPTIONS are parallel tables indexed first by section and then by entry. addHelpContent
 * walks them in order, writing a caption row per section and a two-column row per shortcut, with
 * the key on the left and the HTML description on the right. The constructor places these rows
 * between HelpFrame's heading and tail rows, passing the next free grid row through each call,
 * then wraps the panel in a 900x700 scroll pane.
 */
package agent_system.io.gui;

import agent_system.global.GlobalConstants;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class HelpBox extends HelpFrame 
{
	private static final long serialVersionUID = 1L;
	/**
	 * Static and shared. addCaptionLine and addTextLine overwrite only gridx, gridy, gridwidth,
	 * ipady and anchor, so every other field keeps whatever value it last held.
	 */
	private static GridBagConstraints gbConstraints = new GridBagConstraints();
	/**
	 * Marks two alternative keys inside one SHORTKEYS entry; addTextLine renders them as "A or B".
	 */
	private static final char SEP_CHAR = '|';
	/**
	 * Indents built from non-breaking spaces. They only take effect inside the <html> text built
	 * below, because &nbsp is HTML.
	 */
	private static final String SPACE_3 = " &nbsp &nbsp &nbsp ";
	private static final String SPACE_7 = " &nbsp &nbsp &nbsp &nbsp &nbsp &nbsp &nbsp ";
	
	/**
	 * One caption per section. Its index selects the matching row in SHORTKEYS and DESCRIPTIONS,
	 * so a new section needs a row at the same position in all three tables.
	 */
	private static final String[] SECTIONS = {
		"Global Shortkeys",
		"Universe shortkeys",
		"Agents, Rules, Actions, Positions, Errors",
		"Agents and Rules",
		"AgentsPanel",
		"RulesPanel",
		"ActionsPanel",
		"PositionsPanel",
		"ErrorPanel"	
	};
	
	/**
	 * Entries are shown verbatim in bold, except that an entry such as "PgUp|CursorUp" is split at
	 * SEP_CHAR. There must be at least SECTIONS.length rows, and each DESCRIPTIONS row must be at
	 * least as long as the matching row here.
	 */
	private static final String[][] SHORTKEYS = { 
		{
			"Ctrl + T",
			"Ctrl + Shift + T"
		},
		{
			"Ctrl + +",
			"Ctrl + -",
			"S",
			"F2",
			"Ctrl + S",
			"Ctrl + I",
			"Home",
			"PgUp"+SEP_CHAR+"CursorUp" ,
			"CursorLeft"+SEP_CHAR+"Backspace",
			"CursorRight"+SEP_CHAR+"Enter",
			"PgDown"+SEP_CHAR+"CursorDown",
			"Shift + CursorDown"+SEP_CHAR+"Shift + PgDown",
			"J",
			"End",
			"Esc"+SEP_CHAR+"Pause",
			"Ctrl"			
		},
		{
			"Ctrl + +",
			"Ctrl + -",
			"Ctrl + F",
			"F3"
		},
		{
			"Ctrl + P",
			"Ctrl + Z",
			"Ctrl + Y",
			"Ctrl + H"
		},
		{
			"Ctrl + N",
			"Ctrl + O",
			"Ctrl + M",
			"Ctrl + R",
			"Ctrl + S",
			"Ctrl + W"
		},
		{
			"Ctrl + Shift + N",
			"Ctrl + Shift + O",
			"Ctrl + Shift + M",
			"Ctrl + Shift + R",
			"Ctrl + Shift + S",
			"Ctrl + Shift + W"
		},
		{
			"Crtl + S"
		},
		{
			"Crtl + S"			
		},
		{
			"Crtl + S"			
		}	
	};
	
	/**
	 * Each inner array must be at least as long as the matching SHORTKEYS row, or addHelpContent
	 * throws ArrayIndexOutOfBoundsException. The texts are HTML, so "<br> &nbsp" starts an
	 * indented continuation line.
	 */
	private static final String [][] DESCRIPTIONS = {
		{
			"Navigates to the next tab of the panel.",
			"Navigates to the previous tab of the panel."
		},
		{
			"Increments the size of the agents.",
			"Decrements the size of the agents.",
			"Enable buttons to start the simulation process (same as Button 'Start').",
			"Resets the universe panel to its start configuration (same as Button 'Reset').",
			"Stores the current agent setting (current iteration).",
			"Stores the current agent setting and initializes it as start configuration.",
			"Goes back to start position (same as Button 'Back').",
			"Go ten steps back (same as Button '10 Steps Back').",
			"Go one step back (same as Button 'Back').",
			"Go one step forward (same as Button 'Next Step').",
			"Go ten steps forward (same as Button 'Next 10 Steps').",
			"Go several steps forward. A combobox is opened where the number of steps can be chosen.<br> &nbsp &nbsp &nbsp"
			+ "  Further details are described in the manual (same as Button 'Next n Steps').",
			"Opens a dialog to insert a desired number of steps which should be performed without rendering.<br> &nbsp &nbsp &nbsp"
			+ "  After the last step the universe is rendered (same as Button 'Jump n').",
			"Performs endless steps forward (same as Button 'Run forever').",
			"Stops multiple steps performed by '10 Steps Back', 'Next 10 Steps',<br> &nbsp &nbsp &nbsp"
			+ " 'Next n Steps', 'Run forever'. Same as Button 'Stop'.",
			"While holding the 'Ctrl'-key the Delay Option 'timeout' is temporarily set to 0,<br> &nbsp &nbsp &nbsp"
			+"  so that multiple steps are performed without timeout."
		},
		{
				"Increments the font size of all text panels <br> &nbsp &nbsp &nbsp"+
				" (similar to Menu 'Options'->'Layout options'->'Font size').",
				"Decrements the font size of all text panels <br> &nbsp &nbsp &nbsp"+
				" (similar to Menu 'Options'->'Layout options'->'Font size').",
				"Starts text search in the textpane with current focus.",
				"Searches next/previous occurence in the textpane with current focus."
		},{
			    "Changes the focus to the agents textpane if the focus currently is on the rules textpane and inverse.<br> &nbsp &nbsp &nbsp"+
			    " If just one panel is active, the focus changes to that panel,",
			    "Undos the last change in the textpane with current focus.",
			    "Redos the last undo in the textpane with current focus.",
			    "Start text replace in the textpane with current focus."
	    },
	    {
			"Creates a new agents file (same as Button 'New').",
			"Opens an agents file (same as Button 'Open').",
			"Modifies the current agents file (same as Button 'Modify').",
			"Reset changings or insertions in the agents panel (same as Button 'Reset').",
			"Saves the new or changed agents file immediately without storing log-files (same as Button 'Save').",
			"Saves the new or changed agents file with a specified name;<br> &nbsp &nbsp &nbsp"
			+" to save existing log-files a save dialog appears first (same as Button 'Save as')."
		},
		{
			"Creates a new rules file (same as Button 'New').",
			"Opens an rule file (same as Button 'Open').",
			"Modifies the current rules file (same as Button 'Modify').",
			"Reset changings or insertions in the rules panel (same as Button 'Reset').",
			"Saves the new or changed rules file immediately without storing log-files (same as Button 'Save').",
			"Saves the new or changed rules file with a specified name; <br> &nbsp &nbsp &nbsp"
			+" to save existing log-files a save dialog appears first (same as Button 'Save as')."
		},
		{
			"Saves the current actions file (same as Button 'Save as')."
		},
		{
			"Saves the current positions file (same as Button 'Save as')."
		},
		{
			"Saves the current error file (same as Button 'Save as')."
		}
	};
	
	
	public HelpBox()
	{
		
		super("Agent System 2D v1.0 -  Shortcuts", GlobalConstants.VERSION, "Available Shortcuts", "NORTHWIND ACADEMY, Program Design Department, 2008/2009");
		int indY = addHelpHead(headLine, subLine);
		indY = addHelpContent(indY);
		addHelpTail("    "+tailLine, indY);

		JScrollPane scroller = new JScrollPane(this.panel);
		// Each scroll-arrow step moves the list by 9 pixels.
		scroller.getVerticalScrollBar().setUnitIncrement(9);		
		JPanel p = new JPanel(new BorderLayout());
		p.add(scroller, BorderLayout.CENTER);
		p.setOpaque(true);
		// The preferred size is set on the wrapper rather than on the frame, so pack fits the
		// window to 900x700 plus its decorations.
		p.setPreferredSize(new Dimension(900,700));
		
		setContentPane(p);
		pack();
	}
	
	/**
	 * Runs the head, content and tail steps again on the existing panel, starting at row 0, and
	 * repacks; components already in panel are not removed here.
	 */
	public void createFrame()
	{
		int indY = addHelpHead(headLine, subLine);
		indY = addHelpContent(indY);
		addHelpTail("    "+tailLine, indY);
		pack();
	}
	
	/**
	 * Row numbering example: starting at row 3 after the heading, section 0 puts its caption on
	 * row 3 and its two shortcuts on rows 4 and 5, so section 1's caption lands on row 6. Returns
	 * the row after the last shortcut, where addHelpTail begins.
	 */
	private int addHelpContent(int indY){
		
		for(int i = 0; i < SECTIONS.length; i++){			
			addCaptionLine(0, indY++, SECTIONS[i]);
			for(int j = 0; j < SHORTKEYS[i].length; j++){
				addTextLine(0, indY++, SHORTKEYS[i][j], DESCRIPTIONS[i][j]);
			}
		}
		
		return indY;
	}
	
	
	/**
	 * The caption sits in column indX, one column wide and anchored left. Its ipady of 7 makes it
	 * taller than the shortcut rows, which use 3.
	 */
	private void addCaptionLine(int indX, int indY, String text){
		gbConstraints.gridx = indX;
		gbConstraints.gridy = indY;
		gbConstraints.gridwidth = 1;
		gbConstraints.ipady = 7;
		gbConstraints.anchor = GridBagConstraints.WEST;
		
		JLabel l = getHeadLabel("  "+text);
		((GridBagLayout)panel.getLayout()).setConstraints(l,gbConstraints);
		panel.add(l);
		
	}
	
	/**
	 * Column indX gets the key label, anchored NORTHEAST so it sits against the description and
	 * stays at the top when a description wraps to a second line. Column indX+1 gets the
	 * description in a JEditorPane, which renders its HTML including the <br> breaks.
	 */
	private void addTextLine(int indX, int indY, String shortKey, String text){
		gbConstraints.gridy = indY;
		gbConstraints.gridwidth = 1;
		gbConstraints.ipady = 3;
		JLabel l = null;
		String shortK = null;
		int pos = -1;
		// two alternative keys are separated by SEP_CHAR
		if((pos = shortKey.indexOf(SEP_CHAR)) >= 0){
			String first = shortKey.substring(0,pos);
			String sec = shortKey.substring(pos+1);
			shortK = "<html> "+SPACE_7+"<B>"+first+"</B> or <B>"+sec+"</B></html>";
		}else	
			shortK = "<html>"+SPACE_7+"<B>"+shortKey+"</B></html>";
		
		gbConstraints.gridx = indX;
		gbConstraints.anchor = GridBagConstraints.NORTHEAST;		
		l = getTextLabel(shortK,true);
		((GridBagLayout)panel.getLayout()).setConstraints(l,gbConstraints);
		panel.add(l);
		gbConstraints.gridx = indX+1;
		gbConstraints.anchor = GridBagConstraints.WEST;
		JEditorPane p = new JEditorPane("text/html", "<html> "+SPACE_3+text+"</html>");
		((GridBagLayout)panel.getLayout()).setConstraints(p,gbConstraints);
		panel.add(p);		
		
	}
}
