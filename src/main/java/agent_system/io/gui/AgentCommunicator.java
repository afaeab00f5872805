package agent_system.io.gui;

import java.io.File;

/**
 * Saves the agent set of the current iteration, optionally as the new start configuration.
 */
public interface AgentCommunicator {

    /**
     * Shows a dialog with the given title and saves the current agents to the chosen file.
     * 
     * @param title The title of the save dialog.
     * @return The file to which the agents were saved, or null if the dialog was cancelled.
     */
    public File saveCurrentAgents(String title);

    /**
     * Saves the current agents and reads the saved file as the new agents input file.
     * 
     * @param title The title of the save dialog.
     */
    public void saveAndInitCurrentAgents(String title);
}
