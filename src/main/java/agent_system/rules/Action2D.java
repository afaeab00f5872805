package agent_system.rules;

import agent_system.exception.DuplicateEntryException;
import agent_system.global.DynamicPosition2D;
import agent_system.global.State;

import java.util.ArrayList;

/**
 * Holds the parts of the action of a rule: move, attachment behaviour, state,
 * text messages, calculations, swap, zip, swzip and unzip (with the state of
 * the unzipped agent).
 * Parts that are not given in the rule stay null until initNullValues is
 * called; swap, zip, swzip, unzip and the unzip state stay null then, which
 * means the action does not contain them.
 */
public class Action2D {
    private DynamicPosition2D dynamicPosition;
    private AttachmentsBehaviour2D attachmentsBehaviour;
    private State state;
    private TextMessage2D messages;
    /**
     * The calculations in reading order.
     */
    private ArrayList calculations = new ArrayList();
    private Swap swap;
    private Zip zip;
    private Swzip swzip;
    private Unzip unzip;
    /**
     * The state written to the unzipped agent.
     */
    private State uState;

    public void setDynamicPosition(DynamicPosition2D dynamicPosition) {
        this.dynamicPosition = dynamicPosition;
    }

    public DynamicPosition2D getDynamicPosition() {
        return dynamicPosition;
    }

    public void setAttachmentsBehaviour(AttachmentsBehaviour2D attachmentsBehaviour) {
        this.attachmentsBehaviour = attachmentsBehaviour;
    }

    public AttachmentsBehaviour2D getAttachmentsBehaviour() {
        return attachmentsBehaviour;
    }

    public void setState(State state) {
        this.state = state;
    }

    public State getState() {
        return state;
    }

    public void setMessage(TextMessage2D messages) {
        this.messages = messages;
    }

    /**
     * Returns the text messages; null if no message has been set and
     * initNullValues has not been called yet.
     * @return the text messages
     */
    public TextMessage2D getMessages() {
        return messages;
    }

    /**
     * Adds a calculation.
     * @param calculation the calculation to add
     * @throws DuplicateEntryException A calculation with the same result has
     * already been added.
     */
    public void addCalculation(Calculation calculation) throws DuplicateEntryException {
        // A calculation may not write a result that an earlier calculation of this action already
        // writes; the list keeps the order of addition.
        for (int i = 0; i < calculations.size(); i++) {
            if (((Calculation)calculations.get(i)).getResult().equals(calculation.getResult())) {
                throw new DuplicateEntryException();
            }
        }
        calculations.add(calculation);
    }

    /**
     * Returns the stored list itself, so additions made through it skip the duplicate test of
     * addCalculation.
     */
    public ArrayList getCalculations() {
        return calculations;
    }

    public void setSwap(Swap swap) {
        this.swap = swap;
    }

    public Swap getSwap() {
        return swap;
    }

    public void setZip(Zip zip) {
        this.zip = zip;
    }

    public Zip getZip() {
        return zip;
    }

    public void setSwzip(Swzip swzip) {
        this.swzip = swzip;
    }

    public Swzip getSwzip() {
        return swzip;
    }

    public void setUnzip(Unzip unzip) {
        this.unzip = unzip;
    }

    public Unzip getUnzip() {
        return unzip;
    }

    public void setUState(State uState) {
        this.uState = uState;
    }

    public State getUState() {
        return uState;
    }

    /**
     * Tests if the action contains at least one part.
     * @return true if any part of the action is set
     */
    public boolean isValidAction() {
        // uState is not tested, so an unzip state alone does not make a valid action. After
        // initNullValues this is always true, because the move is filled in then.
        return dynamicPosition != null
            || attachmentsBehaviour != null
            || state != null
            || messages != null
            || calculations.size() > 0
            || swap != null
            || zip != null
            || swzip != null
            || unzip != null;
    }

    /**
     * Sets the parts that are not given to values that change nothing: no
     * move, attachments as before, state "*****" and no text messages.
     * Swap, zip, swzip, unzip and the unzip state stay null.
     * @throws InstantiationException The directions are not available.
     */
    public void initNullValues() throws InstantiationException {
        // Only missing parts are filled, so parts set earlier are kept and a second call changes
        // nothing.
        if (dynamicPosition == null) {
            dynamicPosition = new DynamicPosition2D();
        }
        if (attachmentsBehaviour == null) {
            // This constructor throws InstantiationException when the directions cannot be read,
            // which is why this method declares it.
            attachmentsBehaviour = new AttachmentsBehaviour2D();
        }
        if (state == null) {
            state = new State();
        }
        if (messages == null) {
            messages = new TextMessage2D();
        }
    }
}
