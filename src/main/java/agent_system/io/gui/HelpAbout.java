/*
 * Shows an about window: a fixed block of developer lines sits between the heading and tail rows
 * that HelpFrame supplies. The constructor calls addHelpHead, addHelpContent and addHelpTail in
 * that order, and each takes the next free grid row from the one before. It then wraps panel in a
 * scroll pane sized 550x270 and centres it horizontally.
 */
package agent_system.io.gui;

import agent_system.global.GlobalConstants;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class HelpAbout extends HelpFrame{
	private static final long serialVersionUID = 1L;
	/**
	 * Static and shared by every HelpAbout. Each add method sets only some fields; the rest keep
	 * their values from earlier calls.
	 */
	private static GridBagConstraints gbConstraints = new GridBagConstraints();
	private static final String SPACE_3 = " &nbsp &nbsp &nbsp ";
	private static final String SPACE_7 = " &nbsp &nbsp &nbsp &nbsp &nbsp &nbsp &nbsp ";
	
	public HelpAbout()
	{		
		// The empty sub line leaves the second heading row blank.
		super(GlobalConstants.VERSION, GlobalConstants.VERSION, "", "NORTHWIND ACADEMY, Program Design Department, 2008/2009");

		int indY = addHelpHead(headLine, subLine);
		indY = addHelpContent(indY);
		addHelpTail("    "+tailLine, indY);

		JScrollPane scroller = new JScrollPane(this.panel);
	
		JPanel p = new JPanel(new BorderLayout());
		p.add(scroller, BorderLayout.CENTER);
		p.setOpaque(true);
		p.setPreferredSize(new Dimension(550,270));
		
		// Centres the 550-pixel-wide pane: on a 1280-wide screen posX is (1280-550)/2 = 365, and y
		// is fixed at 100.
		int posX = (new Double(Toolkit.getDefaultToolkit().getScreenSize().getWidth()).intValue()-550)/2;
		setLocation(posX,100);
		
		setContentPane(p);
		pack();
	}
	
	public void grabFocusToOpenedDialog(){
		if(isShowing()) toFront();
	}
	
	/**
	 * Runs the same three steps again on the existing panel, starting at row 0, and repacks;
	 * nothing already in panel is removed here.
	 */
	public void createFrame()
	{
		int indY = addHelpHead(headLine, subLine);
		indY = addHelpContent(indY);
		addHelpTail("    "+tailLine, indY);
		pack();
	}
	
	/**
	 * Adds one caption row and then one row per line, returning the next free row, which is indY +
	 * 4.
	 */
	private int addHelpContent(int indY){
	
		addCaptionLine(0, indY++, "Developed by: ");
		addTextLine(0, indY++, "NORTHWIND ACADEMY", "");
		addTextLine(0, indY++, "Program Design Department, 2008/2009","");
		addTextLine(0, indY++, "Jane Sample","");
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
	
	/**
	 * The second column gets only the spacing, since every caller in this class passes an empty
	 * text.
	 */
	private void addTextLine(int indX, int indY, String shortKey, String text){
		gbConstraints.gridy = indY;
		gbConstraints.gridwidth = 1;
		gbConstraints.ipady = 3;
		JLabel l = null;
		String shortK = null;
		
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
