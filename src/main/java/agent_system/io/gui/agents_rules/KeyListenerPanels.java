/*
 * Routes key presses from the agents and rules editors to the matching panel or to AgentGUI. File
 * shortcuts use Ctrl for the agents panel and Ctrl+Shift for the rules panel. Find, replace, F3,
 * undo and redo go to whichever panel's textPane has focus; if neither has focus, nothing happens.
 * Both panels must be set through the setters before any of these keys arrives, since they are
 * dereferenced without null checks.
 */
package agent_system.io.gui.agents_rules;

import agent_system.io.gui.AgentGUI;
import agent_system.io.gui.steer.SteerPanel;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class KeyListenerPanels implements KeyListener{

	private AgentsPanel agentsPanel;
	private RulesPanel rulesPanel;

	public void keyTyped(KeyEvent e) {
        // Only traces the key, in debug mode outside test runs; no action is bound to typed keys.
        if (SteerPanel.isDebug() && !SteerPanel.isTestFlag()) {
          System.out.println("++++++++++++++++++++ KeyListenerPanels.keyTyped ++++++++++++++++++++");
          System.out.println(" " + e.getKeyChar() + " pressed");
          System.out.println(" keycode: " + e.getKeyCode());
        }
	}

	public void setAgentsPanel(AgentsPanel p) {
		agentsPanel=p;
	}

	public void setRulesPanel(RulesPanel p) {
		rulesPanel=p;
	}
	
	public void keyReleased(KeyEvent e) {
// do nothing

	}

	public void keyPressed(KeyEvent e) {
        // Same debug trace as keyTyped. The dispatch below reads only the key code and the Ctrl
        // and Shift modifiers.
        if (SteerPanel.isDebug() && !SteerPanel.isTestFlag()) {
            System.out.println("++++++++++++++++++++ KeyListenerPanels.keyPressed ++++++++++++++++++++");
            System.out.println(" " + e.getKeyChar() + " pressed");
            System.out.println(" keycode: " + e.getKeyCode());
        }
		
        switch (e.getKeyCode()) {
        
        case KeyEvent.VK_N:
			// Without Ctrl the key is ignored here, and the same holds for the other letter cases.
			if(e.isControlDown()) {
	    		if(e.isShiftDown()) {
	    			rulesPanel.newFile();
	    		} 
	    		else {
	    			agentsPanel.newFile();
	    		}
	    	}
			break;
			
        case KeyEvent.VK_O:
			if(e.isControlDown()) {
	    		if(e.isShiftDown()) {
	    			rulesPanel.openFile();
	    		} 
	    		else {
	    			agentsPanel.openFile();
	    		}
	    	}
			break;
			
        case KeyEvent.VK_S:
			if(e.isControlDown()) {
	    		if(e.isShiftDown()) {
	    			rulesPanel.saveFile();
	    		} 
	    		else {
	    			agentsPanel.saveFile();
	    		}
	    	}
			break;
			
        case KeyEvent.VK_W:
			if(e.isControlDown()) {
	    		if(e.isShiftDown()) {
	    			rulesPanel.saveAsFile();
	    		} 
	    		else {
	    			agentsPanel.saveAsFile();
	    		}
	    	}
			break;
			
        case KeyEvent.VK_R:
			if(e.isControlDown()) {
	    		if(e.isShiftDown()) {
	    			rulesPanel.resetFile();
	    		} 
	    		else {
	    			agentsPanel.resetFile();
	    		}
	    	}
			break;
			
        case KeyEvent.VK_M:
			if(e.isControlDown()) {
	    		if(e.isShiftDown()) {
	    			rulesPanel.modifyFile();
	    		} 
	    		else {
	    			agentsPanel.modifyFile();
	    		}
	    	}
			break;
			
			
        case KeyEvent.VK_F:
			if(e.isControlDown()) {
				if(this.agentsPanel.textPane.hasFocus())
					this.agentsPanel.find();
				else if(this.rulesPanel.textPane.hasFocus())
					this.rulesPanel.find();
			}
			break;
			
        case KeyEvent.VK_H:
			if(e.isControlDown()) {
				if(this.agentsPanel.textPane.hasFocus())
					this.agentsPanel.replace();
				else if(this.rulesPanel.textPane.hasFocus())
					this.rulesPanel.replace();
			}
			break;

		// = is listed beside + and numpad +, so Ctrl+= also enlarges the font without Shift.
		case KeyEvent.VK_EQUALS:
		case KeyEvent.VK_ADD:
		case KeyEvent.VK_PLUS:
			if (e.isControlDown()) {
				AgentGUI.incrementFontSize();
			}
			break;
		case KeyEvent.VK_MINUS:
			if (e.isControlDown()) {
				AgentGUI.decrementFontSize();
			}
			break;
		case KeyEvent.VK_T:
			// Ctrl+T calls changeTab and Ctrl+Shift+T calls changeTabReverse.
			if (e.isControlDown()) {
				if(e.isShiftDown())
					AgentGUI.changeTabReverse();
				else
					AgentGUI.changeTab();
			}
			break;
			
        // F3 repeats the last search and needs no modifier.
        case KeyEvent.VK_F3:
			if(this.agentsPanel.textPane.hasFocus())
				this.agentsPanel.findNext();
			else if(this.rulesPanel.textPane.hasFocus())
				this.rulesPanel.findNext();
			break;
			
		case KeyEvent.VK_P:
			if(e.isControlDown())
			{
				// Ctrl+P moves focus to the rules editor when it is editable and the agents editor
				// either has focus or is not editable. Otherwise it moves to the agents editor
				// under the mirrored condition. When both editors are read-only, nothing moves.
				if(this.rulesPanel.isEditable() && 
						(this.agentsPanel.hasTextPaneFocus() || !this.agentsPanel.isEditable()))
				{
					this.rulesPanel.grabFocusToTextPanel();
				}
				else if(this.agentsPanel.isEditable() && (this.rulesPanel.hasTextPaneFocus() || !this.rulesPanel.isEditable()))
				{
					this.agentsPanel.grabFocusToTextPanel();
				}
			}
			break;

        case KeyEvent.VK_Z:
			// Undo and redo apply only to a focused editor; with focus elsewhere these keys are
			// ignored.
			if(e.isControlDown()) {
				// perform undo
				if(this.agentsPanel.textPane.hasFocus())
					this.agentsPanel.performUndo();
				else if(this.rulesPanel.textPane.hasFocus())
					this.rulesPanel.performUndo();
			}
			break;

        case KeyEvent.VK_Y:
			if(e.isControlDown()) {
				// perform redo
				if(this.agentsPanel.textPane.hasFocus())
					this.agentsPanel.performRedo();
				else if(this.rulesPanel.textPane.hasFocus())
					this.rulesPanel.performRedo();
			}
			break;

		}
		
	}

}
