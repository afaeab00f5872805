package agent_system.global;

import java.util.Iterator;
import java.util.Vector;

/**
 * The directory of the available 2D directions. The table is static, so all lookups work on
 * the class.
 */
public class DirectionDirectory2D {
	
	/**
	 * The directions in the order N, W, E, S. Denotation strings such as "N*0*1" map their
	 * i-th char to the i-th direction. North is +1 in y.
	 */
	private static final Vector directions = new Vector();
	
	static {
		directions.add(new Direction2D("N", "North", 0, 1));
		directions.add(new Direction2D("W", "West", -1, 0));
		directions.add(new Direction2D("E", "East", 1, 0));
		directions.add(new Direction2D("S", "South", 0, -1));
	}
	
	/**
	 * @return the directions in the order N, W, E, S; always the same instances
	 */
	public static Vector getAvailableDirections() {
		return directions;
	}
	
	/**
	 * @param shortcut the shortcut of the direction
	 * @return the direction to the shortcut, or null if there is none
	 */
	public static Direction2D getDirectionToShortcut(String shortcut) {
		Iterator iter = directions.iterator();
		while (iter.hasNext()) {
			Direction2D dir = (Direction2D) iter.next();
			if (dir.getShortcut().equals(shortcut))
				return dir;
		}
		return null;
	}
	
	/**
	 * Returns the opposite direction (N and S, W and E), i.e. the one with the negated offsets.
	 * @param shortcut the shortcut of the direction
	 * @return the opposite direction, or null if the shortcut is unknown
	 */
	public static Direction2D getComplementDirectionToShortcut(String shortcut) {
		Direction2D dir = getDirectionToShortcut(shortcut);
		if (dir == null)
			return null;
		Iterator iter = directions.iterator();
		while (iter.hasNext()) {
			Direction2D other = (Direction2D) iter.next();
			if (other.getXOffset() == -dir.getXOffset() && other.getYOffset() == -dir.getYOffset())
				return other;
		}
		return null;
	}
	
	/**
	 * @param shortcut the shortcut of the direction
	 * @return true if a direction to the shortcut exists
	 */
	public static boolean doesDirectionToShortcutExist(String shortcut) {
		return getDirectionToShortcut(shortcut) != null;
	}
}
