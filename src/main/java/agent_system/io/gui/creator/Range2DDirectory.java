/*
 * Maps a pixel position on the creator grid to the square cell containing it. init derives the
 * grid extent from the creator limits and the current agent size. The bounds are static and change
 * only when init runs, while getRangeToPosition reads the cell size fresh on every call.
 */
package agent_system.io.gui.creator;

import agent_system.global.GlobalConstants;
import agent_system.io.gui.universe.Range2D;

public class Range2DDirectory {
	private static int beginX = 0;
	private static int endX;
	private static int beginY = 0;
	private static int endY;

	public Range2DDirectory() {
		init();
	}
	
	public void init() {
		int numOfXRanges = GlobalConstants.MAX_X_CREATOR - GlobalConstants.MIN_X_CREATOR + 1;
		endX = numOfXRanges * CreatorPanel.getAgentSize()[CreatorPanel.getAgentIndex()];
		// Unlike x, the y count adds 2, so the y extent holds one more row than the inclusive
		// span.
		int numOfYRanges = GlobalConstants.MAX_Y_CREATOR - GlobalConstants.MIN_Y_CREATOR + 2;
		endY = numOfYRanges * CreatorPanel.getAgentSize()[CreatorPanel.getAgentIndex()];
	}
	
	public Range2D getRangeToPosition(int x, int y) throws IllegalArgumentException {
		// Both ends are inclusive, so x equal to endX is accepted even though it is the first
		// pixel past the last full cell.
		if (x >= beginX && x <= endX && y >= beginY && y <= endY) {
			// With size 20 and point (47, 15): xRest 7 gives xStart 40 and xEnd 59, while yStart
			// is 0 and yEnd 19.
			int xRest = x % CreatorPanel.getAgentSize()[CreatorPanel.getAgentIndex()];
			int yRest = y % CreatorPanel.getAgentSize()[CreatorPanel.getAgentIndex()];
			int xStart = x - xRest;
			int yStart = y - yRest;
			int xEnd = xStart + CreatorPanel.getAgentSize()[CreatorPanel.getAgentIndex()] - 1;
			int yEnd = yStart + CreatorPanel.getAgentSize()[CreatorPanel.getAgentIndex()] - 1;
			return new Range2D(xStart, yStart, xEnd, yEnd);
		} else {
			// A position outside the bounds is logged with both ranges and then rejected with a
			// message-less exception.
			System.err.println("RangeError: beginX: " + beginX + ", x: " + x + ", endX: " + endX + " | "
				+ "beginY: " + beginY + ", y: " + y + ", endY: " + endY);
			throw new IllegalArgumentException();
		}
	}
}
