/*
 * Places an agents panel and a rules panel side by side in a horizontal split pane and routes
 * focus, shortcut keys, documents, file-name status and edit locks to them. The constructor builds
 * both panels around one shared KeyListenerPanels, which is then given references to both panels.
 * create() must be called afterwards to lay the panels into the split. When the split pane gains
 * focus, it passes focus on to a text panel that is in edit mode, preferring the panel last
 * clicked or focused. Whether either panel is editing also decides whether the universe menu and
 * the first working-panel tab are enabled.
 */
package agent_system.io.gui.agents_rules;

import agent_system.Commander;
import agent_system.agent.MyDocument;
import agent_system.global.GlobalConstants;
import agent_system.io.gui.AgentGUI;
import agent_system.io.gui.steer.MenuBar;

import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

import javax.swing.JSplitPane;

public class AgentsRulesPanel extends JSplitPane {
	private static final long serialVersionUID = 1L;
	
	private AgentsPanel agentsPanel;
	private RulesPanel rulesPanel;
	/**
	 * One listener instance serves both panels, so a shortcut typed in either one reaches the same
	 * handler, which learns about both panels in the constructor.
	 */
	private KeyListenerPanels keyListener = new KeyListenerPanels();
	
	/**
	 * Set by ExtendedTextPanel when one of the panels selects text, opens find or replace, or is
	 * offered focus; null until then.
	 */
	private ExtendedTextPanel lastFocusedPanel;

	public AgentsRulesPanel(String name, AgentGUI gui) {
		//General Settings
		this.setName(name);
		this.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
		
		agentsPanel = new AgentsPanel(getName(), gui, keyListener);
		rulesPanel = new RulesPanel(getName(), gui, keyListener);
		keyListener.setAgentsPanel(agentsPanel);
		keyListener.setRulesPanel(rulesPanel);
		
		this.addFocusListener(new FocusListener() {
			
			public void focusLost(FocusEvent e) {				
			}
			
			public void focusGained(FocusEvent e) {
				if (Commander.debug) {
					System.out.println("++++++++++++++++++++ AGentsRulespanel.focusGained ++++++++++++++++++++");
				}
				// Fallback order is the last focused panel, then rules, then agents.
				// grabFocusToTextPanel takes focus only while its panel is editing, but it records
				// the panel as last focused either way, so after a full miss the agents panel is
				// the one recorded.
				if ((lastFocusedPanel == null || !lastFocusedPanel.grabFocusToTextPanel()) && !rulesPanel.grabFocusToTextPanel()) 
				{
					if (agentsPanel.grabFocusToTextPanel()) {						
					} else {
						// Neither panel is editing, so focus goes to the agents panel itself
						// rather than staying on the split pane.
						agentsPanel.grabFocus();
					}
				}
			}
		});
	}
	
	public void consumeShortkeyPressed(KeyEvent e) {
		keyListener.keyPressed(e);
	}
	
	public void consumeShortkeyReleased(KeyEvent e) {
		keyListener.keyReleased(e);
	}
	
	protected void setLastFocusedPanel(ExtendedTextPanel p) {
		lastFocusedPanel = p;
	}
	
	public void setDrawSize(Dimension d) {
		if (agentsPanel != null) {
			agentsPanel.setDrawSize(d);
		}
	}
	
	public void setAgentsDoc(MyDocument agentsDoc) {
		if (agentsPanel != null) {			
			agentsPanel.setDoc(agentsDoc);
		}
	}
	
	public void setRulesDoc(MyDocument rulesDoc) {
		if (rulesPanel != null) {
			rulesPanel.setDoc(rulesDoc);
		}
	}
	
	public void setAgentsFileName(String name, int numOfReadAgents, int numOfErrors) {
		if (agentsPanel != null) {			
			// For 12 agents the suffix is "; 12 agents read. ". Agents report no warnings, so 0 is
			// passed.
			agentsPanel.setFileName(name, new StringBuffer("; ").append(numOfReadAgents).append(" agents read. ").toString(), numOfErrors, 0);
		}
	}
	
	public void setRulesFileName(String name, int numOfReadRules, int numOfErrors, int numOfWarnings) {
		if (rulesPanel != null){
			rulesPanel.setFileName(name, new StringBuffer("; ").append(numOfReadRules).append(" rules read. ").toString(), numOfErrors, numOfWarnings);
		}
	}
	
	public void disableAgentsModify() {
		agentsPanel.disableModify();
	}
	
	public void disableRulesModify() {
		rulesPanel.disableModify();
	}
	
	public void saveAgentsAndRules() {
		agentsPanel.saveFile();
		rulesPanel.saveFile();
	}
	
	/**
	 * Must run after the constructor: each panel builds its own content before being placed, and
	 * the split starts at an even 0.5 resize weight.
	 */
	public void create() {		
		agentsPanel.create();
		rulesPanel.create();
		
		this.setLeftComponent(agentsPanel);
		this.setRightComponent(rulesPanel);
		this.setOneTouchExpandable(false);
		this.setResizeWeight(0.5);
		
		// An empty configured input file name locks the matching panel against modification.
		if (GlobalConstants.AGENT_INPUT_FILE.length() == 0) {
			disableAgentsModify();
		}
		if (GlobalConstants.RULES_INPUT_FILE.length() == 0) {
			disableRulesModify();			
		}
	}
	
	public AgentsPanel getAgentsPanel() {
		return agentsPanel;
	}
	
	public RulesPanel getRulesPanel() {
		return rulesPanel;
	}
	
	public boolean isAgentsOrRulesModify() {
		// Returns true when at least one panel is in edit mode.
		if (!agentsPanel.isEditable() && !rulesPanel.isEditable()) {
			return false;
		}
		return true;
	}
	
	protected boolean isAgentsPanelModify() {
		return agentsPanel.isEditable();
	}
	
	/**
	 * true re-enables the whole menu bar and all tabs, but only once neither panel is editing;
	 * false disables just the universe menu and tab 0. In both cases the empty-file lock from
	 * create() is applied again.
	 */
	protected void setDisabledUniversePanelAndMenu(boolean value) {
		if (value) {
			if (!agentsPanel.isEditable() && !rulesPanel.isEditable()) {
				AgentGUI.getMenubar().setEnabledMenuBar(value);
				AgentGUI.getWorkingPanel().enableAllTabs();
			}			
		} else {
			AgentGUI.getMenubar().setEnabledMenu(MenuBar.MENU_UNIVERSE_POS, false);
			AgentGUI.getWorkingPanel().setEnabledTab(0, false);
		}
		
		if (GlobalConstants.AGENT_INPUT_FILE.length() == 0) {
			disableAgentsModify();
		}
		if (GlobalConstants.RULES_INPUT_FILE.length() == 0) {
			disableRulesModify();			
		}
	}
	
	
	
}
