package agent_system.agent;

import agent_system.global.CounterDirectory;
import agent_system.global.Direction2D;
import agent_system.global.Direction2DComparator;
import agent_system.global.DirectionDirectory2D;
import agent_system.global.GlobalConstants;
import agent_system.global.Position2D;
import agent_system.global.State;
import agent_system.rules.Rule2D;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TreeMap;

/**
 * Contains information for an Agent
 */
public class Agent2D
{
    public static final boolean PRIORITY_OPEN = false;
    public static final boolean PRIORITY_FIXED = true;

    public static final int CHANNEL_1 = 1;
    public static final int CHANNEL_2 = 2;
    public static final int CHANNEL_3 = 3;
    public static final int CHANNEL_4 = 4;
    public static final int CHANNEL_5 = 5;
    public static final int CHANNEL_6 = 6;
    public static final int CHANNEL_7 = 7;
    public static final int CHANNEL_8 = 8;

    private int id; // The agent's id
    private int size; // Indicates for an agent if it is a zip or not. For zip's size is 2
    private int idzip; // The agent's zip counterpart
    private boolean zip; // Indicates whether the agent is zipped
    private Position2D position; // The agent's actual real position in the environment
    private Position2D positionLast; // The agent's last position in the environment
    private State state; // The agent states related to the rule segment
    private Attachments2D attachedNeighbours; // The attachments to the neighbouring agents
    private TreeMap counters; // Counter names are the keys, the values are the counter values

    private static Direction2DComparator comparator = new Direction2DComparator();
    /**
     * The text map and the eight numeric maps order Direction2D keys with the shared static
     * comparator, so their iteration order is the same.
     */
    private TreeMap messages = new TreeMap(comparator); // Direction2Ds are the keys and the values are text messages containing '1','0' and '*'

    private TreeMap numericMessages1 = new TreeMap(comparator);// Direction2Ds are the keys and the values are numeric messages
    private TreeMap numericMessages2 = new TreeMap(comparator);// Direction2Ds are the keys and the values are numeric messages
    private TreeMap numericMessages3 = new TreeMap(comparator);// Direction2Ds are the keys and the values are numeric messages
    private TreeMap numericMessages4 = new TreeMap(comparator);// Direction2Ds are the keys and the values are numeric messages
    private TreeMap numericMessages5 = new TreeMap(comparator);// Direction2Ds are the keys and the values are numeric messages
    private TreeMap numericMessages6 = new TreeMap(comparator);// Direction2Ds are the keys and the values are numeric messages
    private TreeMap numericMessages7 = new TreeMap(comparator);// Direction2Ds are the keys and the values are numeric messages
    private TreeMap numericMessages8 = new TreeMap(comparator);// Direction2Ds are the keys and the values are numeric messages

    private int currentPriority; // The agent's current priority
    private boolean priorityState; // The agent's last rule's priority state (could have changed from last move)
    private TreeMap currentRuleMap; // Keys are priorities, values are lists of rules
    private boolean toAttach; // Indicates the agent wanted to increase the number of Attachments (less ones)
    private boolean changed; // Indicates if the agent performed an action
    private boolean changedLast; // Same as changed, but from the last cycle not the current one performed.
    private boolean selected; // Indicates whether the agent was selected in this round (for dif priorities)
    private int swapCounter; // The number of times the agent swapped positions
    private int zipCounter; // The number of times the agent zipped with another agent
    private int unzipCounter; // The number of times the agent unzipped
    private int swzipCounter; // The number of times the agent swapped zipped+zip -->zip+zip
    private static DirectionDirectory2D directionDirectory = new DirectionDirectory2D();
    private static CounterDirectory counterDirectory = new CounterDirectory();

    /**
     * Constructor.
     * @throws InstantiationException if the counters or messages cannot be initialized
     */
    public Agent2D() throws InstantiationException
    {
        this.id = 0;
        this.size = 1;
        this.zip = false;
        this.position = null;
        this.positionLast = null;
        this.state = new State();
        this.attachedNeighbours = new Attachments2D();
        this.counters = new TreeMap();

        this.currentPriority = 0;
        this.priorityState = PRIORITY_OPEN;
        this.currentRuleMap = new TreeMap();
        this.toAttach = false;
        this.changed = false;
        this.changedLast = false;
        this.selected = false;
        this.swapCounter = 0;
        this.zipCounter = 0;
        this.unzipCounter = 0;
        this.swzipCounter = 0;

        try
        {
            // Counters
            Iterator iter = CounterDirectory.getAvailableCounters().iterator();
            while (iter.hasNext())
            {
                // Every counter known to CounterDirectory gets an entry here. setCounter and
                // getCounterValue later reject any name that did not get one.
                this.counters.put(iter.next().toString(), new Integer(0)); // All CTRs are initialized with 0
            }
            this.resetTextMessages();
            this.resetNumericMessages();
        }
        catch (ClassCastException e)
        {
            throw new InstantiationException();
        }
        catch (NullPointerException e)
        {
            throw new InstantiationException();
        }

        // The id is still 0 at this point, so a new agent starts out pointing at itself as its zip
        // counterpart, with idzip equal to 0.
        this.setIdzip(this.getId());
    } // end Constructor

    /**
     * Clones and returns an Agent.
     * @return the clone.
     * @throws InstantiationException if the clone cannot be created
     */
    public Agent2D cloneAgent() throws InstantiationException
    {
        // The clone starts from a freshly constructed agent. Anything not copied below keeps its
        // constructor value; for example, selected stays false.
        Agent2D agent = new Agent2D();

        agent.setId(this.getId());
        agent.setIdzip(this.getIdzip());
        agent.setSize(this.getSize());
        agent.setZipped(this.getZipped());
        // Position, last position, state and attachments are copied into new objects, so the clone
        // does not share them with this agent. A null position would throw here.
        this.copyPosition(agent);
        this.copyPositionLast(agent);
        this.copyState(agent);
        this.copyAttachments(agent);
        this.copyCounters(agent);
        this.copyTextMessages(agent);
        this.copyNumericMessages(agent);
        // Rule2D objects are shared with the clone, not duplicated. Only the lists that hold them
        // are new.
        this.copyRules(agent);

        agent.setCurrentPriority(this.getCurrentPriority());
        agent.setPriorityState(this.getPriorityState());

        agent.setToAttach(this.isToAttach());
        agent.setChanged(this.isChanged());
        agent.setChangedLast(this.isChangedLast());
        this.copySwapCounter(agent);
        this.copyZipCounter(agent);
        this.copyUnzipCounter(agent);
        this.copySwzipCounter(agent);

        return agent;
    }

    /**
     * Swaps the attachmentsList and the positions of two agents. The Counters are also updated here.
     * @param otherAgent The agent with which this agent swaps
     * @throws InstantiationException
     */
    public void swapAgents(Agent2D otherAgent) throws InstantiationException
    {
        // Swap Attachments
        Attachments2D attOther = otherAgent.getAttachedNeighbours();
        // Both the attachment objects and the position objects are exchanged by reference. Neither
        // one is copied.
        otherAgent.setAttachments(this.getAttachedNeighbours());
        this.setAttachments(attOther);

        // Swap Positions
        Position2D posOther = otherAgent.getPosition();
        otherAgent.setPosition(this.getPosition());
        this.setPosition(posOther);

        // Counters
        otherAgent.incrementSwapCounter();
        this.incrementSwapCounter();
    }

    /**
     * Zips this with another agent. This agent is moved to the other agent's position and the size and ziped flag
     * of both Agents is updated. The Counters are also updated here.
     * @param otherAgent The agent with which this agent zips
     * @param shortcut The Direction to the agent with which this agent zips
     * @throws InstantiationException
     */
    public void zipAgents(Agent2D otherAgent, String shortcut) throws InstantiationException
    {
        // The complement of the shortcut is the side of the other agent that faces this one. That
        // side is marked '0' below, because after the zip the two agents share one cell.
        String complementShortcut = DirectionDirectory2D.getComplementDirectionToShortcut(shortcut).getShortcut();

        // Swap Attachments
        Attachments2D attOther = otherAgent.getAttachedNeighbours();
        // This changes the other agent's own Attachments2D object, not a copy. After the next two
        // lines both agents hold that same instance, so a later change to one agent's attachments
        // also shows on the other.
        attOther.setAttachment(complementShortcut, '0');
        otherAgent.setAttachments(attOther);
        this.setAttachments(attOther);

        Position2D posOther = otherAgent.getPosition();
        // Only this agent moves. It takes the other agent's Position2D object by reference, so
        // both agents then share one position instance.
        this.setPosition(posOther);

        // Size 2 on both agents marks them as a zip pair, and the two idzip values below point at
        // each other.
        this.setSize(2);
        this.setZipped(true);
        otherAgent.setSize(2);
        this.setIdzip(otherAgent.getId());
        otherAgent.setIdzip(this.getId());

        // Counters
        otherAgent.incrementZipCounter();
        this.incrementZipCounter();
    }

    /**
     * Moves this agent's zip counterpart to the position of another agent and gives it that agent's attachments.
     * This agent becomes unzipped, the other agent becomes zipped with this agent's former zip counterpart.
     * The Counters are also updated here.
     * @param otherAgent The agent with which this agent swaps
     * @param otherzipAgent The zip counterpart that moves to the other agent
     * @param shortcut The Direction to the agent with which this agent swaps
     * @throws InstantiationException
     */
    public void swzipAgents(Agent2D otherAgent, Agent2D otherzipAgent, String shortcut) throws InstantiationException
    {
        // Swap Attachments
        Attachments2D attOther = otherAgent.getAttachedNeighbours();
        // The zip counterpart takes over the other agent's Attachments2D instance by reference.
        // The other agent still holds the same object.
        otherzipAgent.setAttachments(attOther);

        // Swap Positions
        Position2D posOther = otherAgent.getPosition();
        // The counterpart moves onto the other agent's cell and shares its Position2D object.
        otherzipAgent.setPosition(posOther);

        // The agent gets unzipped
        Agent2D aux = new Agent2D();
        this.setIdzip(aux.getId());
        this.setZipped(false);
        this.setSize(1);

        // Counter
        otherAgent.incrementSwzipCounter();
        this.incrementSwzipCounter();
        otherzipAgent.incrementSwzipCounter();

        // The other agent becomes zipped with the this agent's zip
        otherAgent.setSize(2);
        otherAgent.setIdzip(otherzipAgent.getId());
        otherzipAgent.setIdzip(otherAgent.getId());
    }

    /**
     * UnZips this with its zip counterpart. The counterpart is moved to the position in direction from this
     * one and the size and ziped flag of both Agents is updated. The Counters are also updated here.
     * This agent loses its zip counterpart.
     * @param otherAgent The zip counterpart of this agent
     * @param shortcut The Direction to the place where the agent gets unzipped
     * @throws InstantiationException
     */
    public void unzipAgents(Agent2D otherAgent, String shortcut) throws InstantiationException
    {
        String complementShortcut = DirectionDirectory2D.getComplementDirectionToShortcut(shortcut).getShortcut();

        // Swap Attachments
        Attachments2D attOther = otherAgent.getAttachedNeighbours();
        // This agent inherits the counterpart's attachments with the side toward the new cell set
        // to '1'. That is the same object the counterpart held.
        attOther.setAttachment(shortcut, '1');
        this.setAttachments(attOther);

        // The counterpart gets a fresh set: it is unattached on all four sides except the side
        // pointing back at this agent. If complementShortcut is one of N, W, E or S, that side
        // goes from '0' to '1'.
        Attachments2D newAttachments = new Attachments2D();
        newAttachments.setAttachment("N", '0');
        newAttachments.setAttachment("W", '0');
        newAttachments.setAttachment("E", '0');
        newAttachments.setAttachment("S", '0');
        newAttachments.setAttachment(complementShortcut, '1');
        otherAgent.setAttachments(newAttachments);

        // Set Position
        int newX = position.getX()+DirectionDirectory2D.getDirectionToShortcut(shortcut).getXOffset();
        int newY = position.getY()+DirectionDirectory2D.getDirectionToShortcut(shortcut).getYOffset();
        Position2D newpos = new Position2D();
        newpos.setPosition(newX, newY);
        otherAgent.setPosition(newpos);

        this.setSize(1);
        otherAgent.setSize(1);
        otherAgent.setZipped(false);

        // A fresh Agent2D always has id 0, so this agent's idzip becomes 0. The counterpart's
        // idzip is set to its own id.
        Agent2D aux = new Agent2D();
        this.setIdzip(aux.getId());
        otherAgent.setIdzip(otherAgent.getId());

        // Counters
        otherAgent.incrementUnzipCounter();
        this.incrementUnzipCounter();
    }

    /**
     * Resets all numeric messages of the agent to -2147483647.
     */
    public void resetNumericMessages()
    {
        this.numericMessages1.clear();
        this.numericMessages2.clear();
        this.numericMessages3.clear();
        this.numericMessages4.clear();
        this.numericMessages5.clear();
        this.numericMessages6.clear();
        this.numericMessages7.clear();
        this.numericMessages8.clear();

        Iterator iter = DirectionDirectory2D.getAvailableDirections().iterator();
        while (iter.hasNext())
        {
            // -2147483647 is Integer.MIN_VALUE + 1. It marks an empty numeric slot and stays
            // distinct from Integer.MIN_VALUE, which serves as the no-priority key.
            this.numericMessages1.put(iter.next(), new Integer(-2147483647));
        }
        iter = DirectionDirectory2D.getAvailableDirections().iterator();
        while (iter.hasNext())
        {
            this.numericMessages2.put(iter.next(), new Integer(-2147483647));
        }
        iter = DirectionDirectory2D.getAvailableDirections().iterator();
        while (iter.hasNext())
        {
            this.numericMessages3.put(iter.next(), new Integer(-2147483647));
        }
        iter = DirectionDirectory2D.getAvailableDirections().iterator();
        while (iter.hasNext())
        {
            this.numericMessages4.put(iter.next(), new Integer(-2147483647));
        }
        iter = DirectionDirectory2D.getAvailableDirections().iterator();
        while (iter.hasNext())
        {
            this.numericMessages5.put(iter.next(), new Integer(-2147483647));
        }
        iter = DirectionDirectory2D.getAvailableDirections().iterator();
        while (iter.hasNext())
        {
            this.numericMessages6.put(iter.next(), new Integer(-2147483647));
        }
        iter = DirectionDirectory2D.getAvailableDirections().iterator();
        while (iter.hasNext())
        {
            this.numericMessages7.put(iter.next(), new Integer(-2147483647));
        }
        iter = DirectionDirectory2D.getAvailableDirections().iterator();
        while (iter.hasNext())
        {
            this.numericMessages8.put(iter.next(), new Integer(-2147483647));
        }
    }

    /**
     * Removes all rules from currentRuleMap.
     */
    public void clearCurrentRules()
    {
        this.currentRuleMap.clear();
    }

    /**
     * Resets all text messages of the agent to asterisks.
     */
    public void resetTextMessages()
    {
        this.messages.clear();
        String value = "";
        for (int i = 0; i < GlobalConstants.TEXT_MESSAGE_LENGTH; i++)
        {
            value += '*';
        }

        Iterator iter = DirectionDirectory2D.getAvailableDirections().iterator();
        while (iter.hasNext())
        {
            this.messages.put(iter.next(), value); // Direction2Ds are the keys and the values are text messages containing '1','0' and '*'
        }
    }

    /**
     * Removes all rules from currentRuleMap, in which the priority differs from priority and in which the priority is not
     * NONE_PRIORITY.
     * @param priority
     */
    public void removeCurrentRulesWithSmallerPriority(int priority)
    {
        Iterator iter = this.currentRuleMap.keySet().iterator();
        ArrayList keysToRemove = new ArrayList();

        while (iter.hasNext())
        {
            Integer key = (Integer)iter.next();
            int value = key.intValue();
            // Integer.MIN_VALUE keys are kept whatever the given priority is, and every other
            // priority except the one given is dropped.
            if ((value != priority) && (value != Integer.MIN_VALUE))
            {
                // Keys are collected first and removed in a second loop. Removing through the map
                // while its keySet iterator is still in use would throw
                // ConcurrentModificationException.
                keysToRemove.add(key);
            }
        }

        iter = keysToRemove.iterator();
        while (iter.hasNext())
        {
            currentRuleMap.remove(iter.next());
        }
    }

    /**
     * Removes the rules with the given priority from currentRules
     * @param priority
     */
    public void removeCurrentRules(int priority)
    {
        Integer key = new Integer(priority);
        if (this.currentRuleMap.containsKey(key))
        {
            this.currentRuleMap.remove(key);
        }
    }

    /**
     * Adds a new rule to currentRules
     * @param priority The priority of the rule
     * @param rule The new rule
     */
    public void addCurrentRule(int priority, Rule2D rule)
    {
        Integer key = new Integer(priority);
        if (this.currentRuleMap.containsKey(key))
        {
            ArrayList ruleList = (ArrayList)this.currentRuleMap.get(key);
            ruleList.add(rule);
        }
        else
        {
            ArrayList ruleList = new ArrayList();
            ruleList.add(rule);
            this.currentRuleMap.put(key, ruleList);
        }
    }

    /**
     * Set Method for variable id.
     * @param id the id of the agent
     */
    public void setId(int id)
    {
        this.id = id;
    }

    /**
     * Set Method for variable size.
     * @param size the size of the agent
     */
    public void setSize(int size)
    {
        this.size = size;
    }

    /**
     * Set Method for variable idzip.
     * @param idzip the id of the zip counterpart
     */
    public void setIdzip(int idzip)
    {
        this.idzip = idzip;
    }

    /**
     * Set Method for variable ziped.
     * @param zip any bool.
     */
    public void setZipped(boolean zip)
    {
        this.zip = zip;
    }

    /**
     * Set Method for variable position.
     * @param pos The 2D position of the agent
     */
    public void setPosition(Position2D pos)
    {
        this.position = pos;
    }

    /**
     * Set Method for variable positionLast.
     * @param pos The last 2D position of the agent
     */
    public void setPositionLast(Position2D pos)
    {
        this.positionLast = pos;
    }

    /**
     * Set Method for variable state.
     * @param state The state of the agent
     */
    public void setState(State state)
    {
        this.state = state;
    }

    /**
     * Set Method for variable attachedNeighbours.
     * @param attachment The attachments of the agent
     */
    public void setAttachments(Attachments2D attachment)
    {
        this.attachedNeighbours = attachment;
    }

    /**
     * Set Method for the counters.
     * @param counter The name of the CTR
     * @param value the new value
     * @throws IllegalArgumentException
     */
    public void setCounter(String counter, int value) throws IllegalArgumentException
    {
        // Only counter names created in the constructor can be set. A new name throws and is never
        // added.
        if (!this.counters.containsKey(counter))
        {
            throw new IllegalArgumentException();
        }
        else
        {
            this.counters.remove(counter);
            this.counters.put(counter, new Integer(value));
        }
    }

    /**
     * Set Method for messages.
     * @param shortcut The shortcut of the direction
     * @param message The text message of 5 characters, or null for an asterisk message
     * @throws IllegalArgumentException
     */
    public void storeTextMessage(String shortcut, String message) throws IllegalArgumentException
    {
        if (!DirectionDirectory2D.doesDirectionToShortcutExist(shortcut))
        {
            throw new IllegalArgumentException();
        }
        else // Direction exists
        {
            Direction2D dir = DirectionDirectory2D.getDirectionToShortcut(shortcut);
            // Only directions already in the map accept a message, and only if it is exactly 5
            // characters long or is null. Any other length throws, as does an unknown direction.
            if (this.messages.containsKey(dir) && ((message == null) || (message.length() == GlobalConstants.TEXT_MESSAGE_LENGTH)))
            {
                if (message == null)
                {
                    // A null message is stored as five asterisks, which is the same value
                    // resetTextMessages uses.
                    message = GlobalConstants.getAsteriskString(GlobalConstants.TEXT_MESSAGE_LENGTH);
                }
                // Removing before putting gives the same result as a plain put into a TreeMap.
                this.messages.remove(dir); // Old Message
                this.messages.put(dir, message); // New Message
            }
            else
            {
                throw new IllegalArgumentException();
            }
        }
    }

    /**
     * Set Method for numeric messages.
     * @param shortcut The shortcut of the direction
     * @param number The number of the numeric message
     * @param value The new value
     * @throws IllegalArgumentException
     */
    public void setNumericMessage(String shortcut, int number, int value) throws IllegalArgumentException
    {
        if (!DirectionDirectory2D.doesDirectionToShortcutExist(shortcut))
        {
            throw new IllegalArgumentException();
        }
        else // Direction exists
        {
            Direction2D dir = DirectionDirectory2D.getDirectionToShortcut(shortcut);
            // Numbers 1 to 8 select the channel maps and match CHANNEL_1 to CHANNEL_8. Any other
            // number throws, after the direction has been checked.
            if (number == CHANNEL_1)
            {
                this.numericMessages1.remove(dir); // Old Message
                this.numericMessages1.put(dir, new Integer(value)); // New Message
            }
            else if (number == CHANNEL_2)
            {
                this.numericMessages2.remove(dir); // Old Message
                this.numericMessages2.put(dir, new Integer(value)); // New Message
            }
            else if (number == CHANNEL_3)
            {
                this.numericMessages3.remove(dir); // Old Message
                this.numericMessages3.put(dir, new Integer(value)); // New Message
            }
            else if (number == CHANNEL_4)
            {
                this.numericMessages4.remove(dir); // Old Message
                this.numericMessages4.put(dir, new Integer(value)); // New Message
            }
            else if (number == CHANNEL_5)
            {
                this.numericMessages5.remove(dir); // Old Message
                this.numericMessages5.put(dir, new Integer(value)); // New Message
            }
            else if (number == CHANNEL_6)
            {
                this.numericMessages6.remove(dir); // Old Message
                this.numericMessages6.put(dir, new Integer(value)); // New Message
            }
            else if (number == CHANNEL_7)
            {
                this.numericMessages7.remove(dir); // Old Message
                this.numericMessages7.put(dir, new Integer(value)); // New Message
            }
            else if (number == CHANNEL_8)
            {
                this.numericMessages8.remove(dir); // Old Message
                this.numericMessages8.put(dir, new Integer(value)); // New Message
            }
            else
            {
                throw new IllegalArgumentException();
            }
        }
    }

    /**
     * Set Method for variable currentPriority.
     * @param priority The current priority
     */
    public void setCurrentPriority(int priority)
    {
        this.currentPriority = priority;
    }

    /**
     * Set Method for variable priorityState.
     * @param state The state of the last rule's priority
     */
    public void setPriorityState(boolean state)
    {
        this.priorityState = state;
    }

    /**
     * Set Method for variable toAttach.
     * @param value indicates for the agent if it wanted to attach to another agent (but didn't because there wasn't any).
     */
    public void setToAttach(boolean value)
    {
        this.toAttach = value;
    }

    /**
     * Set Method for variable changed.
     * @param changed indicates if the agent performed an action
     */
    public void setChanged(boolean changed)
    {
        this.changed = changed;
    }

    /**
     * Set Method for variable selected.
     * @param selected indicates whether the agent was selected in this round (for dif priorities)
     */
    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    /**
     * Set Method for variable changedLast.
     * @param changedLast the changed flag of the last cycle
     */
    public void setChangedLast(boolean changedLast)
    {
        this.changedLast = changedLast;
    }

    /**
     * Increments the variable swaps.
     */
    public void incrementSwapCounter()
    {
        this.swapCounter++;
    }

    /**
     * Inits the variable swaps.
     */

    public void initSwapCounter()
    {
        this.swapCounter = 0;
    }

    /**
     * Inits the variable zips.
     */
    public void initZipCounter()
    {
        this.zipCounter = 0;
    }

    /**
     * Increments the variable zips.
     */
    public void incrementZipCounter()
    {
        this.zipCounter++;
    }

    /**
     * Inits the variable unzips.
     */
    public void initUnzipCounter()
    {
        this.unzipCounter = 0;
    }

    /**
     * Increments the variable unzips.
     */
    public void incrementUnzipCounter()
    {
        this.unzipCounter++;
    }

    /**
     * Inits the variable swzips.
     */
    public void initSwzipCounter()
    {
        this.swzipCounter = 0;
    }

    /**
     * Increments the variable swzips.
     */
    public void incrementSwzipCounter()
    {
        this.swzipCounter++;
    }

    /**
     * Get Method for variable. Returns int.
     * @return The id of the agent
     */
    public int getId()
    {
        return id;
    }

    /**
     * Get Method for variable. Returns int.
     * @return The size of the agent.
     */
    public int getSize()
    {
        return size;
    }

    /**
     * Get Method for variable. Returns int.
     * @return The idzip of the agent
     */
    public int getIdzip()
    {
        return idzip;
    }

    /**
     * Get Method for variable. Returns boolean.
     * @return True if the agent is ziped, false if not.
     */
    public boolean getZipped()
    {
        return zip;
    }

    /**
     * Get Method for variable. Returns Position2D.
     * @return The position of the agent.
     */
    public Position2D getPosition()
    {
        return position;
    }

    /**
     * Get Method for variable. Returns Position2D.
     * @return The last position of the agent.
     */
    public Position2D getPositionLast()
    {
        return positionLast;
    }

    /**
     * Get Method for variable. Returns State.
     * @return The state of the agent.
     */
    public State getState()
    {
        return state;
    }

    /**
     * Get Method for variable. Returns Attachments2D.
     * @return The details about the Attachments of this Agent.
     */
    public Attachments2D getAttachedNeighbours()
    {
        return attachedNeighbours;
    }

    /**
     * Get Method for a counter value. Returns int.
     * @param key The name of the key value
     * @return The value of the corresponding key
     * @throws IllegalArgumentException
     */
    public int getCounterValue(String key) throws IllegalArgumentException
    {
        // A name must be known to CounterDirectory and also present in this agent's map. Otherwise
        // IllegalArgumentException is thrown.
        if (!CounterDirectory.doesCounterExist(key))
        {
            throw new IllegalArgumentException();
        }
        else if (!this.counters.containsKey(key))
        {
            throw new IllegalArgumentException();
        }
        else
        {
            return ((Integer)(this.counters.get(key))).intValue();
        }
    }

    /**
     * Get Method for the counter names. Returns ArrayList.
     * @return The names of the CTRs
     */
    public ArrayList getCounterNames()
    {
        return new ArrayList(this.counters.keySet());
    }

    /**
     * Get Method for the counter values. Returns ArrayList.
     * @return The values of the CTRs
     */
    public ArrayList getCounters()
    {
        return new ArrayList(this.counters.values());
    }

    /**
     * Get Method for a text message. Returns String.
     * @param shortcut The shortcut of the direction
     * @return The text message to the direction, or null if there is none.
     */
    public String getTextMessage(String shortcut) throws IllegalArgumentException
    {
        if (!DirectionDirectory2D.doesDirectionToShortcutExist(shortcut))
        {
            throw new IllegalArgumentException();
        }
        else // Direction exists
        {
            Direction2D dir = DirectionDirectory2D.getDirectionToShortcut(shortcut);
            if (!this.messages.containsKey(dir))
            {
                return null;
            }
            return (String)this.messages.get(dir);
        }
    }

    /**
     * Get Method for the text messages. Returns ArrayList.
     * @return The text messages of the Agent, or null if all are reset.
     */
    public ArrayList getTextMessages()
    {
        Iterator iter = DirectionDirectory2D.getAvailableDirections().iterator();

        String resetValue = GlobalConstants.getAsteriskString(GlobalConstants.TEXT_MESSAGE_LENGTH);
        iter = DirectionDirectory2D.getAvailableDirections().iterator();
        boolean found = false;
        while (iter.hasNext())
        {
            // This assumes every available direction has a message. A missing entry would make get
            // return null, and the equals call would then throw NullPointerException.
            if (!((String)this.messages.get(iter.next())).equals(resetValue))
            {
                found = true;
                break;
            }
        }
        // The full list of values is returned as soon as any one direction differs from five
        // asterisks. If none differ, the result is null.
        if (found)
        {
            return new ArrayList(this.messages.values());
        }
        else
        {
            return null;
        }
    }

    /**
     * Get Method for a numeric message. Returns int.
     * @param shortcut The shortcut of the direction
     * @param number The number of the numeric message
     * @return The value of the numeric message, -2147483647 if there is none.
     */
    public int getNumericMessageValue(String shortcut, int number) throws IllegalArgumentException
    {
        if (!DirectionDirectory2D.doesDirectionToShortcutExist(shortcut))
        {
            throw new IllegalArgumentException();
        }
        else // Direction exists
        {
            Direction2D dir = DirectionDirectory2D.getDirectionToShortcut(shortcut);
            Integer value = null;
            if (number == CHANNEL_1)
            {
                value = (Integer)this.numericMessages1.get(dir);
            }
            else if (number == CHANNEL_2)
            {
                value = (Integer)this.numericMessages2.get(dir);
            }
            else if (number == CHANNEL_3)
            {
                value = (Integer)this.numericMessages3.get(dir);
            }
            else if (number == CHANNEL_4)
            {
                value = (Integer)this.numericMessages4.get(dir);
            }
            else if (number == CHANNEL_5)
            {
                value = (Integer)this.numericMessages5.get(dir);
            }
            else if (number == CHANNEL_6)
            {
                value = (Integer)this.numericMessages6.get(dir);
            }
            else if (number == CHANNEL_7)
            {
                value = (Integer)this.numericMessages7.get(dir);
            }
            else if (number == CHANNEL_8)
            {
                value = (Integer)this.numericMessages8.get(dir);
            }
            else
            {
                throw new IllegalArgumentException();
            }
            // If a direction has no entry, the result is the same reset value that
            // resetNumericMessages stores, so an absent slot and an empty slot look identical.
            if (value != null)
            {
                return value.intValue();
            }
            else
            {
                return -2147483647;
            }
        }
    }

    /**
     * Get Method for numeric messages. Returns ArrayList.
     * @param number The number of the numeric messages needed
     * @return The numeric messages of the Agent, or null if all are reset.
     */
    public ArrayList getNumericMessages(int number)
    {
        ArrayList ret = null;
        if (number == CHANNEL_1)
        {
            ret = getNumericMessagesToNumber(this.numericMessages1);
        }
        else if (number == CHANNEL_2)
        {
            ret = getNumericMessagesToNumber(this.numericMessages2);
        }
        else if (number == CHANNEL_3)
        {
            ret = getNumericMessagesToNumber(this.numericMessages3);
        }
        else if (number == CHANNEL_4)
        {
            ret = getNumericMessagesToNumber(this.numericMessages4);
        }
        else if (number == CHANNEL_5)
        {
            ret = getNumericMessagesToNumber(this.numericMessages5);
        }
        else if (number == CHANNEL_6)
        {
            ret = getNumericMessagesToNumber(this.numericMessages6);
        }
        else if (number == CHANNEL_7)
        {
            ret = getNumericMessagesToNumber(this.numericMessages7);
        }
        else if (number == CHANNEL_8)
        {
            ret = getNumericMessagesToNumber(this.numericMessages8);
        }
        else
        {
            // The number must be in the range 1 to 8, as with setNumericMessage. A null return
            // means every slot of that channel holds the reset value.
            throw new IllegalArgumentException();
        }

        return ret;
    }

    /**
     * Get Method for variable. Returns int.
     * @return The current priority of the agent.
     */
    public int getCurrentPriority()
    {
        return currentPriority;
    }

    /**
     * Get Method for variable. Returns the value of a key
     * @param priority The number of the priority
     * @return The value Array to the key
     */
    public ArrayList getCurrentRules(int priority)
    {
        Integer key = new Integer(priority);
        if (this.currentRuleMap.containsKey(key))
        {
            ArrayList list = (ArrayList)this.currentRuleMap.get(key);
            // A priority that is present with an empty list is reported as null, the same as a
            // priority that is absent.
            if (list.size() == 0)
            {
                list = null;
            }
            return list;
        }
        else
        {
            return null;
        }
    }

    /**
     * Get Method for variable. Returns ArrayList
     * @return all rules in a unified ArrayList
     */
    public ArrayList getAllCurrentRules()
    {
        Iterator iter = this.currentRuleMap.keySet().iterator();
        ArrayList ret = new ArrayList();
        ArrayList nonePriorities = new ArrayList();

        while (iter.hasNext())
        {
            Integer next = (Integer)iter.next();
            // A TreeMap sorts keys in ascending order, so a MIN_VALUE key would be visited first.
            // Its rules are held back here and appended after all other priorities.
            if (next.intValue() == Integer.MIN_VALUE)
            {
                nonePriorities.add((ArrayList)this.currentRuleMap.get(next));
            }
            else
            {
                ret.addAll((ArrayList)this.currentRuleMap.get(next));
            }
        }
        iter = nonePriorities.iterator();
        while (iter.hasNext())
        {
            ret.addAll((ArrayList)iter.next());
        }

        // An empty result is returned as null, not as an empty list, so callers must check for
        // null.
        if (ret.size() == 0)
        {
            ret = null;
        }
        return ret;
    }

    /**
     * Get Method for variable. Returns the value of a key
     * @return The highest priority of a current rule
     */
    public int getHighestPriorityOfCurrentRules()
    {
        Integer lastKey;
        try
        {
            // lastKey gives the largest priority because TreeMap sorts its Integer keys in
            // ascending order. MIN_VALUE is returned only when it is the sole key.
            lastKey = (Integer)currentRuleMap.lastKey();
        }
        catch (NoSuchElementException e) // if the map is empty
        {
            // An empty map yields 0. That is the same value as a real priority 0, so callers
            // cannot tell the two cases apart by the result.
            return 0;
        }
        return lastKey.intValue();
    }

    /**
     * Get Method for priority'st state. Returns boolean.
     * @return true if priorityState == PRIORITY_FIXED , else false.
     */
    public boolean getPriorityState()
    {
        return priorityState;
    }

    /**
     * Get Method for counter of swaps. Returns int.
     * @return The number of the agent's swaps.
     */
    public int getSwapCounter()
    {
        return swapCounter;
    }

    /**
     * Get Method for counter of zips. Returns int.
     * @return The number of the agent's zips.
     */
    public int getZipCounter()
    {
        return zipCounter;
    }

    /**
     * Get Method for counter of unzips. Returns int.
     * @return The number of the agent's unzips.
     */
    public int getUnzipCounter()
    {
        return unzipCounter;
    }

    /**
     * Get Method for counter of swzips. Returns int.
     * @return The number of the agent's swzips.
     */
    public int getSwzipCounter()
    {
        return swzipCounter;
    }

    /**
     * Get Method for flag toAttach. Returns boolean.
     * @return true if the agent wanted to increase the number of Attachments and this action wasn't possible, else false.
     */
    public boolean isToAttach()
    {
        return toAttach;
    }

    /**
     * Get Method for flag changed. Returns boolean.
     * @return true if the agent performed an action, else false.
     */
    public boolean isChanged()
    {
        return changed;
    }

    /**
     * Get Method for flag selected. Returns boolean.
     * @return true if the agent was selected in this round (for different priorities)
     */
    public boolean isSelected()
    {
        return selected;
    }

    /**
     * Get Method for flag changedLast. Returns boolean.
     * @return the changed flag of the last cycle.
     */
    public boolean isChangedLast()
    {
        return changedLast;
    }

    /**
     * A method that prints out all values.
     * @return A String containing all values
     */
    public String toString()
    {
        String ret = getClass().toString()+"\n";
        ret += "id="+id+"\n";
        // The position field must be non-null, or this line throws NullPointerException.
        ret += "position="+position.getX()+","+position.getY()+"\n";

        String posL = "positionLast=";
        if (positionLast == null)
        {
            posL += "null\n";
        }
        else
        {
            posL += positionLast.getX()+","+positionLast.getY()+"\n";
        }
        ret += posL;

        ret += "state=" + this.getState().getString()+"\n";
        ret += "attachment=" + this.attachedNeighbours.getAttachments()+"\n";
        ret += "counters: ";
        Iterator iter = this.getCounterNames().iterator();
        while (iter.hasNext())
        {
            String ctrName = (String)iter.next();
            ret += ctrName + "=" + this.getCounterValue(ctrName) + " ";
        }
        ret += "\n";

        ret += "TextMessages: ";
        Set keySet = messages.keySet();
        iter = keySet.iterator();
        while (iter.hasNext()) // Direction2Ds are the keys and the values are text messages containing '1','0' and '*'
        {
            Direction2D key = (Direction2D)iter.next();
            String shortcut = key.getShortcut();
            ret += shortcut + "=" + (String)this.messages.get(key) + " ";
        }
        ret += "\n";

        ret += "NumericMessages1: ";
        iter = DirectionDirectory2D.getAvailableDirections().iterator();
        while (iter.hasNext())
        {
            Direction2D dir = (Direction2D)iter.next();
            String shortcut = dir.getShortcut();
            ret += shortcut + CHANNEL_1 + "=" + this.getNumericMessageValue(shortcut, CHANNEL_1) + " ";
        }
        ret += "\n";

        ret += "NumericMessages2: ";
        iter = DirectionDirectory2D.getAvailableDirections().iterator();
        while (iter.hasNext())
        {
            Direction2D dir = (Direction2D)iter.next();
            String shortcut = dir.getShortcut();
            ret += shortcut + CHANNEL_2 + "=" + this.getNumericMessageValue(shortcut, CHANNEL_2) + " ";
        }
        ret += "\n";

        ret += "NumericMessages3: ";
        iter = DirectionDirectory2D.getAvailableDirections().iterator();
        while (iter.hasNext())
        {
            Direction2D dir = (Direction2D)iter.next();
            String shortcut = dir.getShortcut();
            ret += shortcut + CHANNEL_3 + "=" + this.getNumericMessageValue(shortcut, CHANNEL_3) + " ";
        }
        ret += "\n";

        ret += "NumericMessages4: ";
        iter = DirectionDirectory2D.getAvailableDirections().iterator();
        while (iter.hasNext())
        {
            Direction2D dir = (Direction2D)iter.next();
            String shortcut = dir.getShortcut();
            ret += shortcut + CHANNEL_4 + "=" + this.getNumericMessageValue(shortcut, CHANNEL_4) + " ";
        }
        ret += "\n";

        ret += "NumericMessages5: ";
        iter = DirectionDirectory2D.getAvailableDirections().iterator();
        while (iter.hasNext())
        {
            Direction2D dir = (Direction2D)iter.next();
            String shortcut = dir.getShortcut();
            ret += shortcut + CHANNEL_5 + "=" + this.getNumericMessageValue(shortcut, CHANNEL_5) + " ";
        }
        ret += "\n";

        ret += "NumericMessages6: ";
        iter = DirectionDirectory2D.getAvailableDirections().iterator();
        while (iter.hasNext())
        {
            Direction2D dir = (Direction2D)iter.next();
            String shortcut = dir.getShortcut();
            ret += shortcut + CHANNEL_6 + "=" + this.getNumericMessageValue(shortcut, CHANNEL_6) + " ";
        }
        ret += "\n";

        ret += "NumericMessages7: ";
        iter = DirectionDirectory2D.getAvailableDirections().iterator();
        while (iter.hasNext())
        {
            Direction2D dir = (Direction2D)iter.next();
            String shortcut = dir.getShortcut();
            ret += shortcut + CHANNEL_7 + "=" + this.getNumericMessageValue(shortcut, CHANNEL_7) + " ";
        }
        ret += "\n";

        ret += "NumericMessages8: ";
        iter = DirectionDirectory2D.getAvailableDirections().iterator();
        while (iter.hasNext())
        {
            Direction2D dir = (Direction2D)iter.next();
            String shortcut = dir.getShortcut();
            ret += shortcut + CHANNEL_8 + "=" + this.getNumericMessageValue(shortcut, CHANNEL_8) + " ";
        }
        ret += "\n";

        ret += "priority=" + this.getCurrentPriority()+"\n";
        // PRIORITY_FIXED is true and PRIORITY_OPEN is false, so this prints the boolean
        // priorityState as one of those two names.
        ret += "poriorityState=" + ((this.priorityState == Agent2D.PRIORITY_FIXED) ? "PRIORITY_FIXED" :
                                                                      "PRIORITY_OPEN")+"\n";
        ret += "isToAttach=" + this.isToAttach() +"\n";
        ret += "isChanged=" + this.isChanged() +"\n";
        ret += "isChangedLast=" + this.isChangedLast()+"\n";
        ret += "isSelected=" + this.isSelected()+"\n";
        ret += "swapCounter=" + this.getSwapCounter()+"\n";
        ret += "zipCounter=" + this.getZipCounter()+"\n";
        ret += "unzipCounter=" + this.getUnzipCounter()+"\n";
        ret += "swzipCounter=" + this.getSwzipCounter()+"\n";
        return ret;
    }

    /**
     * Copies the agent's position into {@param agent}.
     * @param agent The agent into which the position gets copied
     */
    private void copyPosition(Agent2D agent)
    {
        Position2D pCopy = new Position2D();
        pCopy.setPosition(this.position.getX(), this.position.getY());
        agent.setPosition(pCopy);
    }

    /**
     * Copies the agent's last position into {@param agent}.
     * @param agent The agent into which the last position gets copied
     */
    private void copyPositionLast(Agent2D agent)
    {
        // A null last position leaves the clone's positionLast at its constructor value of null.
        if (this.positionLast != null)
        {
            Position2D pCopy = new Position2D();
            pCopy.setPosition(this.positionLast.getX(), this.positionLast.getY());
            agent.setPositionLast(pCopy);
        }
    }

    /**
     * Copies the agent's state into {@param agent}.
     * @param agent The agent into which the state gets copied
     */
    private void copyState(Agent2D agent)
    {
        State sCopy = new State();
        sCopy.setString(this.state.getString());
        agent.setState(sCopy);
    }

    /**
     * Copies the agent's attached Neighbours into {@param agent}.
     * @param agent The agent into which the attachments get copied
     * @throws InstantiationException if the attachments cannot be created
     */
    private void copyAttachments(Agent2D agent) throws InstantiationException
    {
        Attachments2D cAtt = new Attachments2D();
        cAtt.setAttachments(this.attachedNeighbours.getAttachments());
        agent.setAttachments(cAtt);
    }

    /**
     * Copies the agent's counters into {@param agent}.
     * @param agent The agent into which the counters get copied
     */
    private void copyCounters(Agent2D agent)
    {
        Iterator iter = CounterDirectory.getAvailableCounters().iterator();
        while (iter.hasNext())
        {
            String key = (String)iter.next();
            Integer value = (Integer)this.counters.get(key);
            // The Integer is unboxed to int here. A counter that is missing from this agent's map
            // would throw NullPointerException.
            agent.setCounter(key, value);
        }
    }

    /**
     * Copies the agent's messages into {@param agent}.
     * @param agent The agent into which the messages get copied
     */
    private void copyTextMessages(Agent2D agent)
    {
        Set keySet = this.messages.keySet();
        Iterator iter = keySet.iterator();
        while (iter.hasNext()) // Direction2Ds are the keys and the values are text messages containing '1','0' and '*'
        {
            Direction2D key = (Direction2D)iter.next();
            String shortcut = key.getShortcut();
            String cMsg = (String)this.messages.get(key);
            // Each stored message already has 5 characters or was set from null, so
            // storeTextMessage accepts it without throwing.
            agent.storeTextMessage(shortcut, cMsg);
        }
    }

    /**
     * Copies the agent's numeric messages into {@param agent}.
     * @param agent The agent into which the numeric messages get copied
     */
    private void copyNumericMessages(Agent2D agent)
    {
        Iterator iter = DirectionDirectory2D.getAvailableDirections().iterator();
        while (iter.hasNext())
        {
            Direction2D dir = (Direction2D)iter.next();
            String shortcut = dir.getShortcut();
            agent.setNumericMessage(shortcut, CHANNEL_1, this.getNumericMessageValue(shortcut, CHANNEL_1));
            agent.setNumericMessage(shortcut, CHANNEL_2, this.getNumericMessageValue(shortcut, CHANNEL_2));
            agent.setNumericMessage(shortcut, CHANNEL_3, this.getNumericMessageValue(shortcut, CHANNEL_3));
            agent.setNumericMessage(shortcut, CHANNEL_4, this.getNumericMessageValue(shortcut, CHANNEL_4));
            agent.setNumericMessage(shortcut, CHANNEL_5, this.getNumericMessageValue(shortcut, CHANNEL_5));
            agent.setNumericMessage(shortcut, CHANNEL_6, this.getNumericMessageValue(shortcut, CHANNEL_6));
            agent.setNumericMessage(shortcut, CHANNEL_7, this.getNumericMessageValue(shortcut, CHANNEL_7));
            agent.setNumericMessage(shortcut, CHANNEL_8, this.getNumericMessageValue(shortcut, CHANNEL_8));
        }
    }

    /**
     * Copies the agent's rules into {@param agent}.
     * @param agent The agent into which the rules get copied
     */
    private void copyRules(Agent2D agent)
    {
        Iterator iter = this.currentRuleMap.keySet().iterator();
        while (iter.hasNext())
        {
            int key = ((Integer)iter.next()).intValue();
            ArrayList list = (ArrayList)this.currentRuleMap.get(new Integer(key));
            Iterator ruleIter = list.iterator();
            while (ruleIter.hasNext())
            {
                agent.addCurrentRule(key, (Rule2D)ruleIter.next());
            }
        }
    }

    /**
     * Copies the agent's swap counter into {@param agent}.
     * @param agent The agent into which the counter gets copied
     */
    private void copySwapCounter(Agent2D agent)
    {
        agent.initSwapCounter();
        // This copies the count by incrementing once per unit, so its cost grows with the count. A
        // count of 7 gives 7 calls.
        for (int i = 0; i < this.getSwapCounter(); i++)
        {
            agent.incrementSwapCounter();
        }
    }

    /**
     * Copies the agent's zip counter into {@param agent}.
     * @param agent The agent into which the counter gets copied
     */
    private void copyZipCounter(Agent2D agent)
    {
        agent.initZipCounter();
        for (int i = 0; i < this.getZipCounter(); i++)
        {
            agent.incrementZipCounter();
        }
    }

    /**
     * Copies the agent's unzip counter into {@param agent}.
     * @param agent The agent into which the counter gets copied
     */
    private void copyUnzipCounter(Agent2D agent)
    {
        agent.initUnzipCounter();
        for (int i = 0; i < this.getUnzipCounter(); i++)
        {
            agent.incrementUnzipCounter();
        }
    }

    /**
     * Copies the agent's swzip counter into {@param agent}.
     * @param agent The agent into which the counter gets copied
     */
    private void copySwzipCounter(Agent2D agent)
    {
        agent.initSwzipCounter();
        for (int i = 0; i < this.getSwzipCounter(); i++)
        {
            agent.incrementSwzipCounter();
        }
    }

    /**
     * Returns the values of the given numeric messages, or null if all of them hold the reset value.
     */
    private ArrayList getNumericMessagesToNumber(TreeMap numericMessages)
    {
        Iterator iter = DirectionDirectory2D.getAvailableDirections().iterator();

        iter = DirectionDirectory2D.getAvailableDirections().iterator();
        boolean found = false;
        Integer resetValue = new Integer(-2147483647);
        while (iter.hasNext())
        {
            // Every available direction must have an entry in the map. A null value would throw
            // NullPointerException on compareTo.
            if (((Integer)numericMessages.get(iter.next())).compareTo(resetValue) != 0)
            {
                found = true;
                break;
            }
        }
        if (found)
        {
            return new ArrayList(numericMessages.values());
        }
        else
        {
            return null;
        }
    }

} // end Class Agent2D
