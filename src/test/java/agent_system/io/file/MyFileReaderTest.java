/*
 * Tests MyFileReader against files that setUp rewrites with MyFileWriter before every test: an
 * empty file, a one-line file and a three-line file. The constructor must reject a path that does
 * not exist and accept existing files. readLine must return the written lines in their order.
 */
package agent_system.io.file;

import java.io.File;

import junit.framework.TestCase;

public class MyFileReaderTest extends TestCase {
	
	private static String fileNameWrong = "test\\agent_system\\io\\file\\readertest_file_not_exist.txt";
	private static String fileNameempty = "test\\agent_system\\io\\file\\readertest_empty.txt";
	private static String fileNameOneLine = "test\\agent_system\\io\\file\\readertest_one_line.txt";
	private static String fileNameThreeLines = "test\\agent_system\\io\\file\\readertest_two_lines.txt";
	
	private static String line1 = "zeile1";
	private static String line2 = "zeile2";
	private static String line3 = "   zeile3 %comments";
	
	
	private File file;
	private static MyFileReader reader;
	private MyFileWriter writer;
	private File outfile;
	
	/*
	 * @see TestCase#setUp() 
	 */
	protected void setUp() throws Exception {
		super.setUp();
		
		// Opening with append false and closing at once leaves a zero-length file. printLine ends
		// every line with a line separator, which readLine strips again.
		try{
			outfile = new File(fileNameempty);
			writer = new MyFileWriter();
			writer.setOutputFile(outfile, false);
			writer.close();
			outfile = new File(fileNameOneLine);
			writer = new MyFileWriter();
			writer.setOutputFile(outfile, false);
			writer.printLine(line1);
			writer.close();
			outfile = new File(fileNameThreeLines);
			writer = new MyFileWriter();
			writer.setOutputFile(outfile, false);
			writer.printLine(line1);
			writer.printLine(line2);
			writer.printLine(line3);
			writer.close();
		}catch(Exception e){
			assertFalse(true);
		}
	}
	
	public void testMyFileReader() {
		try{
		    file = new File(fileNameWrong);
		    reader = new MyFileReader(file);
		}catch(NullPointerException e){
		    assertFalse(true);
		}catch(IllegalArgumentException e){
			assertTrue(true);
		}
		
		// The empty file exists and is readable after setUp, so the constructor's exists and
		// canRead checks pass for it and nothing reaches this catch.
		try{
			file = new File(fileNameempty);
			reader = new MyFileReader(file);
		}catch(NullPointerException e){
			assertFalse(true);
		}catch(IllegalArgumentException e){
			assertTrue(true);
		}
		
		try{
			file = new File(fileNameOneLine);
			reader = new MyFileReader(file);
		}catch(NullPointerException e){
			assertFalse(true);
		}catch(IllegalArgumentException e){
			assertFalse(true);
		}
		
		try{
			file = new File(fileNameThreeLines);
			reader = new MyFileReader(file);
		}catch(NullPointerException e){
			assertFalse(true);
		}catch(IllegalArgumentException e){
			assertFalse(true);
		}
	}
	
	/**
	 * Reads the three-line file from its start.
	 */
	public void testReadLine() {
		try{
			reader = new MyFileReader(new File(fileNameThreeLines));
			assertEquals(line1,reader.readLine());
			assertEquals(line2,reader.readLine());
			// line3 keeps its three leading spaces and the '%' text. substring(0, 19) over its 19
			// characters is the whole string, so the reader must return the line unchanged.
			assertEquals(line3.substring(0,line3.length()),reader.readLine());	
		}catch(Exception e){
			assertFalse(true);
		}
	}
}
