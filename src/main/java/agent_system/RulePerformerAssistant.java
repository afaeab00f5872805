/*
 * Applies the effects of a fired rule to one agent on a 2D grid: it changes attachments to
 * neighbouring agents, writes the agent's state, runs counter calculations and posts text or
 * numeric messages. Every directional method walks DirectionDirectory2D's available directions and
 * reads the per-direction behaviour, attachment and message characters by each direction's
 * shortcut. Calculations read operands from received messages, the agent's own counters, literal
 * numbers or a neighbour's counter. Each result is either written to a counter or posted as a
 * numeric message to the neighbour in a direction. Shared state lives in Commander: agentManager
 * finds agents and records changed ones, and postOffice queues outgoing messages. Because '*' in
 * getAgentsToAttach reads the current attachments, which detachAgents may reset to '0', that list
 * has to be built before detaching and is then passed to attachAgents.
 */
package agent_system;

import agent_system.agent.Agent2D;
import agent_system.exception.CalculationOverflowException;
import agent_system.exception.PosOutOfRangeException;
import agent_system.global.AgentParser;
import agent_system.global.CounterDirectory;
import agent_system.global.Direction2D;
import agent_system.global.DirectionDirectory2D;
import agent_system.global.DynamicPosition2D;
import agent_system.global.GlobalConstants;
import agent_system.global.Position2D;
import agent_system.global.State;
import agent_system.rules.Action2D;
import agent_system.rules.AttachmentsBehaviour2D;
import agent_system.rules.Calculation;
import agent_system.rules.TextMessage2D;

import java.util.ArrayList;
import java.util.Iterator;

public class RulePerformerAssistant {

    /**
     * Builds one Boolean per available direction, in iteration order, telling whether that side
     * should be attached. A behaviour of '1' always asks for attachment, and '*' keeps the side
     * attached only if it is attached now. Any other behaviour gives false; for example, '*' on a
     * side whose current attachment is '0' gives false.
     */
    public ArrayList getAgentsToAttach(AttachmentsBehaviour2D attachmentBehaviour,
                                       Agent2D agent) {
        ArrayList agentsToAttach = new ArrayList();
        Iterator iter = DirectionDirectory2D.getAvailableDirections().iterator();
        while (iter.hasNext()) {
            String shortcut = ((Direction2D) iter.next()).getShortcut();
            char behaviour = attachmentBehaviour.getAttachment(shortcut);
            char attachment = agent.getAttachedNeighbours().getAttachment(shortcut);

            // The '*' case depends on the current attachment, so this must run before any
            // detaching changes it.
            if (behaviour == '1' || (behaviour == '*' && attachment == '1')) {
                agentsToAttach.add(new Boolean(true));
            } else {
                agentsToAttach.add(new Boolean(false));
            }
        }
        return agentsToAttach;
    }

    // check, if an agent, which demands an attachment, is not attached
    public void checkDirectionsAlwaysToAttach(AttachmentsBehaviour2D attachmentsBehaviour,
                                              Agent2D agent) {
        Iterator iter = DirectionDirectory2D.getAvailableDirections().iterator();
        while (iter.hasNext()) {
            String shortcut = ((Direction2D) iter.next()).getShortcut();
            char behaviour = attachmentsBehaviour.getAttachment(shortcut);
            char attachment = agent.getAttachedNeighbours().getAttachment(shortcut);

            // '+' means the side must stay attached; this method only warns and never attaches
            // anything itself.
            if (behaviour == '+' && attachment == '0') {
                String warning = "ATTACH, '+', but is not attached: to agent "
                        + agent.getId() + " the "
                        + DirectionDirectory2D.getDirectionToShortcut(shortcut).getDesignation()
                        + " neighbour isn't attached!";
                printAndStoreWarning(warning);
            }
        }
    }

    /**
     * Detaches every side whose behaviour is anything other than '+', including sides marked '1'.
     * Those sides are attached again only if attachAgents is called afterwards with the list from
     * getAgentsToAttach.
     */
    public void detachAgents(Action2D action, Agent2D agent) throws InstantiationException {
        AttachmentsBehaviour2D attachmentsBehaviour =
                action.getAttachmentsBehaviour();
        Iterator iter = DirectionDirectory2D.getAvailableDirections().iterator();
        while (iter.hasNext()) {
            Direction2D dir = (Direction2D) iter.next();
            String shortcut = dir.getShortcut();
            char behaviour = attachmentsBehaviour.getAttachment(shortcut);
            if (behaviour != '+') {
                detachAgent(agent, action, dir);
            }
        }
    }

    /**
     * Expects directionsToAttach to hold one Boolean per available direction, in the same order
     * that getAgentsToAttach produced. A shorter list throws IndexOutOfBoundsException, and a
     * non-Boolean element throws ClassCastException.
     */
    public void attachAgents(ArrayList directionsToAttach, Action2D action,
                             Agent2D agent) throws InstantiationException {
        int index=0;
        Iterator iter = DirectionDirectory2D.getAvailableDirections().iterator();
        while (iter.hasNext()) {
            Direction2D dir = (Direction2D) iter.next();
            // The index advances exactly once per direction on both branches, so it stays aligned
            // with the iterator.
            if(((Boolean) directionsToAttach.get(index)).booleanValue()){
                attach(dir, agent);
            }
            else{
                index++;
                continue;
            }
            index++;
        }
    }

    /**
     * Merges a state pattern into the agent's state character by character: a '*' keeps the
     * agent's current character and any other character replaces it. For example, pattern "1*0*"
     * on current state "0110" gives "1100". Both strings need at least STATE_LENGTH characters, or
     * charAt throws StringIndexOutOfBoundsException.
     */
    public void storeState(State state, Agent2D agent) {
        String pattern = state.getString();
        String newValue = "";
        for (int i = 0; i < GlobalConstants.STATE_LENGTH; i++) {
            if (pattern.charAt(i) != '*') {
                newValue += pattern.charAt(i);
            } else {
                newValue += agent.getState().getString().charAt(i);
            }
        }
        if (!newValue.equals(GlobalConstants.getAsteriskString(GlobalConstants.STATE_LENGTH))) {
        }
        agent.getState().setString(newValue);
    }

    /**
     * Runs the calculations in list order, so a later calculation can read a counter written by an
     * earlier one. Each failure is reported and the loop moves on to the next calculation.
     */
    public void performCalculations(ArrayList calculations, Agent2D agent) throws InstantiationException {
        for (int i = 0; i < calculations.size(); i++) {
            Calculation cal = (Calculation) calculations.get(i);
            // A failed consistency check only produces a warning; the calculation is still
            // attempted below.
            if (!checkConsistency(cal)) {
                String warning = agent.getId() + "Computation: Unknown operator or operand at agent " +
                        agent.getId();
                printAndStoreWarning(warning);
            }
            try {
                calculate(agent, cal);
            } catch (IllegalArgumentException e) {
                String error = "Computation: invalid value on agent " + agent.getId();
                printAndStoreError(error);
            } catch (CalculationOverflowException e){
                printAndStoreError(e.getMessage());
            } catch (Error e){
                printAndStoreError("Computation: Division by zero on numeric comparison at agent " +
                agent.getId());
            }
        }
    }

    /**
     * Posts each direction's text message unless it consists only of asterisks, which means
     * nothing is sent that way. The receiver position is the agent's position plus the direction's
     * offsets, and the message is filed under the sender's id.
     */
    public void sendMessages(TextMessage2D messages, Agent2D agent) {
        Iterator iter = DirectionDirectory2D.getAvailableDirections().iterator();
        while (iter.hasNext()) {
            Direction2D dir = (Direction2D) iter.next();
            String shortcut = dir.getShortcut();
            String message = messages.getMessage(shortcut);
            String asteriskString = GlobalConstants.getAsteriskString(message.length());
            if (!message.equals(asteriskString)) {
                PostMessage postMessage = new PostMessage();
                postMessage.setMessage(message);
                postMessage.setDirection(dir);
                postMessage.setId(agent.getId());
                Position2D receiverPos = new Position2D();
                // No range check is done here; the receiver cell may lie outside the universe.
                receiverPos.setPosition(agent.getPosition().getX()+dir.getXOffset(),
                        agent.getPosition().getY()+dir.getYOffset());
                postMessage.setPosition(receiverPos); // wohin geht message
                Commander.postOffice.addMessage(agent.getId(), postMessage);
            }
        }
    }

    //*****private methods******
    private void detachAgent(Agent2D agent, Action2D action,
                             Direction2D dir) throws InstantiationException {
        // Stays null when the neighbouring cell is out of range or empty, and in both cases
        // nothing is changed.
        Agent2D foundAgent = null;
        String shortcut = dir.getShortcut();
        try {
            foundAgent = findNeighboredAgent(agent, dir);
        } catch (PosOutOfRangeException e) {
            String warning = "Try to detach agent "+agent.getId()+" at "+
                    agent.getPosition().getX()+","+agent.getPosition().getY()+", with another one out of universe!";
            Commander.printWarning(warning);
        }
        if (foundAgent != null) {
            // check if foundAgent is already detached
            if (!foundAgent.getAttachedNeighbours().getAttachments().equals(GlobalConstants.getNotAttachedString())) {
                // Both agents are registered as changed before their attachments are edited. The
                // link is then cleared from both ends: this agent's side and the neighbour's
                // opposite side.
                Commander.agentManager.addAgentToChanged(agent);
                agent.getAttachedNeighbours().setAttachment(shortcut, '0');
                Commander.agentManager.addAgentToChanged(foundAgent);
                String complementShortcut =
                        DirectionDirectory2D.getComplementDirectionToShortcut(shortcut).getShortcut();
                foundAgent.getAttachedNeighbours().setAttachment(complementShortcut, '0');
            }
        }
    }

    /**
     * Links the agent with the neighbour in direction dir by setting this side to '1' on the agent
     * and the opposite side to '1' on the neighbour. findPos1 is the agent's own position, so
     * foundAgent1 is the agent as agentManager finds it at that cell.
     */
    private void attach(Direction2D dir, Agent2D agent) throws InstantiationException {
        String shortcut = dir.getShortcut();
        Agent2D foundAgent1 = null;
        Agent2D foundAgent2 = null;
        Position2D findPos1 = new Position2D();
        Position2D findPos2 = new Position2D();
        findPos1.setPosition(agent.getPosition().getX(), agent.getPosition().getY());
        findPos2.setPosition(agent.getPosition().getX()+dir.getXOffset(),
                agent.getPosition().getY()+dir.getYOffset());
        try {
            foundAgent1 = Commander.agentManager.getAgentToPosition(findPos1);
        } catch (PosOutOfRangeException e) {
            String warning = "Try to attach agent "+agent.getId()+" at "+findPos1.getX()+","+findPos1.getY()+", which is out of universe";
            Commander.printWarning(warning);
        }
        try {
            foundAgent2 = Commander.agentManager.getAgentToPosition(findPos2);
        } catch (PosOutOfRangeException e) {
            String warning = "Try to attach agent "+agent.getId()+" at "+findPos1.getX()+","+findPos1.getY()+
                    " with agent at position "+findPos2.getX()+","+findPos2.getY()+", which is out of universe";
            Commander.printWarning(warning);
        }
        // Only when both cells hold agents is the link set on both ends; the else branch updates
        // whichever single agent was found.
        if (foundAgent1 != null && foundAgent2 != null) {
            Commander.agentManager.addAgentToChanged(foundAgent1);
            foundAgent1.getAttachedNeighbours().setAttachment(shortcut, '1');
            Commander.agentManager.addAgentToChanged(foundAgent2);
            String complementShortcut =
                    DirectionDirectory2D.getComplementDirectionToShortcut(shortcut).getShortcut();
            foundAgent2.getAttachedNeighbours().setAttachment(complementShortcut, '1');
        }
        else{
            if(foundAgent1!=null){
                Commander.agentManager.addAgentToChanged(foundAgent1);
                foundAgent1.getAttachedNeighbours().setAttachment(shortcut, '0');
            }
            if(foundAgent2!=null){
                Commander.agentManager.addAgentToChanged(foundAgent2);
                String complementShortcut =
                        DirectionDirectory2D.getComplementDirectionToShortcut(shortcut).getShortcut();
                foundAgent2.getAttachedNeighbours().setAttachment(complementShortcut, '1');
            }
        }
    }

    /**
     * An operand is accepted if its first character is a direction shortcut, or it is a counter
     * name, a number, or a neighbour-counter reference. The result target may only be
     * direction-prefixed or a counter name, and the operator must be one GlobalConstants knows.
     */
    private boolean checkConsistency(Calculation cal) {
        String firstOperand = cal.getFirstOperand();
        String secondOperand = cal.getSecondOperand();
        String resultString = cal.getResult();

        if (!DirectionDirectory2D.doesDirectionToShortcutExist(firstOperand.substring(0, 1)) &&
            !CounterDirectory.doesCounterExist(firstOperand) &&
            !checkNumber(firstOperand) &&
            !checkNeighbourCounter(firstOperand)) {
            return false;
        }
        if (!DirectionDirectory2D.doesDirectionToShortcutExist(secondOperand.substring(0, 1)) &&
            !CounterDirectory.doesCounterExist(secondOperand) &&
            !checkNumber(secondOperand) &&
            !checkNeighbourCounter(secondOperand)) {
            return false;
        }
        if (!DirectionDirectory2D.doesDirectionToShortcutExist(resultString.substring(0, 1)) &&
            !CounterDirectory.doesCounterExist(resultString)) {
            return false;
        }
        if (!GlobalConstants.doesCalculationExist(cal.getOperator())) {
            return false;
        }
        return true;
    }

    private void calculate(Agent2D agent, Calculation cal) throws IllegalArgumentException,
                    CalculationOverflowException, InstantiationException {

        String firstOperand = cal.getFirstOperand();
        String secondOperand = cal.getSecondOperand();
        String resultString = cal.getResult();

        // The result is computed fully before it is routed, so a failure in calc leaves counters
        // and the post office unchanged.
        int result = calc(agent,cal,firstOperand,secondOperand);

        sendMessages(agent,resultString,result);
    }


    /**
     * Both operands are resolved before the operator is looked up, so an unknown operand fails
     * even when the operator is also unknown. The int arithmetic wraps on overflow, and only the
     * later range checks catch results outside the message or counter limits. Division truncates
     * toward zero, so 7 / -2 gives -3.
     */
    private int calc(Agent2D agent, Calculation cal, String firstOperand, String secondOperand) throws IllegalArgumentException {
        int result = -1;
        int val1 = getValue(firstOperand,agent);
        int val2 = getValue(secondOperand,agent);

        switch (cal.getOperator()) {
            case '+':
                result = val1 + val2;
                break;
            case '-':
                result = val1 - val2;
                break;
            case '*':
                result = val1 * val2;
                break;
            case '/':
                // A zero divisor throws Error instead of ArithmeticException; performCalculations
                // reports it as division by zero.
                if(val2==0){
                    throw new Error();
                }
                result = val1 / val2;
                break;
            case 'I':
                result = min(val1, val2);
                break;
            case 'A':
                result = max(val1, val2);
                break;
            case 'M':
                result = modulo(val1,val2);
                break;
            default:
                throw new IllegalArgumentException();
        }
        return result;
    }

    /**
     * A target whose first character is a direction shortcut posts the value as a numeric message.
     * The rest of the target is parsed as the channel number, and the receiver is the cell at the
     * direction's offsets. Any other target must be a counter name, or IllegalArgumentException is
     * thrown.
     */
    private void sendMessages(Agent2D agent, String resultString, int result)
            throws IllegalArgumentException, CalculationOverflowException,
                      InstantiationException {
        if (DirectionDirectory2D.doesDirectionToShortcutExist(resultString.substring(0, 1))) {
            // look where the message should go
            Position2D receiverPos = new Position2D();

            Direction2D dir = DirectionDirectory2D.getDirectionToShortcut(resultString.substring(0, 1));

            receiverPos.setPosition(agent.getPosition().getX() + dir.getXOffset(),
                                    agent.getPosition().getY() + dir.getYOffset());
            // send it
            AgentParser p = new AgentParser();
            p.setString(resultString.substring(1));

            PostMessage postMessage = new PostMessage();
            postMessage.setId(agent.getId());
            postMessage.setDirection(dir);
            postMessage.setChannel(p.getNumber());
            postMessage.setPosition(receiverPos);
            postMessage.setValue(result);
            Commander.postOffice.addMessage(agent.getId(), postMessage);
            // The message is already queued when this range check runs, so an out-of-range value
            // is still delivered and then reported as an overflow.
            if(result>GlobalConstants.MAX_NUM_MESSAGE ||
               result<GlobalConstants.MIN_NUM_MESSAGE){
                throw new CalculationOverflowException(
"Computation overflow on agent " + agent.getId() +
"; result for agent in "+resultString);
            }
        } else {
            if (CounterDirectory.doesCounterExist(resultString)) {
                Commander.agentManager.addAgentToChanged(agent);
                // The counter is written before its range is checked, so an out-of-range result
                // stays stored even though it is reported.
                agent.setCounter(resultString, result); // overwritten!
                if(result>GlobalConstants.MAX_COUNTER ||
                   result<GlobalConstants.MIN_COUNTER){
                    throw new CalculationOverflowException(
"Computation overflow on agent " + agent.getId() +
"; result for counter "+resultString);
                }
            } else {
                throw new IllegalArgumentException();
            }
        }
    }


    /**
     * Checks the text with AgentParser.isNumber without setting it on the parser.
     */
    private boolean checkNumber(String string) {
        AgentParser parser = new AgentParser();
        if (!parser.isNumber(string)) {
            return false;
        }
        return true;
    }

    /**
     * Accepts text shaped like two comma-terminated fields followed by 'C', '0' and a suffix. The
     * counter name is 'C' plus that suffix with the '0' left out, so "a,b,C012" is checked as
     * "C12". The two leading fields are not validated here.
     */
    private boolean checkNeighbourCounter(String string) {
        AgentParser parser = new AgentParser();
        parser.setString(string);
        if (!parser.containsSign(',')) {
            return false;
        }
        parser.getAndRemoveStringBeforeSign(',');
        parser.getAndRemoveFirstSign();
        if (!parser.containsSign(',')) {
            return false;
        }
        // read Counter designation
        parser.getAndRemoveStringBeforeSign(',');
        parser.getAndRemoveFirstSign();
        String counterName = "";
        if (parser.getFirstSign() != 'C') {
            return false;
        }
        counterName += parser.getAndRemoveFirstSign();
        if (parser.getFirstSign() != '0') {
            return false;
        }
        parser.getAndRemoveFirstSign();
        counterName += parser.getText();
        // check if this is an existing Counter designation
        if (!CounterDirectory.doesCounterExist(counterName)) {
            return false;
        }
        return true;
    }

    /**
     * Resolves an operand in a fixed order. First comes a direction-shortcut prefix, which reads
     * the numeric message received from that side on the channel that follows. Then an own
     * counter, then a literal integer, and last a neighbour's counter addressed by a relative
     * position. Anything else throws IllegalArgumentException.
     */
    private int getValue(String stringValue, Agent2D agent) throws IllegalArgumentException {
        Direction2D dir = DirectionDirectory2D.getDirectionToShortcut(stringValue.substring(0, 1));

        // read a message
        if (dir != null) {
            AgentParser p = new AgentParser();
            p.setString(stringValue.substring(1));
            return agent.getNumericMessageValue(stringValue.substring(0, 1),
                                                p.getNumber());
        }
        // read an own counter
        else if (CounterDirectory.doesCounterExist(stringValue)) {
            return agent.getCounterValue(stringValue);
        }
        AgentParser parser = new AgentParser();
        // Integer.parseInt can still throw NumberFormatException, a subclass of
        // IllegalArgumentException, for example when the value is too large for an int.
        if (parser.isNumber(stringValue)) {
            return Integer.parseInt(stringValue);
        }

        // read a neigbour's counter (must exist!)
        AgentParser parserNeighbourCounter = new AgentParser();
        parserNeighbourCounter.setString(stringValue);
        if (parserNeighbourCounter.containsSign(',')) {

            // Everything before the last comma is the relative position, so the position text may
            // itself contain commas. What follows the comma is the counter designation.
            String counterPos =
                    parserNeighbourCounter.getAndRemoveStringBeforeLastContainedSign(',');
            parserNeighbourCounter.getAndRemoveFirstSign();

            // read relative position
            DynamicPosition2D dynamicPosition = new DynamicPosition2D();
            if( ! dynamicPosition.isDynamicPositionString(counterPos)) {
                throw new IllegalArgumentException();
            }
            try {
                dynamicPosition.setValue(counterPos);
            } catch(PosOutOfRangeException e) {
                String warning = "Try to evaluate coordinates out of limits";
                Commander.printWarning(warning);
            }
            // read Counter designation C0nn
            String counterName = parserNeighbourCounter.getAndRemoveString(4);
            if (counterName.charAt(1) != '0') {
                throw new IllegalArgumentException();
            }
            counterName = counterName.substring(0, 1) + counterName.substring(2, 4);
            if (!CounterDirectory.doesCounterExist(counterName)) {
                throw new IllegalArgumentException();
            }
            // find agent at the relative position
            Agent2D foundAgent = null;
            // Value components 1 and 2 of the dynamic position are the x and y offsets added to
            // the agent's own coordinates.
            int posX = agent.getPosition().getX()+dynamicPosition.getValue(agent,1);
            int posY = agent.getPosition().getY()+dynamicPosition.getValue(agent,2);
            try {
                foundAgent = Commander.findAgent(posX,posY);
            } catch (PosOutOfRangeException e) {
                String warning = "Try to evaluate a Counter field condition on agent "+agent.getId()+
                       " where the search field is at " +posX+","+posY;
                Commander.printWarning(warning);
            }
            // A missing neighbour, whether the cell is empty or out of range, becomes
            // IllegalArgumentException, which performCalculations reports as an invalid value.
            if(foundAgent==null){
                throw new IllegalArgumentException();
            }
            return foundAgent.getCounterValue(counterName);
        } else {
            throw new IllegalArgumentException();
        }
    }

    private int max(int val1, int val2) {
        return val1 > val2 ? val1 : val2;
    }

    private int min(int val1, int val2) {
        return val1 < val2 ? val1 : val2;
    }

    /**
     * Returns a non-negative remainder: Java's % keeps the dividend's sign, so a negative
     * remainder is moved up by |modulo|. For example, -7 M 3 gives -1 + 3 = 2, 7 M -3 gives 1, and
     * -7 M -3 gives -1 + 3 = 2. A zero modulo throws ArithmeticException, which is rethrown as
     * Error for performCalculations to catch.
     */
    private static int modulo(int operand, int modulo){
        int result = -2147483647;
        try{
            result = operand % modulo;
        }catch(ArithmeticException e){
            throw new Error();
        }
        if(result<0){
            result = result + Math.abs(modulo);
        }
        return result;
    }

    /**
     * Throws PosOutOfRangeException when the neighbouring cell is outside the universe, and
     * callers treat a null return as an empty cell.
     */
    private Agent2D findNeighboredAgent(Agent2D agent, Direction2D dir) throws PosOutOfRangeException{
        Position2D agentPos = agent.getPosition();
        Position2D findPosition2 = new Position2D();
        findPosition2.setPosition(agentPos.getX()+dir.getXOffset(),
                                     agentPos.getY()+dir.getYOffset());
        return Commander.agentManager.getAgentToPosition(findPosition2);
    }

    // prints error message onto the screen
    private void printAndStoreError(String error) {
        // Only prints through Commander; nothing is kept here.
        Commander.printError(error);
    }

    // prints warning message onto the screen and stores it in the warning-history too
    private void printAndStoreWarning(String warning) {
        Commander.printWarning(warning);
    }
}
