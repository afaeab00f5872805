/*
 * Shows the values of one agent as a column of labels in a popup menu, each label held at a fixed
 * component index given by the static position fields. setAgent has to come first: it inserts one
 * hidden label for each index from 0 to lastPos and fills the id label. storeValues then refills
 * position, attachments, state, counters, priority and the text and numeric messages from four
 * directions. For an agent of size 2 it also fills the id, state and counters of the agent its
 * idzip points to. Each store method shows or hides its own label, which getOpenedComponentsCount
 * then counts.
 */
package agent_system.io.gui.universe;

import agent_system.agent.Agent2D;
import agent_system.agent.AgentManager;

import java.awt.Font;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPopupMenu;

public class AgentPopupMenu extends JPopupMenu {

  private static final long serialVersionUID = 1L;

  /**
   * Agent read by every store method; it stays null until setAgent, so storeValues needs setAgent
   * to run first.
   */
  private Agent2D agent;

  /**
   * Each index is one past the previous, so the layout is id 0, position 1, attachments 2, state
   * 3, then the three counter labels 4 to 6.
   */
  private static int idPos = 0;
  private static int posPos = AgentPopupMenu.idPos + 1;
  private static int attPos = AgentPopupMenu.posPos + 1;
  private static int statePos = AgentPopupMenu.attPos + 1;
  private static int[] countersPos = {
    AgentPopupMenu.statePos + 1,
    AgentPopupMenu.statePos + 2,
    AgentPopupMenu.statePos + 3};
  /**
   * Priority follows the last counter label: 6 + 1 = 7.
   */
  private static int priorityPos = AgentPopupMenu.countersPos[2] + 1;

  /**
   * Text message labels for North, West, East and South take indices 8 to 11.
   */
  private static int mtNPos = AgentPopupMenu.priorityPos + 1;
  private static int mtWPos = AgentPopupMenu.mtNPos + 1;
  private static int mtEPos = AgentPopupMenu.mtWPos + 1;
  private static int mtSPos = AgentPopupMenu.mtEPos + 1;

  /**
   * Numeric message labels run in groups of four, one group per message number 1 to 8, each in
   * North, West, East, South order; group k starts at 12 + 4(k-1), so group 1 is 12 to 15 and
   * mnSPos8 ends at 43.
   */
  private static int mnNPos1 = AgentPopupMenu.mtSPos + 1;
  private static int mnWPos1 = AgentPopupMenu.mnNPos1 + 1;
  private static int mnEPos1 = AgentPopupMenu.mnWPos1 + 1;
  private static int mnSPos1 = AgentPopupMenu.mnEPos1 + 1;

  private static int mnNPos2 = AgentPopupMenu.mnSPos1 + 1;
  private static int mnWPos2 = AgentPopupMenu.mnNPos2 + 1;
  private static int mnEPos2 = AgentPopupMenu.mnWPos2 + 1;
  private static int mnSPos2 = AgentPopupMenu.mnEPos2 + 1;

  private static int mnNPos3 = AgentPopupMenu.mnSPos2 + 1;
  private static int mnWPos3 = AgentPopupMenu.mnNPos3 + 1;
  private static int mnEPos3 = AgentPopupMenu.mnWPos3 + 1;
  private static int mnSPos3 = AgentPopupMenu.mnEPos3 + 1;

  private static int mnNPos4 = AgentPopupMenu.mnSPos3 + 1;
  private static int mnWPos4 = AgentPopupMenu.mnNPos4 + 1;
  private static int mnEPos4 = AgentPopupMenu.mnWPos4 + 1;
  private static int mnSPos4 = AgentPopupMenu.mnEPos4 + 1;

  private static int mnNPos5 = AgentPopupMenu.mnSPos4 + 1;
  private static int mnWPos5 = AgentPopupMenu.mnNPos5 + 1;
  private static int mnEPos5 = AgentPopupMenu.mnWPos5 + 1;
  private static int mnSPos5 = AgentPopupMenu.mnEPos5 + 1;

  private static int mnNPos6 = AgentPopupMenu.mnSPos5 + 1;
  private static int mnWPos6 = AgentPopupMenu.mnNPos6 + 1;
  private static int mnEPos6 = AgentPopupMenu.mnWPos6 + 1;
  private static int mnSPos6 = AgentPopupMenu.mnEPos6 + 1;

  private static int mnNPos7 = AgentPopupMenu.mnSPos6 + 1;
  private static int mnWPos7 = AgentPopupMenu.mnNPos7 + 1;
  private static int mnEPos7 = AgentPopupMenu.mnWPos7 + 1;
  private static int mnSPos7 = AgentPopupMenu.mnEPos7 + 1;

  private static int mnNPos8 = AgentPopupMenu.mnSPos7 + 1;
  private static int mnWPos8 = AgentPopupMenu.mnNPos8 + 1;
  private static int mnEPos8 = AgentPopupMenu.mnWPos8 + 1;
  private static int mnSPos8 = AgentPopupMenu.mnEPos8 + 1;

  /**
   * Labels for the partner agent follow: idzip 44, statezip 45 and its three counter labels 46 to
   * 48.
   */
  private static int idzipPos = AgentPopupMenu.mnSPos8 + 1;
  private static int statezipPos = AgentPopupMenu.idzipPos + 1;
  private static int[] counterszipPos = {
    AgentPopupMenu.statezipPos + 1,
    AgentPopupMenu.statezipPos + 2,
    AgentPopupMenu.statezipPos + 3};

  /**
   * Last used index, 48, so setAgent inserts 49 labels; these statics are initialised in textual
   * order, so each one reads only fields already set above it.
   */
  private static int lastPos = AgentPopupMenu.counterszipPos[2];

  /** - This method sets the agent, inserts hidden labels for all
    * positions and shows the agent id.
    * @param agent agent
    */
  public void setAgent(Agent2D agent) {
    this.agent = agent;
    // Each call inserts a new set of labels at indices 0 to lastPos, ahead of any components
    // already present, and the store methods address only these indices.
    for (int i=0; i <= AgentPopupMenu.lastPos; i++) {
      JLabel label = new JLabel();
      label.setVisible(false);
      insert(label, i);
    }
    // Only the id is filled here; the other labels stay hidden until storeValues runs.
    storeId();
  }

  /**
   * Besides setting the menu's own font, resizes each label to the new size while keeping that
   * label's current font and style.
   */
  public void setFont(Font font) {
    super.setFont(font);
    int numOfComponents = this.getComponentCount();
    for (int i=0; i < numOfComponents; i++) {
      // Every component is cast to JLabel, so the menu may hold only labels.
      JLabel label = (JLabel) this.getComponent(i);
      Font f = label.getFont();
      if (label != null)
        label.setFont(f.deriveFont(f.getStyle(), font.getSize()));
    }
  }

  /**
   * Relies on setAgent having inserted the labels and set the agent; each call rereads the agent,
   * so it can be repeated to refresh the values shown.
   */
  public void storeValues() {
    // Store all values of the agent
    storePosition();
    storeAtt();
    storeState();
    storeCounters();
    storePriority();
    // Direction keys N, W, E and S are passed along with the direction name written into the
    // label.
    storeTextMessage(AgentPopupMenu.mtNPos, agent.getTextMessage("N"), "North");
    storeTextMessage(AgentPopupMenu.mtWPos, agent.getTextMessage("W"), "West");
    storeTextMessage(AgentPopupMenu.mtEPos, agent.getTextMessage("E"), "East");
    storeTextMessage(AgentPopupMenu.mtSPos, agent.getTextMessage("S"), "South");
    // Numeric messages are read per direction and per message number 1 to 8, each into its own
    // label index.
    storeNumericMessage(AgentPopupMenu.mnNPos1, agent.getNumericMessageValue("N", 1), "North", 1);
    storeNumericMessage(AgentPopupMenu.mnWPos1, agent.getNumericMessageValue("W", 1), "West", 1);
    storeNumericMessage(AgentPopupMenu.mnEPos1, agent.getNumericMessageValue("E", 1), "East", 1);
    storeNumericMessage(AgentPopupMenu.mnSPos1, agent.getNumericMessageValue("S", 1), "South", 1);
    storeNumericMessage(AgentPopupMenu.mnNPos2, agent.getNumericMessageValue("N", 2), "North", 2);
    storeNumericMessage(AgentPopupMenu.mnWPos2, agent.getNumericMessageValue("W", 2), "West", 2);
    storeNumericMessage(AgentPopupMenu.mnEPos2, agent.getNumericMessageValue("E", 2), "East", 2);
    storeNumericMessage(AgentPopupMenu.mnSPos2, agent.getNumericMessageValue("S", 2), "South", 2);
    storeNumericMessage(AgentPopupMenu.mnNPos3, agent.getNumericMessageValue("N", 3), "North", 3);
    storeNumericMessage(AgentPopupMenu.mnWPos3, agent.getNumericMessageValue("W", 3), "West", 3);
    storeNumericMessage(AgentPopupMenu.mnEPos3, agent.getNumericMessageValue("E", 3), "East", 3);
    storeNumericMessage(AgentPopupMenu.mnSPos3, agent.getNumericMessageValue("S", 3), "South", 3);
    storeNumericMessage(AgentPopupMenu.mnNPos4, agent.getNumericMessageValue("N", 4), "North", 4);
    storeNumericMessage(AgentPopupMenu.mnWPos4, agent.getNumericMessageValue("W", 4), "West", 4);
    storeNumericMessage(AgentPopupMenu.mnEPos4, agent.getNumericMessageValue("E", 4), "East", 4);
    storeNumericMessage(AgentPopupMenu.mnSPos4, agent.getNumericMessageValue("S", 4), "South", 4);
    storeNumericMessage(AgentPopupMenu.mnNPos5, agent.getNumericMessageValue("N", 5), "North", 5);
    storeNumericMessage(AgentPopupMenu.mnWPos5, agent.getNumericMessageValue("W", 5), "West", 5);
    storeNumericMessage(AgentPopupMenu.mnEPos5, agent.getNumericMessageValue("E", 5), "East", 5);
    storeNumericMessage(AgentPopupMenu.mnSPos5, agent.getNumericMessageValue("S", 5), "South", 5);
    storeNumericMessage(AgentPopupMenu.mnNPos6, agent.getNumericMessageValue("N", 6), "North", 6);
    storeNumericMessage(AgentPopupMenu.mnWPos6, agent.getNumericMessageValue("W", 6), "West", 6);
    storeNumericMessage(AgentPopupMenu.mnEPos6, agent.getNumericMessageValue("E", 6), "East", 6);
    storeNumericMessage(AgentPopupMenu.mnSPos6, agent.getNumericMessageValue("S", 6), "South", 6);
    storeNumericMessage(AgentPopupMenu.mnNPos7, agent.getNumericMessageValue("N", 7), "North", 7);
    storeNumericMessage(AgentPopupMenu.mnWPos7, agent.getNumericMessageValue("W", 7), "West", 7);
    storeNumericMessage(AgentPopupMenu.mnEPos7, agent.getNumericMessageValue("E", 7), "East", 7);
    storeNumericMessage(AgentPopupMenu.mnSPos7, agent.getNumericMessageValue("S", 7), "South", 7);
    storeNumericMessage(AgentPopupMenu.mnNPos8, agent.getNumericMessageValue("N", 8), "North", 8);
    storeNumericMessage(AgentPopupMenu.mnWPos8, agent.getNumericMessageValue("W", 8), "West", 8);
    storeNumericMessage(AgentPopupMenu.mnEPos8, agent.getNumericMessageValue("E", 8), "East", 8);
    storeNumericMessage(AgentPopupMenu.mnSPos8, agent.getNumericMessageValue("S", 8), "South", 8);

    // Only an agent of size 2 has a partner, looked up by idzip through AgentManager, and that
    // partner fills the zip labels; for other sizes those labels are left as they were, hidden
    // after setAgent.
    if (agent.getSize() == 2) { 
      Agent2D foundAgent = AgentManager.getAgentToId(agent.getIdzip());
      storeIdzip(foundAgent);
      storeStatezip(foundAgent);
      storeCounterszip(foundAgent);
    }
  }

  /**
   * Counts only shown components, so labels hidden for the marker state or for a missing message
   * are left out.
   */
  public int getOpenedComponentsCount() {
    int numOfComponents = this.getComponentCount();
    int value = 0;
    for (int i=0; i<numOfComponents; i++) {
      if (this.getComponent(i).isVisible())
        value++;
    }
    return value;
  }

  private void storeId() {
    JLabel label = (JLabel) this.getComponent(AgentPopupMenu.idPos);
    label.setText(new StringBuffer("Id: ").append(agent.getId()).toString());
    label.setVisible(true);
  } // end of storeId()

  private void storeIdzip(Agent2D foundagent) {
    JLabel label = (JLabel) this.getComponent(AgentPopupMenu.idzipPos);
    // The id shown is read from the looked-up agent, not copied from idzip.
    label.setText(new StringBuffer("Idzip: ").append(foundagent.getId()).toString());
    label.setVisible(true);
  } // end of storeIdzip()

  private void storePosition() {
    JLabel label = (JLabel) this.getComponent(AgentPopupMenu.posPos);
    label.setText(new StringBuffer("Pos: ").append(agent.getPosition().getX()).append(",") 
      .append(agent.getPosition().getY()).toString());
    label.setVisible(true);
  } // end of storePosition()

  private void storeAtt() {
    JLabel label = (JLabel) this.getComponent(AgentPopupMenu.attPos);
    // The attachments value is appended directly after the letter A, with no separator.
    label.setText(new StringBuffer("A")
      .append(agent.getAttachedNeighbours().getAttachments()).toString());
    label.setVisible(true);
  } // end of storeAtt()

  private void storeState() {
    JLabel label = (JLabel) this.getComponent(AgentPopupMenu.statePos);
    // The state string "*****" hides the label instead of showing it.
    if (agent.getState().getString().equals("*****"))
      label.setVisible(false);
    else {
      label.setText(new StringBuffer("S").append(agent.getState().getString()).toString());
      label.setVisible(true);
    }
  } // end of storeState()

  private void storeStatezip(Agent2D foundAgent) {
    JLabel label = (JLabel) this.getComponent(AgentPopupMenu.statezipPos);
    // As in storeState, the partner's hidden marker state hides the label.
    if (foundAgent.getState().getString().equals("*****"))
      label.setVisible(false);
    else {
      label.setText(new StringBuffer("Szip ").append(foundAgent.getState().getString()).toString());
      label.setVisible(true);
    }
  } // end of storeStatezip()

  private void storeCounters() {
    int cPos = 0;
    JLabel label = (JLabel) this.getComponent(AgentPopupMenu.countersPos[cPos]);
    ArrayList counters = agent.getCounters();
    ArrayList counterNames = agent.getCounterNames();
    String cText = "";
    // Each counter adds name=value and a space to the running text; counterNames needs at least as
    // many entries as counters, and each counter must be an Integer.
    for (int i=0; i<counters.size(); i++) {
      cText = new StringBuffer(cText)
        .append(counterNames.get(i))
        .append("=")
        .append((Integer) counters.get(i))
        .append(" ").toString(); 
      // The first label gets flushed after counter 0 and again after counter 9; the post-increment
      // keeps it for counters 0 to 9, so the next labels take 10 to 19 and 20 to 29. Once the
      // three labels are used, the further counters are added to the last one.
      if ((i==0 || (i+1)%10==0) && cPos < AgentPopupMenu.countersPos.length) {
        label.setText(cText);
        label.setVisible(true);
        if (i!=0)
          cText = ""; 
        // set next label
        label = (JLabel) this.getComponent(AgentPopupMenu.countersPos[cPos++]);
      }
    }
    // set the rest text of the label
    label.setText(cText);
    // Worked case: with 12 counters the first label shows counters 0 to 9 and the second, filled
    // just above, shows 10 and 11; with no counters the first label is shown empty.
    label.setVisible(true);
  } // end of storeCounters()


  /**
   * Runs the same chunking as storeCounters on the partner's counters, writing into the three zip
   * counter labels at 46 to 48.
   */
  private void storeCounterszip(Agent2D foundagent) {
    int cPos = 0;
    JLabel label = (JLabel) this.getComponent(AgentPopupMenu.counterszipPos[cPos]);
    ArrayList counters = foundagent.getCounters();
    ArrayList counterNames = foundagent.getCounterNames();
    String cText = "";
    for (int i=0; i<counters.size(); i++) {
      cText = new StringBuffer(cText)
        .append(counterNames.get(i))
        .append("=")
        .append((Integer) counters.get(i))
        .append(" ").toString(); 
      if ((i==0 || (i+1)%10==0) && cPos < AgentPopupMenu.counterszipPos.length) {
        label.setText(cText);
        label.setVisible(true);
        if (i!=0)
          cText = ""; 
        // set next label
        label = (JLabel) this.getComponent(AgentPopupMenu.counterszipPos[cPos++]);
      }
    }
    // set the rest text of the label
    label.setText(cText);
    label.setVisible(true);
  } // end of storeCounterszip()

  private void storePriority() {
    JLabel label = (JLabel) this.getComponent(AgentPopupMenu.priorityPos);
    label.setText(new StringBuffer("CurrentPriority: ")
      .append(agent.getCurrentPriority()).toString());
    label.setVisible(true);
  } // end of storePriority()

  private void storeTextMessage(int pos, String message, String dir) {
    JLabel label = (JLabel) this.getComponent(pos);
    // A null message or the string "*****" hides the label.
    if (message == null || message.equals("*****"))
      label.setVisible(false);
    else {
      label.setText(new StringBuffer("TextMessage from ").append(dir)
        .append(": ").append(message).toString());
      label.setVisible(true);
    }
  } // end of storeTextMessage()

  private void storeNumericMessage(int pos, int message, String dir, int number) {
    JLabel label = (JLabel) this.getComponent(pos);
    // The value -2147483647 hides the label; every other value, Integer.MIN_VALUE included, is
    // shown.
    if (message == -2147483647)
      label.setVisible(false);
    else {
      label.setText(new StringBuffer("Numeric Message ").append(number).append(" from ")
        .append(dir).append(": ").append(message).toString());
      label.setVisible(true);
    }
  } // end of storeNumericMessage()

}
