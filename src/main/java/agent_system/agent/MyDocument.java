package agent_system.agent;

import agent_system.global.GlobalConstants;
import agent_system.io.file.MyFileReader;

import java.awt.Color;
import java.io.IOException;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

/**
 * A styled document with the styles "regular", "bold", "grey" and "red" (GlobalConstants
 * NORMAL_TEXT, BOLD_TEXT, COMMENT_TEXT and ERROR_TEXT). The font is kept in the document's default
 * style, which the four styles inherit, so updating it to the current font changes all text.
 */
public class MyDocument extends DefaultStyledDocument {

	private static final long serialVersionUID = 1L;


	public MyDocument() {
		// Regular derives from the default style, so the font set there by updateStyles reaches
		// all four styles.
		Style regular = addStyle(GlobalConstants.NORMAL_TEXT, getStyle(StyleContext.DEFAULT_STYLE));
		Style bold = addStyle(GlobalConstants.BOLD_TEXT, regular);
		StyleConstants.setBold(bold, true);
		Style grey = addStyle(GlobalConstants.COMMENT_TEXT, regular);
		StyleConstants.setForeground(grey, Color.GRAY);
		// Its color is set by updateStyles, so it follows the current GlobalConstants.COLOR_ERROR.
		addStyle(GlobalConstants.ERROR_TEXT, regular);
		updateStyles();
	}


	/**
	 * Appends the text in the named style.
	 */
	public void addString(String text, String styleName) {
		try {
			// Inserting at getLength() is always a valid offset.
			insertString(getLength(), text, getStyle(styleName));
		}
		catch (BadLocationException e) {
		}
	}


	/**
	 * Replaces the content of the target with the text of this document and its character
	 * attributes. The styles are updated to the current font first, since the copied attributes
	 * refer to them.
	 */
	public void copyContentToAnother(StyledDocument target) {
		updateStyles();
		try {
			target.remove(0, target.getLength());
			int pos = 0;
			while (pos < getLength()) {
				// One character element covers a run of text with the same attributes.
				Element run = getCharacterElement(pos);
				// The last element ends one past getLength() because of the document's implied
				// newline: for "ab" it ends at 3, so end is clipped to 2.
				int end = Math.min(run.getEndOffset(), getLength());
				target.insertString(target.getLength(), getText(pos, end - pos), run.getAttributes());
				pos = end;
			}
		}
		catch (BadLocationException e) {
		}
	}


	/**
	 * Replaces the content with the lines of a log file and closes the reader. A line starting
	 * with iterationString followed by n begins the lines of iteration n; the lines of the
	 * iterations from iterationStart up to iterationEnd, not included, are taken, together with
	 * the lines before the first iteration. If iterations before iterationStart were left out,
	 * GlobalConstants.ITERATION_BREAKER stands before the first iteration taken. An empty
	 * iterationString takes the whole file. Reading stops at
	 * GlobalConstants.MAX_CHARACTERS_TEXTPANE characters.
	 */
	public void writeDocument(MyFileReader reader, String iterationString, int iterationStart, int iterationEnd)
		throws IOException {
		try {
			remove(0, getLength());
		}
		catch (BadLocationException e) {
		}
		updateStyles();
		boolean wholeFile = iterationString.length() == 0;
		// Starts true, so the lines before the first iteration are taken.
		boolean taken = true;
		boolean earlierLeftOut = false;
		boolean breakerWritten = false;
		int numOfCharacters = 0;
		// Lines of the same style are collected and added at once.
		StringBuffer run = new StringBuffer();
		String runStyle = GlobalConstants.NORMAL_TEXT;
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				String style = GlobalConstants.NORMAL_TEXT;
				if (line.startsWith(String.valueOf(GlobalConstants.COMMENT_SIGN))) {
					style = GlobalConstants.COMMENT_TEXT;
				}
				if (!wholeFile && line.startsWith(iterationString)) {
					int iteration;
					try {
						// With iterationString "It" the line "It 12" gives " 12", trimmed to 12.
						iteration = Integer.parseInt(line.substring(iterationString.length()).trim());
					}
					catch (NumberFormatException e) {
						// Such a line starts no iteration and is taken or skipped like the lines
						// around it.
						iteration = -1;
					}
					if (iteration >= 0) {
						style = GlobalConstants.BOLD_TEXT;
						// With iterationStart 3 and iterationEnd 5 the iterations 3 and 4 are
						// taken.
						taken = iteration >= iterationStart && iteration < iterationEnd;
						if (iteration < iterationStart) earlierLeftOut = true;
						if (taken && earlierLeftOut && !breakerWritten) {
							// The collected lines are flushed first, so the breaker stands after
							// them.
							addString(run.toString(), runStyle);
							run.setLength(0);
							addString(GlobalConstants.ITERATION_BREAKER, GlobalConstants.COMMENT_TEXT);
							// The breaker counts towards the character limit.
							numOfCharacters += GlobalConstants.ITERATION_BREAKER.length();
							breakerWritten = true;
						}
					}
				}
				// Skipped lines don't count towards the limit.
				if (!taken) continue;
				// The 1 counts the newline appended below.
				numOfCharacters += line.length() + 1;
				// The line that crosses the limit is dropped; the lines collected so far are still
				// added after the loop.
				if (numOfCharacters > GlobalConstants.MAX_CHARACTERS_TEXTPANE) break;
				// A change of style flushes the collected lines in their own style.
				if (!style.equals(runStyle)) {
					addString(run.toString(), runStyle);
					run.setLength(0);
					runStyle = style;
				}
				run.append(line).append('\n');
			}
			addString(run.toString(), runStyle);
		}
		finally {
			// The reader is closed also when reading throws.
			reader.close();
		}
	}

	/******************************************************************************************************************************************
	*  private methods:
	******************************************************************************************************************************************/


	/**
	 * Sets the current font of GlobalConstants in the default style and the current error color in
	 * the "red" style. Only changed values are set, because each change redraws the document.
	 */
	private void updateStyles() {
		Style def = getStyle(StyleContext.DEFAULT_STYLE);
		// The font family is compared first, so an unchanged value causes no redraw.
		if (!GlobalConstants.CURRENT_FONT.equals(StyleConstants.getFontFamily(def))) {
			StyleConstants.setFontFamily(def, GlobalConstants.CURRENT_FONT);
		}
		if (StyleConstants.getFontSize(def) != GlobalConstants.CURRENT_FONT_SIZE) {
			StyleConstants.setFontSize(def, GlobalConstants.CURRENT_FONT_SIZE);
		}
		Style red = getStyle(GlobalConstants.ERROR_TEXT);
		if (!GlobalConstants.COLOR_ERROR.equals(StyleConstants.getForeground(red))) {
			StyleConstants.setForeground(red, GlobalConstants.COLOR_ERROR);
		}
	}
}
