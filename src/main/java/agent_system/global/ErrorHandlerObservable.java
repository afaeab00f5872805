package agent_system.global;

import java.io.File;

/**
 * The view of the error handler that the error panel uses to copy and show the error file.
 */
public interface ErrorHandlerObservable {
	
	/**
	 * Copies the error file into the given file.
	 * @param destFile the destination file
	 * @throws IllegalArgumentException if the copy fails
	 */
	public void copyErrorFile(File destFile) throws IllegalArgumentException;
	
	/**
	 * Loads the error messages of the given iterations into the error document.
	 * @param iterationString the text that starts the section of an iteration
	 * @param iterationStart the first iteration
	 * @param iterationEnd the last iteration
	 * @throws IllegalArgumentException if the file cannot be read
	 */
	public void readErrorIterations(String iterationString, int iterationStart, int iterationEnd) throws IllegalArgumentException;
	
	/**
	 * Closes the error file.
	 */
	public void close();
}
