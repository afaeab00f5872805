/*
 * Shows the colour names accepted for states in the rules file, using the same section-table
 * layout as the shortcut help. Its single section takes its entries from ColorFactory.getColors(),
 * and because DESCRIPTIONS is null each name becomes a one-column bold row. The constructor frames
 * these rows with HelpFrame's heading and tail and wraps them in a scroll pane with no preferred
 * size, so pack fits the window to the list.
 */
package agent_system.io.gui;

import agent_system.global.ColorFactory;
import agent_system.global.GlobalConstants;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class HelpBoxColorStates extends HelpFrame 
{
	private static final long serialVersionUID = 1L;
	private static GridBagConstraints gbConstraints = new GridBagConstraints();
	private static final char SEP_CHAR = '|';
	private static final String SPACE_3 = " &nbsp &nbsp &nbsp ";
	private static final String SPACE_7 = " &nbsp &nbsp &nbsp &nbsp &nbsp &nbsp &nbsp ";
	private static final String[] SECTIONS = {"The supported Colors names are:"};
	/**
	 * Evaluated once, when the class is initialised, and kept in this static field.
	 */
	private static final String[][] SHORTKEYS = {ColorFactory.getColors()};
	/**
	 * Null means there is no description column: addHelpContent then passes null text, and
	 * addTextLine skips the second column.
	 */
	private static final String[][] DESCRIPTIONS = null;
	
	
	public HelpBoxColorStates()
	{
		
		super("Agent System 2D v1.0 -  Color names for states", GlobalConstants.VERSION, "Color names for states in the rules file", "NORTHWIND ACADEMY, Program Design Department, 2008/2009");
		int indY = addHelpHead(headLine, subLine);
		indY = addHelpContent(indY);
		addHelpTail("    "+tailLine, indY);

		JScrollPane scroller = new JScrollPane(this.panel);
		scroller.getVerticalScrollBar().setUnitIncrement(9);		
		JPanel p = new JPanel(new BorderLayout());
		p.add(scroller, BorderLayout.CENTER);
		p.setOpaque(true);
		
		setContentPane(p);
		pack();
	}
	
	public void createFrame()
	{
		int indY = addHelpHead(headLine, subLine);
		indY = addHelpContent(indY);
		addHelpTail("    "+tailLine, indY);
		pack();
	}
	
	private int addHelpContent(int indY){
		
		for(int i = 0; i < SECTIONS.length; i++){			
			addCaptionLine(0, indY++, SECTIONS[i]);
			// Each colour name takes one row after the caption, so the returned row is indY + 1 +
			// the number of names.
			for(int j = 0; j < SHORTKEYS[i].length; j++){
				if(DESCRIPTIONS == null) addTextLine(0, indY++, SHORTKEYS[i][j], null);
				else 		 addTextLine(0, indY++, SHORTKEYS[i][j], DESCRIPTIONS[i][j]);	
			}
		}		
		return indY;
	}
	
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
	
	private void addTextLine(int indX, int indY, String shortKey, String text){
		gbConstraints.gridy = indY;
		gbConstraints.gridwidth = 1;
		gbConstraints.ipady = 3;
		JLabel l = null;
		String shortK = null;
		int pos = -1;
		// two alternatives are separated by SEP_CHAR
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
		// With null text only the bold name in column indX is added, and column indX+1 stays
		// empty.
		if(text != null){
			gbConstraints.gridx = indX+1;
			gbConstraints.anchor = GridBagConstraints.WEST;
			JEditorPane p = new JEditorPane("text/html", "<html> "+SPACE_3+text+"</html>");
			((GridBagLayout)panel.getLayout()).setConstraints(p,gbConstraints);
			panel.add(p);
		}
	}
}
