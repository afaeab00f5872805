package agent_system.global;

import agent_system.agent.Agent2D;
import agent_system.exception.PosOutOfRangeException;

import junit.framework.TestCase;

/**
 * Diese Klasse testet die Klasse DynamicPosition2D.
 */
public class DynamicPosition2DTest extends TestCase {
	/*Der CounterDirectory*/
	private static CounterDirectory counterDir = new CounterDirectory();
	
	/*String ist nicht komplett*/
	private String irregComplete1 = "asdf";
	
	/*String ist nicht komplett*/
	private String irregComplete2 = "asdf,3";
	
	/*String ist nicht komplett*/
	private String irregComplete3 = "3,ewr34";
	
	/*String ?berschreitet die Grenzen*/
	private String irregPos1 = new StringBuffer(String.valueOf((new Integer(GlobalConstants.MAX_X - GlobalConstants.MIN_X + 1)).toString())).append(",").append((new Integer(GlobalConstants.MIN_Y)).toString()).toString();
	
	/*String ?berschreitet die Grenzen*/
	private String irregPos2 = new StringBuffer(String.valueOf((new Integer(GlobalConstants.MIN_X)).toString())).append(",").append((new Integer(GlobalConstants.MAX_Y - GlobalConstants.MIN_Y + 1)).toString()).toString();
	
	/*String ?berschreitet die Grenzen*/
	private String irregPos3 = new StringBuffer(String.valueOf((new Integer(GlobalConstants.MIN_X - GlobalConstants.MAX_X - 1)).toString())).append(",").append((new Integer(GlobalConstants.MIN_Y)).toString()).toString();
	
	/*String ?berschreitet die Grenzen*/
	private String irregPos4 = new StringBuffer(String.valueOf((new Integer(GlobalConstants.MIN_X)).toString())).append(",").append((new Integer(GlobalConstants.MIN_Y - GlobalConstants.MAX_Y - 1)).toString()).toString();
	
	/*String beihnaltet keinen existierende Counter*/
	private String irregCtr1 = new StringBuffer("C0,").append(new Integer(GlobalConstants.MAX_Y - GlobalConstants.MIN_Y - 1).toString()).toString();
	
	/*String beihnaltet keinen existierende Counter*/
	private String irregCtr2 = new StringBuffer("C021,").append(new Integer(GlobalConstants.MAX_Y - GlobalConstants.MIN_Y - 1).toString()).toString();
	
	/*String beihnaltet keinen existierende Counter*/
	private String irregCtr3 = new StringBuffer(String.valueOf((new Integer(GlobalConstants.MAX_X - GlobalConstants.MIN_X - 1)).toString())).append(",").append("C25").toString();
	
	/*String ist korrekt. 1. Teil der Position*/
	int reg1X = GlobalConstants.MAX_X - GlobalConstants.MIN_X - 1;
	
	/*String ist korrekt. 2. Teil der Position*/
	int reg1Y = GlobalConstants.MAX_Y - GlobalConstants.MIN_Y - 1;
	
	/*String ist korrekt. 1. Teil der Position*/
	int reg2X = GlobalConstants.MAX_X - GlobalConstants.MIN_X - 1;
	
	/**
	 * Counter value the agent holds under "C00"; getValue must return it as the second coordinate
	 * of regValue2.
	 */
	int ag2C0 = 34;
	
	/*String ist korrekt. 2. Teil der Position*/
	String reg2Y = "C00";
	
	/**
	 * Counter value for "C24"; it lies far outside the field, so getValue returns counter values
	 * without any range check.
	 */
	int ag3C24 = 5464;
	
	/*String ist korrekt. 1. Teil der Position*/
	String reg3X = "C24";
	
	/*String ist korrekt. 2. Teil der Position*/
	int reg3Y = GlobalConstants.MAX_Y - GlobalConstants.MIN_Y - 1;
	
	/**
	 * Value for counter "C03"; it is the same number as ag2C0, but each test step uses its own
	 * counter name.
	 */
	int ag4C3 = 34;
	
	/**
	 * Value for counter "C12"; regValue4 uses counters for both coordinates.
	 */
	int ag4C12 = 56435;
	
	/*String ist korrekt. 1. Teil der Position*/
	String reg4X = "C03";
	
	/*String ist korrekt. 2. Teil der Position*/
	String reg4Y = "C12";
	
	/*String ist korrekt*/
	private String regValue1 = new StringBuffer(String.valueOf((new Integer(reg1X)).toString())).append(",").append((new Integer(reg1Y)).toString()).toString();
	
	/*String ist korrekt*/
	private String regValue2 = new StringBuffer(String.valueOf((new Integer(reg2X)).toString())).append(",").append(reg2Y).toString();
	
	/*String ist korrekt*/
	private String regValue3 = new StringBuffer(String.valueOf(reg3X)).append(",").append((new Integer(reg3Y)).toString()).toString();
	
	/*String ist korrekt*/
	private String regValue4 = new StringBuffer(String.valueOf(reg4X)).append(",").append(reg4Y).toString();
	
	
	/**
	 * Es wird ?berpr?ft, ob die setValue Methode alle Ma?e x < y, minX >= x, maxX <= x, minY >= y und maxY <= y ?berpr?ft.
	 */
	public void testSetValue() {
		// One instance is reused for every case, so each rejected string must fail without
		// depending on what an earlier call stored.
		DynamicPosition2D dynPos = new DynamicPosition2D();
		
		//Keine Zahl, aber ein String
		try {
			// A bare word with no comma has no second part and must give IllegalArgumentException,
			// not a range error.
			dynPos.setValue(irregComplete1);
			assertFalse(true);
		} catch (IllegalArgumentException e) {
			assertTrue(true);
		} catch (PosOutOfRangeException e) {
			assertFalse(true);
		}

		//Keine Zahl, aber ein String und nur ein Teil der Koordinaten
		try {
			dynPos.setValue(irregComplete2);
			assertFalse(true);
		} catch (IllegalArgumentException e) {
			assertTrue(true);
		} catch (PosOutOfRangeException e) {
			assertFalse(true);
		}
		
		//Keine Zahl, aber ein String und nur ein Teil der Koordinaten - falsches Oberformat
		try {
			// A second part with a stray letter in it, such as "ewr34", is a format error even
			// though the first part is a number.
			dynPos.setValue(irregComplete3);
			assertFalse(true);
		} catch (IllegalArgumentException e) {
			assertTrue(true);
		} catch (PosOutOfRangeException e) {
			assertFalse(true);
		}

		//Nicht vorhandener Counter
		try {
			// "C0" has only one digit after C; the counter cases expect the format check to reject
			// it before any range check runs.
			dynPos.setValue(irregCtr1);
			assertFalse(true);
		} catch (IllegalArgumentException e) {
			assertTrue(true);
		} catch (PosOutOfRangeException e) {
			assertFalse(true);
		}
		
		//Nicht vorhandener Counter
		try {
			// "C021" has three digits; this case expects it to be rejected like a missing counter.
			dynPos.setValue(irregCtr2);
			assertFalse(true);
		} catch (IllegalArgumentException e) {
			assertTrue(true);
		} catch (PosOutOfRangeException e) {
			assertFalse(true);
		}
		
		//Nicht vorhandener Counter
		try {
			// "C25" in the second place must be rejected; this case expects names past C24 not to
			// count as counters.
			dynPos.setValue(irregCtr3);
			assertFalse(true);
		} catch (IllegalArgumentException e) {
			assertTrue(true);
		} catch (PosOutOfRangeException e) {
			assertFalse(true);
		}
		
		
		//String enth?lt Position, ?berschreitet aber die Breite zu den rechtsstehenden Partikeln
		try {
			// MAX_X - MIN_X + 1 is well formed but out of range, so it must give
			// PosOutOfRangeException and not IllegalArgumentException. With MIN_X 0 and MAX_X 99
			// this is 100.
			dynPos.setValue(irregPos1);
			assertFalse(true);
		} catch (IllegalArgumentException e) {
			assertFalse(true);
		} catch (PosOutOfRangeException e) {
			assertTrue(true);
		}
		
		//String enth?lt Position, ?berschreitet aber die Breite zu den linksstehenden Partikeln
		try {
			dynPos.setValue(irregPos2);
			assertFalse(true);
		} catch (IllegalArgumentException e) {
			assertFalse(true);
		} catch (PosOutOfRangeException e) {
			assertTrue(true);
		}
		
		//String enth?lt Position, ?berschreitet aber die H?he zu den oberstehenden Partikeln
		try {
			// MIN_X - MAX_X - 1 is negative; with MIN_X 0 and MAX_X 99 it is -100, so a leading
			// minus sign must still parse as a number.
			dynPos.setValue(irregPos3);
			assertFalse(true);
		} catch (IllegalArgumentException e) {
			assertFalse(true);
		} catch (PosOutOfRangeException e) {
			assertTrue(true);
		}
		
		//String enth?lt Position, ?berschreitet aber die H?he zu den unterstehenden Partikeln
		try {
			dynPos.setValue(irregPos4);
			assertFalse(true);
		} catch (IllegalArgumentException e) {
			assertFalse(true);
		} catch (PosOutOfRangeException e) {
			assertTrue(true);
		}
		
		//Richtiger String
		try {
			// MAX - MIN - 1 lies inside the range only while MIN is not above that value; any
			// exception here fails the test.
			dynPos.setValue(regValue1);
		} catch (IllegalArgumentException e) {
			assertFalse(true);
		} catch (PosOutOfRangeException e) {
			assertFalse(true);
		}
		
		//Richtiger String
		try {
			dynPos.setValue(regValue2);
		} catch (IllegalArgumentException e) {
			assertFalse(true);
		} catch (PosOutOfRangeException e) {
			assertFalse(true);
		}
		
		//Richtiger String
		try {
			dynPos.setValue(regValue3);
		} catch (IllegalArgumentException e) {
			assertFalse(true);
		} catch (PosOutOfRangeException e) {
			assertFalse(true);
		}
		
		//Richtiger String
		try {
			dynPos.setValue(regValue4);
		} catch (IllegalArgumentException e) {
			assertFalse(true);
		} catch (PosOutOfRangeException e) {
			assertFalse(true);
		}
	}

	/**
	 * isDynamicPositionString wird getestet.
	 */
	public void testIsDynamicPositionString() {
		DynamicPosition2D dynPos = new DynamicPosition2D();
		try {
			// isDynamicPositionString checks only the format, so each call must return false and
			// never throw.
			assertFalse(dynPos.isDynamicPositionString(irregComplete1));
		} catch (IllegalArgumentException e) {
			assertFalse(true);
		}
		try {
			assertFalse(dynPos.isDynamicPositionString(irregComplete2));
		} catch (IllegalArgumentException e) {
			assertFalse(true);
		}
		try {
			assertFalse(dynPos.isDynamicPositionString(irregComplete3));
		} catch (IllegalArgumentException e) {
			assertFalse(true);
		}
		try {
			assertFalse(dynPos.isDynamicPositionString(irregCtr1));
		} catch (IllegalArgumentException e) {
			assertFalse(true);
		}
		try {
			assertFalse(dynPos.isDynamicPositionString(irregCtr2));
		} catch (IllegalArgumentException e) {
			assertFalse(true);
		}
		try {
			assertFalse(dynPos.isDynamicPositionString(irregCtr3));
		} catch (IllegalArgumentException e) {
			assertFalse(true);
		}
		try {
			// Out-of-range strings are still well formed, so this method must return true for
			// them; the range is checked only in setValue.
			assertTrue(dynPos.isDynamicPositionString(irregPos1));
		} catch (IllegalArgumentException e) {
			assertFalse(true);
		}
		try {
			assertTrue(dynPos.isDynamicPositionString(irregPos2));
		} catch (IllegalArgumentException e) {
			assertFalse(true);
		}
		try {
			assertTrue(dynPos.isDynamicPositionString(irregPos3));
		} catch (IllegalArgumentException e) {
			assertFalse(true);
		}
		try {
			assertTrue(dynPos.isDynamicPositionString(irregPos4));
		} catch (IllegalArgumentException e) {
			assertFalse(true);
		}
	}

	/**
	 * Die Methode getValue wird fuer beide Koordinaten getestet.
	 */
	public void testGetFirstAndSecondValue() {
		DynamicPosition2D dynPos = new DynamicPosition2D();
		// One agent is shared by every case, so the counters set in earlier steps stay set in
		// later ones.
		Agent2D agent = null;
		try {
			agent = new Agent2D();
		} catch (InstantiationException e) {
			assertFalse(true);
		}
		
		//Richtige Position ohne Counter
		try {
			dynPos.setValue(regValue1);
			// Index 1 asks for the first coordinate and index 2 for the second; a plain number
			// comes back unchanged whatever the agent's counters are.
			assertEquals(reg1X, dynPos.getValue(agent, 1));
			assertEquals(reg1Y, dynPos.getValue(agent, 2));
			
			dynPos = new DynamicPosition2D();
		} catch (IllegalArgumentException e) {
			assertFalse(true);
		} catch (PosOutOfRangeException e) {
			assertFalse(true);
		}
		
		//Richtiger Counter: Int als 2. Teil
		try {
			dynPos = new DynamicPosition2D();
			dynPos.setValue(regValue2);
			
			// The counter must be set before getValue is called, because the position stores the
			// name and reads the value from the agent when asked.
			agent.setCounter("C00", ag2C0);
			assertEquals(reg2X, dynPos.getValue(agent, 1));
			assertEquals(ag2C0, dynPos.getValue(agent, 2));
		} catch (IllegalArgumentException e) {
			assertFalse(true);
		} catch (PosOutOfRangeException e) {
			assertFalse(true);
		}
		
		//Richtiger Counter: Int als 1. Teil
		try {
			dynPos = new DynamicPosition2D();
			dynPos.setValue(regValue3);
			
			agent.setCounter("C24", ag3C24);
			assertEquals(ag3C24, dynPos.getValue(agent, 1));
			assertEquals(reg3Y, dynPos.getValue(agent, 2));
		} catch (IllegalArgumentException e) {
			assertFalse(true);
		} catch (PosOutOfRangeException e) {
			assertFalse(true);
		}
		
		//Richtige Counter
		try {
			dynPos = new DynamicPosition2D();
			dynPos.setValue(regValue4);
			
			agent.setCounter("C03", ag4C3);
			agent.setCounter("C12", ag4C12);
			assertEquals(ag4C3, dynPos.getValue(agent, 1));
			assertEquals(ag4C12, dynPos.getValue(agent, 2));
		} catch (IllegalArgumentException e) {
			assertFalse(true);
		} catch (PosOutOfRangeException e) {
			assertFalse(true);
		}
	}
}
