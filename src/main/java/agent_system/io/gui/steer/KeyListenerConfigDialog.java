/*
 * Keyboard shortcuts for the options dialog: Enter stores all panels and closes, and Escape
 * reloads the stored values and closes. It is attached to the tabs, radio buttons and OK/Cancel
 * buttons, so these keys work wherever focus is inside the dialog.
 */
package agent_system.io.gui.steer;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class KeyListenerConfigDialog implements KeyListener {
    
    /**
     * Static, so every instance acts on the dialog most recently passed to a constructor.
     */
    private static ConfigDialog configDialog;
    
    
    public KeyListenerConfigDialog(ConfigDialog configDialog) {
        KeyListenerConfigDialog.configDialog = configDialog;
    }
    
    
    public void keyTyped(KeyEvent e) {
    }
    
    
    public void keyReleased(KeyEvent e) {
    }
    
    
    public void keyPressed(KeyEvent e) {
        // Trace output is printed only when debugging is on and the test flag is off.
        if (SteerPanel.isDebug() && !SteerPanel.isTestFlag()) {
            System.out.println("******************** KeyListenerConfigDialog.keyPressed ********************");
            System.out.println(" " + e.getKeyChar() + " pressed");
        }
        switch (e.getKeyCode()) {
            case KeyEvent.VK_ENTER:
                configDialog.storeValuesAndClose();
                break;
            case KeyEvent.VK_ESCAPE:
                configDialog.resetValuesAndClose();
                break;
        }
    }
}
