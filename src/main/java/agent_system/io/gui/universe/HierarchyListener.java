package agent_system.io.gui.universe;

import agent_system.io.gui.AgentGUI;

import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyEvent;

/**
 * Redraws the GUI whenever an ancestor container is resized.
 */
public class HierarchyListener extends HierarchyBoundsAdapter {

  private AgentGUI gui;

  public HierarchyListener(AgentGUI gui) {
    this.gui = gui;
  }

  /** - This method only passes the move event on to the superclass.
    * @param e HierarchyEvent
    */
  public void ancestorMoved(HierarchyEvent e) {
    super.ancestorMoved(e);
  }

  /** - This method repaints the gui component and renderer 
    * if it will be resized. 
    * @param e HierarchyEvent
    */
  public void ancestorResized(HierarchyEvent e) {
    super.ancestorResized(e);

    // repaint all elements of gui
    gui.setDrawSize(true);
    gui.paintAndRenderAll();
  }

}
