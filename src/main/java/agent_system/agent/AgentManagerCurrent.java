package agent_system.agent;

import agent_system.exception.PosOutOfRangeException;
import agent_system.global.DynamicPosition2D;
import agent_system.global.Position2D;
import agent_system.rules.Swap;
import agent_system.rules.Swzip;
import agent_system.rules.Unzip;
import agent_system.rules.Zip;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * The view of the current agents: the per-step change set, the undo history with its errors and
 * warnings, the moves and zip actions, and the lookups of agents by id order or position. History
 * gets the manager through this interface.
 */
public interface AgentManagerCurrent {

	/**
	 * Starts the change set of a new step.
	 */
	public void clearChangedAgents() throws InstantiationException;

	/**
	 * Drops the stored backward steps.
	 */
	public void clearHistory();

	public void removeHistory();

	/**
	 * Removes the errors stored for the iterations fromIteration to lastIteration, both included.
	 */
	public void removeErrorHistoryFrom(int fromIteration, int lastIteration);

	/**
	 * Removes the warnings stored for the iterations fromIteration to lastIteration, both included.
	 */
	public void removeWarningHistoryFrom(int fromIteration, int lastIteration);

	/**
	 * Takes clones of all agents and of the universe; getAgentsCurrentCopy returns the agent clones.
	 */
	public void copyCurrentAgentsAndUniverse() throws InstantiationException;

	/**
	 * Puts clones of the given agents, keyed by any value, back in place of the current agents with
	 * the same ids.
	 */
	public void changeCurrentValues(TreeMap universe, TreeMap agentsChangedBefore) throws InstantiationException;

	/**
	 * Records the agent in the change set of the running step. It must be called before the agent
	 * is changed.
	 */
	public void addAgentToChanged(Agent2D agent) throws InstantiationException;

	/**
	 * Closes the running step and stores it as a backward step.
	 */
	public void addHistoryEntry() throws InstantiationException, IllegalArgumentException;

	/**
	 * Errors are grouped by iteration; getErrorsFromHistory returns those of one iteration.
	 */
	public void addErrorToHistory(String error, int iteration);

	/**
	 * Warnings are grouped by iteration; getWarningsFromHistory returns those of one iteration.
	 */
	public void addWarningToHistory(String warning, int iteration);

	/**
	 * Clears the marks of attached groups; RuleCheckerAssistant calls it before
	 * checkMoveAndAllAttached.
	 */
	public void unMarkAttachedAgents();

	/**
	 * Returns false if the agent or one of the agents attached to it would leave the universe.
	 */
	public boolean checkMoveAndAllAttached(Agent2D agent, DynamicPosition2D dynamicPosition);

	/**
	 * Moves the agent together with the agents attached to it by the dynamic position.
	 */
	public void moveAgentAndAllAttached(Agent2D agent, DynamicPosition2D dynamicPosition) throws InstantiationException;

	public void swapAgents(Swap swap, Agent2D agent) throws InstantiationException;

	public void zipAgents(Zip zip, Agent2D agent) throws InstantiationException;

	public void swzipAgents(Swzip swzip, Agent2D agent) throws InstantiationException;

	public void unzipAgents(Unzip unzip, Agent2D agent) throws InstantiationException;

	/**
	 * Undoes the newest stored step.
	 */
	public void loadLastHistoryEntry() throws InstantiationException;

	/**
	 * Restores the agents as read from the file and resets the history.
	 */
	public void loadStartHistoryEntry() throws InstantiationException;

	/**
	 * Returns the agents in id order, never null.
	 */
	public ArrayList getCurrentAgents();

	/**
	 * Returns the agents of the universe ordered by their positions, never null.
	 */
	public ArrayList getCurrentAgentsByCoordinates();

	/**
	 * History reads the values of this map as Agent2D clones and keys them by their ids, so
	 * copyCurrentAgentsAndUniverse has to run first.
	 */
	public TreeMap getAgentsCurrentCopy();

	public MyDocument getAgentsDocument();

	public String getAgentsFileName();

	/**
	 * Returns the agent at the position, or null for an empty cell.
	 */
	public Agent2D getAgentToPosition(Position2D position) throws PosOutOfRangeException;

	/**
	 * Returns the errors stored for the iteration, or null if there are none.
	 */
	public String[] getErrorsFromHistory(int iteration);

	/**
	 * Returns the warnings stored for the iteration, or null if there are none.
	 */
	public String[] getWarningsFromHistory(int iteration);

	/**
	 * The number of backward steps loadLastHistoryEntry can still undo.
	 */
	public int getNumOfHistoryEntries();

	/**
	 * Returns the current agents in the format of the agents file.
	 */
	public String getCurrentAgentsSetAsString();
}
