package agent_system.global;

import java.io.File;

/**
 * The view of the logger that the log panels use to copy and show the actions and positions
 * files.
 */
public interface LoggingObservable {
	
	/**
	 * Copies the actions file into the given file.
	 * @param destFile the destination file
	 * @throws IllegalArgumentException if the copy fails
	 */
	public void copyActionsFile(File destFile) throws IllegalArgumentException;
	
	/**
	 * Copies the positions file into the given file.
	 * @param destFile the destination file
	 * @throws IllegalArgumentException if the copy fails
	 */
	public void copyPositionsFile(File destFile) throws IllegalArgumentException;
	
	/**
	 * Loads the actions of the given iterations into the actions document.
	 * @param iterationString the text that starts the section of an iteration
	 * @param iterationStart the first iteration
	 * @param iterationEnd the last iteration
	 * @throws IllegalArgumentException if the file cannot be read
	 */
	public void readActionsIterations(String iterationString, int iterationStart, int iterationEnd) throws IllegalArgumentException;
	
	/**
	 * Loads the positions of the given iterations into the positions document.
	 * @param iterationString the text that starts the section of an iteration
	 * @param iterationStart the first iteration
	 * @param iterationEnd the last iteration
	 * @throws IllegalArgumentException if the file cannot be read
	 */
	public void readPositionsIterations(String iterationString, int iterationStart, int iterationEnd) throws IllegalArgumentException;
}
