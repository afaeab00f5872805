package agent_system.global;

import agent_system.Commander;
import agent_system.agent.MyDocument;
import agent_system.io.file.MyFileReader;
import agent_system.io.file.MyFileWriter;

import java.io.File;
import java.io.IOException;

/**
 * Instanz, ?ber die die Logging-Dateien bearbeitet werden k?nnen. Es gibt zwei Logging-Dateien. Eine beinhaltet alle Positionen, Z?ge und Actions der
 * Aktoren. Die andere Datei beinhaltet nur die Informationen bez?glich der Actions.
 */
public class Logger implements LoggingObservable {

    /**
     * Ausgabedatei f?r die Positions-Liste.
     */
    private static MyFileWriter logWriterPositions = new MyFileWriter();

    /**
     * Ausgabedatei f?r die Actions-Liste.
     */
    private static MyFileWriter logWriterActions = new MyFileWriter();

    /**
     * Die Positionen-Logging-Datei.
     */
    private File logFilePositions;

    /**
     * Die Actions-Logging-Datei.
     */
    private File logFileActions;

    /**
     * Dieses Document stellt die Datei f?r die Actions dar.
     */
    private MyDocument actionsDocument = new MyDocument();

    /**
     * Dieses Document stellt die Datei f?r die Positionen dar.
     */
    private MyDocument positionsDocument = new MyDocument();

    /**
     * Erzeugt ein Objekt der Klasse Logger. Die Logging-Dateien werden aus der Globalen Instanz geholt.
     * 
     * @param String fileNamePositions - der Name der Positionsdatei
     * @param String fileNameActions - der Name der Actiondatei
     * 
     * @throws IllegalArgumentException - wenn eine Logging-Datei nicht angelegt werden kann
     */
    public Logger(String fileNamePositions, String fileNameActions) throws IllegalArgumentException {
        // Hole die Position-Logging-Datei
        logFilePositions = new File(GlobalConstants.POSITION_OUTPUT_FILE);
        // new File never returns null, so these checks never throw.
        if (logFilePositions == null) {
            throw new IllegalArgumentException(new StringBuffer("Error on open the file \"").append(fileNamePositions).append("\"!")
                    .toString());
        }

        // Hole die Actions-Logging-Datei
        logFileActions = new File(GlobalConstants.ACTIONS_OUTPUT_FILE);
        if (logFileActions == null) {
            throw new IllegalArgumentException(new StringBuffer("Error on open the file \"").append(fileNameActions).append("\"!")
                    .toString());
        }

        // F?ge die Ausgabedateien dem WriteLog hinzu
        logWriterPositions.setOutputFile(logFilePositions, false);
        logWriterActions.setOutputFile(logFileActions, false);
    }

    /**
     * Schreibt eine Positionszeile in den Positions-Logger.
     * 
     * @param String message - die Nachricht, die in das Log geschrieben werden soll
     */
    public void printPositionLine(String message) {
        try {
            // Only LOGGING_OPTION 1 writes position and action lines; the ErrorHandler writes for
            // every value except -1.
            if (GlobalConstants.LOGGING_OPTION == GlobalConstants.LOGGING_ALL) {
                logWriterPositions.printLine(message);
            }
        } catch (IOException exc) {
            exitProgram(exc, logFilePositions);
        }
    }

    /**
     * Schreibt eine Actions-Zeile in den Actions-Logger.
     * 
     * @param String message - die Nachricht, die in das Log geschrieben werden soll
     */
    public void printActionLine(String message) {
        try {
            if (GlobalConstants.LOGGING_OPTION == GlobalConstants.LOGGING_ALL) {
                logWriterActions.printLine(message);
            }
        } catch (IOException exc) {
            exitProgram(exc, logFileActions);
        }
    }

    /**
     * Schlie?t die Positions- und Action-Dateien.
     */
    public void close() {
        try {
            // If closing the positions file fails, the actions file is not closed before the
            // program ends.
            logWriterPositions.close();
            logWriterActions.close();
        } catch (IOException exc) {
            System.err.println(new StringBuffer(String.valueOf(exc.getMessage())).append(" on closing file").toString());
            exc.printStackTrace();
            Commander.endWithError();
        }
    }

    /**
     * @return Returns the actionsDocument.
     */
    public MyDocument getActionDocument() {
        return this.actionsDocument;
    }

    /**
     * @return Returns the positionsDocument.
     */
    public MyDocument getPositionDocument() {
        return this.positionsDocument;
    }

    /**
     * Kopiert die Positions-Datei in ein File, welches sp?ter weiterverarbeitet werden kann.
     * 
     * @param File destFile - Zieldatei
     * 
     * @throws IllegalArgumentException wenn ein IOException auftritt
     */
    public void copyPositionsFile(File destFile) {
        try {
            // Closing and reopening in append mode lets the copy see every line written so far
            // while later lines still go to the same file.
            logWriterPositions.close();
            logWriterPositions.copyFile(logFilePositions, destFile);
        } catch (IOException e) {
            // The writer is reopened before the exception so logging continues after a failed
            // copy.
            this.logWriterPositions.setOutputFile(logFilePositions, true);
            throw new IllegalArgumentException();
        }

        this.logWriterPositions.setOutputFile(logFilePositions, true);
    }

    /**
     * Kopiert die Action-Datei in ein File, welches sp?ter weiterverarbeitet werden kann.
     * 
     * @param File destFile - Zieldatei
     * 
     * @throws IllegalArgumentException wenn ein IOException auftritt
     */
    public void copyActionsFile(File destFile) throws IllegalArgumentException {
        try {
            logWriterActions.close();
            logWriterActions.copyFile(logFileActions, destFile);
        } catch (IOException e) {
            this.logWriterActions.setOutputFile(logFileActions, true);
            throw new IllegalArgumentException();
        }

        this.logWriterActions.setOutputFile(logFileActions, true);
    }

    /**
     * Diese Methode l?dt die Aktionen in das Document der Klasse. Dort werden die Logs bestimmten Iterationen zugeordnet.
     * 
     * @param String iterationString - Das Iterationsstringbuffer
     * @param int iterationStart - Die Start-Iteration
     * @param int iterationEnd - Die End-Iteration
     * 
     * @throws IllegalArgumentException - Wenn ein IOException auftritt
     */
    public void readActionsIterations(String iterationString, int iterationStart, int iterationEnd)
            throws IllegalArgumentException {
        try {
            // The file is closed first so the reader sees all buffered lines; the writer is
            // reopened in append mode on both paths.
            this.logWriterActions.close();

            MyFileReader reader = new MyFileReader(this.logFileActions);
            this.actionsDocument.writeDocument(reader, iterationString, iterationStart, iterationEnd);
        } catch (IOException e) {
            this.logWriterActions.setOutputFile(logFileActions, true);
            throw new IllegalArgumentException();
        }

        this.logWriterActions.setOutputFile(logFileActions, true);
    }

    /**
     * Diese Methode l?dt die Positionen in das Document der Klasse. Dort werden die Logs bestimmten Iterationen zugeordnet.
     * 
     * @param String iterationString - Das Iterationsstringbuffer
     * @param int iterationStart - Die Start-Iteration
     * @param int iterationEnd - Die End-Iteration
     * 
     * @throws IllegalArgumentException - Wenn ein IOException auftritt
     */
    public void readPositionsIterations(String iterationString, int iterationStart, int iterationEnd)
            throws IllegalArgumentException {
        try {
            this.logWriterPositions.close();

            MyFileReader reader = new MyFileReader(this.logFilePositions);
            this.positionsDocument.writeDocument(reader, iterationString, iterationStart, iterationEnd);
        } catch (IOException e) {
            this.logWriterPositions.setOutputFile(logFilePositions, true);
            throw new IllegalArgumentException();
        }

        this.logWriterPositions.setOutputFile(logFilePositions, true);
    }

    /**
     * Falls beim Schreiben in den File eine Exception geworfen wird, wird eine Fehlermeldung ausgegeben und das Programm beendet.
     * 
     * @param exc Execption
     */
    private void exitProgram(Exception exc, File file) {
        System.err.println(new StringBuffer(String.valueOf(exc.getMessage())).append(" on writing in file ").append(file.getName()).toString());
        exc.printStackTrace();
        Commander.endWithError();
    }
}
