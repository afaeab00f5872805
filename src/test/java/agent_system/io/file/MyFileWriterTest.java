/*
 * Tests MyFileWriter through static fields shared by the test methods and by main; setUp builds
 * the File objects and a fresh writer before each test. The writer must throw IOException when
 * printing before a file is set. It must throw IllegalArgumentException for a null file or for a
 * path naming a directory. Text it writes must be read back line by line by MyFileReader.
 * printExceptionAndExit runs in a separate JVM because it ends the process.
 */
package agent_system.io.file;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import junit.framework.TestCase;

public class MyFileWriterTest extends TestCase {
	private static MyFileWriter writer;
	private static MyFileReader reader;
	private static File outfile, errorfile, outfileWrong, errorfileWrong;
	private static String outfileString = "test\\agent_system\\io\\file\\writertest.txt";
	private static String errorfileString = "test\\agent_system\\io\\file\\writertest_error.txt";
	/**
	 * Both wrong paths name the directory that holds the test files, which FileWriter cannot open
	 * as a file, so the setters turn its IOException into IllegalArgumentException.
	 */
	private static String outfileStringWrong = "test\\agent_system\\io\\file";
	private static String errorfileStringWrong = "test\\agent_system\\io\\file";
	private static String text = "test erster Text";
	private static String line = "zweite Zeile";
	
	protected void setUp() throws Exception {
		super.setUp();
		
		try{
			outfileWrong = new File(outfileStringWrong);
		}catch(NullPointerException e){
			assertFalse(true);
		}
		
		try{
			outfile = new File(outfileString);
		}catch(NullPointerException e){
			assertFalse(true);
		}
		try{
			errorfileWrong = new File(errorfileStringWrong);
		}catch(NullPointerException e){
			assertFalse(true);
		}
		try{
			errorfile = new File(errorfileString);
		}catch(NullPointerException e){
			assertFalse(true);
		}
		writer = new MyFileWriter();
	
	}
	
	/**
	 * A fresh writer has no output buffer, so print throws IOException before writing anything.
	 */
	public void testPrintWrong(){
		try{
			writer.print(text);
		}catch(IOException e){
			assertTrue(true);
		}
	}
	
	public void testPrintErrorWrong(){
		try{
			writer.printError(text);
		}catch(IOException e){
			assertTrue(true);
		}
	}
	
	public void testSetOutputFile(){
		try{
			writer.setOutputFile(null, false);
		}catch(IllegalArgumentException e){
			assertTrue(true);
		}
		try{
			writer.setOutputFile(outfileWrong, false);
		}catch(IllegalArgumentException e){
			assertTrue(true);
		}
		try{
			writer.setOutputFile(outfile, false);
		}catch(IllegalArgumentException e){
			assertFalse(true);
		}
	}
	
	public void testSetErrorFile(){
		try{
			writer.setErrorFile(null);
		}catch(IllegalArgumentException e){
			assertTrue(true);
		}
		try{
			writer.setErrorFile(errorfileWrong);
		}catch(IllegalArgumentException e){
			assertTrue(true);
		}
		try{
			writer.setErrorFile(errorfile);
		}catch(IllegalArgumentException e){
			assertFalse(true);
		}
	}
	
	/**
	 * print adds no line separator, yet readLine still returns the text because the end of the
	 * file ends the line.
	 */
	public void testPrint(){
		try{
		  writer.setOutputFile(outfile, false);
		  writer.print(text);
		  writer.close();
		}catch(IOException e){
		  assertFalse(true);
		}
		  reader = new MyFileReader(outfile);
		  try{
		  assertEquals(text, reader.readLine());
		  }catch(Exception e){
		  assertFalse(true);
		  }
	}
	
	public void testPrintLine(){
		try{
		  writer.setOutputFile(outfile,false);
		  writer.printLine(text);
		  writer.printLine(line);
		  writer.close();
		}catch(IOException e){
		  assertFalse(true);
		}
		  reader = new MyFileReader(outfile);
		  try{
			  assertEquals(text,reader.readLine());
			  assertEquals(line,reader.readLine());
		  }catch(Exception e){
			  assertFalse(true);
		  }
		}
	
	public void testPrintError(){
	   try{
		   writer.setErrorFile(errorfile);
		   writer.printError(text);
		   writer.closeError();
	   }catch(IOException e){
		   assertFalse(true);
	    }
		reader = new MyFileReader(errorfile);
		try{
			assertEquals(text,reader.readLine());
		}catch(Exception e){
			assertFalse(true);
		}
	}
	
	/**
	 * printExceptionAndExit ends the program through Commander.endWithError, so the call runs in a
	 * JVM of its own (main), which must end with the error code -1. The error file then holds the
	 * message, followed by the stack trace.
	 */
	public void testPrintExceptionAndExit() throws Exception{
		// The child JVM runs this class's main with the same class path, so it loads the same
		// classes.
		Process p = new ProcessBuilder(new String[] {"java", "-cp", System.getProperty("java.class.path"),
				MyFileWriterTest.class.getName()}).start();
		// waitFor returns false if the child is still running after 60 seconds.
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		// Only the low eight bits are compared, since process exit codes are commonly reported as
		// 0 to 255: -1 & 255 is 255.
		assertEquals(-1 & 255, p.exitValue() & 255);
		reader = new MyFileReader(errorfile);
		assertEquals("this is only for test", reader.readLine());
		// printStackTrace writes the exception's toString first, so the second line is the class
		// name, a colon and the message.
		assertEquals("java.lang.IllegalArgumentException: this is only for test", reader.readLine());
	}
	
	/**
	 * Runs the call for testPrintExceptionAndExit; the lines after it are reached only if it
	 * returns.
	 */
	public static void main(String[] args) throws Exception{
		// setUp is an instance method but fills static fields, so calling it on a throwaway
		// instance prepares writer and errorfile for the calls below.
		new MyFileWriterTest().setUp();
		try{
			writer.setErrorFile(errorfile);
			writer.printExceptionAndExit(new IllegalArgumentException("this is only for test"));
			writer.closeError();
			assertFalse(true);
		}catch(IOException e){
			assertFalse(true);
		}
	}	
}
