package agent_system.io.file;

import agent_system.Commander;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;

/**
 * class for file writing
 */
public final class MyFileWriter {
	
	private File errorFile;
	private BufferedWriter buffer;
	private BufferedWriter errorBuffer;
	
	public void setOutputFile(File outputFile, boolean append) throws IllegalArgumentException{
		if(outputFile == null)
			throw new IllegalArgumentException();	
		try{
			// A directory or an unwritable path makes FileWriter fail, which is reported as
			// IllegalArgumentException.
			buffer = new BufferedWriter(new FileWriter(outputFile, append));
		} catch (IOException e){
			throw new IllegalArgumentException();
		}
	}
	/**
	 * Set error file 
	 * @param errorFile
	 */
	public void setErrorFile(File errorFile) throws IllegalArgumentException{
		if (errorFile == null)
			throw new IllegalArgumentException();
		try {
			// Opening the error file always truncates it.
			errorBuffer = new BufferedWriter(new FileWriter(errorFile));
		} catch (IOException e) {
			throw new IllegalArgumentException("Can't open the file " + errorFile.getPath() + ". Please check if it exists!");
	    } 
		// errorFile is set only after the buffer opened, since printExceptionAndExit writes the
		// stack trace to this path.
		this.errorFile = errorFile;
	}
	
	/**
	 * copy file
	 * @param srcFile
	 * @param destFile
	 * @throws IllegalArgumentException
	 */
	public void copyFile(File srcFile, File destFile) throws IllegalArgumentException{
		
		// The reader is built before the null check, so a null source fails there first instead of
		// reaching the else branch.
		MyFileReader reader = new MyFileReader(srcFile);
		int tmp;
		
		if(!(srcFile == null || destFile == null)){
			try{
				// This replaces the writer's output buffer, and it is closed when copying ends, so
				// later print calls write to a closed stream.
				buffer = new BufferedWriter(new FileWriter(destFile,false));
				while((tmp = reader.read()) != -1){
					buffer.write(tmp);
				}
				buffer.close();
			}catch(IOException e){
				throw new IllegalArgumentException();
			}finally{
				reader.close();
			}
		}else{
			throw new IllegalArgumentException();
		}
	}
		
		
		/**
		 * close output file
		 * @throws IOException
		 */
		public void close() throws IOException { 
			// Closing before any output file was set does nothing.
			if (buffer == null) { 
				return;
			} 
			buffer.close();
		}
		/**
		 * close error file
		 * @throws IOException
		 */
		public void closeError() throws IOException { 
			if (errorBuffer == null) 
				return;
			errorBuffer.close();
		}
		/**
		 * prints a message into a file
		 * @param message
		 * @throws IOException
		 */
		public void print(String message) throws IOException {
			if (buffer == null) 
				throw new IOException();
			buffer.write(message);
			// Each write is flushed at once, so content reaches the file even if close is never
			// called.
			buffer.flush();
		}
	    /**
	     * prints a line into a file
	     * @param line
	     * @throws IOException
	     */
		public void printLine(String line) throws IOException{
			if (buffer == null)	
				throw new IOException();
			buffer.write(line);
			buffer.newLine();
			buffer.flush();
		}
		/**
		 * prints an error message into the error file
		 * @param error
		 * @throws FileNotFoundException
		 * @throws IOException
		 */
		public void printError(String error) throws FileNotFoundException, IOException{
			if (errorBuffer == null)	
				throw new IOException();
			errorBuffer.write(error);
			errorBuffer.newLine();
			errorBuffer.flush();
		}
		/**
		 * prints an exception into the error file and exits the program
		 * @param e
		 * @throws IOException
		 */
		public void printExceptionAndExit(Exception e) throws IOException{
			if (errorBuffer == null)	
				throw new IOException();
			if (e.getMessage() != null) {
				errorBuffer.write(e.getMessage());
				errorBuffer.newLine();
			}
			
			// The message is flushed first, and the stack trace is appended after it.
			errorBuffer.flush();
			e.printStackTrace(new PrintStream(new FileOutputStream(errorFile, true)));
	   	    errorBuffer.close();
		    System.err.println(e.getMessage());
		    // Control normally does not return from here.
		    Commander.endWithError();
		}
	}
