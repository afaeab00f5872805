/*
 * Stores a name, priority, precondition and action on one Rule2D and checks that each getter
 * returns what was set.
 */
package agent_system.rules;

import junit.framework.TestCase;

/**
 * The Class Rule2DTest tests the methods of the Rule2D class.
 */
public class Rule2DTest  extends TestCase {
	
	/**
	 * The rule and precondition are static and shared by every test, so setUp reassigns all four
	 * properties before each test runs.
	 */
	private static Rule2D rule = new Rule2D();
	private static String name = "rulename";
	private static int priority = 100;
	private static Precondition2D pre = new Precondition2D();
	private static Action2D action;
	
	protected void setUp() throws Exception {
		super.setUp();
		action = new Action2D();
		rule.setName(name);
		rule.setPriority(priority);
		rule.setPrecondition(pre);
		rule.setAction(action);
	}
	public void testGetName() {
		assertEquals(name, rule.getName());
	}
	
	public void testGetPreconditionList() {
		assertNotNull(rule.getPrecondition());
	}
	
	public void testGetPriority() {
		assertEquals(priority, rule.getPriority());
	}
	
	public void testGetAction() {
		assertNotNull(rule.getAction());
	}

}
