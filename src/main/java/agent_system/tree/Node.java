package agent_system.tree;

import agent_system.agent.Agent2D;
import agent_system.exception.NoFixedPriorityException;

import java.util.ArrayList;

/**
 * This class models a node of the precondition tree.
 * 
 * A node keeps its children in insertion order and a link to its parent. The number of children
 * can be limited by subclasses through limitToNumOfChilds; a negative limit means no limit.
 * 
 *
 */
public abstract class Node
{
	/**
	 * The children of this node, in the order they were added.
	 */
	protected ArrayList childs = new ArrayList();
	
	/**
	 * Maximum number of children; negative means unlimited.
	 */
	protected int limitToNumOfChilds = -1;
	
	/**
	 * Stays null for the root node.
	 */
	private Node parent = null;
	
	/**
	 * @return the parent node, or null if this node is the root
	 */
	public Node getParent() { return parent; }
	
	/**
	 * @param parent the new parent node
	 */
	public void setParent(Node parent) { this.parent = parent; }
	
	/**
	 * @return true if this node has no parent
	 */
	public boolean isRoot() { return parent == null; }
	
	/**
	 * @return true if this node has no children
	 */
	public boolean isLeaf() { return childs.size() == 0; }
	
	/**
	 * Appends a child. The parent of the child is not set here.
	 * 
	 * @param child the node to append
	 * @exception IndexOutOfBoundsException if the limit of children is already reached
	 */
	public void addChild(Node child) throws IndexOutOfBoundsException
	{
		// A negative limit skips this check, and a limit of 0 refuses every child. With a limit of
		// 2, the third call throws and the list keeps its two children.
		if (limitToNumOfChilds >= 0 && childs.size() >= limitToNumOfChilds)
			throw new IndexOutOfBoundsException();
		
		// Duplicates are not checked. Adding the same node twice stores it twice and counts twice
		// toward the limit.
		childs.add(child);
	}
	
	/**
	 * @param index position of the child, starting with 0
	 * @return the child at the given position
	 * @exception IndexOutOfBoundsException if there is no child at that position
	 */
	public Node getChild(int index) throws IndexOutOfBoundsException
	{
		// childs is a raw list, so the cast is needed; addChild stores only Node instances.
		return (Node) childs.get(index);
	}
	
	/**
	 * @return the number of children
	 */
	public int numOfChilds() { return childs.size(); }
	
	/**
	 * Removes the given child, if present.
	 * 
	 * @param child the node to remove
	 */
	public void removeChild(Node child)
	{
		// ArrayList.remove drops only the first entry equal to child, and does nothing if there is
		// none. The parent link of the removed node is left as it was.
		childs.remove(child);
	}
	
	/**
	 * Evaluates the non-priority conditions of this node for the given agent.
	 * 
	 * @param agent the agent to evaluate against
	 * @return the result of the evaluation
	 * @throws IllegalAccessException Indicates that an impossible case is reached.
	 */
	public abstract boolean evaluateNonPriorityCondition(Agent2D agent) throws IllegalAccessException;
	
	/**
	 * Evaluates the priority conditions of this node for the given agent.
	 * 
	 * @param agent the agent to evaluate against
	 * @return the result of the evaluation
	 * @throws IllegalAccessException Indicates that an impossible case is reached.
	 * @throws NoFixedPriorityException A relevant neighbour has no fixed priority yet.
	 */
	public abstract boolean evaluatePriorityCondition(Agent2D agent) 
		throws IllegalAccessException, NoFixedPriorityException;
	
	/**
	 * @return true if this node or any node below it is a priority condition
	 */
	public abstract boolean containsPriorityConditions();
	
	/**
	 * @return true if this node or any node below it is a non-priority condition
	 */
	public abstract boolean containsNonPriorityConditions();
}
