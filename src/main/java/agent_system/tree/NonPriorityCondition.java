package agent_system.tree;

import agent_system.agent.Agent2D;

/**
 * Derived from the Condition class, enforces that the condition will never change the evaluatePriority result.
 *
 */
public abstract class NonPriorityCondition extends Condition
{
	/** @see Condition#evaluatePriorityCondition(Agent2D) */
	public boolean evaluatePriorityCondition(Agent2D agent) throws IllegalAccessException 
	{		
		// Always true so an And evaluated for priority is never made false by this condition.
		return true;
	}
	
	/** @see Condition#containsPriorityConditions() */
	public boolean containsPriorityConditions() 
	{
		// A non-priority condition never reports priority content to its parents.
		return false;
	}

	/** @see Condition#containsNonPriorityConditions() */
	public boolean containsNonPriorityConditions() 
	{
	    return true;
	}
}
