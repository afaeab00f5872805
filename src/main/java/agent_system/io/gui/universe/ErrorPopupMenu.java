/*
 * Holds eleven error labels, inserted hidden at indices 0 to 10. addError writes into the slot
 * given by the number of visible components, so errors fill slots 0 to 9 in order. From then on,
 * slot 10 shows a fixed overflow message and further error texts are not kept. removeErrors clears
 * and hides every slot.
 */
package agent_system.io.gui.universe;

import agent_system.global.GlobalConstants;

import javax.swing.JLabel;
import javax.swing.JPopupMenu;

public class ErrorPopupMenu extends JPopupMenu {

  private static final long serialVersionUID = 1L;

  private static int MAX_NUM_OF_ERRORS = 10;

  private JLabel[] errors;

  public ErrorPopupMenu() {
    errors = new JLabel[ErrorPopupMenu.MAX_NUM_OF_ERRORS + 1];
    for (int i=0; i <= ErrorPopupMenu.MAX_NUM_OF_ERRORS; i++) {
      errors[i] = new JLabel();
      errors[i].setForeground(GlobalConstants.COLOR_ERROR);
      errors[i].setVisible(false);
      insert(errors[i], i);
    }
  }

  public void addError(String error) {
    int index = getOpenedComponentsCount(); 
    if (index >= ErrorPopupMenu.MAX_NUM_OF_ERRORS) {
      index = ErrorPopupMenu.MAX_NUM_OF_ERRORS;
      errors[ErrorPopupMenu.MAX_NUM_OF_ERRORS]
          .setText(GlobalConstants.ERROR_MESSAGE_ABOUT_TEN);
    } else { 
      errors[index].setText(new StringBuffer(" ").append(error).append(" ").toString());
    }
    // Make visible the error Messages
    for (int i=0; i <= index; i++) {
      errors[i].setVisible(true);
      // Reinserting each shown label at its own index keeps the slots in order; once ten errors
      // are shown, index 10 makes the overflow line visible too.
      insert(errors[i], i);
    }
  }

  public void removeErrors() {
    for (int i=0; i <= ErrorPopupMenu.MAX_NUM_OF_ERRORS; i++) {
      errors[i].setText("");
      errors[i].setVisible(false);
    }
  }

  public int getOpenedComponentsCount() {
    int numOfComponents = this.getComponentCount();
    int value = 0;
    for (int i=0; i<numOfComponents; i++) {
      if (this.getComponent(i).isVisible())
        value++;
    }
    return value;
  }

}
