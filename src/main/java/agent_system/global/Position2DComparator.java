package agent_system.global;

import java.util.Comparator;

/**
 * Orders positions by x ascending, then by y ascending.
 */
public class Position2DComparator implements Comparator {
	
	/**
	 * Compares two Position2D objects.
	 * @param first the first position
	 * @param second the second position
	 * @return a negative value, 0 or a positive value if the first position comes before, at or
	 *         after the second one; 0 only for equal coordinates
	 */
	public int compare(Object first, Object second) {
		// Both casts fail with a ClassCastException for anything but a Position2D.
		Position2D pos1 = (Position2D) first;
		Position2D pos2 = (Position2D) second;
		// Compares with < instead of subtracting, so coordinates far apart cannot overflow into
		// the wrong sign.
		if (pos1.getX() != pos2.getX())
			return pos1.getX() < pos2.getX() ? -1 : 1;
		if (pos1.getY() != pos2.getY())
			return pos1.getY() < pos2.getY() ? -1 : 1;
		return 0;
	}
}
