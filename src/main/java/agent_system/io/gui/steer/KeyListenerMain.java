/*
 * Main-window keyboard shortcuts for stepping the simulation. The shortcuts apply only while the
 * universe tab is selected; on any other tab, both handlers pass the event to SteerPanel's consume
 * methods and stop. A key press maps to a SteerPanel or AgentGUI action. A key release updates the
 * stored Control state and moves focus to the first enabled button among next step, stop and
 * start.
 */
package agent_system.io.gui.steer;

import agent_system.global.GlobalConstants;
import agent_system.io.gui.AgentGUI;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class KeyListenerMain implements KeyListener {
    
    private static SteerPanel steerPanel;
    
    
    public KeyListenerMain(SteerPanel steerPanel) {
        KeyListenerMain.steerPanel = steerPanel;
    }
    
    
    public void keyTyped(KeyEvent e) {
    }
    
    
    public void keyReleased(KeyEvent e) {
        
        if (SteerPanel.isDebug() && !SteerPanel.isTestFlag()) {
            System.out.println("******************** KeyListenerMain.keyReleased ********************");
            System.out.println(" " + e.getKeyChar() + " released");
        }
        
        // Tabs are told apart by component name, so the universe panel must be named
        // GlobalConstants.UNIVERSE_PANEL_NAME for these shortcuts to work.
        if (!AgentGUI.getWorkingPanel().getSelectedComponent()
                .getName().equals(GlobalConstants.UNIVERSE_PANEL_NAME)) {
            steerPanel.consumeShortkeyReleased(e);
            return;
        }
        
        // The Control flag in the key storer is set on press and cleared here on release, so it
        // tracks whether Control is being held.
        switch (e.getKeyCode()) {
            case KeyEvent.VK_CONTROL:
                AgentGUI.getKeyStorer().setControlPressed(false);
                break;
        }
        
        // Focus goes back to a button after every release, so the next key goes to this listener
        // instead of another widget; the order prefers next step, then stop, then start.
        if (steerPanel.nextStep.isEnabled()) {
            steerPanel.nextStep.grabFocus();
        }
        else if (steerPanel.stop.isEnabled()) {
            steerPanel.stop.grabFocus();
        }
        else if (steerPanel.start.isEnabled()) {
            steerPanel.start.grabFocus();
        }
    }
    
    
    public void keyPressed(KeyEvent e) {
        
        if (SteerPanel.isDebug() && !SteerPanel.isTestFlag()) {
            System.out.println("******************** KeyListenerMain.keyPressed ********************");
            System.out.println(" " + e.getKeyChar() + ", Code: " + e.getKeyCode() + " pressed. "
                    + Thread.currentThread().getName());
        }

        if (!AgentGUI.getWorkingPanel().getSelectedComponent()
                .getName().equals(GlobalConstants.UNIVERSE_PANEL_NAME)) {
            steerPanel.consumeShortkeyPressed(e);
            return;
        }
        
        switch (e.getKeyCode()) {
            case KeyEvent.VK_BACK_SPACE:
            case KeyEvent.VK_LEFT:
            case KeyEvent.VK_KP_LEFT:
                steerPanel.back();
                break;
            case KeyEvent.VK_PAGE_UP:
            case KeyEvent.VK_UP:
                steerPanel.back10Steps();
                break;
            case KeyEvent.VK_ENTER:
            case KeyEvent.VK_RIGHT:
            case KeyEvent.VK_KP_RIGHT:
                steerPanel.nextStep();
                break;
            case KeyEvent.VK_PAGE_DOWN:
            case KeyEvent.VK_DOWN:
            case KeyEvent.VK_KP_DOWN:
                // Shift+Down opens the dialog for entering a step count; plain Down moves exactly
                // 10 steps forward.
                if (e.isShiftDown()) {
                    steerPanel.openMultipleStepsWindow();
                }
                else {
                    steerPanel.multipleStepsForward(10);
                }
                break;
            case KeyEvent.VK_END:
                steerPanel.endlessRun();
                break;
            case KeyEvent.VK_HOME:
                steerPanel.backToStart();
                break;
            case KeyEvent.VK_F2:
                steerPanel.reset();
                break;
            case KeyEvent.VK_J:
                // The jump window is opened first, and any running simulation is then stopped
                // while the user types.
                steerPanel.openJumpWindow();
                steerPanel.stop();
                break;
            case KeyEvent.VK_S:
                // With Control, S saves the agents; without it, S starts the run.
                if (e.isControlDown()) {
                    steerPanel.saveAgents();
                }
                else {
                    steerPanel.start();
                }
                break;
            case KeyEvent.VK_I:
                if (e.isControlDown()) {
                    steerPanel.saveAndInitAgents();
                }
                break;
            case KeyEvent.VK_MINUS:
                if (e.isControlDown()) {
                    // Control+minus raises the agent index by one, and Control with equals, plus
                    // or keypad plus lowers it by one.
                    steerPanel.setAgentIndex(AgentGUI.getAgentIndex() + 1);
                }
                break;
            case KeyEvent.VK_EQUALS:
            case KeyEvent.VK_ADD:
            case KeyEvent.VK_PLUS:
                if (e.isControlDown()) {
                    steerPanel.setAgentIndex(AgentGUI.getAgentIndex() - 1);
                }
                break;
            case KeyEvent.VK_T:
                // Control+Shift is checked first, because a Control-only test would also match
                // when Shift is down.
                if (e.isControlDown() && e.isShiftDown()) {
                    AgentGUI.changeTabReverse();
                }
                else if (e.isControlDown()) {
                    AgentGUI.changeTab();
                }
                break;
            case KeyEvent.VK_CONTROL:
                AgentGUI.getKeyStorer().setControlPressed(true);
                break;
            case KeyEvent.VK_PAUSE:
            case KeyEvent.VK_ESCAPE:
                steerPanel.stop();
                break;
        }
    }
}
