package agent_system.global;

import agent_system.Commander;
import agent_system.agent.MyDocument;
import agent_system.io.file.MyFileReader;
import agent_system.io.file.MyFileWriter;
import agent_system.io.gui.AgentGUI;

import java.io.File;
import java.io.IOException;

/**
 * Der Error-Handler protokolliert alle Fehler- und Warnmeldungen des gesamten
 * Programms. Diese werden in der Datei $ERROR_FILE$ gespeichert.
 */
public final class ErrorHandler implements ErrorHandlerObservable {
    
    /**
     * Ausgabedatei des ErrorHanlders
     */
    private static MyFileWriter errorWriter = new MyFileWriter();
    
    /**
     * Die Datei, die die Fehlermeldungen beinhaltet
     */
    private File errorFile;
    
    /**
     * Falls eine GUI zur Verf?gung steht, wird diese ?ber Fehler informiert.
     */
    private AgentGUI gui;
    
    /**
     * Dieses Document stellt die Fehlerausgabe dar.
     */
    private MyDocument errorDocument = new MyDocument();
    
    /**
     * Die Iteration, welche grade ausgef?hrt wird.
     */
    private static int currentIteration = 0;
    
    /**
     * Anzahl der aufgetretenen Fehler je Iteration.
     */
    private static int[] numOfTotalErrors;
    
    /**
     * Anzahl der aufgetretenen Warnungen je Iteration.
     */
    private static int[] numOfTotalWarnings;
    
    
    /**
     * Erzeugt ein Objekt der Klasse ErrorHandler. Die Namen der Ausgabedateien
     * werden ?ber die Globale Instanz abgefragt.
     * 
     * @param String fileName - Die Initialisierungsdatei
     * 
     * @throws IllegalArgumentException - wenn die Fehler-Datei nicht angelegt werden kann
     */
    public ErrorHandler(String fileName) throws IllegalArgumentException {
        // Each array has one slot per iteration, so setCurrentIteration may only take 0 to 99999;
        // a larger index throws ArrayIndexOutOfBoundsException. These fields are static, so every
        // new ErrorHandler resets the counts of all instances.
        numOfTotalErrors = new int[100000];
        numOfTotalWarnings = new int[100000];
    
        //hole die Namen der Fehler-Datei
        errorFile = new File(GlobalConstants.ERROR_FILE);
        // new File never returns null, so this exception is never thrown; fileName is used only in
        // its message.
        if (errorFile == null) {
            throw new IllegalArgumentException(new StringBuffer("Error on open the file \"").append(fileName).append("\"!").toString());
        }
        
        //initialisiere den errorWriter mit dem Namen der Errordatei
        errorWriter.setErrorFile(this.errorFile);
    }
    
    /**
     * Die GUI f?r die Fehlermeldungen wird gesetzt.
     * 
     * @param AgentGUI gui - Das GUI zum Ausgeben der Fehlermeldungen.
     * @throws IllegalArgumentException Wenn die ?bergebene GUI null ist.
     */
    public void setGUI(AgentGUI gui) throws IllegalArgumentException {
        if (gui == null) {
            throw new IllegalArgumentException();
        } else {
            this.gui = gui;
        }
    }
    
    
    /**
     * Die aktuelle Iterationszahl wird gesetzt.
     * 
     * @param int iteration
     */
    public static void setCurrentIteration(int iteration) {
        currentIteration = iteration;
        
        // Setting an iteration clears its counters, so setting an iteration again drops the errors
        // and warnings already counted for it.
        numOfTotalErrors[iteration] = 0;
        numOfTotalWarnings[iteration] = 0;
    }
    
    /**
     * Verm?gensgesamt Fehler aller Iterationen.
     * 
     * @return int
     */
    public static int getNumOfTotalErrors() {
        int numErrors = 0;
        // Slots 0 up to currentIteration are summed. Slots skipped by a jump in iteration keep
        // their old value, which is zero only if they were never used.
        for (int i = 0; i <= currentIteration; i++)
            numErrors += numOfTotalErrors[i];
        
        return numErrors;
    }
    
    /**
     * Verm?gensgesamt Warnungen aller Iterationen.
     * 
     * @return int
     */
    public static int getNumOfTotalWarnings() {
        int numWarnings = 0;
        for (int i = 0; i <= currentIteration; i++)
            numWarnings += numOfTotalWarnings[i];
        
        return numWarnings;
    }
    
    
    /***
     * @return Returns the errorDocument.
     */
    public MyDocument getErrorDocument() {
        return this.errorDocument;
    }
    
    /**
     * Schreibt eine Zeile in die Error-Datei.
     * 
     * @param String message - Ausgabe in einer zus?tzlichen Zeile
     */
    public void printLine(String message) {
        try {
            // A LOGGING_OPTION of -1 turns off file output only; the counters and the GUI still
            // get the message.
            if (GlobalConstants.LOGGING_OPTION != GlobalConstants.LOGGING_OFF) {
                errorWriter.printError(message);
            }
        } catch (IOException exc) {
            exitProgram(exc);
        }
    }
    
    /**
     * Schreibt einen Fehler in die Error-Datei.
     * 
     * @param String message - Die Fehlermeldung
     */
    public void printError(String message) {
        // An empty message sends a blank line to the GUI but is neither counted nor written to the
        // file.
        if (message.length() == 0) {
            if (gui != null)
                gui.addError("");
            return;
        } else {
            this.numOfTotalErrors[currentIteration]++;
        }
        
        try {
            if (GlobalConstants.LOGGING_OPTION != GlobalConstants.LOGGING_OFF) {
                // The file line has two leading spaces and the GUI line has none.
                errorWriter.printError(new StringBuffer("  error(").append(message).append(")").toString());
            }
            if (gui != null)
                gui.addError(new StringBuffer("error(").append(message).append(")").toString());
        } catch (IOException exc) {
            exitProgram(exc);
        }
    }
    
    /**
     * Schreibt eine Warub√∂g in die Error-Datei.
     * 
     * @param String message - Die Warnmeldung
     */
    public void printWarning(String message) {
        if (message.length() == 0) {
            if (gui != null)
                gui.addError("");
            return;
        } else {
            this.numOfTotalWarnings[currentIteration]++;
        }
        
        try {
            if (GlobalConstants.LOGGING_OPTION != GlobalConstants.LOGGING_OFF) {
                errorWriter.printError(new StringBuffer("  warning(").append(message).append(")").toString());
            }
            if (gui != null)
                gui.addError(new StringBuffer("warning(").append(message).append(")").toString());
        } catch (IOException exc) {
            exitProgram(exc);
        }
    }
    
    /**
     * Schreibt einen Fehler in die Error-Datei und l√§sst das Programm
     * enden.
     * 
     * @param Exception e
     */
    public void printErrorAndExit(Exception e) {
        try {
            // This always writes to the file, whatever LOGGING_OPTION is.
            errorWriter.printExceptionAndExit(e);
        } catch (IOException exc) {
            exitProgram(exc);
        }
    }
    
    /**
     * Schlie√üt die ErrorWriter-Datei.
     */
    public void close() {
        try {
            errorWriter.closeError();
        } catch (IOException exc) {
            System.err.println(new StringBuffer(String.valueOf(exc.getMessage())).append(" on closing file ").append(
                    errorFile.getName()).toString());
            exc.printStackTrace();
            Commander.endWithError();
        }
    }
    
    /**
     * Die Error-Datei wird in die √ºbergebene Datei geschrieben.
     * 
     * @param File destFile - zieldatei
     * 
     * @throws IllegalArgumentException - wenn ein IOException auftritt
     */
    public void copyErrorFile(File destFile) throws IllegalArgumentException {
        try {
            // The writer is closed so the whole file can be copied; it is then reopened in append
            // mode on both paths, so later messages are added after the existing ones.
            errorWriter.close();
            errorWriter.copyFile(errorFile, destFile);
        } catch (IOException e) {
            // The writer is reopened before the exception is thrown, so logging keeps working
            // after a failed copy.
            this.errorWriter.setOutputFile(errorFile, true);
            throw new IllegalArgumentException();
        }
        
        this.errorWriter.setOutputFile(errorFile, true);
    }
    
    /**
     * Diese Methode l√§dt die Fehlermeldungne in das Document der Klasse.
     * Dort werden die Logs bestimmten Iterationen zugeordnet.
     * 
     * @param String iterationString - Das Iterationsstringbuffer
     * @param int iterationStart - Die Start-Iteration
     * @param int iterationEnd - Die End-Iteration
     * 
     * @throws IllegalArgumentException - Wenn ein IOException auftritt
     */
    public void readErrorIterations(String iterationString, int iterationStart, int iterationEnd) throws IllegalArgumentException {
        try {
            // The file is closed before reading so that the reader sees everything written so far.
            this.errorWriter.close();
            
            MyFileReader reader = new MyFileReader(this.errorFile);
            this.errorDocument.writeDocument(reader, iterationString, iterationStart, iterationEnd);
        } catch (IOException e) {
            this.errorWriter.setOutputFile(errorFile, true);
            throw new IllegalArgumentException();
        }
        
        this.errorWriter.setOutputFile(errorFile, true);
    }
    
    /**
     * Falls beim Schreiben in den File eine Exception geworfen wird, wird eine
     * Fehlermeldung ausgegeben und das Programm beendet.
     * 
     * @param exc Execption
     */
    private void exitProgram(Exception exc) {
        System.err.println(new StringBuffer(String.valueOf(exc.getMessage())).append(" on writing in file ").append(
                errorFile.getName()).toString());
        exc.printStackTrace();
        Commander.endWithError();
    }
}
