import agent_system.Commander;
import agent_system.global.GlobalConstants;
import agent_system.io.file.MyFileReader;
import agent_system.io.file.MyFileWriter;

import java.io.File;

/**
 * Entry point: checks the image files, parses the command line into static flags and either shows
 * help, reports an argument error or starts the agent system.
 */
public class AgentMain {

    private static final String ERROR = "Error when starting the program: invalid arguments!";
    private static final String IMG_IRR =
        "Error when starting the program: Either the directory"
            + " 'img' does not exist or any file is missing there!";
    private static final String HELP = "help";

    // Set to true if the argument -n or -e is given as an argument
    private static boolean performMultipleSteps = false;
    // Set to true if the argument -j is given as an argument
    private static boolean performJumpSteps = false;
    // Set to true if an extended -e argument or -jx / -nx is given as an argument
    private static boolean endProgramAfter = false;

    private static int numberMultipleSteps = 0;
    private static File agentsDestFile = null;
    // Set to true if the destination file of -s did not exist before the arguments were read
    private static boolean agentsDestFileCreated = false;

    /**
     * The main method of the program.
     * @param args
     */
    public static void main(String[] args) {

        // Before starting the agent-system, check if the files in the directory "img" are there
        // (and all of them)
        Commander commander = new Commander(true);

        if (!checkImages()) {
            System.err.println(IMG_IRR);
        } else {

            // Evaluate the transfered arguments and get the input files
            String arguments = readArguments(args);

            // readArguments returns exactly one of HELP, ERROR or an empty string, so these
            // comparisons cover every outcome.
            if (arguments.equals(HELP)) {
                // If the program was started with -h as an argument the help will be displayed
                commander.startHelpGUI();
            } else if (arguments.equals(ERROR)) {
                // If the transfered arguments are corrupt it should be possible, that the program
                // exits as clean as possible
                if (agentsDestFile != null && agentsDestFileCreated) {
                    // A destination file that checkFile created as empty while parsing is deleted
                    // again when the arguments are rejected; a file the user already had is kept.
                    agentsDestFile.delete();
                }
                String error = ERROR + GlobalConstants.LSEP + " Your arguments: \"";
                for (int i = 0; i < args.length; i++) {
                    error += args[i] + " ";
                }
                // Drops the trailing blank added after the last argument. With no arguments it
                // cuts the space after "Your arguments:" instead.
                error = error.substring(0, error.length() - 1) + "\"";
                error += GlobalConstants.LSEP + GlobalConstants.LSEP + GlobalConstants.HELP_STRING;
                // With -n, -e or -j the program runs without a GUI, so the error goes to the
                // console rather than to an error window.
                if (!performJumpSteps && !performMultipleSteps) {
                    commander.startErrorGUI(error);
                } else {
                    System.out.print(error.toCharArray());
                }
            } else {
                // If everything goes right the agent-system will start
                commander.start(endProgramAfter);
                // Steps are performed only when -n, -e or -j set a flag. -n and -j set it only for
                // a step count above 0.
                if (performMultipleSteps || performJumpSteps) {
                    commander.performMultipleSteps(
                        numberMultipleSteps,
                        performJumpSteps,
                        endProgramAfter,
                        agentsDestFile);
                }
            }
        }
    }

    // Pre-condition: -
    // Post-condition: -
    // Returns: HELP if the program has to be ended after displaying the help. If the transfered
    // arguments are corrupt it will return ERROR. Otherwise it will return an empty String.
    // Function: Reads and stores the transfered arguments.
    private static String readArguments(String[] args) {

        // checkImages is evaluated again here. If it fails, HELP is returned even though main has
        // already checked the images before calling this method.
        if ((args.length == 1 && args[0].equals("-h")) || !checkImages()) {

            // If the user transfered -h as single argument, the program will not be performed,
            // instead HELP will be returned.
            return HELP;
        } else if (args.length > 0) {

            // The index is advanced inside the loop for options that take a value (-a, -r, -s, -j,
            // -n), so that value is skipped as an option.
            for (int i = 0; i < args.length; i++) {

                if (!args[i].startsWith("-")) {
                    return ERROR;
                } else {
                    // Inside the loop i < args.length, so this condition never holds.
                    if (args.length < i + 1) {
                        return ERROR;
                    }
                    if (args[i].length() < 2) {
                        return ERROR;
                    }
                    switch (args[i].charAt(1)) {
                        case 'a' : {
                            // "-a" must be exactly two characters and be followed by a path
                            // argument.
                            if (args[i].length() != 2 || args.length < i + 2) {
                                return ERROR;
                            }
                            saveAgentsPath(args[++i]);
                            break;
                        }
                        case 'd' : {
                            Commander.debug = true;
                            break;
                        }
                        case 'e' : {
                            performMultipleSteps = true;
                            // "-e" alone has length 2 and leaves endProgramAfter unchanged; "-ex"
                            // sets it, and any other form is rejected.
                            if (args[i].length() == 3 && args[i].charAt(2) == 'x') {
                                endProgramAfter = true;
                            } else if (args[i].length() != 2) {
                                return ERROR;
                            }
                            break;
                        }
                        case 'h' : {
                            return HELP;
                        }
                        case 'j' : {
                            // "-j" and "-jx" need a numeric argument next. The x form also sets
                            // endProgramAfter in readNumericParameters.
                            if ((args[i].length() == 2 || args[i].length() == 3)
                                && readNumericParameters(args, i)) {
                                i++;
                                // A step count of 0 or less is accepted but enables no jump steps.
                                if (numberMultipleSteps > 0) {
                                    performJumpSteps = true;
                                }
                            } else {
                                return ERROR;
                            }
                            break;
                        }
                        case 'n' : {
                            if ((args[i].length() == 2 || args[i].length() == 3)
                                && readNumericParameters(args, i)) {
                                i++;
                                if (numberMultipleSteps > 0) {
                                    performMultipleSteps = true;
                                }
                            } else {
                                return ERROR;
                            }
                            break;
                        }
                        case 'r' : {
                            if (args[i].length() != 2 || args.length < i + 2) {
                                return ERROR;
                            }
                            saveRulesPath(args[++i]);
                            break;
                        }
                        case 's' : {
                            // i++ passes the current index and then skips the file name, so the
                            // loop continues after it.
                            agentsDestFile = readFileName(args, i++);
                            if (agentsDestFile == null) {
                                return ERROR;
                            }
                            break;
                        }
                        default : {
                            return ERROR;
                        }
                    }
                }
            }
        }
        // A destination file with -s is only allowed when the program ends afterwards, via -e with
        // a suffix, -jx or -nx.
        if (agentsDestFile != null && !endProgramAfter) {
            return ERROR;
        }
        return "";
    }

    // Pre-condition: Files of GlobalConstants.IMAGES. 
    // Post-condition: -
    // Returns false if any file of GlobalConstants.IMAGES is missing, otherwise true
    // Function: Checks if any file of GlobalConstants.IMAGES is missing.
    private static boolean checkImages() {
        // Every image is checked even after the first one is found missing. The result is false as
        // soon as any file is absent.
        boolean foundWrong = false;
        File f;
        for (int i = 0; i < GlobalConstants.IMAGES.length; i++) {
            f = new File(GlobalConstants.IMAGES[i]);
            if (!f.exists()) {
                foundWrong = true;
            }
        }
        if (foundWrong) {
            return false;
        }
        return true;
    }

    // Pre-condition: -
    // Post-condition: Directory in path of AGENT_INPUT_FILE exists if method has been executed
    // properly.
    // Returns: -
    // Function: Saves the agent-files path as named in the transfered parameter and
    // it saves the path of this file to GlobalConstants.FILE_DIRECTORY
    private static void saveAgentsPath(String path) {
        // The last given -a or -r path decides FILE_DIRECTORY, because both methods overwrite it.
        String dir = extractDirectory(path);
        if (dir != null) {
            GlobalConstants.FILE_DIRECTORY = dir;
        }
        GlobalConstants.AGENT_INPUT_FILE = path;
    }

    // Pre-condition: -
    // Post-condition: Directory in path of RULES_INPUT_FILE exists if method has been executed
    // properly.
    // Returns: -
    // Function: Saves the rule-files path as named in the transfered parameter and
    // it saves the path of this file to GlobalConstants.FILE_DIRECTORY.
    private static void saveRulesPath(String path) {
        String dir = extractDirectory(path);
        if (dir != null) {
            GlobalConstants.FILE_DIRECTORY = dir;
        }
        GlobalConstants.RULES_INPUT_FILE = path;
    }

    // Pre-condition: -
    // Post-condition: If method has been executed properly int value numberMultipleSteps has
    // been filled with a value.
    // Returns: false if the numeric parameters can't be read, otherwise true.
    // Function: Reads and stores the numeric parameters for "-j" and "-n".
    private static boolean readNumericParameters(String[] args, int i) {
        if (args.length < i + 2) {
            return false;
        }
        // "-jx" or "-nx" sets endProgramAfter even if the number after it then fails to parse.
        if (args[i].length() > 2 && args[i].charAt(2) == 'x') {
            endProgramAfter = true;
        }
        i++;
        if (readNumber(args[i])) {
            return true;
        } else {
            return false;
        }
    }

    // Pre-condition: -
    // Post-condition: If method has been executed properly int value numberMultipleSteps has
    // been filled with a value.
    // Returns: true if a value can be read, otherwise false.
    // Function: Reads and stores the numeric parameters for "-j" and "-n".
    private static boolean readNumber(String val) {
        try {
            // The last -j or -n given decides the step count, because both share this field.
            // Negative values parse successfully here.
            numberMultipleSteps = Integer.parseInt(val);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    // Pre-condition: -
    // Post-condition: If the method has been executed, the File has been filled with file given by
    // user or it is null.
    // Returns: The File with the file-path given by user if the file already exists or the path
    // leads to a directory and the program can try to create the file. Returns null if
    // the user-file can not be found or created.
    // Function: Reads the file-path from the program-start-arguments and converts it to a File.
    private static File readFileName(String[] args, int i) {
        // Returns null when no argument follows "-s".
        if (args.length < i + 2) {
            return null;
        }
        i++;
        File f = null;
        File file = null;
        String dir = extractDirectory(args[i]);
        if (dir != null) {
            file = new File(args[i]);
            // Relative paths are resolved against PRG_DIRECTORY and not against the working
            // directory. Example: "out/a.txt" becomes PRG_DIRECTORY + separator + "out/a.txt".
            if (!file.isAbsolute()) {
                // Try to create the file in the program directory
                file =
                    new File(GlobalConstants.PRG_DIRECTORY + File.separator + args[i]);
            }
        } else {
            // Try to create the file in the program directory
            file = new File(GlobalConstants.PRG_DIRECTORY + File.separator + args[i]);
        }
        // Check, if the file can be created
        agentsDestFileCreated = !file.exists();
        f = checkFile(file);
        return f;
    }

    // Pre-condition: -
    // Post-condition: -
    // Returns: The File that contains file-path given by user if the file can be created
    // or already exists, otherwise it returns null.
    private static File checkFile(File file) {
        File ret = null;
        MyFileWriter writer = new MyFileWriter();
        try {
            // Opening the file for appending and printing an empty string creates it or leaves it
            // as it is. Success means the path is writable.
            writer.setOutputFile(file, true);
            writer.print("");
            writer.close();
            // Any exception while writing leaves ret as null, which the caller treats as an
            // invalid argument.
            ret = file;
        } catch (Exception e) {
            // nothing to do
        }
        return ret;
    }

    // Pre-condition: -
    // Post-condition: -
    // Returns: The directory in which the file given in the path lies or if it is unknown null.
    // Function: Extracts the directory part of a given path and returns it.
    private static String extractDirectory(String path) {
        String dir = GlobalConstants.extractDirectory(path);
        if (dir == null) {
            // if the relative path is given in the program-arguments but it is correct anyway
            File file = new File(path);
            MyFileReader reader;
            try {
                // Only IllegalArgumentException is caught. When the reader can be opened, the
                // parent directory is taken from the absolute path, cut at the last separator.
                reader = new MyFileReader(file);
                reader.close();
                dir = file.getAbsolutePath();
                int index = dir.lastIndexOf(File.separator);
                dir = dir.substring(0, index);
            } catch (IllegalArgumentException e) {
                // directory stays unknown
            }
        }
        return dir;
    }
}
