package agent_system.io.gui.steer;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog used for running a number of steps.
 */
public class NextDialog extends JDialog implements AWTEventListener {
	
	// Default version ID is 1L.
	private static final long serialVersionUID = 1L;
	/**
	 * The panel that carries out the given steps, and is cancelled when the dialog is closed.
	 */
	SteerPanel steerPanel;
	/**
	 * Constructor.
	 * 
	 * @param title
	 * @param steerPanel
	 */
    public NextDialog(String title, SteerPanel steerPanel) {      	
    	
    	this.steerPanel = steerPanel;
    	setTitle(title);
    	
    	//layout
	    setResizable(false);
    	// The fields are declared below, but field initializers run before the constructor body,
    	// so these are already created here.
    	getContentPane().add(nextField, BorderLayout.NORTH);
	    JPanel buttonPanel = new JPanel(new FlowLayout());
	    buttonPanel.add(nextGoButton);
	    buttonPanel.add(nextCancelButton);
	    getContentPane().add(buttonPanel, BorderLayout.CENTER);
    }
    
    private JTextField nextField = new JTextField();
    private JButton nextGoButton = new JButton("Next");
    private JButton nextCancelButton = new JButton("Cancel");
    
    /**
     * The listeners are attached here instead of in the constructor; if this is called twice, each
     * action fires twice.
     */
    public void init(){        	    	        	
    	
    	//listener
    	addWindowListener(new WindowAdapter() {
    	    public void windowClosing(WindowEvent e) {
    	    	// Closing the window is treated the same as pressing Cancel, so a run that is
    	    	// under way gets stopped.
    	    	steerPanel.breakGivenSteps();        	    	    
    	    }
    	});
		
    	// The key listener comes from SteerPanel, so key handling is defined by that class rather
    	// than here.
    	nextField.addKeyListener(steerPanel.keyListenerGivenSteps);
    	
		nextGoButton.addActionListener (new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
		    	
		    	steerPanel.startGivenSteps();
		    }
		});
		
		nextCancelButton.addActionListener (new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
		    	
		    	steerPanel.breakGivenSteps();
		    }
		});
    }
        
    /**
     * Set text.
     * 
     * @param text
     */
    public void setText(String text) {
    	
    	nextField.setText(text);
    	nextField.repaint();
    }
    
    /**
     * Getter.
     * 
     * @return the text
     */
    public String getText() {
    	
    	return nextField.getText();
    }

    /**
     * Show or hide the dialog.
     * 
     * @param value if true show else hide
     */
    public void setVisible(boolean value){		
    	
    	// select the text and grab Focus
    	nextField.select(0, nextField.getText().length());
    	// Selecting the whole text lets a newly typed step count replace the old value.
    	nextField.grabFocus();
    	
    	super.setVisible(value);
    }
    
    /**
     * Grab focus to the text field.
     */
    public void grabFocus(){		
    	nextField.grabFocus();  
    }
    
    /**
     * Select popup window if open.
     * 
     * @param event
     * @see java.awt.event.AWTEventListener
     */
    public void eventDispatched(AWTEvent event){
        
    	// The later branches are nested inside the WINDOW_ACTIVATED check, so their IDs can never
    	// match, and only the toFront branch ever runs.
    	if(event.getID() == WindowEvent.WINDOW_ACTIVATED){
	        if(isVisible()){
	        	toFront();
	        } else if(event.getID() == WindowEvent.WINDOW_GAINED_FOCUS) {
		        if(isVisible()){
		        	grabFocus();
		        }
	        } else if(event.getID() == WindowEvent.WINDOW_CLOSING && event.getSource() instanceof JumpDialog) {
	        	steerPanel.breakGivenSteps();
		    }
        }
	}
}
