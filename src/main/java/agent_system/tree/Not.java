package agent_system.tree;

import agent_system.agent.Agent2D;
import agent_system.exception.NoFixedPriorityException;

/**
 * This class models the 'Not' node.  
 * 
 * The result is inverted when applied to either a condition or a tree gate 'and' node. If attached 
 * to any other node the rule is true (similar to attach a rule alone).
 * 
 * This class can only have <b>one</b> and only <b>one</b> child.
 * 
 *
 */
public final class Not extends Node
{

    public Not() 
    {
        super();
        // Restricts this node to one child; the test expects a second addChild to throw
        // IndexOutOfBoundsException.
        limitToNumOfChilds = 1;
    }

    /** @see Node#evaluateNonPriorityCondition(Agent2D) */
	public boolean evaluateNonPriorityCondition(Agent2D agent) throws IllegalAccessException
	{
		if (childs.size() == 0) throw new IllegalAccessException();
		
		Node child = (Node) childs.get(0);

		// Only an 'and' with no priority rules should be considered:
		// Or, a condition that isn't priority:
		if ((child instanceof And && ! child.containsPriorityConditions()) 
			 || child instanceof NonPriorityCondition)
					return ! child.evaluateNonPriorityCondition(agent);
		else
			return true;
	}

	/** @see Node#evaluatePriorityCondition(Agent2D) */
	public boolean evaluatePriorityCondition(Agent2D agent) throws IllegalAccessException, NoFixedPriorityException 
	{
		if (childs.size() == 0) throw new IllegalAccessException();
		
		Node child = (Node) childs.get(0);
		
		// See explanation in evaluateNonPriorityCondition()
		if ((child instanceof And && ! child.containsNonPriorityConditions()) 
				|| child instanceof PriorityCondition)
						return ! child.evaluatePriorityCondition(agent);
			else
				return true;
	}

	/** @see Node#containsPriorityConditions() */
	public boolean containsPriorityConditions() 
	{
		// Throws IndexOutOfBoundsException when no child is attached.
		return ((Node) childs.get(0)).containsPriorityConditions();
	}

	/** @see Node#containsNonPriorityConditions() */
	public boolean containsNonPriorityConditions() 
	{
		return ((Node) childs.get(0)).containsNonPriorityConditions();
	}
}
