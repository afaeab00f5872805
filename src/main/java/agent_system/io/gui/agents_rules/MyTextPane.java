/*
 * Text pane that does not track the viewport width, so long lines scroll horizontally instead of
 * wrapping.
 */
package agent_system.io.gui.agents_rules;

import javax.swing.JTextPane;

public class MyTextPane extends JTextPane {
	
	@Override
	public boolean getScrollableTracksViewportWidth() {
		return false;
	}

	private static final long serialVersionUID = 1L;
}
