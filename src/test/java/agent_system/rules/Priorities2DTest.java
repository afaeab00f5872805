/*
 * Checks that Priorities2D rejects malformed priority strings through both setPriority and
 * isPriorityString, accepts a well-formed one, and maps each char to its direction in iteration
 * order.
 */
package agent_system.rules;

import junit.framework.TestCase;

/**
 * The Class Priorities2DTest tests the methods of the class Priorities2D.
 */
public class Priorities2DTest  extends TestCase {
	private Priorities2D priorities;
	
	/**
	 * Each wrong string fails a different check of isPriorityString: sadf is too short, f<<=*
	 * lacks the leading P, and Pd*<* carries d, which the test expects GlobalConstants to reject.
	 */
	private static String prioritiesStringWrong1 = "sadf";
	private static String prioritiesStringWrong2 = "f<<=*";
	private static String prioritiesStringWrong3 = "Pd*<*";

    private static String prioritiesString = "P=*=<";
    private static String shortcut = "S";
    private static char priority = '<';

    public void setUp() {
    	try {
    		priorities = new Priorities2D();
    	}
    	catch (InstantiationException e) {
    		assertFalse(true);
    	}
    }

    /**
     * setPriority prepends P itself, so f<<=* and Pd*<* become six chars long and fail on length
     * alone.
     */
    public void testSetPriority() {
        try {
            priorities.setPriority(prioritiesStringWrong1);
            assertTrue(false);
        }
        catch (IllegalArgumentException e) {
            assertTrue(true);
        }
        try {
            priorities.setPriority(prioritiesStringWrong2);
            assertTrue(false);
        }
        catch (IllegalArgumentException e) {
            assertTrue(true);
        }
        try {
            priorities.setPriority(prioritiesStringWrong3);
            assertTrue(false);
        }
        catch (IllegalArgumentException e) {
            assertTrue(true);
        }
        try {
            priorities.setPriority(prioritiesString.substring(1));
        }
        catch (IllegalArgumentException e) {
            // This shouldn't happen
            assertFalse(true);
        }
    }

    public void testIsPriorityString() {
        assertFalse(priorities.isPriorityString(prioritiesStringWrong1));
        assertFalse(priorities.isPriorityString(prioritiesStringWrong2));
        assertFalse(priorities.isPriorityString(prioritiesStringWrong3));
        assertTrue(priorities.isPriorityString(prioritiesString));
    }

    /**
     * The four chars =*=< are assigned in the order getAvailableDirections returns, so the test
     * expects S to be the fourth direction.
     */
    public void testGetPriority() {
    	priorities.setPriority(prioritiesString.substring(1));
        assertEquals(priority, priorities.getPriority(shortcut));
    }
}
