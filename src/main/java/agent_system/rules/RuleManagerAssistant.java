package agent_system.rules;

import agent_system.exception.DuplicateEntryException;
import agent_system.exception.PosOutOfRangeException;
import agent_system.global.AgentParser;
import agent_system.global.CounterDirectory;
import agent_system.global.Direction2D;
import agent_system.global.DirectionDirectory2D;
import agent_system.global.DynamicPosition2D;
import agent_system.global.GlobalConstants;
import agent_system.global.State;
import agent_system.tree.And;
import agent_system.tree.Node;
import agent_system.tree.Not;

import java.util.Iterator;

/**
 * Container for methods to store conditions or actions from a String in a tree structure
 */
public class RuleManagerAssistant {

    /**
     * The parser is static, so every RuleManagerAssistant shares it and the most recent
     * constructor call decides which parser all instances read from.
     */
    private static AgentParser parser;

    /**
     * Constructor setting the parser used to parse strings from a rule
     */
    public RuleManagerAssistant(AgentParser parser) {
        // Assigning through the class name replaces the shared parser for every existing instance,
        // not only this one.
        RuleManagerAssistant.parser = parser;
    }

    /**
     * Reads a neighbour condition from a parser and returns it as a new node
     *
     * @param currentParentNode the node which is supposed to get the new neighbor node as a child
     * @return the new node that is a neighbor node
     * @throws IllegalArgumentException if the syntax of
     *                                  the String does not match the requirements for a neighbor node
     */
    public Node readAndStoreNeighbours(Node currentParentNode) throws IllegalArgumentException, InstantiationException {
        Node node = new Neighbours2D();

        // Takes five characters, one leading sign plus up to four neighbour parameters, but stops
        // before the sign of a following condition; the sign is dropped by substring(1) below.
        int length = 5;
        for (int i = 1; i < length && i < parser.getText().length(); i++) {
            if (new String(GlobalConstants.PRECONDITION_BEGIN).indexOf(parser.getText().charAt(i)) >= 0) length = i;
        }
        String neighboursString = parser.getAndRemoveString(length);
        // A missing or malformed neighbour string is not an error here; it falls back to four
        // asterisks, so these characters are consumed either way.
        if (neighboursString != null && ((Neighbours2D) node).isNeighbourString(neighboursString)) {
            ((Neighbours2D) node).setNeighbour(neighboursString.substring(1));
        } else {
            ((Neighbours2D) node).setNeighbour(GlobalConstants.getAsteriskString(GlobalConstants.NUM_OF_DIRECTIONS_2D));
        }
        //using all 4 parameter values if the rule does not contain any one of it
        return node;
    }

    /**
     * Reads an empty field condition from a parser and returns it as a new node
     *
     * @param currentParentNode the node which is supposed to get the new empty field rule node as a child
     * @return the new node that is a rule node for an empty field within the neighborhood
     * @throws IllegalArgumentException if the syntax of
     *                                  the String does not match the requirements for a empty field rule node
     */
    public Node readAndStoreEmptyField(Node currentParentNode) throws IllegalArgumentException, PosOutOfRangeException {
        Node node = new EmptyField();

        // Consumes the leading sign and everything up to the next precondition sign, or the whole
        // rest of the text if there is none.
        String text = getThisOptionStringWithoutLeadingSign();
        ((EmptyField) node).setField(text);

        return node;
    }

    /**
     * Reads a filled field condition from a parser and returns it as a new node
     *
     * @param currentParentNode the node which is supposed to get the new filled field rule node as a child
     * @return the new node that is a rule node for an filled field within the neighborhood
     * @throws IllegalArgumentException if the syntax of
     *                                  the String does not match the requirements for a filled field rule node
     */
    public Node readAndStoreFilledField(Node currentParentNode) throws IllegalArgumentException, PosOutOfRangeException {
        Node node = new FilledField();

        String text = getThisOptionStringWithoutLeadingSign();
        ((FilledField) node).setField(text);

        return node;
    }

    /**
     * Reads conditions from a parser beginning with a sign that is followed by the priority value and returns it
     * as a new node
     *
     * @param currentParentNode the node which is supposed to get the new priority node as a child
     * @return the new node that is a priority node
     * @throws IllegalArgumentException if the syntax of
     *                                  the String does not match the requirements for a priority node
     */
    public Node readAndStorePrioritiesField(Node currentParentNode) throws IllegalArgumentException, InstantiationException {
        Node node = new Priorities2D();

        // Five characters again: one sign and four priority values; unlike neighbours, an invalid
        // string throws instead of defaulting.
        String prioritiesString = parser.getAndRemoveString(5);
        if (((Priorities2D) node).isPriorityString(prioritiesString)) {
            ((Priorities2D) node).setPriority(prioritiesString.substring(1));
        } else {
            throw new IllegalArgumentException();
        }
        return node;
    }

    /**
     * Reads a condition for a field that has a lower priority than this field from a parser
     * and returns it as a new node
     *
     * @param currentParentNode the node which is supposed to get the new smaller priority node as a child
     * @return the new node that is a smaller priority node
     * @throws IllegalArgumentException if the syntax of
     *                                  the String does not match the requirements for a smaller priority node
     */
    public Node readAndStoreSmallerPrioritiesField(Node currentParentNode) throws IllegalArgumentException, PosOutOfRangeException {
        Node node = new SmallerPriorities2D();

        String text = getThisOptionStringWithoutLeadingSign();
        ((SmallerPriorities2D) node).setField(text);

        return node;
    }

    /**
     * Reads a condition for a field that has a lower or equal priority than this field from a parser
     * and returns it as a new node
     *
     * @param currentParentNode the node which is supposed to get the new smaller or equal priority node as a child
     * @return the new node that is a smaller priority node
     * @throws IllegalArgumentException if the syntax of
     *                                  the String does not match the requirements for a smaller or equal priority node
     */
    public Node readAndStoreSmallerOrEqualPrioritiesField(Node currentParentNode) throws IllegalArgumentException, PosOutOfRangeException {
        Node node = new SmallerOrEqualPriorities2D();

        String text = getThisOptionStringWithoutLeadingSign();
        ((SmallerOrEqualPriorities2D) node).setField(text);

        return node;
    }

    /**
     * Reads conditions from a parser consisting of a leading sign followed by a position and
     * two states as Strings and returns it as a new node
     *
     * @param currentParentNode the node which is supposed to get the new state node as a child
     * @return the new node that is a state node
     * @throws IllegalArgumentException if the syntax of
     *                                  the String does not match the requirements for a state node
     */
    public Node readAndStoreStateField(Node currentParentNode) throws IllegalArgumentException, PosOutOfRangeException {
        // The argument is not read by getStateString; it consumes from the shared parser directly,
        // so the order of calls matters.
        String text = getStateString(parser.getText());

        Node node = new StateField();
        ((StateField) node).setField(text.substring(1));

        return node;
    }

    /**
     * Reads conditions from a parser beginning with the sign "V" followed by a position value and two
     * operands (a counter and an integer or numeric value) and returns it as a new node
     *
     * @param currentParentNode the node which is supposed to get the new counter smaller rule as a child
     * @return the new node that is a counter smaller rule
     * @throws IllegalArgumentException if the syntax of
     *                                  the String does not match the requirements for a counter smaller rule
     */
    public Node readAndStoreCounterSmallerField(Node currentParentNode) throws IllegalArgumentException, PosOutOfRangeException {
        // The operator sign is consumed before validation, so on a wrong sign the parser has
        // already lost that character.
        char sign = parser.getAndRemoveFirstSign();
        if (sign != 'V') {
            throw new IllegalArgumentException();
        }
        String counterCoord;
        // The counter coordinate is built as "x," + "y": the first comma is kept, the second is
        // consumed and dropped.
        if (parser.containsSign(',')) {
            counterCoord = parser.getAndRemoveStringBeforeSign(',');
            counterCoord += parser.getAndRemoveFirstSign();
        } else {
            throw new IllegalArgumentException();
        }
        if (parser.containsSign(',')) {
            counterCoord += parser.getAndRemoveStringBeforeSign(',');
            parser.getAndRemoveFirstSign();
        } else {
            throw new IllegalArgumentException();
        }

        // A separate parser holds only this rule's operands so getParameter cannot run past them
        // into the next rule.
        AgentParser p = new AgentParser();
        //uses up to 8 parameter values because both could require 4 each
        p.setString(parser.getAndRemoveString(8 + p.getNumberOfSignsInString(parser.getText().substring(0, 7))));

        String counterName = getParameter(p);

        String secondOperand = getParameter(p);

        Node node = null;
        node = new CounterFieldComparison();
        ((CounterFieldComparison) node).setOperator(sign);
        ((CounterFieldComparison) node).setCounterField(counterCoord);
        ((CounterFieldComparison) node).setCounter(counterName);
        ((CounterFieldComparison) node).setSecondValue(secondOperand);

        return node;
    }

    /**
     * Reads conditions from a parser beginning with the sign "W" followed by a position value and two
     * operands (a counter and an integer or numeric value) and returns it as a new node
     *
     * @param currentParentNode the node which is supposed to get the new counter smaller or equal rule as a child
     * @return the new node that is a counter smaller or equal rule
     * @throws IllegalArgumentException if the syntax of
     *                                  the String does not match the requirements for a counter smaller or equal rule
     */
    public Node readAndStoreCounterSmallerOrEqualField(Node currentParentNode) throws IllegalArgumentException, PosOutOfRangeException {
        // Same parsing as the V rule; only the accepted sign differs, and the sign is passed on as
        // the operator.
        char sign = parser.getAndRemoveFirstSign();
        if (sign != 'W') {
            throw new IllegalArgumentException();
        }
        String counterCoord;
        if (parser.containsSign(',')) {
            counterCoord = parser.getAndRemoveStringBeforeSign(',');
            counterCoord += parser.getAndRemoveFirstSign();
        } else {
            throw new IllegalArgumentException();
        }
        if (parser.containsSign(',')) {
            counterCoord += parser.getAndRemoveStringBeforeSign(',');
            parser.getAndRemoveFirstSign();
        } else {
            throw new IllegalArgumentException();
        }

        AgentParser p = new AgentParser();
        //uses up to 8 parameter values because both could require 4 each
        p.setString(parser.getAndRemoveString(8 + p.getNumberOfSignsInString(parser.getText().substring(0, 7))));

        String counterName = getParameter(p);

        String secondOperand = getParameter(p);

        Node node = null;
        node = new CounterFieldComparison();
        ((CounterFieldComparison) node).setOperator(sign);
        ((CounterFieldComparison) node).setCounterField(counterCoord);
        ((CounterFieldComparison) node).setCounter(counterName);
        ((CounterFieldComparison) node).setSecondValue(secondOperand);

        return node;
    }

    /**
     * Reads an attachment condition from a parser and returns it as a new node.
     *
     * @param currentParentNode the node which is supposed to get the new attachment rule node as a child
     * @return the new node that is a attachment rule node
     * @throws IllegalArgumentException if the syntax of
     *                                  the String does not match the requirements for an attachment rule node
     */
    public Node readAndStoreAttachmentsRule(Node currentParentNode) throws IllegalArgumentException, InstantiationException {
        Node node = new AttachmentsRule2D();
        // Five characters: one sign plus four attachment values; anything else throws.
        String attachmentString = parser.getAndRemoveString(5);
        if (((AttachmentsRule2D) node).isAttachmentString(attachmentString)) {
            ((AttachmentsRule2D) node).setAttachments(attachmentString.substring(1));
        } else {
            throw new IllegalArgumentException();
        }
        return node;
    }

    /**
     * Reads a state condition from a parser and returns it as a new node.
     *
     * @param currentParentNode the node which is supposed to get the new state rule node as a child
     * @return the new node that is a state rule node
     * @throws IllegalArgumentException if the syntax of
     *                                  the String does not match the requirements for a state rule node
     */
    public Node readAndStoreState(Node currentParentNode) throws IllegalArgumentException {
        Node node = new State();
        // Six characters: one leading sign plus a five-character state.
        String stateString = parser.getAndRemoveString(6);
        if (((State) node).isState(stateString)) {
            ((State) node).setString(stateString.substring(1));
        } else {
            throw new IllegalArgumentException();
        }
        return node;
    }

    /**
     * Reads a text message condition from a parser and returns it as a new node. A "*" as direction
     * is expanded to a subtree covering all available directions.
     *
     * @param currentParentNode the node which is supposed to get the new textmessage rule node as a child
     * @return the new node that is a textmessage rule node
     * @throws IllegalArgumentException if the syntax of
     *                                  the String does not match the requirements for a textmessage rule node
     */
    public Node readAndStoreMessage(Node currentParentNode) throws IllegalArgumentException, InstantiationException {
        TextMessageRule message = new TextMessageRule();
        Node node = null;
        // Seven characters: a leading sign, a direction shortcut and the message body.
        String messageString = parser.getAndRemoveString(7);
        if (message.isMessage(messageString)) {
            // An asterisk in place of the direction expands into one rule per available direction
            // instead of a single message rule.
            if (messageString.charAt(1) == '*') {
                node = getTextMessageSubtree(messageString.substring(2));
            } else {
                message.setMessage(messageString.substring(1));
                node = message;
            }
        } else {
            throw new IllegalArgumentException();
        }
        return node;
    }

    /**
     * Reads conditions from a parser beginning with a comparison sign that is followed by two operands
     * and returns it as a new node
     *
     * @param currentParentNode the node which is supposed to get the new comparison node as a child
     * @return the new node that is a comparison node
     * @throws IllegalArgumentException if the syntax of
     *                                  the String does not match the requirements for a comparison node
     */
    public Node readAndStoreNumericComparison(Node currentParentNode) throws IllegalArgumentException {
        AgentParser p = new AgentParser();
        // Nine characters cover the sign and two four-character operands; signs in the following
        // eight characters extend the cut by one each.
        String comparisonString = parser.getAndRemoveString(GlobalConstants.NUMERIC_COMPARISON_LENGTH + p.getNumberOfSignsInString(parser.getText().substring(0, 8)));
        p.setString(comparisonString);
        char sign = p.getAndRemoveFirstSign();
        if (!GlobalConstants.doesNumberComparerExist(sign)) {
            throw new IllegalArgumentException();
        }
        Node node = null;

        // An "#*" operand means "any direction" and is expanded into a subtree; more than one is
        // rejected inside getNumericComparisonSubtree.
        if (p.numOfContainingStrings("#*") > 0) {
            node = getNumericComparisonSubtree(p, sign);
        } else {
            node = new Comparison(sign);
            ((Comparison) node).setFirstValue(getParameter(p));
            ((Comparison) node).setSecondValue(getParameter(p));
        }
        return node;
    }

    /**
     * Reads a position String from a parser and writes it to the given action
     *
     * @param action the new action as a leaf node for a tree
     * @throws IllegalArgumentException if the syntax of
     *                                  the String does not match the requirements for a leaf node
     */
    public void readAndStoreMovePosition(Action2D action) throws IllegalArgumentException, PosOutOfRangeException {
        char nextAction;
        DynamicPosition2D dynamicPosition = new DynamicPosition2D();

        // Drops the action sign before the position is read.
        parser.getAndRemoveFirstSign();
        String posString = "";

        try {
            // Copies characters up to and including the comma plus one more, so the first
            // coordinate and one character of the second are taken here.
            while (true) {
                char c = parser.getAndRemoveFirstSign();
                posString += c;
                if (c == ',') {
                    posString += parser.getAndRemoveFirstSign();
                    break;
                }

                // Stops if the text runs out before a comma is found, leaving a position without a
                // second coordinate.
                if (parser.getText().length() == 0)
                    break;
            }
            if (parser.getText().length() != 0) {
                // The rest of the second coordinate runs up to the next action sign.
                nextAction = parser.getNextChar(GlobalConstants.ACTION_BEGIN);
                posString += parser.getAndRemoveStringBeforeSign(nextAction);
            }
        } catch (IllegalArgumentException e) {
            // getNextChar throws when no further action sign exists, so the whole remainder is
            // taken as the position and the parser is emptied.
            posString += parser.getText();
            parser.setString("");
        }

        dynamicPosition.setValue(posString);
        action.setDynamicPosition(dynamicPosition);
    }

    /**
     * Reads an attachment String from a parser and writes it to the given action
     *
     * @param action the new action as a leaf node for a tree
     * @throws IllegalArgumentException if the syntax of
     *                                  the String does not match the requirements for a leaf node
     */
    public void readAndStoreAttachmentsBehaviour(Action2D action) throws IllegalArgumentException, InstantiationException {
        AttachmentsBehaviour2D attachments = new AttachmentsBehaviour2D();
        // Five characters: one sign plus four attachment values.
        String attachmentString = parser.getAndRemoveString(5);
        if (attachments.isAttachmentString(attachmentString)) {
            attachments.setAttachments(attachmentString.substring(1));
            action.setAttachmentsBehaviour(attachments);
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Reads a state String from a parser and writes it to the given action
     *
     * @param action the new action as a leaf node for a tree
     * @throws IllegalArgumentException if the syntax of
     *                                  the String does not match the requirements for a leaf node
     */
    public void readAndStoreState(Action2D action) throws IllegalArgumentException {
        State state = new State();
        String stateString = parser.getAndRemoveString(6);
        if (state.isState(stateString)) {
            state.setString(stateString.substring(1));
            action.setState(state);
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Reads a text message String from a parser and writes it to the given action.
     * If the message is not valid as given, its direction is replaced by every available direction.
     *
     * @param action the new action as a leaf node for a tree
     * @throws IllegalArgumentException if the syntax of
     *                                  the String does not match the requirements for a leaf node
     */
    public void readAndStoreMessage(Action2D action) throws IllegalArgumentException, InstantiationException {
        String text = parser.getAndRemoveString(7);
        // Messages accumulate on the action: an existing TextMessage2D is extended rather than
        // replaced.
        TextMessage2D textMessage = action.getMessages();
        if (textMessage == null) {
            textMessage = new TextMessage2D();
        }
        if (textMessage.isMessage(text) != null) {
            textMessage.addMessage(text.substring(1));
            action.setMessage(textMessage);
        } else {
            // Splits off the sign and skips the direction character at index 1, keeping the
            // message body.
            String start = text.substring(0, 1);
            String end = text.substring(2);

            // Only the first available direction is used to test validity; if it passes, the same
            // body is added once for every direction.
            if (textMessage.isMessage(start + ((Direction2D) DirectionDirectory2D.getAvailableDirections().get(0)).getShortcut() + end) != null) {
                Iterator iter = DirectionDirectory2D.getAvailableDirections().iterator();
                while (iter.hasNext()) {
                    // The leading sign is not included in the stored messages, matching
                    // substring(1) in the valid case.
                    textMessage.addMessage(((Direction2D) iter.next()).getShortcut() + end);
                }
                action.setMessage(textMessage);
            } else
                throw new IllegalArgumentException();
        }
    }

    /**
     * Reads a String from a parser and writes it to the given action.
     * The calculation has one out of two forms. Either the String begins with a counter or a field(position).
     * Therefore an operator is following and than two operands. An operand can be a value, a counter or
     * a field(position).
     *
     * @param action the new action as a leaf node for a tree
     * @throws IllegalArgumentException  if the syntax of
     *                                   the String does not match the requirements for a leaf node
     * @throws DuplicateEntryException if a calculation has already been set with this syntax
     */
    public void readAndStoreCalculation(Action2D action) throws IllegalArgumentException, DuplicateEntryException {
        AgentParser p = new AgentParser();
        // Only peeks at the first four characters, the result field, without consuming them.
        String resultString = parser.getText().substring(0, 4);
        p.setString(resultString);
        int numAsterisks = p.numOfContainingStrings("#*");
        // One "#*" in the result means one calculation per direction; more than one is rejected
        // below.
        if (numAsterisks == 1) {
            addCalculations(action, p);
        } else if (numAsterisks == 0) {
            Calculation calculation = new Calculation();
            //first 4 characters are the result of the calculation
            readAndStoreResult(calculation, parser.getAndRemoveString(4));
            //the next character is the operator
            readAndStoreOperator(calculation, parser.getAndRemoveFirstSign());
            //each operand is a number, a counter or a field(position) with a counter

            String firstOperand = getOperand();
            // Operands are read in order from the shared parser, so the first must be fully
            // consumed before the second is read.
            calculation.setFirstOperand(firstOperand);

            String secondOperand = getOperand();
            calculation.setSecondOperand(secondOperand);

            action.addCalculation(calculation);
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Reads a String starting with X from a parser and writes it to the given action
     *
     * @param action the new action as a leaf node for a tree
     * @throws IllegalArgumentException if the syntax of
     *                                  the String does not match the requirements for a leaf node
     */
    public void readAndStoreSwap(Action2D action) throws IllegalArgumentException {
        // Both characters are consumed before validation, so a failed check still advances the
        // parser by two.
        char sign = parser.getAndRemoveFirstSign();
        String shortcut = String.valueOf(parser.getAndRemoveFirstSign());
        if (sign != 'X' || !DirectionDirectory2D.doesDirectionToShortcutExist(shortcut)) {
            throw new IllegalArgumentException();
        }

        Swap swap = new Swap();
        swap.setDirection(DirectionDirectory2D.getDirectionToShortcut(shortcut));

        action.setSwap(swap);
    }

    /**
     * Reads a String starting with Z from a parser and writes it to the given action
     *
     * @param action the new action as a leaf node for a tree
     * @throws IllegalArgumentException if the syntax of
     *                                  the String does not match the requirements for a leaf node
     */
    public void readAndStoreZip(Action2D action) throws IllegalArgumentException {
        char sign = parser.getAndRemoveFirstSign();
        String shortcut = String.valueOf(parser.getAndRemoveFirstSign());
        if (sign != 'Z' || !DirectionDirectory2D.doesDirectionToShortcutExist(shortcut)) {
            throw new IllegalArgumentException();
        }

        Zip zip = new Zip();
        zip.setDirection(DirectionDirectory2D.getDirectionToShortcut(shortcut));

        action.setZip(zip);
    }

    /**
     * Reads a String starting with a x from a parser and writes it to the given action
     *
     * @param action the new action as a leaf node for a tree
     * @throws IllegalArgumentException if the syntax of
     *                                  the String does not match the requirements for a leaf node
     */
    public void readAndStoreSwzip(Action2D action) throws IllegalArgumentException {
        char sign = parser.getAndRemoveFirstSign();
        String shortcut = String.valueOf(parser.getAndRemoveFirstSign());
        if (sign != 'x' || !DirectionDirectory2D.doesDirectionToShortcutExist(shortcut)) {
            throw new IllegalArgumentException();
        }

        Swzip swzip = new Swzip();
        swzip.setDirection(DirectionDirectory2D.getDirectionToShortcut(shortcut));

        action.setSwzip(swzip);
    }

    /**
     * Reads a String starting with a z followed by a direction and a state from a parser and writes it
     * to the given action
     *
     * @param action the new action as a leaf node for a tree
     * @throws IllegalArgumentException if the syntax of
     *                                  the String does not match the requirements for a leaf node
     */
    public void readAndStoreUnzip(Action2D action) throws IllegalArgumentException {
        char sign = parser.getAndRemoveFirstSign();
        String shortcut = String.valueOf(parser.getAndRemoveFirstSign());
        State state = new State();
        // The state is read before validation, so all eight characters are consumed even when the
        // sign or direction is wrong.
        String stateString = parser.getAndRemoveString(6);
        if (sign != 'z' || !DirectionDirectory2D.doesDirectionToShortcutExist(shortcut) || !state.isState(stateString)) {
            throw new IllegalArgumentException();
        }

        Unzip unzip = new Unzip();
        unzip.setDirection(DirectionDirectory2D.getDirectionToShortcut(shortcut));

        action.setUnzip(unzip);

        //setting state
        state.setString(stateString.substring(1));
        // The state goes to the unzip-specific slot, separate from the action state set by
        // readAndStoreState.
        action.setUState(state);
    }

    /**
     * Removes the leading sign from the parser and returns the following String up to the
     * next precondition sign.
     * If the String does not contain a further precondition sign this method returns
     * the whole remaining String
     *
     * @return the part of the String without the character
     */
    private String getThisOptionStringWithoutLeadingSign() {
        //return without leading sign
        parser.getAndRemoveFirstSign();
        // Used by several condition readers; the text returned keeps no leading sign.
        String text;
        try {
            // getNextChar throws when no further precondition sign exists; the catch then takes
            // the whole remainder.
            char nextNextSign = parser.getNextChar(GlobalConstants.PRECONDITION_BEGIN);
            text = parser.getAndRemoveStringBeforeSign(nextNextSign);
        } catch (IllegalArgumentException e) {
            text = parser.getText();
            parser.setString("");
        }
        return text;
    }

    /**
     * Gets the first part of a String starting with a positionValue followed by two state values
     * separated by commas from a parser, writes it to a new String and returs that String.
     *
     * @param string the String from whose beginning the information is parsed to
     *               the string variable of this class
     * @return the parsedString from the beginning of parserString
     * @throws IllegalArgumentException if parserString does not begin with the correct syntax
     */
    private String getStateString(String string) throws IllegalArgumentException {
        // Builds "pos,pos,state": two comma-terminated parts and then five state characters, with
        // the commas consumed and re-added.
        String posString = parser.getAndRemoveStringBeforeSign(',');
        parser.getAndRemoveFirstSign();
        posString += "," + parser.getAndRemoveStringBeforeSign(',');
        parser.getAndRemoveFirstSign();
        posString += "," + parser.getAndRemoveString(5);

        return posString;
    }

    /**
     * Reads a String starting with a counter or field(position) from a parser and writes it to the calculation
     * object
     *
     * @param calculation the calculation to which the String should be added
     * @param result      the entire first 4 characters of the String that is parsed again and added
     *                    to the calculation object
     * @throws IllegalArgumentException if the syntax of this 4 characters does not match the
     *                                  requirements of a counter or field(position)
     */

    private void readAndStoreResult(Calculation calculation, String result) throws IllegalArgumentException {
        String resultString;

        // A counter result is four characters like "C0ab"; the counter name is the first character
        // plus the last two, and the second must be '0'.
        String ctr = result.substring(0, 1);
        ctr = ctr + result.substring(2, 4);
        if (CounterDirectory.doesCounterExist(ctr)) {
            if (result.charAt(1) == '0') {
                resultString = ctr;
            } else {
                throw new IllegalArgumentException();
            }
        } else if (result.charAt(0) == '#'
                && DirectionDirectory2D.doesDirectionToShortcutExist(result.substring(1, 2))) {
            AgentParser locParser = new AgentParser();
            // ctr.substring(1) is the last two characters of result, the field number.
            locParser.setString(ctr.substring(1));
            int num = locParser.getNumber();
            // Only field numbers 1 to 8 are accepted.
            if (num == 1 || num == 2 || num == 3 || num == 4 || num == 5 || num == 6 || num == 7 || num == 8) {
                // The stored result drops the '#', e.g. "#N03" is stored as "N03".
                resultString = result.substring(1);
            } else {
                throw new IllegalArgumentException();
            }
        } else {
            throw new IllegalArgumentException();
        }
        calculation.setResult(resultString);
    }


    /**
     * throws an IllegalArgumentException if the character is not an operator existing in GlobalConstants
     *
     * @param calculation the calculation to which the String should be added
     * @param operator    the operator from he 4 beginning characters of a calculatio
     * @throws IllegalArgumentException if the operator is not an operator existing in GlobalConstants
     */
    private void readAndStoreOperator(Calculation calculation, char operator) throws IllegalArgumentException {
        if (GlobalConstants.doesCalculationExist(operator)) {
            calculation.setOperator(operator);
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Reads a String from a parser and either returns a numeric number, a counter
     * or a field(position).
     *
     * @return the operand (as a String) to which the String should be added
     * @throws IllegalArgumentException if parser does not contain a valid operand
     */
    private String getOperand() throws IllegalArgumentException {
        AgentParser auxParser = new AgentParser();
        String analyzeTypeOperand = "";
        String operand = "";
        String rest = "";
        // A copy of the text is used to classify the operand without consuming it from the shared
        // parser.
        auxParser.setString(parser.getText());
        char sign = auxParser.getFirstSign();

        // A leading sign makes a number one character longer, so five characters are examined
        // instead of four.
        if (GlobalConstants.isSign(sign)) {
            analyzeTypeOperand += auxParser.getAndRemoveString(5);
        } else {
            analyzeTypeOperand += auxParser.getAndRemoveString(4);
        }

        // Field operand: '#', direction, two-digit number 1 to 8; stored without the '#'.
        if (analyzeTypeOperand.charAt(0) == '#') {
            rest += parser.getAndRemoveString(4);
            AgentParser locParser = new AgentParser();
            locParser.setString(rest.substring(2));
            int num = locParser.getNumber();
            if ((num == 1 || num == 2 || num == 3 || num == 4 || num == 5 || num == 6 || num == 7 || num == 8)
                    && DirectionDirectory2D.doesDirectionToShortcutExist(rest.substring(1, 2))) {
                operand = rest.substring(1);
            } else {
                throw new IllegalArgumentException();
            }

        } else if (analyzeTypeOperand.charAt(0) == 'C' && analyzeTypeOperand.charAt(3) != ',') {
            rest += parser.getAndRemoveString(4);
            if (rest.charAt(1) != '0')
                throw new IllegalArgumentException();
            // The counter name is 'C' plus the last two characters; the '0' at index 1 is dropped.
            operand = String.valueOf(sign) + rest.substring(2, 4);
            if (!CounterDirectory.doesCounterExist(operand))
                throw new IllegalArgumentException();

        } else {
            rest += analyzeTypeOperand;
            // Numbers are consumed with exactly the length examined, four or five characters.
            if (parser.isNumber(rest)) {
                operand = parser.getAndRemoveString(rest.length());
            } else if (parser.containsSign(',')) {
                String counterCoord;
                counterCoord = parser.getAndRemoveStringBeforeSign(',');
                counterCoord += parser.getAndRemoveFirstSign();
                if (parser.containsSign(',')) {
                    counterCoord += parser.getAndRemoveStringBeforeSign(',');
                } else {
                    throw new IllegalArgumentException();
                }

                DynamicPosition2D dynamicPosition = new DynamicPosition2D();
                if (!dynamicPosition.isDynamicPositionString(counterCoord))
                    throw new IllegalArgumentException();

                try {
                    // An out-of-range position is reported as IllegalArgumentException, the only
                    // exception callers expect here.
                    dynamicPosition.setValue(counterCoord);
                } catch (PosOutOfRangeException e) {
                    throw new IllegalArgumentException();
                }

                counterCoord += parser.getAndRemoveFirstSign();
                String counterName = parser.getAndRemoveString(4);
                if (counterName.charAt(0) != 'C')
                    throw new IllegalArgumentException();
                if (counterName.charAt(1) != '0')
                    throw new IllegalArgumentException();
                if (!CounterDirectory.doesCounterExist(counterName.substring(0, 1) + counterName.substring(2, 4)))
                    throw new IllegalArgumentException();

                // The counter name is kept with its '0', unlike the counter-only branch.
                operand = operand + counterCoord + counterName;
            } else {
                throw new IllegalArgumentException();
            }
        }
        return operand;
    }

    /**
     * Reads an operand from AgentParser p.
     *
     * @param p parser containing the operand
     * @return the first valid operand
     * @throws IllegalArgumentException if operand from p is not valid
     */
    private String getParameter(AgentParser p) throws IllegalArgumentException {
        // Reads from the given local parser, not the shared one, so the caller controls how much
        // text is available.
        char shortcut = p.getAndRemoveFirstSign();
        String entry = String.valueOf(shortcut);
        AgentParser locParser = new AgentParser();
        int num;
        if (shortcut == '#') {
            entry = String.valueOf(p.getAndRemoveFirstSign());
            // The number is the next two characters; only 1 to 8 are accepted, and the '#' is not
            // kept.
            locParser.setString(p.getAndRemoveString(2));
            num = locParser.getNumber();
            if (!DirectionDirectory2D.doesDirectionToShortcutExist(entry) ||
                    !(num == 1 || num == 2 || num == 3 || num == 4 || num == 5 || num == 6 || num == 7 || num == 8))
                throw new IllegalArgumentException();
            entry = entry + locParser.getText();
        } else if (shortcut == 'C') {
            // Three characters follow 'C'; the first of them is skipped, so "C0ab" becomes "Cab".
            String ctr = p.getAndRemoveString(3);
            entry = entry + ctr.substring(1);
            if (!CounterDirectory.doesCounterExist(entry))
                throw new IllegalArgumentException();
        } else {
            // A signed number takes four more characters, an unsigned one three, giving five or
            // four in total.
            if (GlobalConstants.isSign(shortcut))
                entry = entry + p.getAndRemoveString(4);
            else
                entry = entry + p.getAndRemoveString(3);
            try {
                // Parsing only validates; the string itself is returned.
                Integer.parseInt(entry);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException();
            }
        }
        return entry;
    }

    /**
     * Generates a minitree from message and returns it.
     *
     * @param message String containing message
     * @return tree to message
     */
    private Node getTextMessageSubtree(String message) {
        // Builds Not(And(Not(msg) for each direction)), which holds when the message exists in at
        // least one direction.
        Not ret = new Not();
        And and = new And();
        Not not = null;
        TextMessageRule msg = null;

        Iterator iter = DirectionDirectory2D.getAvailableDirections().iterator();
        while (iter.hasNext()) {
            not = new Not();
            msg = new TextMessageRule();
            msg.setMessage(((Direction2D) iter.next()).getShortcut() + message);
            not.addChild(msg);
            and.addChild(not);
        }
        ret.addChild(and);

        return ret;
    }

    /**
     * Generates a minitree from comparison and returns it.
     *
     * @param operatorSign operator of the comparison
     * @param p            remaining String to be parsed
     * @return tree for comparison
     * @throws IllegalArgumentException if comparison has not the right syntax
     */
    private Node getNumericComparisonSubtree(AgentParser p, char operatorSign) throws IllegalArgumentException {
        AgentParser locParser = new AgentParser();
        // Only one asterisk operand is supported, since expansion runs over a single direction
        // set.
        if (p.numOfContainingStrings("#*") > 1) {
            throw new IllegalArgumentException();
        }
        String firstString = p.getAndRemoveString(4);
        String secondString = p.getAndRemoveString(4);
        String firstPar = null;
        String secondPar = null;
        Not n = null;

        int asteriskNumber = 0;
        // isNumericAsteriskString throws on a bad number, so the second operand is only checked
        // when the first is not an asterisk.
        if (isNumericAsteriskString(firstString)) {
            firstPar = firstString.substring(2);
            asteriskNumber = 1;
            locParser.setString(secondString);
            secondPar = getParameter(locParser);
        } else if (isNumericAsteriskString(secondString)) {
            secondPar = secondString.substring(2);
            asteriskNumber = 2;
            locParser.setString(firstString);
            firstPar = getParameter(locParser);
        } else {
            throw new IllegalArgumentException();
        }

        Iterator iter = DirectionDirectory2D.getAvailableDirections().iterator();
        Comparison comp = null;
        And and = new And();
        // Same shape as the message subtree: true when the comparison holds for at least one
        // direction.
        Not ret = new Not();
        ret.addChild(and);

        while (iter.hasNext()) {
            comp = new Comparison(operatorSign);
            if (asteriskNumber == 1) {
                comp.setFirstValue(((Direction2D) iter.next()).getShortcut() + firstPar);
                comp.setSecondValue(secondPar);
            } else {
                comp.setFirstValue(firstPar);
                comp.setSecondValue(((Direction2D) iter.next()).getShortcut() + secondPar);
            }
            n = new Not();
            n.addChild(comp);
            and.addChild(n);
        }
        return ret;
    }

    /**
     * Checks if string str is a numeric operand with asterisk.
     *
     * @param str String containing operand
     * @return true, if str is valid
     * @throws IllegalArgumentException if str is invalid
     */
    private boolean isNumericAsteriskString(String str) throws IllegalArgumentException {
        AgentParser locParser = new AgentParser();
        // Only "#*" followed by a number 1 to 8 counts; "#*" with any other number throws instead
        // of returning false.
        if (str.charAt(0) == '#' && str.charAt(1) == '*') {
            locParser.setString(str.substring(2, 4));
            int num = locParser.getNumber();
            if (num == 1 || num == 2 || num == 3 || num == 4 || num == 5 || num == 6 || num == 7 || num == 8)
                return true;
            throw new IllegalArgumentException();
        }
        return false;
    }

    /**
     * Generates calculations structure to a field with rule conditions and stores it in action.
     *
     * @param action Action structure to store calculations
     * @param p      Parser containing calculation definition
     * @throws IllegalArgumentException  if the syntax does not match the wished structure
     * @throws DuplicateEntryException if calculation was already set
     */
    private void addCalculations(Action2D action, AgentParser p) throws IllegalArgumentException, DuplicateEntryException {
        // The first four characters are consumed here; the number after "#*" is what each
        // direction is combined with.
        String resultString = parser.getAndRemoveString(4);
        p.setString(resultString.substring(2));
        if (p.getNumber() != 1 && p.getNumber() != 2 && p.getNumber() != 3 && p.getNumber() != 4 &&
                p.getNumber() != 5 && p.getNumber() != 6 && p.getNumber() != 7 && p.getNumber() != 8)
            throw new IllegalArgumentException();

        // The operator is checked later, once per generated calculation, by readAndStoreOperator.
        char operator = parser.getAndRemoveFirstSign();

        String firstOperand = getOperand();
        String secondOperand = getOperand();

        Calculation calculation = null;
        Iterator iter = DirectionDirectory2D.getAvailableDirections().iterator();
        // One calculation per available direction, all sharing the same operator and operands,
        // e.g. direction shortcut plus "03" as the result.
        while (iter.hasNext()) {
            calculation = new Calculation();
            calculation.setResult(((Direction2D) iter.next()).getShortcut() + p.getText());
            readAndStoreOperator(calculation, operator);
            calculation.setFirstOperand(firstOperand);
            calculation.setSecondOperand(secondOperand);
            action.addCalculation(calculation);
        }
    }

}
