package agent_system.global;

import junit.framework.TestCase;

/**
 * Testet die Klasse Position2DComparator.
 */
public class Position2DComparatorTest extends TestCase {
	/*Erste Position*/
	private static String posString1 = "12,20";
	
	/*Zweite Position*/
	private static String posString2 = "12,21";
	
	/*Dritte Position*/
	private static String posString3 = "12,19";
	
	/*Vierter Position*/
	private static String posString4 = "11,21";
	
	/*Fuenfte Position*/
	private static String posString5 = "13,21";
	
	/*Die Positionen*/
	private Position2D pos1, pos2, pos3, pos4, pos5; 
	
	/*Der Comparator*/
	private static Position2DComparator comparator = new Position2DComparator();
	
	/**
	 * Setzt die Positionen.
	 */
	protected void setUp() throws Exception {
		super.setUp();
		
		//Die erste Position
		pos1 = new Position2D();
		pos1.setPosition(posString1);
		
		//Die zweite Position
		pos2 = new Position2D();
		pos2.setPosition(posString2);
		
		//Die dritte Position
		pos3 = new Position2D();
		pos3.setPosition(posString3);
		
		//Die vierter Position
		pos4 = new Position2D();
		pos4.setPosition(posString4);

		//Die fuenfte Position
		pos5 = new Position2D();
		pos5.setPosition(posString5);
	}
	
	/**
	 * Es wird die zu den Positionen passenden Werte verglichen.
	 */
	public void testCompare() {
		//pos2 ist von oben nach unten kleiner als pos1, demnach wird -1 zur?ckgegeben
		assertTrue(comparator.compare(pos1, pos2) < 0);
		
		//pos3 ist von oben nach unten gr??er als pos1, demnach wird 1 zur?ckgegeben
		assertTrue(comparator.compare(pos1, pos3) > 0);
		
		//pos4 ist von links nach rechts gr??er als pos1, demnach wird 1 zur?ckgegeben
		assertTrue(comparator.compare(pos1, pos4) > 0);
		
		//pos5 ist von links nach rechts kleiner als pos1, demnach wird -1 zur?ckgegeben
		assertTrue(comparator.compare(pos1, pos5) < 0);
		
		//pos1 ist gleich mit sich selber, demnach wird 0 zur?ckgegeben
		assertTrue(comparator.compare(pos1, pos1) == 0);
	}
}
