package agent_system.tree;

import agent_system.agent.Agent2D;

/**
 * Derived from the Condition class, enforces that the condition will always change the evaluatePriority result.
 *
 */
public abstract class PriorityCondition extends Condition
{
	/** @see Condition#evaluateNonPriorityCondition(Agent2D) */
	public boolean evaluateNonPriorityCondition(Agent2D agent) throws IllegalAccessException 
	{
		// Always true so an And evaluated for non-priority conditions is never made false by this
		// condition.
		return true;
	}
	
	/** @see Condition#containsPriorityConditions() */
	public boolean containsPriorityConditions() 
	{
		// Lets And and Not detect priority content in a subtree.
		return true;
	}

	/** @see Condition#containsNonPriorityConditions() */
	public boolean containsNonPriorityConditions() 
	{
		return false;
	}
}
