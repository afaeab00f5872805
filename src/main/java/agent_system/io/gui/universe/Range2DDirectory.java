package agent_system.io.gui.universe;

import agent_system.global.GlobalConstants;
import agent_system.io.gui.AgentGUI;

public class Range2DDirectory {

  /**
   * The bounds are static, so every instance shares them and the last init call wins.
   */
  private static int beginX = 0;
  private static int endX;
  private static int beginY = 0;
  private static int endY;

  public Range2DDirectory() {
    init();
  }

  /** - This method initalize the Range2D positions
    * (beginX/Y, endX/Y) according the given XY boundaries by "GlobalConstants"
    * object and the agent size by "AgentGUI" class. 
    */
  public void init() {
    // Both MIN and MAX count, so the number of cells is max - min + 1 per axis.
    int numOfXRanges = GlobalConstants.MAX_X - GlobalConstants.MIN_X +1;
    endX = numOfXRanges * AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()];
    // The y extent has one extra row of agent cells compared with x.
    int numOfYRanges = GlobalConstants.MAX_Y - GlobalConstants.MIN_Y +2;
    endY = numOfYRanges * AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()];
  }

  /** - This method returns the agent box in which a 
    * given position is placed. Its check whethere the XY parameters 
    * of the position is in the boundaries of the actual existing field. 
    * If this doesnt holds a "RuntimeException" will be thrown. If it holds,
    * the modulo has to be calculated how far is the given position from the
    * start position of the ranges. If now the agent size is subtracted from 
    * this untilt the modulo is valid again, we got the place the the box 
    * lies on the field. 
    * @param x int
    * @param y int
    * @return Range2D 
    */
  public Range2D getRangeToPosition(int x, int y)
    throws IllegalArgumentException 
  {
    // endX and endY are the first pixels past the field, so they are rejected.
    if (x < Range2DDirectory.beginX || x >= Range2DDirectory.endX
     || y < Range2DDirectory.beginY || y >= Range2DDirectory.endY) {
      System.err.println(new StringBuffer("RangeError: beginX: ")
        .append(Range2DDirectory.beginX).append(", x: ").append(x)
        .append(", endX: ").append(Range2DDirectory.endX)
        .append(" | beginY: ").append(Range2DDirectory.beginY)
        .append(", y: ").append(y)
        .append(", endY: ").append(Range2DDirectory.endY).toString()
      );
      throw new IllegalArgumentException();
    }
    // calculate what is the rest that can be substracted
    int xRest = x%AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()];
    int yRest = y%AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()];
    // calculate startposition
    int xStart = x-xRest;
    int yStart = y-yRest;
    // calculate endposition
    int xEnd = xStart + AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()] - 1;
    int yEnd = yStart + AgentGUI.getAgentSize()[AgentGUI.getAgentIndex()] - 1;
    // return the Range2D object
    return new Range2D(xStart,yStart,xEnd,yEnd);
  }

}
