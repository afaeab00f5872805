/*
 * Exercises StateField.setField with malformed, out-of-range and valid position-and-state strings,
 * counting each expected exception as a pass and any other outcome as a failure.
 */
package agent_system.rules;

import agent_system.exception.PosOutOfRangeException;

import junit.framework.TestCase;

/**
 * The Class StateFieldTest tests the methods
 * of the class StateField.
 */
public class StateFieldTest  extends TestCase {
	
	protected void setUp() throws Exception {
		super.setUp();
	}
	
	public void testEvaluateNonPriorityCondition() {
		
	}
	
	public void testSetField() {
		StateField field = new StateField();
		
		//The first three method calls are tests for the IllegalArgumentException case.
		try
		{
			field.setField("fsdsadf");
			// Reached only if setField returns normally, so a missing exception fails the test.
			assertFalse(true);
		}
		catch (IllegalArgumentException e)
		{
			assertTrue(true);
		}
		catch (PosOutOfRangeException e)
		{
			assertFalse(true);
		}

		try
		{
			// setField splits at the last comma, so the position 3,2 is in range and the expected
			// IllegalArgumentException must come from ddf failing the State check.
			field.setField("3,2,ddf");
			assertFalse(true);
		}
		catch (IllegalArgumentException e)
		{
			assertTrue(true);
		}
		catch (PosOutOfRangeException e)
		{
			assertFalse(true);
		}
		
		try
		{
			field.setField("3,2,dddddd");
			assertFalse(true);
		}
		catch (IllegalArgumentException e)
		{
			assertTrue(true);
		}
		catch (PosOutOfRangeException e)
		{
			assertFalse(true);
		}
		
		try
		{
			// Both coordinates are far beyond what the later cases accept, so
			// PosOutOfRangeException is expected rather than IllegalArgumentException.
			field.setField("1000,1000,state");
			assertFalse(true);
		}
		catch (IllegalArgumentException e)
		{
			assertFalse(true);
		}
		catch (PosOutOfRangeException e)
		{
			assertTrue(true);
		}
		
		try
		{
			// The next four cases pin the limits: x 75 and y 32 pass, while 76 and 33 must raise
			// PosOutOfRangeException even with a space after the comma.
			field.setField("75,3,state");
			assertTrue(true);
		}
		catch (IllegalArgumentException e)
		{
			assertFalse(true);
		}
		catch (PosOutOfRangeException e)
		{
			assertFalse(true);
		}
		
		try
		{
			field.setField("3,32,state");
			assertTrue(true);
		}
		catch (IllegalArgumentException e)
		{
			assertFalse(true);
		}
		catch (PosOutOfRangeException e)
		{
			assertFalse(true);
		}
		
		try
		{
			field.setField("76, 3,state");
			assertFalse(true);
		}
		catch (IllegalArgumentException e)
		{
			assertFalse(true);
		}
		catch (PosOutOfRangeException e)
		{
			assertTrue(true);
		}
		
		try
		{
			field.setField("3, 33,state");
			assertFalse(true);
		}
		catch (IllegalArgumentException e)
		{
			assertFalse(true);
		}
		catch (PosOutOfRangeException e)
		{
			assertTrue(true);
		}
	}
}
