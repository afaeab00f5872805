package agent_system;

import junit.framework.TestCase;

/**
 * Each test gets an empty office of its own, since JUnit runs the tests in no fixed order.
 */
public class PostOfficeTest extends TestCase {

    // A PostOffice to use
    private PostOffice office = new PostOffice();
    // Two PostMessages to use
    private static PostMessage message0 = new PostMessage();
    private static PostMessage message1 = new PostMessage();
    // Ids of the two PostMessages
    private static int id0 = 0;
    private static int id1 = 1;
    // The channel number of the PostMessages
    private static int number = 2;
    // The message strings of the PostMessages
    private static String m0 = "test";
    private static String m1 = "message";

    protected void setUp() throws Exception {

        super.setUp();
        // message1 gets no channel; only message0's channel is asserted.
        message0.setMessage(m0);
        message0.setChannel(number);
        message1.setMessage(m1);
    }

    // Pre-condition: PostOffice contains no messages.
    // Post-condition: PostOffice contains the two messages.
    // Returns: -
    // Function: Tests the add-function of PostOffice
    public void testAddMessage() {

        office.addMessage(id0, message0);
        assertEquals(1, office.getAllMessages().size());
        office.addMessage(id1, message1);
        assertEquals(2, office.getAllMessages().size());
    }

    // Pre-condition: -
    // Post-condition: -
    // Returns: -
    // Function: Tests the getter-function for the messages-list in PostOffice.
    public void testGetAllMessages() {

        office.addMessage(id0, message0);
        office.addMessage(id1, message1);
        assertEquals(2, office.getAllMessages().size());
        assertEquals(
            number,
            ((PostMessage)office.getAllMessages().get(0)).getChannel());
        assertEquals(m0, ((PostMessage)office.getAllMessages().get(0)).getMessage());
        assertEquals(m1, ((PostMessage)office.getAllMessages().get(1)).getMessage());
    }

    // Pre-condition: -
    // Post-condition: Messages-list in PostOffice is empty.
    // Returns: -
    // Function: Tests the clear-function of PostOffice.
    public void testClear() {

        // Adds a message before clearing so that clear is checked on a non-empty list.
        office.addMessage(id0, message0);
        office.clear();
        assertEquals(0, office.getAllMessages().size());
    }

}
