package agent_system.tree;

/**
 * Base class of the leaf conditions of the precondition tree.
 * 
 * Subclasses are either priority or non-priority conditions.
 *
 */
public abstract class Condition extends Node
{
}
