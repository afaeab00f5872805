package agent_system.io.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * class for file reading
 */
public final class MyFileReader {
	private File inFile;
	private BufferedReader buffer;
	
	/**
	 * Constructor
	 * @param file
	 * @throws IllegalArgumentException
	 */
	public MyFileReader(File file) throws IllegalArgumentException{
		// Missing or unreadable files are rejected before any reader is opened, so callers see
		// IllegalArgumentException rather than an IO exception.
		inFile = file;
		if (!inFile.exists() || !inFile.canRead()) 
			throw new IllegalArgumentException();
			
		try {
			buffer = new BufferedReader(new FileReader(inFile));
		} catch (FileNotFoundException e) {
			throw new IllegalArgumentException();
		}
	}
	
	/**
	 * read one line
	 * @return line
	 * @throws IOException
	 */
	public String readLine() throws IOException{
		String temp = null;
		try{
			// Returns null at end of file; an IO failure is rethrown with the file name in its
			// message.
			temp = buffer.readLine();
		}catch(IOException e){
			throw new IOException("Exception on reading from file \"" + inFile.getName() + "\"");
		}
		return temp;
	}
	
	/**
	 * read one character
	 * @return character
	 */
	public int read(){
		try{
			return buffer.read();
		}catch(IOException e){
			// Read errors are reported as -1, the same value as end of stream, so callers cannot
			// tell them apart.
			return -1;
		}
	}
	
	/**
	 * close file 
	 */
	public void close(){
		try{
			buffer.close();
		}catch(IOException e){
		}
	}
	
	/**
	 * get file
	 * @return
	 */
	public File getInFile(){
		return inFile;
	}
}
