/*
 * Passes key presses to the steer panel given at construction, which starts or breaks off a run of
 * a given number of steps. Only keyPressed reacts; typed and released keys do nothing.
 */
package agent_system.io.gui.steer;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Enter and Space start the given number of steps; Escape and Pause break it off.
 */
public class KeyListenerGivenSteps implements KeyListener {
    
    /**
     * Static, so constructing another listener replaces the panel used by every instance.
     */
    private static SteerPanel steerPanel;
    
    
    public KeyListenerGivenSteps(SteerPanel steerPanel) {
        KeyListenerGivenSteps.steerPanel = steerPanel;
    }
    
    
    public void keyTyped(KeyEvent e) {
    }
    
    
    public void keyReleased(KeyEvent e) {
    }
    
    
    public void keyPressed(KeyEvent e) {
        if (SteerPanel.isDebug() && !SteerPanel.isTestFlag()) {
            System.out.println("******************** KeyListenerGivenSteps.keyPressed ********************");
            System.out.println(" " + e.getKeyChar() + " pressed");
            System.out.println(" keycode: " + e.getKeyCode());
        }
        // Any other key code falls through the switch without effect, after the debug trace if
        // that is on.
        switch (e.getKeyCode()) {
            case KeyEvent.VK_ENTER:
            case KeyEvent.VK_SPACE:
                steerPanel.startGivenSteps();
                break;
            case KeyEvent.VK_ESCAPE:
            case KeyEvent.VK_PAUSE:
                steerPanel.breakGivenSteps();
                break;
        }
    }
}
