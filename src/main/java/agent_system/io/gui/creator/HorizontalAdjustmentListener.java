/*
 * Turns horizontal scrollbar movement into a shift of CreatorPanel's shared minimum x and then
 * redraws the frame.
 */
package agent_system.io.gui.creator;

import agent_system.io.gui.AgentGUI;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

public class HorizontalAdjustmentListener implements AdjustmentListener {
	private int oldValue = 0;
	private AgentGUI frame;
	
	public HorizontalAdjustmentListener(AgentGUI frame) {
		this.frame = frame;
	}
	
	public void adjustmentValueChanged(AdjustmentEvent e) {
		// Only the change since the last seen value is applied, e.g. a move from 3 to 5 adds 2 to
		// min x.
		int diff = e.getValue() - oldValue;
		CreatorPanel.setMinX(CreatorPanel.getMinX() + diff);
		oldValue = e.getValue();
		frame.renderAll();
	}
}
