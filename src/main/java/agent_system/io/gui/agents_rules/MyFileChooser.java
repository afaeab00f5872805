package agent_system.io.gui.agents_rules;

import agent_system.io.file.FileHandler;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * File chooser which selects the file to save to and can write a given content into it.
 */
public class MyFileChooser extends JFileChooser {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates a file chooser opening in the given directory.
	 * @param currentDirectory The directory shown first.
	 */
	public MyFileChooser(File currentDirectory) {
		super(currentDirectory);
	}

	/**
	 * Shows a save dialog and returns the chosen file; nothing is written.
	 * @param parent The parent component of the dialog.
	 * @return The chosen file, or null if the dialog was cancelled.
	 */
	public File showDialogAndGetFile(Component parent) {
		// Only the approve option gives a file; cancelling, closing the dialog or an error all
		// give null.
		if (showSaveDialog(parent) == JFileChooser.APPROVE_OPTION) {
			return getSelectedFile();
		}
		return null;
	}

	/**
	 * Shows a save dialog and writes the content into the chosen file, overwriting it.
	 * @param parent The parent component of the dialog.
	 * @param content The text to be written.
	 * @return The file written to, or null if the dialog was cancelled.
	 */
	public File showAndSaveToFile(Component parent, String content) {
		File file = showDialogAndGetFile(parent);
		if (file != null) {
			// The file is written without asking, even if it already exists.
			new FileHandler().writeToFile(file, content);
		}
		return file;
	}
}
