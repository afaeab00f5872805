/*
 * A small non-modal dialog where the user types how many steps to jump. The Jump button, Cancel
 * and closing the window only call SteerPanel's startJumpSteps and breakJumpSteps, and SteerPanel
 * reads the typed text back with getText(). The constructor only lays out the field and buttons;
 * init() must run before any of them does anything. As an AWTEventListener, it raises itself when
 * a window is activated while it is visible.
 */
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

public class JumpDialog extends JDialog implements AWTEventListener {
    
    private static final long serialVersionUID = 1L;
    
    SteerPanel steerPanel;
    
    private JTextField jumpField = new JTextField();
    private JButton jumpGoButton = new JButton("Jump");
    private JButton jumpCancelButton = new JButton("Cancel");
    
    
    public JumpDialog(String title, SteerPanel steerPanel) {
        this.steerPanel = steerPanel;
        
        setTitle(title);
        setResizable(false);
        
        getContentPane().add(jumpField, BorderLayout.NORTH);
        
        JPanel buttonPanel = new JPanel(new FlowLayout());
        buttonPanel.add(jumpGoButton);
        buttonPanel.add(jumpCancelButton);
        getContentPane().add(buttonPanel, BorderLayout.CENTER);
    }
    
    
    /**
     * Closing the window is treated like Cancel, so a jump cannot stay half-started after the
     * dialog goes away.
     */
    public void init() {
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                steerPanel.breakJumpSteps();
            }
        });
        
        // The key listener is owned by SteerPanel, so Enter, Space, Escape and Pause in the field
        // act the same as the buttons.
        jumpField.addKeyListener(steerPanel.keyListenerJumpSteps);
        
        jumpGoButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                steerPanel.startJumpSteps();
            }
        });
        jumpCancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                steerPanel.breakJumpSteps();
            }
        });
        
    }
    
    
    public void setText(String text) {
        jumpField.setText(text);
        jumpField.repaint();
    }
    
    
    public String getText() {
        return jumpField.getText();
    }
    
    
    /**
     * Before the dialog is shown, the whole text is selected and the field takes focus, so typing
     * a new number replaces the old one; this also happens when hiding.
     */
    public void setVisible(boolean value) {
        jumpField.select(0, jumpField.getText().length());
        jumpField.grabFocus();
        super.setVisible(value);
    }
    
    
    public void grabFocus() {
        jumpField.grabFocus();
    }

    
    /**
     * While the dialog is visible, any window activation raises it so it stays above the main
     * window.
     */
    public void eventDispatched(AWTEvent event) {
        if (event.getID() == WindowEvent.WINDOW_ACTIVATED) {
            if (isVisible()) {
                toFront();
            }
            else if (event.getID() == WindowEvent.WINDOW_LOST_FOCUS) {
                if (isVisible()) {
                    grabFocus();
                }
            }
            else if (event.getID() == WindowEvent.WINDOW_CLOSING
                    && event.getSource() instanceof JumpDialog) {
                steerPanel.breakJumpSteps();
            }
        }
    }
}
