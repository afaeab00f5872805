package agent_system.io.gui.universe;

/**
 * A rectangle of pixels, given by its upper left and lower right pixel (both inclusive).
 */
public class Range2D {

  /**
   * Both ends are inclusive, so the width is xEnd - xStart + 1. For example, 0 to 9 is 10 pixels.
   */
  private int xStart;
  private int yStart;
  private int xEnd;
  private int yEnd;

  /** - This method creates the range from its start and end pixels.
    * @param xStart int
    * @param yStart int
    * @param xEnd int
    * @param yEnd int
    */
  public Range2D(int xStart, int yStart, int xEnd, int yEnd) {
    this.xStart = xStart;
    this.yStart = yStart;
    this.xEnd = xEnd;
    this.yEnd = yEnd;
  }

  /** - This method returns the x coordinate of the first pixel.
    * @return int
    */
  public int getXStart() {
    return xStart;
  }

  /** - This method returns the y coordinate of the first pixel.
    * @return int
    */
  public int getYStart() {
    return yStart;
  }

}
