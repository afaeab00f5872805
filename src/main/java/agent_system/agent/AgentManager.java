/*
 * Loads an agents text file into agent objects, annotates every input line with its parse result
 * in a styled document, and applies the move, swap, zip, swzip and unzip rules to the loaded
 * agents. readAgents resets state through init, parses each line in readAndInitAgents, then checks
 * attachment symmetry, keeps start clones and writes the document. Agents are held in two views
 * that must agree: agentsCurrent keyed by id-1 and universe keyed by position. Rule methods call
 * addAgentToChanged on each touched agent before changing it, so History can record it.
 * agentsCurrent, iteration, parser and history are static and shared by all instances.
 */
package agent_system.agent;

import agent_system.Commander;
import agent_system.config.ConfigManager;
import agent_system.config.CoordinatesOption;
import agent_system.exception.CtrOutOfRangeException;
import agent_system.exception.PosOutOfRangeException;
import agent_system.global.AgentParser;
import agent_system.global.CounterDirectory;
import agent_system.global.Direction2D;
import agent_system.global.DirectionDirectory2D;
import agent_system.global.DynamicPosition2D;
import agent_system.global.ErrorHandler;
import agent_system.global.GlobalConstants;
import agent_system.global.Position2D;
import agent_system.global.Position2DComparator;
import agent_system.global.State;
import agent_system.io.file.MyFileReader;
import agent_system.io.gui.steer.SteerPanel;
import agent_system.rules.Swap;
import agent_system.rules.Swzip;
import agent_system.rules.Unzip;
import agent_system.rules.Zip;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

public final class AgentManager implements AgentManagerCurrent, AgentSteer {

	/**
	 * The value 1 is also the success code of readAndStoreLimitations and readAndStorePosition.
	 * readLimitation compares the limitations result against this constant, so changing it changes
	 * how a valid U line is detected.
	 */
	private static final int EMPTY_LINE = 1;
	
	/**
	 * These codes are stored per input line in the errors list, and writeDocument chooses the
	 * styling by them. Every code other than WITHOUT_ERROR and EMPTY_LINE adds one to numOfErrors.
	 */
	private static final int WITHOUT_ERROR = 0;
	private static final int PARSE_ERROR = -1;
	private static final int POS_RANGE_ERROR = -2;
	private static final int ATTACHMENT_ERROR_NOT_SYMMETRICAL = -3;
    private static final int ATTACHMENT_ERROR_NOT_FOUND = -4;
	/**
	 * readAndStorePosition reports a duplicate as -2, and readAndInitAgents translates that into
	 * this code.
	 */
	private static final int DUPLICATE_POSITION = -5;
	private static final int CTR_RANGE_ERROR = -6;

	/**
	 * Orders the Position2D keys in universe, universe2, universeCopy and the duplicate check map,
	 * so two positions match when this comparator says they are equal.
	 */
	protected static Position2DComparator comparator = new Position2DComparator(); 

	/**
	 * Maps id-1 to agent. Ids are handed out 1, 2, 3 in file order, so keys run from 0 to size-1
	 * without gaps. The index loops over agentsCurrent and the id-1 lookups depend on this.
	 */
	protected static TreeMap agentsCurrent;
	/**
	 * Filled by copyCurrentAgentsAndUniverse with clones keyed by the id itself, so agent 3 sits
	 * under key 2 in agentsCurrent but under key 3 here.
	 */
	protected TreeMap agentsCurrentCopy;

	/**
	 * Set by setIteration. Warnings and errors raised while a rule runs are recorded under
	 * iteration+1.
	 */
	protected static int iteration;
	
	/**
	 * Reset by readAndInitAgents and counted up in writeDocument; readAgents returns it.
	 */
	private static int numOfErrors = 0;

	/**
	 * Once a U line, or an agent line with a valid position, has been handled, no later line is
	 * tried as a limitations line.
	 */
	private static boolean positionRead = false;
	private static boolean limitationsRead = false;

	/**
	 * Holds only the name part from File.getName, without directories.
	 */
	private String agentsFileName;
	private MyFileReader reader;
			
	/**
	 * Styled text of the input file: one entry per read line, plus any appended error messages.
	 */
	private MyDocument agentsDocument;
	/**
	 * Clones of the loaded agents in id order. loadStartValues restores agentsCurrent and universe
	 * from them.
	 */
	private ArrayList agentsCurrentStart;
	
	/**
	 * Maps position to agent. Loading fills it with every accepted agent, and the rule methods
	 * re-key it as agents move or pair.
	 */
	private TreeMap universe;
	/**
	 * Scratch map that moveAgentAndAllAttached builds and then copies into universe.
	 */
	private TreeMap universe2;
	/**
	 * Snapshot of universe whose values are the clones in agentsCurrentCopy rather than the live
	 * agents.
	 */
	private TreeMap universeCopy;

	/**
	 * Holds the text of the line being read. The read helpers consume it from the front, so their
	 * call order decides which part of the line each one sees.
	 */
	private static AgentParser parser = new AgentParser();

	/**
	 * Must be set before markAttached, moveAgent or isMoveInUniverse run, since they print through
	 * it.
	 */
	private ErrorHandler errorHandler;

	/**
	 * Created anew by init. removeHistory sets it to null, and the methods that delegate to it
	 * need a new readAgents call before they can be used again.
	 */
	private static History history;

	
	/**
	 * Returns the number of lines marked as errors. An IOException while reading propagates after
	 * the finally block closes the reader. A file that cannot be opened becomes an
	 * IllegalArgumentException in openFile, before the try.
	 */
	public int readAgents(String file) throws InstantiationException, IllegalArgumentException, IOException {
		init();
		openFile(file);
		try {
			readAndInitAgents();
		}
		finally {
			reader.close();
		}
		return numOfErrors;
	}


	/**
	 * An IOException during reading is turned into an IllegalArgumentException; the reader is
	 * closed either way.
	 */
	public int readAgents(File file) throws InstantiationException, IllegalArgumentException {
		init();
		reader = new MyFileReader(file);
		agentsFileName = file.getName();
		try {
			readAndInitAgents();
		}
		catch (IOException e) {
			// The new exception carries neither the original message nor its cause.
			throw new IllegalArgumentException();
		}
		finally {
			reader.close();
		}
		return numOfErrors;
	}
	
	
	public void setErrorHandler(ErrorHandler errorHandler) {
		this.errorHandler = errorHandler;
	}	
	
	
	/**
	 * Writes the static field, so every instance sees the value.
	 */
	public void setIteration(int iteration) {
		this.iteration = iteration;
	}
	
	/****************************************
	* implements AgentManagerCurrent
	****************************************/

	public void clearChangedAgents() throws InstantiationException {
		history.clearChangedAgents();
		// Shifts each agent's changed flag into changedLast, then clears changed and positionLast,
		// so the next iteration's addAgentToChanged records a fresh starting position.
		Iterator iter = agentsCurrent.values().iterator();
		while (iter.hasNext()) {
			Agent2D agent = (Agent2D) iter.next();
			if (agent.isChanged())
				agent.setChangedLast(true);
			else
				agent.setChangedLast(false);
			agent.setChanged(false);
			agent.setPositionLast(null);
		}
	}
	
	
	public void clearHistory() {
		history.init();
	}
	
	
	public void removeHistory() {
		history = null;
	}
	
	
	public void removeErrorHistoryFrom(int fromIteration, int lastIteration) {
		history.removeErrorHistoryFrom(fromIteration, lastIteration);
	}
	
	
	public void removeWarningHistoryFrom(int fromIteration, int lastIteration) {
		history.removeWarningHistoryFrom(fromIteration, lastIteration);
	}


	/**
	 * Clones every agent, then rebuilds the position map by looking up each universe agent's clone
	 * by id. universeCopy and agentsCurrentCopy therefore share the same clone objects, just as
	 * universe and agentsCurrent share the live agents.
	 */
	public void copyCurrentAgentsAndUniverse() throws InstantiationException {
		// A HISTORY_OPTION of HISTORY_OFF turns the snapshot off, and agentsCurrentCopy keeps its
		// earlier value.
		if (GlobalConstants.HISTORY_OPTION==GlobalConstants.HISTORY_OFF) return;
		agentsCurrentCopy = new TreeMap();
		// Reads keys 0 to size-1, relying on agentsCurrent having no gaps.
		for (int i = 0; i < agentsCurrent.size(); i++) {
			Agent2D clone = ((Agent2D)agentsCurrent.get(new Integer(i))).cloneAgent();
			agentsCurrentCopy.put(new Integer(clone.getId()), clone);
		}
		universeCopy = new TreeMap(comparator);
		Iterator iter = universe.keySet().iterator();
		while (iter.hasNext()) {
			Position2D universeKey = (Position2D) iter.next();
			Agent2D agentToKey = (Agent2D) universe.get(universeKey);
			Integer agentKey = new Integer(agentToKey.getId());
			Agent2D agentFromCurrentCopy = (Agent2D) agentsCurrentCopy.get(agentKey);
			universeCopy.put(universeKey, agentFromCurrentCopy);
		}
	}
	
	
	/**
	 * Replaces each agent in agentsChangedBefore's entries with a clone of it under the same
	 * agentsCurrent key, then rebuilds universe. Each clone is marked changed and gets as
	 * positionLast the position the replaced agent had. Throws InstantiationException when a clone
	 * cannot be found again at its agent's position.
	 */
	public void changeCurrentValues(TreeMap universe, TreeMap agentsChangedBefore) throws InstantiationException {
		TreeMap universeAgentsWithAgentPos = new TreeMap(comparator);
		TreeMap universeAgentsWithAgentPos2 = new TreeMap(comparator);
		Position2D cKey;
		Agent2D agent;
		Agent2D aux;
		Iterator iter = universe.keySet().iterator();
		
		iter = agentsChangedBefore.values().iterator();
		//remove agents that will be changed:
		while (iter.hasNext()) {
			agent = (Agent2D) iter.next();
			cKey = agent.getPosition();
			if (this.universe.containsKey(cKey)) {
				this.universe.remove(cKey);
			}
		}
		//add new Agents at changed position
		iter = agentsChangedBefore.values().iterator();
		while (iter.hasNext()) {
			agent = (Agent2D) iter.next();
			aux = agent.cloneAgent();
			cKey = aux.getPosition();			
			// Only unzipped clones go into universe; zipped ones are found through the second map.
			if (aux.getZipped()==false) {
				this.universe.put(cKey, aux);
			}
			// Zipped and unzipped clones are kept in separate maps, so a zipped and an unzipped
			// agent at the same position each find their own clone. Two agents of the same group
			// at one position would both find the later clone.
			if (aux.getZipped()==false) universeAgentsWithAgentPos.put(aux.getPosition(), aux);
			if (aux.getZipped()==true)  universeAgentsWithAgentPos2.put(aux.getPosition(), aux);
		}
		//change states and co
		iter = agentsChangedBefore.values().iterator();
		while (iter.hasNext()) {
			agent = (Agent2D) iter.next();
			// Agent ids start at 1, so key id-1 is where agentsCurrent keeps this agent.
			Integer key = new Integer(agent.getId()-1);
			Agent2D oldAgent = (Agent2D) agentsCurrent.get(key);
			agentsCurrent.remove(key);
			Agent2D universeAgent = null;
			if (agent.getZipped()==false)	universeAgent = (Agent2D) universeAgentsWithAgentPos.get(agent.getPosition());
			if (agent.getZipped()==true)		universeAgent = (Agent2D) universeAgentsWithAgentPos2.get(agent.getPosition());
			if(universeAgent==null) throw new InstantiationException("on AgentManager.changeCurrentValues()");
			// oldAgent is still the agent before replacement, so its position is the one from
			// before the change.
			universeAgent.setPositionLast(oldAgent.getPosition());
			universeAgent.setChanged(true);
			agentsCurrent.put(key, universeAgent);
		}
		//write a new universe with unzipped Agents:
		this.universe.clear();
		iter = agentsCurrent.values().iterator();
		while (iter.hasNext()) {
			Agent2D agent2D = (Agent2D) iter.next();
			Position2D key = agent2D.getPosition();
			if (agent2D.getZipped()==false) this.universe.put(key, agent2D);
		}
	}
	
	
	public void storeChangedAgents() throws InstantiationException {
		history.storeChangedAgents();
	}


	/**
	 * Records the agent with History and marks it changed. positionLast is set only while it is
	 * null, which clearChangedAgents ensures at the start of an iteration, so an agent touched
	 * twice keeps the position from before its first change. The position is cloned because
	 * moveAgent later alters the agent's position object in place.
	 */
	public void addAgentToChanged(Agent2D agent) throws InstantiationException {
		history.addAgentToChanged(agent);
		agent.setChanged(true);
		if (agent.getPositionLast()==null)
			agent.setPositionLast(agent.getPosition().clonePosition());
	}
	
	
	public void addHistoryEntry() throws InstantiationException, IllegalArgumentException {
		history.addHistoryEntry(iteration);
	}
	
	
	public void addErrorToHistory(String error, int iteration) {
		history.addErrorToHistory(error, iteration);
	}
	
	
	public void addWarningToHistory(String warning, int iteration) {
		history.addWarningToHistory(warning, iteration);
	}


	/**
	 * Clears the mark that markAttached sets. This is needed because markAttached stops at any
	 * agent that is already marked.
	 */
	public void unMarkAttachedAgents() {
		for (int i=0; i < agentsCurrent.size(); i++) {
			((Agent2D) agentsCurrent.get(new Integer(i))).setToAttach(false);
		}
	}


	/**
	 * Returns true at once for a zero offset. Otherwise it marks the whole attached group and
	 * checks every member's target against the universe limits, stopping at the first out-of-range
	 * one, which isMoveInUniverse reports as an error. It then clears the marks again. An occupied
	 * target cell does not make it return false.
	 */
	public boolean checkMoveAndAllAttached(Agent2D agent, DynamicPosition2D dynamicPosition) {
		if (dynamicPosition.getValue(agent, 1)==0 && dynamicPosition.getValue(agent, 2)==0) return true;
		boolean foundOutOfUniverse = false;
		markAttached(agent);
		ArrayList toAttachAgents = getToAttachAgentsByCoordinates();
		for (int i=0; i < toAttachAgents.size(); i++) {
			if (isMoveInUniverse((Agent2D) toAttachAgents.get(i), dynamicPosition)==false) {
				foundOutOfUniverse = true;
				break;
			}
		}
		unMarkAttachedAgents();
		if (foundOutOfUniverse) 
			return false;
		else return true;
	}

	
	/**
	 * Moves the agent and every agent reachable through attachments by the same offset. The
	 * unmarked agents are copied to universe2 first. Each marked agent is then recorded as changed
	 * before its position changes and put at its target in universe2, and finally universe takes
	 * universe2's contents. The marks stay set until unMarkAttachedAgents runs.
	 */
	public void moveAgentAndAllAttached(Agent2D agent, DynamicPosition2D dynamicPosition)
		throws InstantiationException {
		// Returning before marking means a zero move records no changed agents.
		if (dynamicPosition.getValue(agent, 1)==0 && dynamicPosition.getValue(agent, 2)==0) return;
		markAttached(agent);
		Agent2D agentToMove;
		ArrayList toAttachAgents = getToAttachAgentsByCoordinates();
		copyUnMarkedValuesOfUniverseToUniverse2();
		// Example: attached agents at 1,1 and 2,1 moved by +1 in x end at 2,1 and 3,1 without a
		// collision warning. Marked agents are absent from universe2, and the old occupant of 2,1
		// is itself marked.
		for (int i=0; i < toAttachAgents.size(); i++) {
			agentToMove = (Agent2D) toAttachAgents.get(i);
			addAgentToChanged(agentToMove);			
			// A member whose target is out of range is reported and left out of universe2, so it
			// has no universe entry after actualizeUniverse; checkMoveAndAllAttached reports this
			// case beforehand.
			moveAgent(agentToMove, dynamicPosition);
		}
		actualizeUniverse();
	}
	
	
	/**
	 * Exchanges the agent with its neighbour in the rule's direction. An out-of-range neighbour
	 * gives a warning and then the same no-neighbour error as an empty cell, since foundAgent
	 * stays null.
	 */
	public void swapAgents(Swap swap, Agent2D agent)
	throws InstantiationException {
	if(swap==null) return;
	Direction2D dir = swap.getDirection();
	Agent2D foundAgent = null;
	try {
		foundAgent = findNeighboredAgent(agent, dir);
	} 
	catch (PosOutOfRangeException e) {
		String warning = new StringBuffer("Try to swap agent ").append(agent.getId()).append(" at ").append(agent.getPosition().getX()).append(",").append(agent.getPosition().getY())
			.append(", with another one out of universe!").toString();
		Commander.printWarning(warning);
	}
	if (foundAgent == null) {
		String error = new StringBuffer("Swap error: agent ").append(agent.getId())
			.append(" at position ").append(agent.getPosition().getX()).append(",").append(agent.getPosition().getY())
			.append(" tries to swap, but no swap neighbor available!").toString();
		Commander.printError(error);
	}
	else {
		// Counters above zero only produce warnings; the swap still goes ahead.
		if (agent.getSwapCounter() > 0) {
			Commander.printWarning((new StringBuffer("Active Swap: Agent ").append(agent.getId()).append(" at position ").append(agent.getPosition().getX()).append(",").append(agent.getPosition().getY()).append(" swaps, it was already swapped.").toString()));
		}
		if (foundAgent.getSwapCounter() > 0) {
			Commander.printWarning((new StringBuffer("Passive Swap: Agent ").append(foundAgent.getId()).append(" at position ").append(foundAgent.getPosition().getX()).append(",").append(foundAgent.getPosition().getY()).append(" swaps, it was already swapped.").toString()));
		}
		Position2D thisPos = agent.getPosition();
		Position2D otherPos = foundAgent.getPosition();
			// Both positions must be universe keys. Both agents are recorded before
			// agent.swapAgents runs, so their positionLast holds the positions from before the
			// swap, and the universe values at the two positions are then exchanged.
			if (universe.containsKey(thisPos) && universe.containsKey(otherPos)) {
				addAgentToChanged(foundAgent);
				addAgentToChanged(agent);
				agent.swapAgents(foundAgent);
				Agent2D thisUnivAgent = (Agent2D) universe.get(thisPos);
				Agent2D otherUnivAgent = (Agent2D) universe.get(otherPos);
				universe.remove(thisPos);
				universe.remove(otherPos);
				universe.put(thisPos, otherUnivAgent);
				universe.put(otherPos, thisUnivAgent);
			}
			else {
				String error = new StringBuffer("Swap inconsistency error: agent ").append(agent.getId())
					.append(" at position ").append(agent.getPosition().getX()).append(",").append(agent.getPosition().getY())
					.append(" tries to swap, but the universe is inconsistent!").toString();
				Commander.printError(error);
			}
		
		}
	}
	
	
	
	/**
	 * Pairs the agent with its neighbour in the rule's direction, handling a missing or
	 * out-of-range neighbour as swapAgents does.
	 */
	public void zipAgents(Zip zip, Agent2D agent)
	throws InstantiationException {
	if(zip==null) return;
	Direction2D dir = zip.getDirection();
	Agent2D foundAgent = null;
	try {
		foundAgent = findNeighboredAgent(agent, dir);
	} 
	catch (PosOutOfRangeException e) {
		String warning = new StringBuffer("Try to zip agent ").append(agent.getId()).append(" at ").append(agent.getPosition().getX()).append(",").append(agent.getPosition().getY())
			.append(", with another one out of universe!").toString();
		Commander.printWarning(warning);
	}
	if (foundAgent == null) {
		String error = new StringBuffer("Zip error: agent ").append(agent.getId())
			.append(" at position ").append(agent.getPosition().getX()).append(",").append(agent.getPosition().getY())
			.append(" tries to zip, but no zip neighbor available!").toString();
		Commander.printError(error);
	}
	else {
		if (agent.getZipCounter() > 0) {
			Commander.printWarning((new StringBuffer("Active Zip: Agent ").append(agent.getId()).append(" at position ").append(agent.getPosition().getX()).append(",").append(agent.getPosition().getY()).append(" zip, it was already zipped.").toString()));
		}
		if (foundAgent.getZipCounter() > 0) {
			Commander.printWarning((new StringBuffer("Passive Zip: Agent ").append(foundAgent.getId()).append(" at position ").append(foundAgent.getPosition().getX()).append(",").append(foundAgent.getPosition().getY()).append(" zips, it was already zipped.").toString()));
		}
		Position2D thisPos = agent.getPosition();
		Position2D otherPos = foundAgent.getPosition();
			// After agent.zipAgents, only the entry under the neighbour's position is put back, so
			// the acting agent's cell has no universe entry afterwards.
			if (universe.containsKey(thisPos) && universe.containsKey(otherPos)) {
				addAgentToChanged(foundAgent);
				addAgentToChanged(agent);
				agent.zipAgents(foundAgent, dir.getShortcut());		
				Agent2D otherUnivAgent = (Agent2D) universe.get(otherPos);
				universe.remove(thisPos);
				universe.remove(otherPos);
				universe.put(otherPos, otherUnivAgent);
			}
			else {
				String error = new StringBuffer("Zip inconsistency error: agent ").append(agent.getId())
					.append(" at position ").append(agent.getPosition().getX()).append(",").append(agent.getPosition().getY())
					.append(" tries to zip, but the universe is inconsistent!").toString();
				Commander.printError(error);
			}
		
		}
	}
	
	
	
	/**
	 * Applies the swzip rule to the agent, its neighbour in the rule's direction, and its zip
	 * partner found by idzip. The agent's idzip must be the id of a current agent.
	 */
	public void swzipAgents(Swzip swzip, Agent2D agent)
	throws InstantiationException {
	if(swzip==null) return;
	Direction2D dir = swzip.getDirection();
	Agent2D foundAgent = null;
	try {
		foundAgent = findNeighboredAgent(agent, dir);
	} 
	catch (PosOutOfRangeException e) {
		String warning = new StringBuffer("Try to swzip agent ").append(agent.getId()).append(" at ").append(agent.getPosition().getX()).append(",").append(agent.getPosition().getY())
			.append(", with another one out of universe!").toString();
		Commander.printWarning(warning);
	}
	if (foundAgent == null) {
		String error = new StringBuffer("Swapzip error: agent ").append(agent.getId())
			.append(" at position ").append(agent.getPosition().getX()).append(",").append(agent.getPosition().getY())
			.append(" tries to swapzip, but no swapzip neighbor available!").toString();
		Commander.printError(error);
	}
	else {
		if (agent.getSwzipCounter() > 0) {
			Commander.printWarning((new StringBuffer("Active Swapzip: Agent ").append(agent.getId()).append(" at position ").append(agent.getPosition().getX()).append(",").append(agent.getPosition().getY()).append(" swzips, it was already swapzipped.").toString()));
		}
		if (foundAgent.getSwzipCounter() > 0) {
			Commander.printWarning((new StringBuffer("Passive Swapzip: Agent ").append(foundAgent.getId()).append(" at position ").append(foundAgent.getPosition().getX()).append(",").append(foundAgent.getPosition().getY()).append(" swzips, it was already swapzipped.").toString()));
		}
		// getAgentToId searches agentsCurrent and returns null when no agent has that id.
		Agent2D foundAgentZip = getAgentToId(agent.getIdzip());
		Position2D thisPos = agent.getPosition();
		Position2D otherPos = foundAgent.getPosition();
			// All three agents are recorded as changed before agent.swzipAgents runs. Afterwards
			// universe holds the neighbour under otherPos and the acting agent under thisPos, and
			// the partner gets no entry.
			if (universe.containsKey(thisPos) && universe.containsKey(otherPos)) {
				addAgentToChanged(foundAgent);
				addAgentToChanged(agent);
				addAgentToChanged(foundAgentZip);
				agent.swzipAgents(foundAgent, foundAgentZip, dir.getShortcut());
				universe.remove(thisPos);
				universe.remove(otherPos);
				universe.put(otherPos, foundAgent);
				universe.put(thisPos, agent);
			}
			else {
				String error = new StringBuffer("SwapZip inconsistency error: agent ").append(agent.getId())
					.append(" at position ").append(agent.getPosition().getX()).append(",").append(agent.getPosition().getY())
					.append(" tries to swzip, but the universe is inconsistent!").toString();
				Commander.printError(error);
			}		
		}
	}

	
	/**
	 * Places the agent's zip partner, found by idzip, in the empty cell in the rule's direction.
	 * After agent.unzipAgents, universe holds the agent at its own position and the partner at the
	 * target cell.
	 */
	public void unzipAgents(Unzip unzip, Agent2D agent)
	throws InstantiationException {
	if(unzip==null) return;
	Direction2D dir = unzip.getDirection();
	Agent2D foundAgent = null;
	boolean outOfUniverse = false;
	try {
		foundAgent = findNeighboredAgent(agent, dir);
	} 
	catch (PosOutOfRangeException e) {
		String warning = new StringBuffer("Try to unzip agent ").append(agent.getId()).append(" at ").append(agent.getPosition().getX()).append(",").append(agent.getPosition().getY())
			.append(" out of universe!").toString();
		Commander.printWarning(warning);
		outOfUniverse = true;
	}
	// The logic here is the reverse of the other rules: unzipping needs an empty target cell. An
	// out-of-range target has no cell either, so it gives the error after its warning.
	if (foundAgent != null || outOfUniverse) {
		String error = new StringBuffer("Unzip error: agent ").append(agent.getId())
			.append(" at position ").append(agent.getPosition().getX()).append(",").append(agent.getPosition().getY())
			.append(" tries to unzip, but no space available!").toString();
		Commander.printError(error);
	}
	else {
		if (agent.getUnzipCounter() > 0) {
			Commander.printWarning((new StringBuffer("Active Unzip: Agent ").append(agent.getId()).append(" at position ").append(agent.getPosition().getX()).append(",").append(agent.getPosition().getY()).append(" Unzips, it was already unzipped.").toString()));
		}
		foundAgent = getAgentToId(agent.getIdzip());
		if (foundAgent.getUnzipCounter() > 0) {
			Commander.printWarning((new StringBuffer("Passive Unzip: Agent ").append(foundAgent.getId()).append(" at position ").append(foundAgent.getPosition().getX()).append(",").append(foundAgent.getPosition().getY()).append(" unzips, it was already unzipped.").toString()));
		}
		Position2D thisPos = agent.getPosition();
		// A new Position2D is built because the target cell is empty and there is no agent to take
		// a position from. For example, an agent at 4,2 unzipping in a direction with offsets 1,0
		// puts the partner's entry at 5,2.
		Position2D otherPos = new Position2D();
			otherPos.setPosition(thisPos.getX() + dir.getXOffset(), thisPos.getY() + dir.getYOffset());
			// Only the agent's own position must be a universe key, since the target was already
			// found empty.
			if (universe.containsKey(thisPos)) {
				addAgentToChanged(foundAgent);
				addAgentToChanged(agent);
				agent.unzipAgents(foundAgent, dir.getShortcut());
				universe.remove(thisPos);
				universe.remove(otherPos);
				universe.put(thisPos, agent);
				universe.put(otherPos, foundAgent);
			}
			else {
				String error = new StringBuffer("Unzip inconsistency error: agent ").append(agent.getId())
					.append(" at position ").append(agent.getPosition().getX()).append(",").append(agent.getPosition().getY())
					.append(" tries to unzip, but the universe is inconsistent!").toString();
				Commander.printError(error);
			}
		
		}
	}
	
	
	public void loadLastHistoryEntry() throws InstantiationException {
		history.loadLastHistoryEntry();
	}
	
	
	/**
	 * Resets the agents to their loaded values before History loads its start entry. A counter
	 * range exception from that reset is ignored.
	 */
	public void loadStartHistoryEntry() throws InstantiationException {
		try {
			loadStartValues();
		} catch (CtrOutOfRangeException e) {										
		} 
		history.loadStartHistoryEntry();
	}
			
	
	/**
	 * Returns a new list in id order, since the Integer keys sort ascending, or an empty list
	 * before any file is loaded. As agentsCurrent is static, the list reflects the last load by
	 * any instance.
	 */
	public ArrayList getCurrentAgents() {
		ArrayList agents = null;
		if (agentsCurrent != null) {
			agents = new ArrayList(agentsCurrent.values());
		}
		else {
			agents = new ArrayList();		
		}
		return agents;
	}
	
	
	/**
	 * Like getCurrentAgents, but ordered by the position comparator and limited to agents present
	 * in universe.
	 */
	public ArrayList getCurrentAgentsByCoordinates() {
		ArrayList agents = null;
		if (universe != null) {
			agents = new ArrayList(universe.values());
		}
		else {
			agents = new ArrayList();		
		}
		return agents;		
	}
		
	
	/**
	 * Returns the field itself, so changes the caller makes reach this object.
	 */
	public TreeMap getAgentsCurrentCopy() {
		return agentsCurrentCopy;
	}

	public MyDocument getAgentsDocument() {
		return agentsDocument;
	}


	public String getAgentsFileName() {
		return agentsFileName;
	}


	/**
	 * The limits are inclusive: with MIN_X 0 and MAX_X 10, an x of 10 is inside and an x of 11
	 * throws. Inside the limits, null means the cell has no universe entry.
	 */
	public Agent2D getAgentToPosition(Position2D position) throws PosOutOfRangeException {
		if (position.getX() < GlobalConstants.MIN_X
			|| position.getX() > GlobalConstants.MAX_X
			|| position.getY() < GlobalConstants.MIN_Y
			|| position.getY() > GlobalConstants.MAX_Y) {
				throw new PosOutOfRangeException();
		}
		else {
			// in range of agent universe
			Agent2D agent = null;
			if (universe.containsKey(position)) agent = (Agent2D) universe.get(position);
			return agent;
		}
	}
	
	
	public String[] getErrorsFromHistory(int iteration) {
		return history.getErrorsFromHistory(iteration);
	}
	
	
	public String[] getWarningsFromHistory(int iteration) {
		return history.getWarningsFromHistory(iteration);
	}
	
	
	public int getNumOfHistoryEntries() {
		return history.getNumOfHistoryEntries();
	}
	
	
	public String getCurrentAgentsSetAsString() {
		String ret = "";
		if ( areCoordinatesChanged() )
		{
			ret += new StringBuffer("U ").append( GlobalConstants.MIN_X ).append( ',' )
			.append( GlobalConstants.MAX_X ).append( ',' )
			.append( GlobalConstants.MIN_Y ).append( ',' )
			.append( GlobalConstants.MAX_Y ).append( "\n" ).append( "\n" ).toString();
		}
		String agStr;
		Agent2D agent;
		
		Position2D p;
		String state;
		
		Iterator agents = agentsCurrent.values().iterator();
        while ( agents.hasNext() )
        {
        	agent = (Agent2D)agents.next();
        	p = agent.getPosition();
            agStr = new StringBuffer( new Integer( p.getX() ).toString() )
            .append( ',' ).append( new Integer( p.getY() ) .toString() 
			).append( " " ).toString();
			
            state = agent.getState().getString();
			if (!state.equals( GlobalConstants.getAsteriskString( GlobalConstants.STATE_LENGTH ) ) )
			{
				agStr += new StringBuffer( "S" ).append( state ).append( " " ).toString();
			}

			// append attachment part of current agent to current string
			if ( !agent.getAttachedNeighbours().standAlone() )
			{
				agStr += new StringBuffer( "A" ).append( agent.getAttachedNeighbours().getAttachments() ).append( " " ).toString();
			}
			ArrayList ctrNames = agent.getCounterNames();
			ArrayList ctrs = agent.getCounters();
			for (int i = 0; i < ctrNames.size(); i++)
			{
				// Zero counters are left out, so the line lists only counters holding another
				// value.
				if (((Integer) ctrs.get(i)).intValue() == 0) continue;
				agStr += new StringBuffer( ctrNames.get( i ).toString() ).append( " " ).toString();
				agStr += new StringBuffer( ctrs.get( i ).toString() ).append( " " ).toString();
			}
			// trim removes the space left after the last part, before the newline is added.
			ret += new StringBuffer( agStr.trim() ).append( "\n" ).toString();
		} 
		return ret;
	}
	
	/******************************************************************************************************************************************
	*  private methods:
	******************************************************************************************************************************************/

	
	private boolean areCoordinatesChanged() {
		// Compares the configured coordinate option, in the order minX, maxX, minY, maxY, with the
		// limits in GlobalConstants, which a U line in the file may have changed.
		int[] currentValues = ((CoordinatesOption) ConfigManager.getLimitationsOption( GlobalConstants.COORDINATES_RANGE )).getCurrentValue();
		if (currentValues[0] == GlobalConstants.MIN_X &&
			currentValues[1] == GlobalConstants.MAX_X &&
			currentValues[2] == GlobalConstants.MIN_Y &&
			currentValues[3] == GlobalConstants.MAX_Y)
			return false;
		else return true;
	}
		
		
	
	
	private void openFile(String file) throws IllegalArgumentException {
		// reader is cleared first, so a failed open does not leave an earlier file's reader in
		// place. Any exception from creating the reader becomes an IllegalArgumentException that
		// names the file.
		reader = null;
		try {
			File agentFile = new File(file);
			reader = new MyFileReader(agentFile);
			agentsFileName = agentFile.getName();
		}
		catch(Exception e) {
			throw new IllegalArgumentException(new StringBuffer("Error on reading the file \"").append(file).append("\"!").append(GlobalConstants.LSEP)
				.append("Please check usage of the program and if file exists!").toString());
		}
		
	}
	
	
	/**
	 * Resets every instance collection and the static history. agentsCurrent is left alone here
	 * and is replaced only at the end of readAndInitAgents.
	 */
	private void init() {
		agentsCurrentCopy = null;
		agentsDocument = null;
		agentsCurrentStart = null;
		
		universe = null;
		universe2 = null;
		universeCopy = null;

		history = null;

		agentsCurrentCopy = new TreeMap();
		agentsDocument = new MyDocument();
		agentsCurrentStart = new ArrayList();
		
		universe = new TreeMap(comparator);
		universe2 = new TreeMap(comparator);
		universeCopy = new TreeMap(comparator);

		history = new History(this);
	}
	
	
	/**
	 * Reads the file line by line, adding exactly one entry per line to lines, errors and
	 * agentLines. agentLines holds the agent id for accepted agent lines and null otherwise, which
	 * writeErrors and writeError use to find an agent's line by index. An accepted agent gets the
	 * next id, is stored under id-1, and is put into universe at its position.
	 */
	private void readAndInitAgents() throws InstantiationException, IOException {
		String line;
		TreeMap agentsLoaded = new TreeMap();
		
		ArrayList lines = new ArrayList();
		ArrayList errors = new ArrayList();
		ArrayList agentLines = new ArrayList();

		
		int lineNumber = 0;
		int agentNumber = 1;

		numOfErrors = 0;
		
		positionRead = false;
		limitationsRead = false;

		// Holds only the positions of accepted agents, so a line rejected for bad options does not
		// block its position for later lines.
		TreeMap agentPositions = new TreeMap(comparator);

		// The limits go back to the configured values before each read, so a U line from a
		// previously loaded file does not carry over.
		setCoordinateConfigValues();
		
		while((line = reader.readLine()) != null) {
			parser.setString(line);
			Agent2D agent = new Agent2D();
			try {
				if (parser.getText().length() > 0) {

					// A U line is tried only before any limitations line or agent line with a
					// valid position. A later U line goes through position parsing instead.
					if ( !(positionRead || limitationsRead) ) {
						if ( readLimitation( line, lines, errors ) == false ) {
							agentLines.add(null);
							continue;
						}
					}
				
					int posOk = readAndStorePosition(agent, agentPositions);
					if ( posOk == 1) {
						if (readAndStoreOptions(agent)) {
							// The position is reserved only after the options have parsed too.
							agentPositions.put(agent.getPosition(), agent.getPosition());
							agent.setId(agentNumber);
							agentsLoaded.put(new Integer(agentNumber-1), agent);
							universe.put(agent.getPosition(), agent);
							agentNumber++;
							addLines(agentLines, new Integer(agent.getId()), errors, new Integer(WITHOUT_ERROR));
							positionRead = true;
						}
						else {
							// positionRead is set even when the options fail, so a U line after
							// such a line is no longer tried as limits.
							addLines(agentLines, null, errors, new Integer(PARSE_ERROR));
							positionRead = true;
						}
					}
					else {
						if (posOk == PARSE_ERROR) {
							addLines(agentLines, null, errors, new Integer(PARSE_ERROR));
						}
						else if (posOk == -2) {
							addLines(agentLines, null, errors, new Integer(DUPLICATE_POSITION));
						}
						
					}				
				}
				else {
					addLines(agentLines, null, errors, new Integer(EMPTY_LINE));
				}
				lines.add(line);				
			}
			catch (PosOutOfRangeException e) {
				// These exceptions come from the position or option reads, before addLines runs,
				// so the line's entries are added here instead.
				lines.add(line);
				addLines(agentLines, null, errors, new Integer(POS_RANGE_ERROR));
			}
			catch (CtrOutOfRangeException e) {
				lines.add(line);
				addLines(agentLines, null, errors, new Integer(CTR_RANGE_ERROR));
			}
			lineNumber++;
		}
		// Assigned only after the loop, so agentsCurrent keeps the previous file's agents while
		// this file is read.
		agentsCurrent = agentsLoaded;
		// checkAttachments must run after this assignment and after universe is filled, since it
		// looks agents up in both.
		checkAttachments(errors, agentLines);
		try {			
			storeStartValues();
		} catch (CtrOutOfRangeException e) {
		}
		writeDocument(lines, errors);
	}
	
	
	/**
	 * Adds one entry to each list, so both stay aligned with lines.
	 */
	private void addLines(ArrayList agentLines, Integer agentInt, ArrayList errors, Integer errorInt) {
		agentLines.add(agentInt);
		errors.add(errorInt);
	}

	
	/**
	 * Returns false when the line was handled as a limitations line, valid or not, so the caller
	 * records a null agent entry and moves on. Returns true when the line does not start with U.
	 */
	private boolean readLimitation( String line, ArrayList lines, ArrayList errors ) {
		int readLimitations = readAndStoreLimitations();
		// Here EMPTY_LINE just stands for the success value 1. A valid U line is stored as
		// WITHOUT_ERROR and printed as normal text.
		if ( readLimitations == EMPTY_LINE) {
			errors.add(new Integer(WITHOUT_ERROR));
			limitationsRead = true;
			lines.add( line );
			return false;
		}
		// This code is PARSE_ERROR; writeDocument counts it with the other errors.
		if ( readLimitations == PARSE_ERROR ) {
			errors.add(new Integer(PARSE_ERROR));
			limitationsRead = true;
			lines.add( line );
			return false;
		}
		return true;
	}

	
	/*
	 * if A1,3 exists B2,3, but isn't A2,3, then write Error
	 */
	private void checkAttachments(ArrayList errors, ArrayList agentLines) {
		// One Position2D is reused for every probe; getAgentToPosition only reads it.
		Position2D pos = new Position2D();
		Iterator dirs = null;
		// For each agent with any attachment, each direction flagged as attached is checked
		// against the neighbour in that direction. A missing neighbour, or one outside the limits,
		// clears this agent's flag and marks its line ATTACHMENT_ERROR_NOT_FOUND. A neighbour
		// whose opposite flag differs has both flags cleared and both lines marked
		// ATTACHMENT_ERROR_NOT_SYMMETRICAL. The loop stops at an agent's first such error, so its
		// remaining directions are not checked.
		for (int i=0; i < agentsCurrent.size(); i++) {
			Integer key = new Integer(i);
			Agent2D agent = (Agent2D) agentsCurrent.get(key);
			if (agent.getAttachedNeighbours().getAttachments().equals(GlobalConstants.getNotAttachedString()) == false) {
				dirs = DirectionDirectory2D.getAvailableDirections().iterator();
				while (dirs.hasNext()) {
					Direction2D dir = (Direction2D) dirs.next();
					Direction2D dirC = DirectionDirectory2D.getComplementDirectionToShortcut(dir.getShortcut());
					pos.setPosition(agent.getPosition().getX() + dir.getXOffset(), agent.getPosition().getY() + dir.getYOffset());
					// '0' means not attached in this direction; any other flag must be matched
					// exactly by the neighbour's flag toward this agent.
					char att1 = agent.getAttachedNeighbours().getAttachment(dir.getShortcut());
					if (att1 == '0') continue;
					Agent2D foundAgent = null;
					try {
						foundAgent = getAgentToPosition(pos);
					} catch (PosOutOfRangeException e1) {								
					}
					if (foundAgent == null) {
						agent.getAttachedNeighbours().setAttachment(dir.getShortcut(), '0');
						writeError(agent, errors, agentLines);
						break;
					}
					char att2 = foundAgent.getAttachedNeighbours().getAttachment(dirC.getShortcut());
					if (att1 != att2) {
						agent.getAttachedNeighbours().setAttachment(dir.getShortcut(), '0');
						foundAgent.getAttachedNeighbours().setAttachment(dirC.getShortcut(), '0');
						writeErrors(agent, foundAgent, errors, agentLines);
						break;
					}
				}
				
			}
		}
	}
	
	
	/**
	 * Finds the lines of both agents through their ids in agentLines and replaces their error
	 * codes. Both agents came from accepted lines, so both ids are present.
	 */
	private void writeErrors(Agent2D agent1, Agent2D agent2, ArrayList errors, ArrayList agentLines) {
		int index1 = -1;
		int index2 = -1;
		for (int i=0; i < agentLines.size(); i++) {
			Object el = agentLines.get(i);
			if (el != null) {
				if (((Integer)el).intValue() == agent1.getId()) {
					index1 = i;	
				}
				else {
					if (((Integer)el).intValue() == agent2.getId()) {
						index2 = i;
					}
				}				
				if (index1 >= 0 && index2 >= 0) break;
			}
		}
		// remove followed by add at the same index replaces the code and keeps errors aligned with
		// lines.
		errors.remove(index1);
		errors.add(index1, new Integer(ATTACHMENT_ERROR_NOT_SYMMETRICAL));
		errors.remove(index2);
		errors.add(index2, new Integer(ATTACHMENT_ERROR_NOT_SYMMETRICAL));
	}
	
	
	/**
	 * Same as writeErrors, but for a single agent with the not-found code.
	 */
	private void writeError(Agent2D agent1, ArrayList errors, ArrayList agentLines) {
		int index1 = -1;
		for (int i=0; i < agentLines.size(); i++) {
			Object el = agentLines.get(i);
			if (el != null) {
				if (((Integer)el).intValue() == agent1.getId()) {
					index1 = i;	
					break;
				}	
			}
		}
		errors.remove(index1);
		errors.add(index1, new Integer(ATTACHMENT_ERROR_NOT_FOUND));
	}

	
	private void writeDocument(ArrayList lines, ArrayList errors) {
		// The debug output appears only when debug is on and the test flag is off.
		if ( SteerPanel.isDebug() && !SteerPanel.isTestFlag() ) {
			System.out.println( "---------------------------- AgentManager.writeDocument ----------------------" );
			System.out.println( "   number of Lines: " + lines.size() );
		}
		String line;
		for (int i = 0; i < lines.size(); i++) {
			line = ((String) lines.get(i)).substring(0);
			int error = ((Integer) errors.get(i)).intValue();
			writeDocument(line, error);
		}
	}
	
	
	/**
	 * Appends one line to the document in the style its code selects. Range and parse errors print
	 * the whole line with its error marker in error style. Attachment and duplicate errors keep
	 * the line as normal text and append a message. Empty lines become comment text. Every error
	 * code adds one to numOfErrors.
	 */
	private void writeDocument(String line, int withError) {
		String normalText, commentText;
		int index;
		switch (withError) {
			case ATTACHMENT_ERROR_NOT_SYMMETRICAL : agentsDocument.addString(line, GlobalConstants.NORMAL_TEXT); agentsDocument.addString("     % ATTACHMENTS ERROR: not symmetrical! Attachment ignored!\n", GlobalConstants.ERROR_TEXT);  numOfErrors++; break;
			case ATTACHMENT_ERROR_NOT_FOUND : agentsDocument.addString(line, GlobalConstants.NORMAL_TEXT); agentsDocument.addString("     % ATTACHMENTS ERROR: to attach agent doesn't exist! Attachment ignored!\n", GlobalConstants.ERROR_TEXT);  numOfErrors++; break;
			case POS_RANGE_ERROR : agentsDocument.addString(new StringBuffer(line).append(GlobalConstants.POS_RANGE_ERROR_STR).append("\n").toString(), GlobalConstants.ERROR_TEXT);  numOfErrors++; break;
			case PARSE_ERROR : agentsDocument.addString(new StringBuffer(line).append(GlobalConstants.PARSE_ERROR_STR).append("\n").toString(), GlobalConstants.ERROR_TEXT);  numOfErrors++; break;
			case DUPLICATE_POSITION : agentsDocument.addString(line, GlobalConstants.NORMAL_TEXT); agentsDocument.addString("     % AGENT already exists! Ignored!\n", GlobalConstants.ERROR_TEXT); numOfErrors++; break;
			case CTR_RANGE_ERROR : agentsDocument.addString(new StringBuffer(line).append(GlobalConstants.CTR_RANGE_ERROR_STR).append("\n").toString(), GlobalConstants.ERROR_TEXT); numOfErrors++; break;
			case EMPTY_LINE : agentsDocument.addString(new StringBuffer(line).append("\n").toString(), GlobalConstants.COMMENT_TEXT);  break;	
			default:
				normalText=null;
				commentText=null; 
				// For a line without errors, splits at the first percent sign. For example, "3,4 %
				// start" gives "3,4 " as normal text and "% start" as comment text; without a
				// percent sign the whole line is normal text.
				index = line.indexOf('%');
				if ( index >=0 && index<=line.length()-1)
				{
					normalText = line.substring(0,index);
					commentText = line.substring(index);
				}
				else
					normalText = line;
			
				if (normalText!=null)
					agentsDocument.addString(normalText, GlobalConstants.NORMAL_TEXT);
				if (commentText!=null)
					agentsDocument.addString(commentText, GlobalConstants.COMMENT_TEXT);
								
				agentsDocument.addString("\n", GlobalConstants.NORMAL_TEXT);
				break;
		}
	}


	/**
	 * Copies the configured limits into GlobalConstants in the order minX, maxX, minY, maxY.
	 */
	private void setCoordinateConfigValues() {
		// get coordinates option values
		CoordinatesOption coordinatesOption = (CoordinatesOption) ConfigManager
		.getLimitationsOption(GlobalConstants.COORDINATES_RANGE);
		// get current values
		int[] coordinates = coordinatesOption.getCurrentValue();
		// write coordinates values
		GlobalConstants.MIN_X = coordinates[0];
		GlobalConstants.MAX_X = coordinates[1];
		GlobalConstants.MIN_Y = coordinates[2];
		GlobalConstants.MAX_Y = coordinates[3];
	}
	
	
	/**
	 * Clones are taken in key order 0 to size-1, so the list is in id order. loadStartValues
	 * clones these again, so the stored start set itself is never handed out.
	 */
	private void storeStartValues() throws InstantiationException, CtrOutOfRangeException {
		for (int i = 0; i < agentsCurrent.size(); i++) {
			Agent2D clone = ((Agent2D)agentsCurrent.get(new Integer(i))).cloneAgent();
			agentsCurrentStart.add(clone);
		}
	}


	/**
	 * reads limitations from line (format: U number,number,number,number)
	 * and stores the numbers as new limitations
	 */
	private int readAndStoreLimitations() {
		// Returns 0 when the line does not start with U and 1 after storing valid limits. Returns
		// PARSE_ERROR when a part is not a number, a minimum is not below its maximum, or a parser
		// call throws. For example, U 0,10,0,5 sets x to 0..10 and y to 0..5, while U 5,5,0,3 is
		// rejected because minX equals maxX.
		if (parser.getText().charAt(0) != 'U') return 0;
		try {
			parser.getAndRemoveFirstSign();
			String minX = parser.getAndRemoveStringBeforeSign(',');
			parser.getAndRemoveFirstSign();
			String maxX = parser.getAndRemoveStringBeforeSign(',');
			parser.getAndRemoveFirstSign();
			String minY = parser.getAndRemoveStringBeforeSign(',');
			parser.getAndRemoveFirstSign();
			String maxY = parser.getText();
			if (!(parser.isNumber(minX)
				&& parser.isNumber(maxX)
				&& parser.isNumber(minY)
				&& parser.isNumber(maxY)))
				return PARSE_ERROR;
			
			int minXInt = Integer.parseInt(minX);
			int maxXInt = Integer.parseInt(maxX);
			int minYInt = Integer.parseInt(minY);
			int maxYInt = Integer.parseInt(maxY);

			if (minXInt >= maxXInt || minYInt >= maxYInt) {
				return PARSE_ERROR;
			}

			GlobalConstants.MIN_X = minXInt;
			GlobalConstants.MAX_X = maxXInt;
			GlobalConstants.MIN_Y = minYInt;
			GlobalConstants.MAX_Y = maxYInt;
			
			return 1;
		}
		catch(IllegalArgumentException e) {
			return PARSE_ERROR;
		}
	}
	
	
	/**
	 * reads position from line (format: number,number)
	 */
	private int readAndStorePosition(Agent2D agent, TreeMap positions) throws PosOutOfRangeException {
		// Takes the text up to the next option letter as the position, or the rest of the line
		// when there is none; the parser is then emptied, so no options are read. Returns 1 and
		// sets the agent's position on success. Returns -2 when an accepted agent already holds
		// that position, and PARSE_ERROR when the text is not a position.
		Position2D pos = new Position2D();
		String position;
		try {
			char nextChar = 
				parser.getNextChar(GlobalConstants.OPTIONS_BEGIN);
			position =
				parser.getAndRemoveStringBeforeSign(nextChar);
		}
		catch (IllegalArgumentException e) {
			position = parser.getText();
			parser.setString("");
		}
		if (pos.isPositionString(position)) {
			pos.setPosition(position);
			if (positions.containsKey(pos)) {
				return -2;
			}
			agent.setPosition(pos);
			return 1;
		}
		else {
			return PARSE_ERROR;
		}
	}


	/**
	 * Reads options until the line is used up, dispatching on the next option letter. Any
	 * IllegalArgumentException from an option makes the whole line a parse error, and the agent is
	 * dropped even though earlier options were already set on it. A CtrOutOfRangeException passes
	 * to the caller.
	 */
	private boolean readAndStoreOptions(Agent2D agent) throws InstantiationException, CtrOutOfRangeException {
		try {
			while (parser.getText().length() != 0) {
				char nextOption =
					parser.getNextChar(GlobalConstants.OPTIONS_BEGIN);
				switch (nextOption) {
					case 'A' : readAndStoreAttachment(agent); break;
					case 'S' : readAndStoreState(agent); break;
					case 'C' : readAndStoreCounter(agent); break;
				}
			}
		}
		catch (IllegalArgumentException e) {
			return false;
		}
		return true;
	}
	
	
	private void readAndStoreState(Agent2D agent) throws IllegalArgumentException {
		State state = new State();
		// The six characters include the leading S, which substring(1) removes, leaving the state
		// text.
		String stateString = parser.getAndRemoveString(6);
		if (state.isState(stateString)) {
			state.setString(stateString.substring(1));
			agent.setState(state);
		}
		else {
			throw new IllegalArgumentException();
		}
	}


	private void readAndStoreAttachment(Agent2D agent) throws InstantiationException {
		Attachments2D attachments = new Attachments2D();
		// The five characters include the leading A; the four after it are stored as the
		// attachment flags.
		String attachmentString = parser.getAndRemoveString(5);
		if (attachments.isAttachmentString(attachmentString)) {
			attachments.setAttachments(attachmentString.substring(1));
			agent.setAttachments(attachments);
		}
		else {
			throw new IllegalArgumentException();
		}
	}
	
	
	private void readAndStoreCounter(Agent2D agent) throws CtrOutOfRangeException, IllegalArgumentException {
		// The name is read with the fixed counter name length and must be known to
		// CounterDirectory. The value runs to the next option letter or to the end of the line.
		String counterName = parser.getAndRemoveString(GlobalConstants.COUNTER_NAME_LENGTH);
		String counterString;
		if (CounterDirectory.doesCounterExist(counterName)) {
			try {
				char nextOption =
					parser.getNextChar(GlobalConstants.OPTIONS_BEGIN);
				counterString =
					parser.getAndRemoveStringBeforeSign(nextOption);
			}
			catch (IllegalArgumentException e) {
				counterString = parser.getText();
				parser.setString("");
			}
			if (parser.isNumber(counterString)) {
				int value = Integer.parseInt(counterString);
				// The allowed range is -32767 to 32767: 32767 passes, while 32768 and -32768 throw
				// CtrOutOfRangeException. A value too large for int fails in parseInt and becomes
				// a parse error instead.
				if (value < - Math.pow(2, 15)+1 || value > Math.pow(2, 15)-1)
					throw new CtrOutOfRangeException();
				agent.setCounter(counterName, value);
			}
			else {
				throw new IllegalArgumentException();		
			}
		}
		else {
			throw new IllegalArgumentException();
		}
	}
	
	
	/**
	 * Marks the agent and, depth first, every agent reached through '1' attachment flags. The
	 * early return on an already marked agent stops the recursion when two agents are attached to
	 * each other. A flagged neighbour outside the limits produces both warnings, since foundAgent
	 * stays null after the first.
	 */
	private void markAttached(Agent2D rootAgent) {
		if (rootAgent.isToAttach()) return;
		rootAgent.setToAttach(true);
		Iterator iter = DirectionDirectory2D.getAvailableDirections().iterator();
		while (iter.hasNext()) {
			Direction2D dir = (Direction2D) iter.next();
			String shortcut = dir.getShortcut();
			char attachment = rootAgent.getAttachedNeighbours().getAttachment(shortcut);
			if (attachment == '1') {
				Position2D findPosition = new Position2D();
				findPosition.setPosition(
					rootAgent.getPosition().getX() + dir.getXOffset(),
					rootAgent.getPosition().getY() + dir.getYOffset());
				Agent2D foundAgent = null;
				try {
					foundAgent = getAgentToPosition(findPosition);
				} catch (PosOutOfRangeException e) {
					String warning = new StringBuffer("Internal Error! Agent on").append(findPosition.getX()).append(",").append(findPosition.getY())
						.append(" mark Attached to agent ").append(rootAgent.getId()).append(", but this position is out of universe!").toString();
					errorHandler.printWarning(warning);
					addWarningToHistory(warning, iteration+1);
				}
				if (foundAgent == null) {
					String warning = new StringBuffer("Internal Error! Agent on").append(findPosition.getX()).append(",").append(findPosition.getY())
						.append(" mark Attached to agent ").append(rootAgent.getId()).append(", but isn't there!").toString();
					errorHandler.printWarning(warning);
					addWarningToHistory(warning, iteration+1);
				}
				else {
					markAttached(foundAgent);
				}
			}
		}
	}
	
	
	/**
	 * Runs a linear search over the static agentsCurrent and returns null when no agent has the
	 * id.
	 */
	public static Agent2D getAgentToId(int id) {
		Agent2D foundAgent = null;
		Iterator iter = agentsCurrent.values().iterator();
		while (iter.hasNext()) {
			Agent2D agent = (Agent2D) iter.next();
			if (agent.getId() == id) {
				foundAgent = agent;
				break;
			}
		}
		return foundAgent;
	}
	

	/**
	 * Returns the marked agents present in universe, in the order of the position comparator.
	 */
	private ArrayList getToAttachAgentsByCoordinates() {
		ArrayList values = new ArrayList(universe.values());
		ArrayList attachedAgents = new ArrayList();
		for (int i=0; i < values.size(); i++) {
			if (((Agent2D) values.get(i)).isToAttach())
				attachedAgents.add(values.get(i));
		}
		return attachedAgents;
	}
	
	
	/**
	 * universe2 starts with only the unmarked agents, so marked agents can be placed at their
	 * targets without meeting their own old entries.
	 */
	private void copyUnMarkedValuesOfUniverseToUniverse2() {
		universe2.clear();
		ArrayList values = new ArrayList(universe.values());
		for (int i=0; i < values.size(); i++) {
			Agent2D agent = (Agent2D) values.get(i);
			if (agent.isToAttach() == false)
				universe2.put(agent.getPosition(), agent);
		}		
	}
	
	
	/**
	 * Places the agent at its position plus the offset, taking x from component 1 and y from
	 * component 2. A target outside the limits is reported, and the agent keeps its position and
	 * gets no universe2 entry. An unmarked agent at the target only causes a warning, and its
	 * universe2 entry is then replaced by the moving agent.
	 */
	private void moveAgent(Agent2D agent, DynamicPosition2D dynamicPosition) {
		int newX = agent.getPosition().getX() + dynamicPosition.getValue(agent, 1);
		int newY = agent.getPosition().getY() + dynamicPosition.getValue(agent, 2);
		Position2D destPos = new Position2D();
		destPos.setPosition(newX, newY);
		Agent2D foundAgent = null;
		try {
			foundAgent = getAgentToPosition(destPos);	
		}
		catch (PosOutOfRangeException e) {
			String error = new StringBuffer("Agent ").append(agent.getId()).append(" tries to move out of the universe!").toString();
			errorHandler.printError(error);
			addErrorToHistory(error, iteration+1);
			return;
		}
		// The collision check reads universe, which still holds the positions from before the
		// move.
		if (foundAgent != null && foundAgent.isToAttach() == false) {
			String warning = "Perform Rule: COLLISION IN UNIVERSE";
			errorHandler.printWarning(warning);
			addWarningToHistory(warning, iteration+1);
		}
		// destPos becomes the new key, while the agent's own position object is updated in place
		// to the same coordinates.
		universe2.put(destPos, agent);
		agent.getPosition().setPosition(newX, newY);
	}

	
	/**
	 * Only the limits are checked; an occupied target still counts as inside.
	 */
	private boolean isMoveInUniverse(Agent2D agent, DynamicPosition2D dynamicPosition) {
		Position2D p = new Position2D();
		p.setPosition(
			agent.getPosition().getX() + dynamicPosition.getValue(agent, 1),
			agent.getPosition().getY() + dynamicPosition.getValue(agent, 2));
		boolean ret = false;
		try {
			getAgentToPosition(p);
			ret = true;
		}
		catch (PosOutOfRangeException e) {
			ret = false;
			String error = new StringBuffer("Agent ").append(agent.getId()).append(" tries to move out of the universe! Moving prevented!").toString();
			errorHandler.printError(error);
			addErrorToHistory(error, iteration+1);
		}
		return ret;
	}
	
	
	private void actualizeUniverse() {
		// Keeps the same map object and only replaces its contents.
		universe.clear();
		universe.putAll(universe2);
	}
	
	
	/**
	 * Does nothing when no start agents are stored. Otherwise it builds a new agentsCurrent and
	 * universe from fresh clones of the start agents. Each clone is marked changed and given as
	 * positionLast the position object of the agent it replaces, so the reset shows as a change
	 * from the current positions. It needs an agent in agentsCurrent for every start id.
	 */
	private void loadStartValues() throws InstantiationException, CtrOutOfRangeException {
		if (agentsCurrentStart.size()==0) return;
		TreeMap newAgentsCurrent = new TreeMap();
		universe = new TreeMap(comparator);
		Agent2D clone;
		Iterator iter = agentsCurrentStart.iterator();
		while (iter.hasNext()) {
			clone = ((Agent2D) iter.next()).cloneAgent();
			Position2D key = new Position2D();
			Integer id = new Integer(clone.getId()-1);
			Agent2D ag = (Agent2D) agentsCurrent.get(id);
			Position2D oldPos = ag.getPosition();
			clone.setChanged(true);
			clone.setPositionLast(oldPos);
			// The universe key is a new Position2D with the clone's coordinates, not the clone's
			// own position object.
			key.setPosition(clone.getPosition().getX(), clone.getPosition().getY());
			newAgentsCurrent.put(new Integer(clone.getId()-1), clone);
			universe.put(key, clone);
		}
		agentsCurrent = newAgentsCurrent;
	}


	/**
	 * Returns the agent one direction offset away, or null for an empty cell. Throws
	 * PosOutOfRangeException when that cell is outside the limits.
	 */
	public Agent2D findNeighboredAgent(Agent2D agent, Direction2D dir) throws PosOutOfRangeException {
		Position2D agentPos = agent.getPosition();
		Position2D findPosition2 = new Position2D();
		findPosition2.setPosition(
			agentPos.getX() + dir.getXOffset(),
			agentPos.getY() + dir.getYOffset());
		return getAgentToPosition(findPosition2);
	}

}
