/*
 * Builds the creator tab, with the agents editor on the left of a horizontal split and a
 * CreatorPanel on the right, and forwards rendering, sizing, agent and short-key calls to them.
 * The creator panel, agents panel, key listener and split pane are static, so a second instance
 * replaces them for all instances. Focus arriving on this panel goes to the last focused text
 * panel if it takes focus, otherwise to the creator panel. repaint is overridden to do nothing, so
 * drawing happens through renderAll.
 */
package agent_system.io.gui.creator;

import agent_system.Commander;
import agent_system.io.gui.AgentGUI;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class UniverseCreator extends JPanel {
	private static final long serialVersionUID = 1L;

	private static CreatorPanel creatorPanel;
	private JPanel universePanel = new JPanel();

	private static AgentsPanelCreator agentsPanelCreator;
	private static KeyListenerPanelCreator keyListener;
	private static JSplitPane splitPane = new JSplitPane();
	private ExtendedTextPanel lastFocusedPanel;
	
	public UniverseCreator(AgentGUI gui, String name) {
		setName(name);
		this.setLayout(new BorderLayout());
		// The key listener is created and stored in the static field within this expression; which
		// panel it drives is set further down.
		agentsPanelCreator = new AgentsPanelCreator("AgentsCreator", gui, keyListener = new KeyListenerPanelCreator());
		agentsPanelCreator.create();
		universePanel.setLayout(new BorderLayout());
		creatorPanel = new CreatorPanel(gui, agentsPanelCreator, "Creator");

		// The listener is told which panel to drive here; without this call its keyPressed would
		// use a null field.
		KeyListenerPanelCreator keyListenerPanel = agentsPanelCreator.getKeyListener();
		keyListenerPanel.setAgentsPanelCreator(agentsPanelCreator);

		universePanel.add(creatorPanel);
		splitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
		splitPane.setLeftComponent(agentsPanelCreator);
		splitPane.setRightComponent(universePanel);
		add(splitPane, BorderLayout.CENTER);
		
		this.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
				if (Commander.debug) {
					System.out.println("++++++++++++++++++++ AGentsRulespanel.focusGained ++++++++++++++++++++");
				}
				// The creator panel takes focus when no text panel is remembered or the remembered
				// one reports that it did not take focus.
				if (lastFocusedPanel == null || !lastFocusedPanel.grabFocusToTextPanel()) {
					creatorPanel.grabFocus();
				}
			}
			@Override
			public void focusLost(FocusEvent e) {}
		});
	}
	
	public void init() {
		creatorPanel.init();
	}
	
	public void renderAll() {
		if (Commander.debug) {
			System.out.println("~~~~~~~~~~~~~~~~~~~~ UniversePanel.renderAll " + Thread.currentThread().getName() + " ~~~~~~~~~~~~~~~~~~~~");
		}
		// The static creator panel is null until the first instance is constructed, so an early
		// call does nothing.
		if (creatorPanel != null) {
			creatorPanel.renderAll();
		}
	}
	
	@Override
	public void repaint() {
		
	}
	
	public void setAgents(ArrayList agents) {
		// A null list is ignored, leaving the creator panel's agents as they were.
		if (agents == null) {
			return;
		}
		creatorPanel.setAgents(agents);
	}
	
	public void setDrawSize(Dimension d, boolean resizeManually) {
		creatorPanel.setDrawSize(d, resizeManually);
	}
	
	public void saveAgents() {
		agentsPanelCreator.saveFile();
	}

	public void adjustScrollValues() {
		creatorPanel.adjustScrollValues();
	}
	
	public CreatorPanel getCreatorPanel() {
		return creatorPanel;
	}
	
	public static int[] getAgentSize() {
		return CreatorPanel.getAgentSize();
	}
	
	public AgentsPanelCreator getAgentsPanelCreator() {
		return agentsPanelCreator;
	}
	
	public static int getAgentIndex() {
		return CreatorPanel.getAgentIndex();
	}
	
	public KeyListenerCreator getKeyListener() {
		return creatorPanel.getKeyListener();
	}
	
	public void adaptCreatorRange(int[] newValue) {
		creatorPanel.adaptCreatorRange(newValue);
	}
	
	public boolean isEditable() {
		return agentsPanelCreator.isEditable();
	}
	
	public void setLastFocusedPanel(ExtendedTextPanel p) {
		this.lastFocusedPanel = p;
	}
	
	/**
	 * Short keys are handled by the same KeyListenerPanelCreator map that serves the agents
	 * editor.
	 */
	public void consumeShortkeyPressed(KeyEvent e) {
		keyListener.keyPressed(e);
	}
	
	public void consumeShortkeyReleased(KeyEvent e) {
		// That listener's keyReleased is empty, so a forwarded release has no effect.
		keyListener.keyReleased(e);
	}

}
