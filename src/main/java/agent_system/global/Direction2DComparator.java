package agent_system.global;

import java.util.Comparator;
import java.util.Vector;

/**
 * Orders directions by their place in the directory (N, W, E, S); two directions are equal if
 * their shortcuts are.
 */
public class Direction2DComparator implements Comparator {
	
	/**
	 * Compares two Direction2D objects.
	 * @param first the first direction
	 * @param second the second direction
	 * @return a negative value, 0 or a positive value if the first direction comes before, at
	 *         or after the second one
	 */
	public int compare(Object first, Object second) {
		int index1 = getIndex(((Direction2D) first).getShortcut());
		int index2 = getIndex(((Direction2D) second).getShortcut());
		return index1 - index2;
	}
	
	/**
	 * @return the index of the shortcut in the directory
	 */
	private int getIndex(String shortcut) {
		Vector directions = DirectionDirectory2D.getAvailableDirections();
		for (int i = 0; i < directions.size(); i++) {
			if (((Direction2D) directions.get(i)).getShortcut().equals(shortcut))
				return i;
		}
		return -1;
	}
}
