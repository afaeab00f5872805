package agent_system.io.gui.universe;

import agent_system.io.gui.AgentGUI;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

public class HorizontalAdjustmentListener implements AdjustmentListener {

  private AgentGUI gui;
  private int oldValue = 0;

  public HorizontalAdjustmentListener(AgentGUI gui) {
    this.gui = gui;
  }

  /** - This method maps the gui and renderer to the difference 
    * of the old value and the new value of the horizontal scrollbar. 
    * @param e AdjustmentEvent
    */
  public void adjustmentValueChanged(AdjustmentEvent e) {
    // Applies only the change since the last event, so minX moves in step with the scrollbar;
    // oldValue starts at 0 and assumes the scrollbar does too.
    int diff = e.getValue() - oldValue;
    gui.setMinX(gui.getMinX() + diff);
    oldValue = e.getValue();
    gui.renderAll();
  }

}
