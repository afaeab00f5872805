package agent_system.global;

/**
 * A direction of the 2D universe: its shortcut, its readable name and the offset from a
 * position to its neighbour in this direction.
 */
public class Direction2D {
	
	/** The one-char shortcut, e.g. "N". */
	private String shortcut;
	
	/** The readable name, e.g. "North". */
	private String designation;
	
	/** The x offset to the neighbour. */
	private int xOffset;
	
	/** The y offset to the neighbour. */
	private int yOffset;
	
	/**
	 * Creates a direction.
	 * @param shortcut the one-char shortcut
	 * @param designation the readable name
	 * @param xOffset the x offset to the neighbour
	 * @param yOffset the y offset to the neighbour
	 */
	public Direction2D(String shortcut, String designation, int xOffset, int yOffset) {
		this.shortcut = shortcut;
		this.designation = designation;
		this.xOffset = xOffset;
		this.yOffset = yOffset;
	}
	
	/**
	 * @return the one-char shortcut
	 */
	public String getShortcut() {
		return shortcut;
	}
	
	/**
	 * @return the readable name
	 */
	public String getDesignation() {
		return designation;
	}
	
	/**
	 * @return the x offset that is added to a position to reach the neighbour
	 */
	public int getXOffset() {
		return xOffset;
	}
	
	/**
	 * @return the y offset that is added to a position to reach the neighbour
	 */
	public int getYOffset() {
		return yOffset;
	}
}
