package agent_system.tree;

import agent_system.exception.NoFixedPriorityException;

import junit.framework.TestCase;

public class NotTest extends TestCase 
{
	/**
	 * Static and shared, so tests depend on running in declaration order.
	 */
	private static Not not = new Not();
	
	protected void setUp() throws Exception {
		super.setUp();
	}

	/**
	 * Test method for 'Node.setParent(Node)'
	 */
	public void testSetParent() 
	{
		// Runs first, so the shared node still has no parent.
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
		// Relies on testSetParent having given the shared node a parent.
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
		// Relies on testAddChild having attached one child.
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
