/*
 * Builds and immediately shows a window that holds one error message. The text is styled through
 * MyDocument with GlobalConstants.ERROR_TEXT, copied into a read-only JTextPane placed in the
 * centre of a BorderLayout, and the packed window is then clamped to the screen size.
 */
package agent_system.io.gui;

import agent_system.agent.MyDocument;
import agent_system.global.GlobalConstants;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JTextPane;
import javax.swing.text.StyledDocument;

public class  ErrorGUI extends JFrame
{
	private static final long serialVersionUID = 1L;
	protected Container contentPane;
	
    /**
     * Creates new window to show an error.
     * 
     * @param error - text which should be shown.
     * @param closeOperation - close operation of the window; -1 selects dispose on close.
     */
    public ErrorGUI(
    		String error,
    		int closeOperation)
    {
		super();
		
		// create Window
		if(closeOperation == -1) 	setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		else 						setDefaultCloseOperation(closeOperation);
		
		contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		// Null and empty messages both fall back to the generic start-up error text.
		if(error == null || error.length() == 0) error = "Error on starting the AgentSystem!";
		
		MyDocument m = new MyDocument();
		m.addString(error,GlobalConstants.ERROR_TEXT);
		JTextPane pane = new JTextPane();
		pane.setEditable(false);
		StyledDocument doc = pane.getStyledDocument();
		m.copyContentToAnother(doc);
		
		contentPane.add(pane, BorderLayout.CENTER);
	    
		setTitle(GlobalConstants.VERSION);
		  
		pack();
		
		// keep the window within the current screen size
		int screenWidth  = new Double(Toolkit.getDefaultToolkit().getScreenSize().getWidth()).intValue();
		int screenHeight = new Double(Toolkit.getDefaultToolkit().getScreenSize().getHeight()).intValue();
	    if(getSize().getWidth() > screenWidth) 	setSize(screenWidth, (int) getSize().getHeight());
	    if(getSize().getHeight() > screenHeight)	setSize((int) getSize().getWidth(), screenHeight);
	    if(getSize().getWidth() < 300)			setSize(300, (int) getSize().getHeight());
	    
	    setVisible(true);
    }    
    
}
