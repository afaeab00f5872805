/*
 * Keeps CreatorPanel's shared y window in step with the vertical scrollbar and the mouse wheel.
 * Scrollbar changes move min y and max y by the change since the last seen value and redraw the
 * frame. Wheel turns reach adjustVerticalScrollValues only if the window stays inside the
 * creator's y limits.
 */
package agent_system.io.gui.creator;

import agent_system.global.GlobalConstants;
import agent_system.io.gui.AgentGUI;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

public class VerticalAdjustmentListener implements AdjustmentListener, MouseWheelListener {
	private int oldValue = 0;
	private AgentGUI frame;
	private CreatorPanel creatorPanel;
	
	public VerticalAdjustmentListener(AgentGUI frame, CreatorPanel creatorPanel) {
		this.frame = frame;
		this.creatorPanel = creatorPanel;
	}
	
	@Override
	public void adjustmentValueChanged(AdjustmentEvent e) {
		int diff = e.getValue() - oldValue;
		// The change is subtracted, so a growing scrollbar value lowers the window, e.g. moving
		// from 2 to 5 moves both bounds down by 3.
		CreatorPanel.setMinY(CreatorPanel.getMinY() - diff);
		CreatorPanel.setMaxY(CreatorPanel.getMaxY() - diff);
		oldValue = e.getValue();
		frame.renderAll();
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		int diff = e.getWheelRotation();
		// A downward turn is allowed only while min y minus the notches stays at or above
		// MIN_Y_CREATOR, e.g. min y 2 with limit 0 and rotation 3 gives -1 and is ignored.
		if (diff > 0) { // Wheel down
			if (CreatorPanel.getMinY() - diff >= GlobalConstants.MIN_Y_CREATOR) {
				creatorPanel.adjustVerticalScrollValues(diff);
			}
		} else {
			// An upward rotation is negative, so subtracting it raises max y, and the result is
			// checked against MAX_Y_CREATOR.
			if (CreatorPanel.getMaxY() - diff <= GlobalConstants.MAX_Y_CREATOR) {
				creatorPanel.adjustVerticalScrollValues(diff);
			}
		}
		
	}
}
