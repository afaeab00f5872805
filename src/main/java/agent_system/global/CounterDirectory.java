package agent_system.global;

import java.util.Vector;

/**
 * The directory of the available counters "C00" to "C24". The table is static, so all lookups
 * work on the class.
 */
public class CounterDirectory {
	
	/** The number of counters. */
	private static final int NUM_OF_COUNTERS = 25;
	
	/** The counter names in ascending order. */
	private static final Vector counters = new Vector();
	
	static {
		for (int i = 0; i < NUM_OF_COUNTERS; i++) {
			// The number is padded with zeros to COUNTER_NAME_LENGTH chars, e.g. "C03".
			String number = String.valueOf(i);
			while (number.length() < GlobalConstants.COUNTER_NAME_LENGTH - 1)
				number = GlobalConstants.ZERO + number;
			counters.add(GlobalConstants.COUNTER_SIGN + number);
		}
	}
	
	/**
	 * @return the counter names "C00" to "C24" in ascending order
	 */
	public static Vector getAvailableCounters() {
		return counters;
	}
	
	/**
	 * @param name the counter name
	 * @return true if the name is exactly one of the counter names
	 */
	public static boolean doesCounterExist(String name) {
		return counters.contains(name);
	}
}
