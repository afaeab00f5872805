/*
 * Checks Position2D through one static instance shared by all test methods. isPositionString must
 * reject malformed strings and accept "12,20". setPosition(String) must throw
 * IllegalArgumentException for malformed text and PosOutOfRangeException for a coordinate one step
 * outside the GlobalConstants bounds. getX and getY must return the values that were set.
 */
package agent_system.global;

import agent_system.exception.PosOutOfRangeException;

import junit.framework.TestCase;

public class Position2DTest extends TestCase {
	
	private static String positionWrong1 = "sdaf";
	private static String positionWrong2 = "234,s";
	private static String positionWrong3 = ",234";
	private static String positionWrong4 = "234,";
	/**
	 * Concatenation runs left to right, so MIN_X - 1 is computed as an int before the comma is
	 * appended. Each out-of-universe string moves one coordinate one step past its bound and keeps
	 * the other at its minimum, so only that coordinate can cause the error.
	 */
	private static String positionOutOfUniverse1 = GlobalConstants.MIN_X - 1 + ","+ GlobalConstants.MIN_Y;
	private static String positionOutOfUniverse2 = GlobalConstants.MAX_X + 1 + ","+ GlobalConstants.MIN_Y;
	/**
	 * The parentheses are needed here: without them the expression would be a String minus an int,
	 * which does not compile.
	 */
	private static String positionOutOfUniverse3 = GlobalConstants.MIN_X + ","+ (GlobalConstants.MIN_Y - 1);
	private static String positionOutOfUniverse4 = GlobalConstants.MIN_X + ","+ (GlobalConstants.MAX_Y + 1);
	private static String position = "12,20";
	private static int x = 12;
	private static int y = 20;
	/**
	 * Static, so a position set by one test method is still there in the next; the getter tests
	 * set it themselves rather than rely on test order.
	 */
	private static Position2D pos = new Position2D();

    /*
	 * @see TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
	}

	public void testIsPositionString() {
		assertFalse(pos.isPositionString(positionWrong1));
		assertFalse(pos.isPositionString(positionWrong2));
		assertFalse(pos.isPositionString(positionWrong3));
		assertFalse(pos.isPositionString(positionWrong4));
		assertTrue(pos.isPositionString(position));
	}

	public void testSetPosition() {
		try{
		   pos.setPosition(positionWrong1);
		} catch (IllegalArgumentException e) {
		   assertTrue(true);
	    } catch (PosOutOfRangeException e2) {
		   assertTrue(false);
		}
	    try{
		   pos.setPosition(positionWrong2);
		} catch (IllegalArgumentException e) {
		   assertTrue(true);
	    } catch (PosOutOfRangeException e2) {
		   assertTrue(false);
		}
	    try{
		   pos.setPosition(positionWrong3);
		} catch (IllegalArgumentException e) {
		   assertTrue(true);
	    } catch (PosOutOfRangeException e2) {
		   assertTrue(false);
		}
	    try{
		   pos.setPosition(positionWrong4);
		} catch (IllegalArgumentException e) {
		   assertTrue(true);
	    } catch (PosOutOfRangeException e2) {
		   assertTrue(false);
		}
	    try{
	    	pos.setPosition(position);
	    } catch (IllegalArgumentException e) {
		   assertFalse(true);
	    } catch (PosOutOfRangeException e2) {
		   assertTrue(false);
	    }
	    // From here the call itself must fail: the assertFalse right after it fails the test if
	    // setPosition returns normally, and only PosOutOfRangeException counts as a pass.
	    try{
	    	pos.setPosition(positionOutOfUniverse1);
	    	assertFalse(true);
	    } catch (IllegalArgumentException e) {
		   assertFalse(true);
	    } catch (PosOutOfRangeException e2) {
		   assertTrue(true);
	    }
	    try{
	    	pos.setPosition(positionOutOfUniverse2);
	    	assertFalse(true);
	    } catch (IllegalArgumentException e) {
		   assertFalse(true);
	    } catch (PosOutOfRangeException e2) {
		   assertTrue(true);
	    }
	    try{
	    	pos.setPosition(positionOutOfUniverse3);
	    	assertFalse(true);
	    } catch (IllegalArgumentException e) {
		   assertFalse(true);
	    } catch (PosOutOfRangeException e2) {
		   assertTrue(true);
	    }
	    try{
	    	pos.setPosition(positionOutOfUniverse4);
	    	assertFalse(true);
	    } catch (IllegalArgumentException e) {
		   assertFalse(true);
	    } catch (PosOutOfRangeException e2) {
		   assertTrue(true);
	    }
	    // The int overload is checked last, with 12 and 20, which must come back unchanged from
	    // getX and getY.
	    pos.setPosition(x,y);
	    assertEquals(x,pos.getX());
	    assertEquals(y,pos.getY());
	}

	public void testGetX() {
		try {
			pos.setPosition(position);
		} catch (IllegalArgumentException e) {
			assertFalse(true);
		} catch (PosOutOfRangeException e2) {
			assertTrue(false);
		}
		assertEquals(x,pos.getX());
	}

	public void testGetY() {
		try {
			pos.setPosition(position);
		} catch (IllegalArgumentException e) {
			assertFalse(true);
		} catch (PosOutOfRangeException e2) {
			assertTrue(false);
		}
		assertEquals(y,pos.getY());
	}
}
