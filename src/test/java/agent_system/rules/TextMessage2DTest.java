/*
 * JUnit tests for TextMessage2D, built anew by setUp before each test. Each fixture is a
 * seven-character string: 'M', a one-character direction sign and five text characters. The tests
 * check that isMessage rejects malformed fixtures, that addMessage takes a valid one, and that
 * getMessage returns its text by shortcut.
 */
package agent_system.rules;

import junit.framework.TestCase;

public class TextMessage2DTest extends TestCase 
{
	private static TextMessage2D message;
	
	private static String shortcut = "W";
    private static String messageStringWrongLength = "asf";
    /**
     * Rejected at the first sign, which is not 'M'.
     */
    private static String messageStringWrongM1 = "DNDDFDS";
    private static String messageStringWrongM2 = "MaDDFDS";
    /**
     * Only six characters, so the length check rejects it.
     */
    private static String messageStringWrongM3 = "MSDFDS";
    private static String messageStringWrongDirection = "MTsafdd";
	private static String messageString = "MWteste";
    		
	public void setUp() 
	{
		try 
		{
			message = new TextMessage2D();	
		} 
		catch (InstantiationException e)
		{
			assertFalse(true); 	
		}
	}

	public void testAddMessage() 
	{
		try
		{
			message.addMessage(messageStringWrongLength);
		}
		catch (IllegalArgumentException e) { assertTrue(true); }
        try
		{
			message.addMessage(messageStringWrongM1);
		}
		catch (IllegalArgumentException e) { assertTrue(true); }
		try 
		{
			message.addMessage(messageStringWrongDirection);
	   }
	   catch (IllegalArgumentException e) { assertTrue(true); }

	   try 
	   {
			// addMessage takes the string without its leading 'M' and adds one before validating.
			message.addMessage(messageString.substring(1));
	   }
	   catch (IllegalArgumentException e) { assertFalse(true); }
	}

	public void testIsMessage() 
	{
		assertNull(message.isMessage(messageStringWrongLength));
		assertNull(message.isMessage(messageStringWrongM1));
        assertNull(message.isMessage(messageStringWrongM2));
        assertNull(message.isMessage(messageStringWrongM3));
		assertNull(message.isMessage(messageStringWrongDirection));
		assertNotNull(message.isMessage(messageString));
	}

	public void testGetMessage() 
	{
		message.addMessage(messageString.substring(1));
		// substring(2) drops 'M' and the sign 'W', leaving "teste", the text stored under W.
		assertEquals(messageString.substring(2), message.getMessage(shortcut));
	}
}
