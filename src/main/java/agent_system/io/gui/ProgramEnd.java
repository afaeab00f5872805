package agent_system.io.gui;

/**
 * Handler of the menu entry 'Exit', which ends the program through the GUI.
 */
public class ProgramEnd {

    /** the GUI which is asked to end the program */
    private AgentGUI gui;

    /**
     * Constructor of the program end.
     * 
     * @param gui The GUI of the program.
     */
    public ProgramEnd(AgentGUI gui) {
        // The GUI must not be null, since end() calls it without a check.
        this.gui = gui;
    }

    /**
     * Ends the program; the GUI asks first if a file is still modified.
     */
    public void end() {
        gui.end();
    }
}
