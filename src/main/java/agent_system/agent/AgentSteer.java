package agent_system.agent;

import agent_system.global.ErrorHandler;

import java.io.File;
import java.io.IOException;

/**
 * The agent manager as the Commander steers it: it reads the agents file and takes the error
 * handler and the iteration, on top of the view of the current agents.
 */
public interface AgentSteer extends AgentManagerCurrent {

	/**
	 * Resets all state, reads the agents file and returns the number of erroneous lines.
	 */
	public int readAgents(String file) throws InstantiationException, IllegalArgumentException, IOException;

	/**
	 * Like readAgents(String); a read failure comes as IllegalArgumentException.
	 */
	public int readAgents(File file) throws InstantiationException, IllegalArgumentException;

	public void setErrorHandler(ErrorHandler errorHandler);

	public void setIteration(int iteration);
}
