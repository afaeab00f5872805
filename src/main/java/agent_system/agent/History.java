package agent_system.agent;

import agent_system.global.GlobalConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * The backward steps of the agent manager. Each computed step leaves one entry with clones of the
 * agents it changed, taken before their first change in that step; going back hands the newest
 * entry to the manager, which puts the clones back. Errors and warnings are kept per iteration, so
 * they can be shown again when that iteration is reached on the way back.
 * GlobalConstants.HISTORY_OPTION is read on every call: HISTORY_OFF stores nothing,
 * HISTORY_LAST_20 keeps the newest 20 entries and HISTORY_ALL keeps all of them.
 */
class History {

	/** The number of entries kept with HISTORY_LAST_20. */
	private static final int LAST_ENTRIES = 20;

	private AgentManagerCurrent manager;

	/** The change set of the running step: agent id to the clone taken before its first change. */
	private TreeMap changedAgents;

	/** The stored steps, oldest first. */
	private ArrayList entries;

	/** Iteration to the list of its error messages. */
	private TreeMap errors = new TreeMap();
	/** Iteration to the list of its warning messages. */
	private TreeMap warnings = new TreeMap();


	History(AgentManagerCurrent manager) {
		this.manager = manager;
		init();
	}


	/**
	 * Drops all stored steps and the running change set. The errors and warnings are kept.
	 */
	void init() {
		entries = new ArrayList();
		changedAgents = new TreeMap();
	}


	/**
	 * Starts the change set of a step. The agents that hold messages are recorded at once, since
	 * each step resets the messages of all agents without recording them.
	 */
	void clearChangedAgents() throws InstantiationException {
		// The set is reset even while the history is off, so no clones of an earlier step carry
		// over.
		changedAgents = new TreeMap();
		if (GlobalConstants.HISTORY_OPTION == GlobalConstants.HISTORY_OFF) return;
		Iterator iter = manager.getCurrentAgents().iterator();
		while (iter.hasNext()) {
			Agent2D agent = (Agent2D) iter.next();
			if (hasMessages(agent)) addAgentToChanged(agent);
		}
	}


	/**
	 * Only the first call for an agent in a step takes a clone, so the entry holds the agent as it
	 * was before the step.
	 */
	void addAgentToChanged(Agent2D agent) throws InstantiationException {
		if (GlobalConstants.HISTORY_OPTION == GlobalConstants.HISTORY_OFF) return;
		Integer key = new Integer(agent.getId());
		// Only the first clone per id is kept; a later call in the same step would otherwise store
		// an already changed state.
		if (!changedAgents.containsKey(key)) {
			changedAgents.put(key, agent.cloneAgent());
		}
	}


	/**
	 * Records every agent, as it is now, in the running change set, so the step can be undone
	 * without recording its changes agent by agent. Agents already recorded keep their clones.
	 */
	void storeChangedAgents() throws InstantiationException {
		if (GlobalConstants.HISTORY_OPTION == GlobalConstants.HISTORY_OFF) return;
		// Must come first: getAgentsCurrentCopy returns the clones taken by this call.
		manager.copyCurrentAgentsAndUniverse();
		Iterator iter = manager.getAgentsCurrentCopy().values().iterator();
		while (iter.hasNext()) {
			Agent2D clone = (Agent2D) iter.next();
			Integer key = new Integer(clone.getId());
			// A clone taken earlier in the step is older and stays.
			if (!changedAgents.containsKey(key)) {
				changedAgents.put(key, clone);
			}
		}
	}


	/**
	 * Stores the running change set as the entry of the step from iteration to iteration+1. A step
	 * without changes gets an entry as well, since every backward step goes back one iteration.
	 */
	void addHistoryEntry(int iteration) throws InstantiationException, IllegalArgumentException {
		if (GlobalConstants.HISTORY_OPTION == GlobalConstants.HISTORY_OFF) return;
		// The entry keeps this map, so changedAgents is replaced below and never cleared; clearing
		// it would empty the stored entry.
		entries.add(new Entry(iteration, changedAgents));
		changedAgents = new TreeMap();
		// The option is read here, so switching from HISTORY_ALL to HISTORY_LAST_20 trims the list
		// on the next added step.
		if (GlobalConstants.HISTORY_OPTION == GlobalConstants.HISTORY_LAST_20) {
			while (entries.size() > LAST_ENTRIES) {
				Entry dropped = (Entry) entries.remove(0);
				// The iterations up to the dropped one can't be reached backwards any more, so their
				// errors and warnings are dropped too.
				errors.headMap(new Integer(dropped.iteration + 1)).clear();
				warnings.headMap(new Integer(dropped.iteration + 1)).clear();
			}
		}
	}


	/**
	 * Undoes the newest stored step. Without a stored step nothing happens.
	 */
	void loadLastHistoryEntry() throws InstantiationException {
		// While the history is off no entry is stored, so this returns as well.
		if (entries.size() == 0) return;
		Entry entry = (Entry) entries.remove(entries.size() - 1);
		// The universe is built from the entry's clones only, not from the current agents.
		manager.changeCurrentValues(getUniverse(entry.agents), entry.agents);
	}


	/**
	 * The manager has already restored the start agents, so only the steps are dropped.
	 */
	void loadStartHistoryEntry() throws InstantiationException {
		// init keeps the errors and warnings.
		init();
	}


	int getNumOfHistoryEntries() {
		return entries.size();
	}


	void addErrorToHistory(String error, int iteration) {
		addToHistory(errors, error, iteration);
	}


	void addWarningToHistory(String warning, int iteration) {
		addToHistory(warnings, warning, iteration);
	}


	/**
	 * Returns the errors of the iteration in the order they were added, or null if there are none.
	 */
	String[] getErrorsFromHistory(int iteration) {
		return getFromHistory(errors, iteration);
	}


	/**
	 * Returns the warnings of the iteration in the order they were added, or null if there are none.
	 */
	String[] getWarningsFromHistory(int iteration) {
		return getFromHistory(warnings, iteration);
	}


	/**
	 * Removes the errors of the iterations fromIteration to lastIteration, both included.
	 */
	void removeErrorHistoryFrom(int fromIteration, int lastIteration) {
		// The upper bound of subMap is exclusive: 3 to 5 clears the keys 3, 4 and 5. A
		// fromIteration above lastIteration + 1 throws IllegalArgumentException, as does a
		// lastIteration of Integer.MAX_VALUE, whose bound wraps to a negative value.
		errors.subMap(new Integer(fromIteration), new Integer(lastIteration + 1)).clear();
	}


	/**
	 * Removes the warnings of the iterations fromIteration to lastIteration, both included.
	 */
	void removeWarningHistoryFrom(int fromIteration, int lastIteration) {
		warnings.subMap(new Integer(fromIteration), new Integer(lastIteration + 1)).clear();
	}

	/******************************************************************************************************************************************
	*  private methods:
	******************************************************************************************************************************************/


	/**
	 * Nothing is kept while the history is off, since no step can be undone then.
	 */
	private void addToHistory(TreeMap messages, String message, int iteration) {
		if (GlobalConstants.HISTORY_OPTION == GlobalConstants.HISTORY_OFF) return;
		Integer key = new Integer(iteration);
		ArrayList list = (ArrayList) messages.get(key);
		if (list == null) {
			list = new ArrayList();
			messages.put(key, list);
		}
		list.add(message);
	}


	/**
	 * True if the agent holds a text message or a numeric message of any of the 8 numbers.
	 */
	private boolean hasMessages(Agent2D agent) {
		if (agent.getTextMessages() != null) return true;
		for (int number = 1; number <= 8; number++) {
			if (agent.getNumericMessages(number) != null) return true;
		}
		return false;
	}


	private String[] getFromHistory(TreeMap messages, int iteration) {
		ArrayList list = (ArrayList) messages.get(new Integer(iteration));
		if (list == null) return null;
		// A new array is returned, so callers can't change the stored list.
		return (String[]) list.toArray(new String[list.size()]);
	}


	/**
	 * The universe of an entry: its unzipped agents keyed by their positions.
	 */
	private TreeMap getUniverse(TreeMap agents) {
		// Zipped agents are left out, since only unzipped agents have a cell in the universe.
		TreeMap universe = new TreeMap(AgentManager.comparator);
		Iterator iter = agents.values().iterator();
		while (iter.hasNext()) {
			Agent2D agent = (Agent2D) iter.next();
			if (agent.getZipped() == false) universe.put(agent.getPosition(), agent);
		}
		return universe;
	}


	/**
	 * One stored step: the iteration it started from and the agents it changed, as they were
	 * before the step.
	 */
	private static class Entry {
		private int iteration;
		private TreeMap agents;

		/**
		 * The map is stored as given, not copied.
		 */
		Entry(int iteration, TreeMap agents) {
			this.iteration = iteration;
			this.agents = agents;
		}
	}
}
