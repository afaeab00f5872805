package agent_system.tree;

import agent_system.exception.NoFixedPriorityException;

import junit.framework.TestCase;

public class NotTest extends TestCase 
{
	/**
	 * A new node for each test, since JUnit runs the tests in no fixed order.
	 */
	private Not not = new Not();
	
	protected void setUp() throws Exception {
		super.setUp();
	}

	/**
	 * Test method for 'Node.setParent(Node)'
	 */
	public void testSetParent() 
	{
		assertNull(not.getParent());
		Not parent = new Not();
		not.setParent(parent);
		assertNotNull(not.getParent());
	}

	/**
	 * Test method for 'Node.isRoot()'
	 */
	public void testIsRoot() 
	{
		not.setParent(new Not());
		assertFalse(not.isRoot());
		not = new Not();
		assertTrue(not.isRoot());
	}

	/**
	 * Test method for 'Node.addChild(Node)'
	 */
	public void testAddChild() 
	{
		try
		{
			// A freshly created Not has no child yet.
			not.getChild(0);
			assertTrue(false);
		}
		catch (IndexOutOfBoundsException e) {}
			
		Not child1 = new Not();
		Not child2 = new Not();
		not.addChild(child1);
		assertNotNull(not.getChild(0));
		
		try
		{
			not.addChild(child2);
			assertTrue(false);
		}
		catch (IndexOutOfBoundsException e) {}
	}

	/**
	 * Test method for 'Node.isLeaf()'
	 */
	public void testIsLeaf() 
	{
		not.addChild(new Not());
		assertFalse(not.isLeaf());
		assertTrue(not.getChild(0).isLeaf());
	}

	/**
	 * Its name does not start with "test", so JUnit never runs it.
	 */
	public void evaluatePriority() 
	{
		try
		{
			not.evaluatePriorityCondition(null);
			assertTrue(false);
		}
		catch (IllegalAccessException e) {}
		catch (NoFixedPriorityException e) {}
		catch (IllegalArgumentException e) {}
	}
}
