/*
 * Base for the help windows: it holds a white GridBagLayout panel and supplies the shared top and
 * bottom rows. A subclass constructor passes its strings to this constructor and calls addHelpHead
 * to fill rows 0 to 2. It then adds its own rows from the returned index, calls addHelpTail with
 * the next free row, and finally puts panel into its content pane. headLine, subLine and tailLine
 * are static, so each construction overwrites them for all frames.
 */
package agent_system.io.gui;

import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public abstract class HelpFrame extends JFrame
{
	
	private static final long serialVersionUID = 1L;
	/**
	 * Static and private to this class. Fields a method doesn't set carry over from the previous
	 * call, even across frames; for example, the insets and fill left by addHelpTail also apply to
	 * the next frame's addHelpHead labels.
	 */
	private static GridBagConstraints gbConstraints = new GridBagConstraints();
	private static final String SPACE_3 = " &nbsp &nbsp &nbsp ";

	protected static String headLine;
	protected static String subLine;
	protected static String tailLine;
	protected JPanel panel = new JPanel();
	
	
	public HelpFrame(String title, String headline, String subLine, String tailLine)
	{
		
		setTitle(title);
		HelpFrame.headLine   = headline;
		HelpFrame.subLine    = subLine;
		HelpFrame.tailLine   = tailLine; 
		
		getContentPane().setBackground(Color.WHITE);
		// The window's own close button disposes the frame, whereas the Close button from
		// addHelpTail only hides it.
		addWindowListener(new WindowAdapter() 
		{
			public void windowClosing(WindowEvent e) 
			{
				dispose();
			}
		});
		
		panel.setLayout(new GridBagLayout());
		panel.setBackground(Color.WHITE);
		
	}
	
	/**
	 * Row 0 holds the headline in 18-point bold, row 1 the sub line in 12-point bold, and row 2 a
	 * separator. Returns 3, the first row free for content.
	 */
	protected int addHelpHead(String headLine, String subLine)
	{
		
		int indY = 0;
		
		gbConstraints.gridx = 0;
		gbConstraints.gridy = indY++;
		gbConstraints.gridwidth = 4;
		JLabel l = new JLabel();
		l.setFont(new Font("SansSerif", Font.BOLD, 18));
		l.setText(headLine);
		((GridBagLayout)panel.getLayout()).setConstraints(l,gbConstraints);
		panel.add(l);
		
		gbConstraints.gridy = indY++;
    	l = new JLabel();
		l.setFont(new Font("SansSerif", Font.BOLD, 12));
		l.setText(subLine);
		((GridBagLayout)panel.getLayout()).setConstraints(l,gbConstraints);
		panel.add(l);
		
		addSeparatorLine(0,indY++);
				
		return indY;
		
	}
	
	/**
	 * Row indY itself receives no component, because addSeparatorLine rewrites gridy. The rows
	 * actually used are indY+1 for a separator, indY+2 for the tail label, indY+3 for a separator
	 * and indY+4 for the Close button.
	 */
	protected void addHelpTail(String tail, int indY)
	{
		
		gbConstraints.gridx = 0;
		gbConstraints.gridy = indY++;
		gbConstraints.gridwidth = 4;
		gbConstraints.anchor = GridBagConstraints.CENTER;
		
		// The separator call also leaves fill HORIZONTAL, insets of 1 and weightx 1.0 in
		// gbConstraints, and the tail label inherits them.
		addSeparatorLine(0,indY++);
		
		gbConstraints.gridy = indY++;
    	JLabel l = new JLabel();
		l.setFont(new Font("SansSerif", Font.BOLD, 12));
		l.setText(tail);
		((GridBagLayout)panel.getLayout()).setConstraints(l,gbConstraints);
		panel.add(l);
		
		addSeparatorLine(0,indY++);
		
		gbConstraints.gridy = indY++;
		// Because fill HORIZONTAL is still set, these 150-pixel side insets make the stretched
		// button the panel width minus 300.
		gbConstraints.insets  = new Insets(10,150,10,150);
		Button ok = new Button("Close");
		ok.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				setVisible(false);
			}
		});
		((GridBagLayout)panel.getLayout()).setConstraints(ok,gbConstraints);
		panel.add(ok);
	}
	
	/**
	 * The separator spans four columns and stretches horizontally; weightx 1.0 lets it take extra
	 * width.
	 */
	private void addSeparatorLine(int indX, int indY)
	{
		
		int iBorderPadding = 1;
		
		gbConstraints.gridx   = indX;
		gbConstraints.gridy   = indY;
		gbConstraints.gridwidth  = 4;
		gbConstraints.gridheight = 1;
		gbConstraints.weightx    = 1.0; 
		gbConstraints.weighty    = 0.0;
		gbConstraints.insets     = new Insets(iBorderPadding,iBorderPadding,iBorderPadding,iBorderPadding); 
		gbConstraints.anchor     = GridBagConstraints.CENTER;
		gbConstraints.fill       = GridBagConstraints.HORIZONTAL;
		
		JSeparator separator =  new JSeparator(JSeparator.HORIZONTAL);
		((GridBagLayout)panel.getLayout()).setConstraints(separator,gbConstraints);
		panel.add(separator);
		
	}
	
	protected JLabel getHeadLabel(String text){
		JLabel l = new JLabel();
		l.setFont(new Font("SansSerif", Font.BOLD, 14));
		// Underlined through HTML, and the leading SPACE_3 indents every caption.
		l.setText("<html>"+SPACE_3+"<U>"+text+"</U></html>");
		return l;
	}
	
	/**
	 * The font is always plain 12-point; callers make text bold with <B> tags inside the string.
	 */
	protected JLabel getTextLabel(String text, boolean bold)
	{
		JLabel l = new JLabel();
		l.setFont(new Font("SansSerif", Font.PLAIN, 12));
		l.setText(text);
		return l;
	}
}
