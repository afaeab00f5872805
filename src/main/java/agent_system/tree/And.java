package agent_system.tree;

import agent_system.agent.Agent2D;
import agent_system.exception.NoFixedPriorityException;

/**
 * This class models the 'And' node.
 * 
 * All the childs attached to this class should be evaluated as true to return this node as true. The evaluation
 * methods throw an IllegalAccessException in case of no children.
 * 
 *
 */
public final class And extends Node
{
	/**
	* @see Node#evaluateNonPriorityCondition(Agent2D)
	*/
	public boolean evaluateNonPriorityCondition(Agent2D agent) throws IllegalAccessException 
	{
			// An empty And has no defined value, so it is an error rather than true.
			if (childs.size() == 0) throw new IllegalAccessException();
						
			boolean noFalseValueExist = true;
			
			// Stops at the first false child; later children are not evaluated, so their
			// exceptions never arise.
			for (int i=0; i<childs.size(); i++)
			{
				// If any child returns false, this node also returns false:
				noFalseValueExist = noFalseValueExist && ((Node) childs.get(i)).evaluateNonPriorityCondition(agent);
				
				if (! noFalseValueExist) 
					break;
			}
					
			return noFalseValueExist;
	}

	/**
	 * @see Node#evaluatePriorityCondition(Agent2D)
	 */
	public boolean evaluatePriorityCondition(Agent2D agent) throws IllegalAccessException, NoFixedPriorityException 
	{
		// Same rule as for non-priority evaluation: no children is an error.
		if (childs.size() == 0) throw new IllegalAccessException();
			
		boolean noFalseValueExist = true;
			
		// Non-priority children return true here, so they never make this result false.
		for (int i=0; i<childs.size(); i++)
		{
			// If any child returns false, this node also returns false:
			noFalseValueExist = noFalseValueExist && ((Node) childs.get(i)).evaluatePriorityCondition(agent);
				
			if (! noFalseValueExist) 
				break;
		}
				
		return noFalseValueExist;
	}

	/**
	 * @see Node#containsPriorityConditions()
	 */
	public boolean containsPriorityConditions() 
	{
		// An empty And contains no priority conditions, so this returns false without throwing.
		boolean priorityConditionsExist = false;
							
		// True as soon as any child, at any depth, contains a priority condition.
		for (int i=0; i<childs.size(); i++)
		{
			priorityConditionsExist = priorityConditionsExist 
									|| ((Node) childs.get(i)).containsPriorityConditions();
				
			if (priorityConditionsExist) 
				break;
		}
							
		return priorityConditionsExist;
	}

	/**
	 * @see Node#containsNonPriorityConditions()
	 */
	public boolean containsNonPriorityConditions() 
	{
		boolean nonPriorityConditionsExist = false;
							
		// Same short-circuit as containsPriorityConditions, for non-priority conditions.
		for (int i=0; i<childs.size(); i++)
		{
			nonPriorityConditionsExist = nonPriorityConditionsExist 
										|| ((Node) childs.get(i)).containsNonPriorityConditions();
				
			if (nonPriorityConditionsExist) 
				break;
		}
							
		return nonPriorityConditionsExist;
	}
}
