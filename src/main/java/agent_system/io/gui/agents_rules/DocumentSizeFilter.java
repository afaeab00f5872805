package agent_system.io.gui.agents_rules;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Document filter which limits the number of characters of a document.
 */
public class DocumentSizeFilter extends DocumentFilter {

	/** The maximum number of characters of the document. */
	private int maxCharacters;

	/**
	 * Creates a filter for the given maximum document length.
	 * @param maxCharacters The maximum number of characters.
	 */
	public DocumentSizeFilter(int maxCharacters) {
		this.maxCharacters = maxCharacters;
	}

	/**
	 * Inserts the string only if the document stays within the maximum length, otherwise beeps.
	 */
	public void insertString(FilterBypass fb, int offs, String str, AttributeSet a) throws BadLocationException {
		// An insert never removes text, so the new length is the current one plus the inserted
		// one; a too long paste is refused whole, not cut.
		if (fb.getDocument().getLength() + str.length() <= maxCharacters)
			super.insertString(fb, offs, str, a);
		else
			Toolkit.getDefaultToolkit().beep();
	}

	/**
	 * Replaces the text only if the document stays within the maximum length, otherwise beeps.
	 */
	public void replace(FilterBypass fb, int offs, int length, String str, AttributeSet a) throws BadLocationException {
		// A null text only removes characters, e.g. on setText("").
		int strLength = (str == null) ? 0 : str.length();
		// Example: with a limit of 10, a document of 10 characters accepts replacing 3 characters
		// by 3 others, since 10 - 3 + 3 = 10.
		if (fb.getDocument().getLength() - length + strLength <= maxCharacters)
			super.replace(fb, offs, length, str, a);
		else
			Toolkit.getDefaultToolkit().beep();
	}
}
