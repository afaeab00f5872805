package agent_system.io.file;

import agent_system.Commander;

import java.io.File;
import java.io.IOException;

/**
 * Class for file handling (writing and deleting)
 */
public class FileHandler {
	
	/**
	 * Class for file handling (writing and deleting)
	 */
	public FileHandler(){
		
	}
	
	/**
	 * write parameters in file
	 * @param file
	 * @param params
	 */
	public void writeToFile(File file, String params){
		MyFileWriter myFW = new MyFileWriter();
		// Passing false overwrites any existing content.
		myFW.setOutputFile(file, false);
		try{
			myFW.print(params);
			myFW.close();
		}catch(IOException exc){
			System.err.println(exc.getMessage() + " on writing in file " + file.getName());
			exc.printStackTrace();
			// A write failure ends the program through Commander.endWithError instead of being
			// returned to the caller.
			Commander.endWithError();	
		}
	}
	
	/**
	 * clean out directory (delete all files)
	 * @param directory
	 */
	public void cleanOutDir(File directory){
		// A non-directory is ignored; only direct entries are deleted, and a non-empty
		// subdirectory is left in place because delete fails on it.
		if(directory.isDirectory()){
			File[] files = directory.listFiles();
			for(int ii = 0; ii<files.length; ii++)
				files[ii].delete();
		}else 
			return;
	}
}
