package agent_system.io.gui;

import agent_system.Commander;
import agent_system.agent.MyDocument;
import agent_system.global.AgentKeyStorer;
import agent_system.global.ErrorHandlerObservable;
import agent_system.global.GlobalConstants;
import agent_system.global.LoggingObservable;
import agent_system.io.file.FileHandler;
import agent_system.io.file.MyFileWriter;
import agent_system.io.gui.agents_rules.AgentsRulesPanel;
import agent_system.io.gui.agents_rules.MyFileChooser;
import agent_system.io.gui.agents_rules.TextReadOnlyPanel;
import agent_system.io.gui.creator.UniverseCreator;
import agent_system.io.gui.steer.ConfigDialog;
import agent_system.io.gui.steer.MenuBar;
import agent_system.io.gui.steer.SteerPanel;
import agent_system.io.gui.universe.UniversePanel;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class represents the graphical user interface of the agent system. It shows the main
 * user panel, with which users input the program setup and see the program execution itself.
 * For the framework of the GUI, this class is extending a JFrame, and for redrawing the
 * window, it implements the AwtEventListener.
 * 
 * The GUI itself is a JFrame, which contains a menu, and a working panel. The working panel
 * switches between six different panels. The 'Universe' panel shows the progam execution with
 * the current universe and the agents in it. The 'Agents and Rules' panel shows the currently
 * loaded agents and rules, and it offers an editor on them to change the agents and rules.
 * The 'Agents generator' is a panel on which new agents can be created under the hood of a
 * currently loaded base image, which is also put out on the panel. The 'actions.log', 'positions.log',
 * and 'error.log' panels show the text files which the agent system generates on the iteration
 * processes.
 */
public class AgentGUI extends JFrame implements AWTEventListener, AgentCommunicator, Runnable{
    /** for time measurements */
    public static long startMillisec = 0;
    /** String for the label which displays the current iteration in a text **/
    protected String iter = "";
    /** default content pane of this gui */
    protected Container contentPane;
    /** commander, for working purposes */
    private static Commander commander;
    /** the working panel, that presents the current panels with universe view, agents and rules, and log textfiles */
    private static MyWorkingPanel workingPanel = new MyWorkingPanel();
    /** menubar of this gui */
    private static MenuBar menubar;
    /** the AgentKeyStorer, stores the state of pressed keys */
    private static AgentKeyStorer keyStorer;
    /** program end, that closes the whole framework */
    private static ProgramEnd programEnd;
    /** panel for showing the universe, and showing also the steering panel
     * additionally, the measurements for the universe are on the sides of this panel */
    private static UniversePanel universePanel;
    /** panel for showing the agents and rules, and make editings on them */
    private AgentsRulesPanel agentsRulesPanel;
    /** panel for showing the actions.log for tracking along what the agents are performing */
    private TextReadOnlyPanel actionsPanel;
    /** panel for showing the positions.log for tracking along where the agents are moving */
    private TextReadOnlyPanel positionsPanel;
    /** panel for showing the error.log for tracking along what kind of error happend when the system worked */
    private TextReadOnlyPanel errorPanel;
    /** panel for creating agents for the given agent space, with a large drawing of that agent space below */
    private UniverseCreator universeCreator;
    /** help box, that shows the input keys for the steering panel */
    private HelpBox helpBox;
    /** help box, that shows the usual colours for stating the agent states in the universe */
    private HelpBoxColorStates helpBoxColorStates;
    /** help about, shows informations about the program framework */
    private HelpAbout helpAbout;
    /** dialog which pops up when a file is modified and the program is quit. The dialog prompts the user
     * for a decision if the changed file should be saved or not. */
    private JDialog infoDialog;
    /** for automatic saving of agents */
    private File agentsDestFile;
    /** current iteratio that is computed at present */
    private static int iteration = -1;
    /** the current maximum iteration of the program, is initially 0 and increases with every iteration */
    private static int maxIteration = 0;
    /** Minimum of the X value for internal workings*/
    private int minX = GlobalConstants.MIN_X;
    /** Minimum of the Y value for internal workings*/
    private int minY = GlobalConstants.MIN_Y;
    /** Maximum of the Y value for internal workings*/
    private int maxY = GlobalConstants.MAX_Y;
    /** a boolean variable for showing if the paint action has occured */
    private static boolean paintDetails = false;
    /** locking of the paint */
    private static boolean paintLock = false;
    /** setting of a (new) size in the system, could be happen before paint is done */
    private static boolean setNewSize = false;
    /** Render precondition */
    private static volatile boolean render = false;
    /** error popup */
    private static boolean errorPopupOpened = false;
    /** listener that re-renders the GUI when a dialog is shown, hidden, moved or resized */
    private DialogComponentListener dialogComponentListener = new DialogComponentListener();

//  ************************************************* //
//                       METHODS                      //
//  ************************************************* //
    
    private static final long serialVersionUID = 1L; // for serialisation, is fixed

    /**
     * Constructor of the AgentGUI.
     * 
     * @param commander The commander of this program, that handles everything beyond the framework.
     */
   public AgentGUI(Commander commander){
        if(Commander.debug) System.out.println("#################### AgentGUI Constructor ####################");
        // Closing the window does nothing by itself. WINDOW_CLOSING reaches eventDispatched, which
        // calls end(), so modified files can be saved first.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        // These fields are static, so they belong to the class. A second AgentGUI would replace
        // them and add six more tabs to the same static working panel.
        programEnd = new ProgramEnd(this);
        AgentGUI.commander = commander;
        menubar = new MenuBar(this);        
        keyStorer = new AgentKeyStorer();
        contentPane = this.getContentPane();
        contentPane.setLayout(new BorderLayout());
        setJMenuBar(menubar);
        createWorkingPanel();
        createMenubar();
        
        // invokeAndWait must not be called on the event queue. So the two init calls run only when
        // the GUI is built on the thread named "main"; built on any other thread, they are not
        // called here.
        if(Thread.currentThread().getName().equals("main")){
            try {
                // initialize the creator and the universePanel of the working panel in the event queue
                EventQueue.invokeAndWait(
                        new Runnable(){
                            public void run(){
                                if(Commander.debug) System.out.println("------------ AgentGUI.run ----------------");
                                universeCreator.init();
                                universePanel.init();
                            }
                        }
                        );
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /***********************************************************************
     * eventDispatched
     * When a window gets activated, the GUI is painted again. When this
     * window is about to be closed, the program end is started.
     * @param event The window event.
     */
    public void eventDispatched(AWTEvent event)
    {
        if(Commander.debug){
            System.out.println("#################### AgentGUI.eventDispatched ####################");
            System.out.println(" " + event.getID()+" pressed");
            System.out.println(" hashcode: " + event.hashCode());
        }
        // start() registers this object for window events of every window, not only this frame, so
        // activating any dialog repaints the GUI. paint never uses its Graphics argument, so a
        // null from getGraphics does no harm.
        if(event.getID() == WindowEvent.WINDOW_ACTIVATED){
            paint(getGraphics());
        }else if(event.getID() == WindowEvent.WINDOW_CLOSING && event.getSource() instanceof AgentGUI){
            // Only closing this frame ends the program. Closing a dialog is ignored here.
            end();
        }
    }

    int brokentimer = 0;
    
    /**
     * Loop that renders the GUI whenever a repaint was requested.
     */

    public void run() {
        // Polls the render flag every 100 ms and never returns. An interrupt is only printed and
        // the loop goes on. renderAll draws only off the event queue and the main thread, so this
        // method must run on a thread of its own for its renderAll call to draw anything.
        while(true){
            // The flag is cleared before drawing, so a request that arrives while renderAll runs
            // stays set and causes one more pass. render is volatile because the event queue and
            // the main thread set it while this loop reads it.
            if(render){
                render = false;
                renderAll();
                // After each pass, an opened options window gets the focus back and the menu bar
                // is repainted.
                if(menubar.grabFocusToOpenedOptions())
                    menubar.repaint();
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Paintcomponent of the gui, invokes the renderAll method in this
     * class and gives the focus back to an opened dialog.
     */
    public void paint(Graphics g) {
        if(Commander.debug) System.out.println("#################### AgentGUI.paint ####################");
        // When called on the event queue or the main thread, renderAll only sets the render flag,
        // so the actual drawing happens later in the render loop.
        renderAll();
        contentPane.repaint();        
        // A dialog opened from the universe panel gets the focus back first. The about box is
        // tried only if none took it.
        if(universePanel.grabFocusToOpenedDialog()) return;
        helpAbout.grabFocusToOpenedDialog();
    }

    /**
     * @return Returns the commander of this framework.
     */
    public static Commander getCommander() {
        return commander;
    }

    /**
     * @return Returns the working panel of this AgentGUI.
     */
    public static MyWorkingPanel getWorkingPanel(){
        return workingPanel;
    }

    /**
     * 
     * @return Returns the menubar.
     */
    public static MenuBar getMenubar() {
        return menubar;
    }

    /**
     * @return The keystorer.
     */
    public static AgentKeyStorer getKeyStorer(){
        return keyStorer;
    }

    /**
     * 
     * @return The dialog-component listener.
     */
    public ComponentListener getDialogComponentListener() {
        return dialogComponentListener;
    }

    /**
     * 
     * @return The iteration integer.
     */
    public static int getIteration() {
        return iteration;
    }

    /**
     * @return The current iteration as a string, for being shown in the label
     */
    public String getIterationString(){
        return iter;
    }

    /***********************************************************************
     * getDrawWidth
     * Returns the width of the drawn envviroment.
     * @return drawWidth
     */
    public int getDrawWidth()
    {
        return universePanel.getDrawWidth();
    }
    
    /***********************************************************************
     * getDrawHeight
     * Returns the height of the drawn environment.
     * @return drawHeight
     */
    public int getDrawHeight()
    {
        return universePanel.getDrawHeight();
    }
    
    /***********************************************************************
     * getUniverseWidth
     * Returns the width of the loaded (or generated) universe.
     * @return universeWidth
     */
    public int getUniverseWidth()
    {
        return universePanel.getUniverseWidth();
    }

    /***********************************************************************
     * getUniverseHeight
     * Returns the height of the loaded (or generated) universe.
     * @return universeHeight
     */
    public int getUniverseHeight()
    {
        return universePanel.getUniverseHeight();
    }
    
    /***********************************************************************
     * getAgentSize
     * @return the current size of agents
     */
    public static int[] getAgentSize(){
        return UniversePanel.getAgentSize();
    }
    
    /***********************************************************************
     * getAgentIndex
     * @return the current agent index of agents
     */
    public static int getAgentIndex(){
        return UniversePanel.getAgentIndex();
    }

    /**********************************************************************
     * Checks whether a size change is allowed at this point. If yes, then
     * all elements get to know about the new width/height. If not, the new
     * size is marked to be set later.
     *
     * @param resizeManually If this setDrawSize was called by a system resize
     * action of the user.
     **********************************************************************/

    public void setDrawSize(boolean resizeManually){
        if(Commander.debug) System.out.println("#################### AgentGUI.setDrawSize ####################");
        // Sizes are not applied before the first iteration has been set, since iteration starts at
        // -1, or while the paint lock is held. In both cases the change is only marked, and
        // renderAll applies it later.
        if(iteration>=0 && !isPaintLockSet()){
            universePanel.setDrawSize(getSize(), resizeManually);
            universePanel.adjustScrollValues();
            // The pixel size is the draw size times the agent size at the current agent index. For
            // example, a draw width of 80 and an agent size of 5 give a width of 400.
            agentsRulesPanel.setDrawSize(new Dimension(getDrawWidth() * UniversePanel.getAgentSize()[UniversePanel.getAgentIndex()],
                            universePanel.getDrawHeight() * UniversePanel.getAgentSize()[UniversePanel.getAgentIndex()]));
    
            int width = workingPanel.getWidth();
            // The text panels get the working panel's area minus the menu bar height. For example,
            // 1100 x 600 with a 25 pixel menu bar gives 1100 x 575.
            int height = workingPanel.getHeight() - menubar.getHeight();
            actionsPanel.setDrawSize(new Dimension(width, height));
            positionsPanel.setDrawSize(new Dimension(width, height));
            errorPanel.setDrawSize(new Dimension(width, height));
            agentsRulesPanel.setDrawSize(new Dimension(width, height));
            universeCreator.setDrawSize(getSize(), resizeManually);
            universeCreator.adjustScrollValues();
        }else
            setNewSize(true);
    }

    /**
     * Adaptes the range for the creator panel if necessary.
     * 
     * @param newValue The new value for the creator panel.
     */
    public void adaptCreatorRange(int[] newValue) {
        universeCreator.adaptCreatorRange(newValue);      
    }
    
    /**
     * Sets given agents.
     */
    public void setAgents(ArrayList agents) {
        universePanel.setAgents(agents);
    }

    /***********************************************************************
     * start
     * Starts the GUI, after that the GUI will be displayed for user input.
     * If an error message is given, an error popup is shown.
     */
    public void start(String errorMsg)
    {
        setError("");
        // Registered for the window events of all windows. eventDispatched relies on this for
        // repainting and for closing.
        Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.WINDOW_EVENT_MASK);
        agentsRulesPanel.create();
        actionsPanel.create();
        positionsPanel.create();
        errorPanel.create();
        // The creator tab is selected while the frame is packed and first shown. The universe tab
        // is selected only afterwards and takes the focus.
        workingPanel.setSelectedComponent(universeCreator);
        setTitle(GlobalConstants.VERSION);
        pack(); //alternative to size, values are set automatically"
        setVisible(true);

        workingPanel.setSelectedComponent(universePanel);
        workingPanel.grabFocus();
        
        // An empty message means no popup. errorMsg must not be null.
        if(errorMsg.length() > 0)
            startErrorPopup(errorMsg);
    }

    /***********************************************************************
     * init
     * Initializes the GUI to default state. The maximum iteration is reset,
     * and the steering buttons and the iterations of the log panels are
     * initialized.
     */
    public void init(){
        // maxIteration only rises in setIteration, so this is the one place it drops back, to 0.
        maxIteration = 0;
        universePanel.getSteerPanel().initButtons();
        actionsPanel.initIterations();
        positionsPanel.initIterations();
        errorPanel.initIterations();
    }

    /***********************************************************************
     * clearHistory
     * Clears the computation history of the backward steps, so the backward steps are disabled.
     */
    public void clearHistory(){
        commander.clearHistory();
        // The back-step buttons are disabled together with clearing the commander's history, since
        // no earlier state is left to step back to.
        universePanel.getSteerPanel().getBack().setEnabled(false);
        universePanel.getSteerPanel().getMultipleStepsBackward().setEnabled(false);
    }

    /***********************************************************************
     * repaint
     * Does nothing; the GUI is drawn by the render methods.
     */
    public void repaint() {}

    /***********************************************************************
     * render
     * Renders the current view of the GUI.
     */
    public void render() {
        if(Commander.debug) System.out.println("#################### AgentGUI.render "+Thread.currentThread().getName()+"  ####################");
        // An OutOfMemoryError while drawing is handed to the commander instead of propagating to
        // the caller.
        try{
            // Dispatch goes by the name of the selected tab's component, so each panel's name must
            // equal its GlobalConstants tab name. The log tabs have no branch and are not drawn
            // here.
            if(workingPanel.getSelectedComponent().getName().equals(GlobalConstants.UNIVERSE_PANEL_NAME)){
                if(Commander.debug) System.out.println("#################### AgentGUI.render "+Thread.currentThread().getName()+"  ####################");
                universePanel.render();
            }else
            if(workingPanel.getSelectedComponent().getName().equals(GlobalConstants.AGENTS_RULES_PANEL_NAME)){
                agentsRulesPanel.repaint();
                agentsRulesPanel.grabFocus();
            }else
            if(workingPanel.getSelectedComponent().getName().equals(GlobalConstants.AGENTS_GENERATOR_PANEL_NAME)){
                System.out.println("CREATOR RENDER ALL 4");
                universeCreator.renderAll();
            }
        }catch(OutOfMemoryError e){getCommander().handleOutOfMemory();}
    }

    /***********************************************************************
     * renderError
     * Renders the current view of the GUI, with the universe panel
     * rendering its error state.
     */
    public void renderError() {
        if(Commander.debug) System.out.println("#################### AgentGUI.renderError "+Thread.currentThread().getName()+"  ####################");
        try{
            // Same dispatch as render(). Only the universe tab differs, drawing through its error
            // rendering.
            if(workingPanel.getSelectedComponent().getName().equals(GlobalConstants.UNIVERSE_PANEL_NAME)){
                if(Commander.debug) System.out.println("#################### AgentGUI.renderError "+Thread.currentThread().getName()+"  BEFORE P() ####################");
                    universePanel.renderError();
            }else
            if(workingPanel.getSelectedComponent().getName().equals(GlobalConstants.AGENTS_RULES_PANEL_NAME)){
                agentsRulesPanel.repaint();
                agentsRulesPanel.grabFocus();
            }else
            if(workingPanel.getSelectedComponent().getName().equals(GlobalConstants.AGENTS_GENERATOR_PANEL_NAME)){
                System.out.println("CREATOR RENDER ALL 3");
                universeCreator.renderAll();
            }
        }catch(OutOfMemoryError e){getCommander().handleOutOfMemory();}
    }

    /***********************************************************************
     * renderWindow
     * Renders the current view of the GUI. The universe panel's window
     * is always rendered in the event queue thread.
     */
    public void renderWindow() {
        if(Commander.debug) System.out.println("#################### AgentGUI.renderWindow "+Thread.currentThread().getName()+"  ####################");
        try{
            if(workingPanel.getSelectedComponent().getName().equals(GlobalConstants.UNIVERSE_PANEL_NAME)){
                if(Commander.debug) System.out.println("#################### AgentGUI.renderWindow "+Thread.currentThread().getName()+"  BEFORE P() ####################");
                // invokeAndWait throws an Error when called on the event queue. So there the
                // universe window is drawn directly, and from any other thread the drawing is
                // handed to the event queue and awaited.
                if(EventQueue.isDispatchThread()){
                    universePanel.renderWindow();
                }else{
                    try {
                        EventQueue.invokeAndWait(new Runnable(){
                                public void run(){
                                    universePanel.renderWindow();
                                }
                            }
                        );
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }else
            if(workingPanel.getSelectedComponent().getName().equals(GlobalConstants.AGENTS_RULES_PANEL_NAME)){
                agentsRulesPanel.repaint();
                agentsRulesPanel.grabFocus();
            }else
            if(workingPanel.getSelectedComponent().getName().equals(GlobalConstants.AGENTS_GENERATOR_PANEL_NAME)){
                System.out.println("CREATOR RENDER ALL 2");
                universeCreator.renderAll();
            }
        }catch(OutOfMemoryError e){getCommander().handleOutOfMemory();}

    }

    public void paintAndRenderAll() {
        paint(getGraphics());
    }

    /***********************************************************************
     * renderAll
     * Renders all necessary things if some current action is to be performed.
     * Called from the event queue or the main thread, only a repaint is
     * requested for the render loop.
     */
    public void renderAll() {
        if(Commander.debug) System.out.println("#################### AgentGUI.renderAll "+Thread.currentThread().getName()+" " +
                "MAX_X: " + GlobalConstants.MAX_X +", newSizeset? " + isNewSizeSet()+" ####################");
        // While the startup error popup is open, nothing is drawn and no render request is queued.
        // errorPopupClosed clears the flag again.
        if(errorPopupOpened) return;
        // Only a thread other than the event queue and the thread named "main" draws here. From
        // those two threads the request only sets the render flag, which the loop in run() picks
        // up within about 100 ms. This keeps the invokeAndWait calls below off the event queue,
        // where invokeAndWait throws an Error.
        if(!EventQueue.isDispatchThread() && !Thread.currentThread().getName().equals("main")){
            try{
                // A size change that setDrawSize had to postpone is applied here, before drawing,
                // and always as a manual resize. The flag is cleared only after both the universe
                // panel and the creator have taken the new size.
                if(isNewSizeSet()){
                    universePanel.setDrawSize(getSize(), true);
                    universePanel.adjustScrollValues();
                    universeCreator.setDrawSize(getSize(), true);
                    universeCreator.adjustScrollValues();
                    setNewSize(false);
               }
                // The universe view is skipped while the paint lock is set, because the lock marks
                // a universe redraw still in progress. paintDetails is set before the blocking
                // call, so it reads true while universePanel.renderAll runs on the event queue.
                if(workingPanel.getSelectedComponent().getName().equals(GlobalConstants.UNIVERSE_PANEL_NAME)
                        && !isPaintLockSet()){
                    if(Commander.debug) System.out.println("#################### AgentGUI.renderAllNEW "+Thread.currentThread().getName()+" before setDrawSize "+isNewSizeSet()+" ####################");
                    // no set Draw size if the paintLock is locked or if there happened an error (in all other case the draw size is already set!)
                    if(Commander.debug) System.out.println("#################### AgentGUI.renderAllNEW "+Thread.currentThread().getName()+" before P() setDrawSize? "+isNewSizeSet()+" ####################");
                    setPaintDetails(true);
                    try {
                        EventQueue.invokeAndWait(
                                new Runnable(){
                                    public void run(){
                                        universePanel.renderAll();
                                    }
                                }
                                );
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }else
                if(workingPanel.getSelectedComponent().getName().equals(GlobalConstants.AGENTS_RULES_PANEL_NAME)){
                    agentsRulesPanel.repaint();
                    // The agents and rules panel takes the focus only if neither help box is
                    // active, no find is running in the agents or rules editor, and no opened
                    // options window took the focus. Otherwise typing would be pulled away from
                    // those windows.
                    if((helpBox == null || !helpBox.isActive()) && (helpBoxColorStates == null || !helpBoxColorStates.isActive()))
                        if(!agentsRulesPanel.getAgentsPanel().isFind() && !agentsRulesPanel.getRulesPanel().isFind() && !menubar.grabFocusToOpenedOptions())
                            agentsRulesPanel.grabFocus();   
                }else
                if(workingPanel.getSelectedComponent().getName().equals(GlobalConstants.AGENTS_GENERATOR_PANEL_NAME))
                    try {
                        EventQueue.invokeAndWait(
                                new Runnable(){
                                    public void run(){
                                        universeCreator.renderAll();
                                    }
                                }
                                );
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                // Both are repainted after every branch, also for the log tabs, which have no
                // branch of their own.
                workingPanel.repaint();
                menubar.repaint();
            }catch(OutOfMemoryError e){getCommander().handleOutOfMemory();}
            if(Commander.debug) System.out.println("#################### AgentGUI.renderAllNEW E N D "+Thread.currentThread().getName()+" MAX_X: " + GlobalConstants.MAX_X +", newSizeset? " + isNewSizeSet()+" ####################");
        }else setRepaintMode(true); 
    }

    /**
     * Paints the GUI again.
     */
    public void paintCreator() {
        paint(this.getGraphics());
    }

    /***********************************************************************
     * performMultipleSteps
     * Makes several steps in the computation of the agent system through
     * the universe panel. The given file is kept for saving the agents
     * at program end.
     * @param number Number of steps that are to be made.
     * @param jump If the steps are jumped over.
     * @param stopAfter Stop after the defined number of performed steps.
     * @param agentsDestFile The file for automatic saving of agents.
     */
    public void performMultipleSteps(int number, boolean jump,
            boolean stopAfter,
            File agentsDestFile) {
        this.agentsDestFile = agentsDestFile;
        // The file is kept for the automatic save in endInternal. A later call replaces it, even
        // with null.
        universePanel.performMultipleSteps(number, jump, stopAfter);
    }

    /***********************************************************************
     * saveLogFiles
     * Saves the contents of the log panels.
     */
    public void saveLogFiles(){
        actionsPanel.save();
        positionsPanel.save();
        errorPanel.save();

    }

    /***********************************************************************
     * setAgentIndex
     * Sets the agent index
     * Only needed as a global variable.
     */
    public static void setAgentIndex(int agent_index){
        UniversePanel.setAgentIndex(agent_index);
    }

    /***********************************************************************
     * setIteration
     * Sets the current iteration and the label text to describe this
     * value. The maximum iteration is updated.
     * @param iteration The iteration to be set.
     */
    public void setIteration(int iteration){
        // Example: after setIteration(5) and then setIteration(3), the label reads "Iteration 3"
        // while maxIteration stays 5. The log tabs load iterations up to maxIteration.
        AgentGUI.iteration = iteration;
        iter = "Iteration " + String.valueOf(iteration);
        if(iteration > maxIteration)
            maxIteration = iteration;
    }

    /***********************************************************************
     * setError
     * Sets the error into given error string, which then appears in the
     * status panel and displays the error.
     * @param error The error that occured.
     */
    public void setError(String error){
        universePanel.setError(error);
    }

    /**
     * Sets the error into given error string, which then appears in the
     * status panel and displays the error. These messages are appended to the
     * already existing message!
     * @param error The error that occured.
     */
    public void addError(String error) {
        universePanel.addError(error);
    }

    /***********************************************************************
     * setStatus
     * Sets the status line on the GUI.
     * @param text1, text2, text3, text4 are the lines that are to be set.
     */
    public void setStatus(String text1, String text2, String text3, String text4){
        universePanel.setStatus(text1, text2, text3, text4);
    }

    /**
     * Sets the current agents document.
     * 
     * @param agentsDoc The current agents document.
     */
    public void setAgentsDocument(MyDocument agentsDoc) {
        agentsRulesPanel.setAgentsDoc(agentsDoc);
    }

    /**
     * Sets the current rules document.
     * 
     * @param rulesDoc The current rules document.
     */
    public void setRulesDocument(MyDocument rulesDoc) {
        agentsRulesPanel.setRulesDoc(rulesDoc);
    }

    /**
     * Disables modifying the agents.
     */
    public void disableAgentsModify(){
        agentsRulesPanel.disableAgentsModify();
    }

    /**
     * Disables modifying the rules.
     */
    public void disableRulesModify(){
        agentsRulesPanel.disableRulesModify();   
    }

    /**
     * Sets the file name of the agents file.
     * 
     * @param name The file name of the agents file.
     * @param numOfReadAgents Number of agents read
     * @param numOfErrors Number of errors in agent read process
     */
    public void setAgentsFileName(String name, int numOfReadAgents, int numOfErrors){
        agentsRulesPanel.setAgentsFileName(name, numOfReadAgents, numOfErrors);
    }

    /**
     * Sets the file name of the rules file.
     * 
     * @param name The file name of the rules file.
     * @param numOfReadRules Number of rules read
     * @param numOfErrors Number of errors in rules read process
     * @param numOfWarnings Number of warnings in rules read process
     */
    public void setRulesFileName(String name, int numOfReadRules, int numOfErrors, int numOfWarnings){
        agentsRulesPanel.setRulesFileName(name, numOfReadRules, numOfErrors, numOfWarnings);
    }

    /**
     * Sets the document of the actions logging.
     * 
     * @param actionsDoc The document of the actions logging.
     */
    public void setActionsDocument(MyDocument actionsDoc) {
        actionsPanel.setDocument(actionsDoc);
    }

    /**
     * Sets the document of the positions logging.
     * 
     * @param positionsDoc The document of the positions logging.
     */
    public void setPositionsDocument(MyDocument positionsDoc) {
        positionsPanel.setDocument(positionsDoc);
    }

    /**
     * Sets the logging observable.
     * 
     * @param observable The new logging observable.
     */
    public void setLoggingObservable(LoggingObservable observable){
        actionsPanel.setLoggingObservable(observable);
        positionsPanel.setLoggingObservable(observable);
    }

    /**
     * Sets the error handler observable for the error panel.
     * 
     * @param observable The new error handler observable.
     */
    public void setErrorHandlerObservable(ErrorHandlerObservable observable){
        errorPanel.setErrorHandlerObservable(observable);
    }

    /**
     * Sets the document of the error logging.
     * 
     * @param errorDoc The document of the error logging.
     */
    public void setErrorDocument(MyDocument errorDoc) {
        errorPanel.setDocument(errorDoc);
    }

    /**
     * Sets the lower x boundary for the user input.
     * 
     * @param min The minimum as the user has input it.
     */
    public void setMinX(int min){
        minX = min;
    }
    
    /**
     * Sets the lower y boundary for the user input.
     * 
     * @param min The minimum as the user has input it.
     */
    public void setMinY(int min){
        minY = min;
    }
    
    /**
     * Sets the upper y boundary for the user input.
     * 
     * @param max The maximum as the user has input it.
     */
    public void setMaxY(int max){
        maxY = max;
    }
    
    /***********************************************************************
     * setPaintDetails
     * Sets the painting details as boolean.
     * @param paintDetails true if paint has occured
     */
    public static void setPaintDetails(boolean paintDetails){
        AgentGUI.paintDetails = paintDetails;
    }

    /***********************************************************************
     * setRepaintMode
     * Set repaintMode on or off. Default: off
     * @param repaintMode Set the repaintMode true or false.
     */
    public static void setRepaintMode(boolean repaintMode){
        AgentGUI.render = repaintMode;
    }

    /***********************************************************************
     * setNewSize
     * If a new size occurs, the new size is set here.
     * @param setNewSize
     */
    public static void setNewSize(boolean setNewSize){
        if(Commander.debug) System.out.println("#################### AgentGUI.Set NEW_SIZE to " + setNewSize + ", Thread: " + Thread.currentThread().getName());
        AgentGUI.setNewSize = setNewSize;
    }

    /***********************************************************************
     * setPaintLock
     * If the paint takes too long in the universe panel, the rendering
     * is locked.
     * @param paintLock If the paint lock is to be set.
     */
    public static void setPaintLock(boolean paintLock){
        if(Commander.debug) System.out.println("#################### AgentGUI.Set PAINT_LOCK to " + paintLock + ", Thread: " + Thread.currentThread().getName());
        // While the lock is set, the universe panel's scroll bars are disabled. universePanel must
        // exist before this is called.
        AgentGUI.paintLock = paintLock;
        universePanel.enableScrollBars(!paintLock);
    }

    /**
     * Shows a new dialog with the given title for saving the current agents
     * to a file.
     * 
     * @param title The title of the save dialog.
     * @return The file to which the agent set was saved, or null if none was chosen or it
     * could not be written.
     */
    public File saveCurrentAgents(String title){
        File dir = new File(GlobalConstants.FILE_DIRECTORY);
        MyFileChooser fc = new MyFileChooser(dir);
        fc.setDialogTitle(title);
        File destFile = fc.showDialogAndGetFile(this);
        // saveFile also returns false for a null file. So when no file was chosen, null is
        // returned without an error popup, and only a failed write shows one. Both cases return
        // null.
        if(!saveFile(destFile) && destFile != null){
            new ErrorGUI("Cannot write the file " + destFile.getPath() + "!", -1);
            return null;
        }
        return destFile;
    }

    /**
     * Writes the current agents into the file; returns false if there is no file or it could
     * not be written.
     */
    private boolean saveFile(File destFile) {
        // An IOException or IllegalArgumentException from the writer is printed and turned into
        // false.
        if(destFile == null) return false;
        String agents = commander.getCurrentAgentsSetAsString();
        MyFileWriter writer = new MyFileWriter();
        try {
            writer.setOutputFile(destFile, false);
            writer.print(agents);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Saves the current agents on the gui and initializes the gui again.
     * 
     * @param title The title of the save dialog.
     */
    public void saveAndInitCurrentAgents(String title){
        File file = saveCurrentAgents(title);
        if(file != null){
            // The absolute path becomes the global agent input file before the agents are read.
            // This also makes the length condition for the automatic save in endInternal true.
            GlobalConstants.AGENT_INPUT_FILE = file.getAbsolutePath();
            commander.readNewAgents(file);
        }
    }

    /**
     * Gets agents from the generator to reset the input files+initialize the GUI.
     */
    public void saveAndInitCreatorAgents(String title, File agentFile){
        // agentFile must not be null. After reading, the universe tab is shown.
        GlobalConstants.AGENT_INPUT_FILE = agentFile.getAbsolutePath();
        commander.readNewAgents(agentFile);
        workingPanel.setSelectedComponent(universePanel);
    }
    
    /**
     * Getter, see minX.
     * @return minX int
     */
    public int getMinX(){
        return minX;
    }
    
    public int getMinY(){
        return minY;
    }
    
    public int getMaxY(){
        return maxY;
    }
    
    public int getTopBorder(){
        return universePanel.getTopBorder();
    }
    
    /***********************************************************************
     * isPaintDetailsSet
     * The paint details restricts paint actions until everything is redrawn at
     * least once as given in the GUI.
     * @return boolean value for dialog is painted.
     */
    public boolean isPaintDetailsSet(){
        return paintDetails;
    }
    
    /***********************************************************************
     * isPaintLockSet
     * The getter for if the paint lock, for not redrawing the universe while
     * it is currently being redrawn.
     * @return boolean value for the paint lock
     */
    public boolean isPaintLockSet(){
        return paintLock;
    }
    
    /***********************************************************************
     * isNewSizeSet
     * Getter for the new size in case that a new size happens.
     * @return boolean new size set.
     */
    public boolean isNewSizeSet(){
        return setNewSize;
    }   

    /***********************************************************************
     * consumeShortkeyPress
     * Consumes the pressed key, as the menu bar gets key listener if the focus is on it.
     * @param e
     */
    public void consumeShortkeyPressed(KeyEvent e){
        if(SteerPanel.isDebug() && !SteerPanel.isTestFlag())System.out.println("#################### AgentGUI.consumeShortkeyPressed ####################");
        if(SteerPanel.isDebug() && !SteerPanel.isTestFlag())System.out.println(" " + e.getKeyChar() + " pressed");
        if(SteerPanel.isDebug() && !SteerPanel.isTestFlag())System.out.println(" keycode: " + e.getKeyCode());
        // Shortcut keys are passed on to the selected tab. When the universe tab is selected,
        // nothing is forwarded from here.
        if(workingPanel.getSelectedComponent().getName().equals(GlobalConstants.ACTIONS_PANEL_NAME))
            actionsPanel.getKeyListener().keyPressed(e);
        else
        if(workingPanel.getSelectedComponent().getName().equals(GlobalConstants.POSITIONS_PANEL_NAME))
           positionsPanel.getKeyListener().keyPressed(e);
        else 
        if(workingPanel.getSelectedComponent().getName().equals(GlobalConstants.ERROR_PANEL_NAME))
           errorPanel.getKeyListener().keyPressed(e);
        else
        if(workingPanel.getSelectedComponent().getName().equals(GlobalConstants.AGENTS_RULES_PANEL_NAME))
           agentsRulesPanel.consumeShortkeyPressed(e);
        else
        if(workingPanel.getSelectedComponent().getName().equals(GlobalConstants.AGENTS_GENERATOR_PANEL_NAME))
            universeCreator.consumeShortkeyPressed(e);
    }
    
    /***********************************************************************
     * consumeShortkeyRelease
     * Consumes the released key, as the menu bar gets key listener if the focus is on it.
     * @param e
     */
    public void consumeShortkeyReleased(KeyEvent e){
        if(SteerPanel.isDebug() && !SteerPanel.isTestFlag())System.out.println("#################### AgentGUI.consumeShortkeyReleased ####################");
        if(SteerPanel.isDebug() && !SteerPanel.isTestFlag())System.out.println(" " + e.getKeyChar() + " pressed");
        if(SteerPanel.isDebug() && !SteerPanel.isTestFlag())System.out.println(" keycode: " + e.getKeyCode());
        if(workingPanel.getSelectedComponent().getName().equals(GlobalConstants.ACTIONS_PANEL_NAME))
            actionsPanel.getKeyListener().keyReleased(e);
        else
        if(workingPanel.getSelectedComponent().getName().equals(GlobalConstants.POSITIONS_PANEL_NAME))
            positionsPanel.getKeyListener().keyReleased(e);
        else 
        if(workingPanel.getSelectedComponent().getName().equals(GlobalConstants.ERROR_PANEL_NAME))
        	errorPanel.getKeyListener().keyReleased(e);
        else
        if(workingPanel.getSelectedComponent().getName().equals(GlobalConstants.AGENTS_RULES_PANEL_NAME))
            agentsRulesPanel.consumeShortkeyReleased(e);
        else
        if(workingPanel.getSelectedComponent().getName().equals(GlobalConstants.AGENTS_GENERATOR_PANEL_NAME))
            universeCreator.consumeShortkeyReleased(e);
    }
    
    /***********************************************************************
     * changeTab
     * Changes the tab in the working panel, from left to right.
     */
    public static void changeTab(){
        // Example with six tabs: from tab 5 the search starts at tab 0, and with tab 1 disabled,
        // tab 0 moves on to tab 2. The current tab is checked last, so it is chosen again when it
        // is the only enabled tab. At least one tab must be enabled, or the search never ends.
        int currentIndex = workingPanel.getSelectedIndex();
        int nextIndex = -1;
        int index = (currentIndex + 1) % workingPanel.getComponentCount();
        while(nextIndex == -1){
            if(workingPanel.isEnabledAt(index))
                nextIndex = index;
            index++;
            if(index >= workingPanel.getComponentCount())
                index = 0;
        }
        if(SteerPanel.isDebug() && !SteerPanel.isTestFlag())System.out.println("#################### AgentGUI.changeTab ####################");
        if(SteerPanel.isDebug() && !SteerPanel.isTestFlag())System.out.println("CurrentIndex: " + currentIndex + ", nextIndex" + nextIndex + ", nextindex enabled? "+
                workingPanel.getComponent(nextIndex).isEnabled());
        // The universe panel's tooltips are switched off when leaving it.
        if(workingPanel.getTitleAt(currentIndex).equals(GlobalConstants.UNIVERSE_PANEL_NAME)){
            universePanel.disableTooltips();
        }
        // The control key is marked as released before the switch, so the new tab does not see it
        // as still held.
        getKeyStorer().setControlPressed(false);
        workingPanel.setSelectedIndex(nextIndex);
    }
    
    /***********************************************************************
     * changeTabReverse
     * Changes the tab to the next one in the working panel, from right to left.
     */
    public static void changeTabReverse(){
        int currentIndex = workingPanel.getSelectedIndex();
        int nextIndex = -1;
        // From tab 0 the backward search wraps to the last tab. Like changeTab, it ends on the
        // current tab if no other one is enabled, and it needs at least one enabled tab.
        int index = (currentIndex > 0 ? currentIndex - 1 : workingPanel.getComponentCount() - 1);
        while(nextIndex == -1){
            if(workingPanel.isEnabledAt(index))
                nextIndex = index;
            index--;
            if(index < 0)
                index = workingPanel.getComponentCount() - 1;
        }
        if(SteerPanel.isDebug() && !SteerPanel.isTestFlag())System.out.println("#################### AgentGUI.changeTabReverse ####################");
        if(SteerPanel.isDebug() && !SteerPanel.isTestFlag())System.out.println("CurrentIndex: " + currentIndex + ", nextIndex" + nextIndex + ", nextindex enabled? "+
                workingPanel.getComponent(nextIndex).isEnabled());
        if(workingPanel.getTitleAt(currentIndex).equals(GlobalConstants.UNIVERSE_PANEL_NAME)){
            universePanel.disableTooltips();
        }
        workingPanel.setSelectedIndex(nextIndex);
    }
    
    /***********************************************************************
     * initTextReadOnlyPanel
     * Method for registering the iterations in the selected log panel.
     */
    public void initTextReadOnlyPanel(){
        // Same loading as in the tab change listener, for the currently selected log tab. Nothing
        // happens on the other tabs.
        if(workingPanel.getSelectedComponent().getName().equals(GlobalConstants.ACTIONS_PANEL_NAME))
            actionsPanel.addIterations(maxIteration);
        else if(workingPanel.getSelectedComponent().getName().equals(GlobalConstants.POSITIONS_PANEL_NAME))
            positionsPanel.addIterations(maxIteration);
        else if(workingPanel.getSelectedComponent().getName().equals(GlobalConstants.ERROR_PANEL_NAME))
        	errorPanel.addIterations(maxIteration);
    }

    /**
     * Increments the used font size of the distinctive panels.
     */
    public static void incrementFontSize(){
        // Takes the entry after the current size in FONT_SIZES, whose entries are integers held as
        // strings. If the current size is the last entry or is not in the list, the last entry is
        // used. With "10", "12", "14", size 12 becomes 14, and both 14 and 13 become 14. An empty
        // list, or an entry that is not a number, throws.
        int currentFontSize = GlobalConstants.CURRENT_FONT_SIZE;
        int numFontSizes = GlobalConstants.FONT_SIZES.length;
        int newFontSize = -1;
        for (int i = 0; newFontSize < 0; i++) {
            int size = Integer.parseInt(GlobalConstants.FONT_SIZES[i]);
            if(i == numFontSizes - 1)
                newFontSize = size;
            else
                if(size == currentFontSize)
                    newFontSize = Integer.parseInt(GlobalConstants.FONT_SIZES[i + 1]);
        }
        GlobalConstants.CURRENT_FONT_SIZE = newFontSize;
        // The new size is stored before the agents and rules are set again.
        ConfigDialog.storeFontSize();
        Commander.setAgentsAndRules();
    }

    /**
     * Decrements the used font size of the distinctive panels.
     */
    public static void decrementFontSize(){
        // Mirror of incrementFontSize. With "10", "12", "14", size 14 becomes 12, and both 10 and
        // 13 become 10.
        int currentFontSize = GlobalConstants.CURRENT_FONT_SIZE;
        int numFontSizes = GlobalConstants.FONT_SIZES.length;
        int newFontSize = -1;
        for (int i = numFontSizes -1; newFontSize < 0; i--) {
            int size = Integer.parseInt(GlobalConstants.FONT_SIZES[i]);
            if(i == 0)
                newFontSize = size;
            else
                if(size == currentFontSize)
                    newFontSize = Integer.parseInt(GlobalConstants.FONT_SIZES[i - 1]);
        }
        GlobalConstants.CURRENT_FONT_SIZE = newFontSize;
        ConfigDialog.storeFontSize();
        Commander.setAgentsAndRules();
    }

    /**
     * Sets the verbose mode in tooltips.
     */
    public static void verboseTooltips(boolean verbose) {
        UniversePanel.verboseTooltips(verbose);
    }

    /**
     * Terminates the program. If a file is modified, the user is asked first.
     */
    public void end() {
        // Quitting with unsaved edits in the agents or rules editor, or in the creator, opens the
        // modal choice dialog. Otherwise the program ends at once.
        if(agentsRulesPanel.isAgentsOrRulesModify() || universeCreator.isEditable())
            startInfoPopup();
        else
            endInternal();
    }
    
    private void endInternal(){
        boolean saved = true;
        // Agents are written back automatically only if performMultipleSteps supplied a file and
        // an agent input file is set. The temporary directory is emptied whether or not that save
        // worked.
        if(agentsDestFile != null && GlobalConstants.AGENT_INPUT_FILE.length() != 0)
            saved = this.saveFile(agentsDestFile);
        new FileHandler().cleanOutDir(new File(GlobalConstants.TMP_DIRECTORY));
        // An agents file that could not be written ends the program with an error code.
        if(!saved){
            // agentsDestFile is non-null here, because saved can only be false after saveFile ran
            // on it.
            System.err.println("Cannot write the file " + agentsDestFile.getPath() + "!");
            Commander.endWithError();
        }
        commander.endLoop();
    }
    
    /**
     * Is invoked when the error popup has been closed.
     */
    static protected void errorPopupClosed() {
        if(SteerPanel.isDebug() && !SteerPanel.isTestFlag())System.out.println("#################### AgentGUI.errorPopupClosed ####################");
        // Clearing the flag lets renderAll draw again. Index 1 is the agents and rules tab,
        // following the tab order set in createWorkingPanel.
        errorPopupOpened = false;
        workingPanel.setSelectedIndex(1);
        workingPanel.grabFocus();
    }

    /**
     * Creates the working panel, with its six panels, i.e. universe, agents and rules,
     * agent system log files and creator panel. The working panel's six panels
     * are accessed via six tabs.
     */
    private void createWorkingPanel(){
        if(Commander.debug)System.out.println("--------------- AgentGUI.createWorkingPanel");
        workingPanel.setMinimumSize(new Dimension(1100, 600));
        universePanel = new UniversePanel(this, GlobalConstants.UNIVERSE_PANEL_NAME);
        agentsRulesPanel = new AgentsRulesPanel(GlobalConstants.AGENTS_RULES_PANEL_NAME, this);
        agentsRulesPanel.setDoubleBuffered(true);
        actionsPanel = new TextReadOnlyPanel(GlobalConstants.ACTIONS_PANEL_NAME);
        positionsPanel = new TextReadOnlyPanel(GlobalConstants.POSITIONS_PANEL_NAME);
        errorPanel = new TextReadOnlyPanel(GlobalConstants.ERROR_PANEL_NAME);
        // The tab order is fixed here: universe 0, agents and rules 1, actions 2, positions 3,
        // errors 4, generator 5. errorPopupClosed selects by index 1, and changeTab compares tab
        // titles with these same constants.
        workingPanel.addTab(GlobalConstants.UNIVERSE_PANEL_NAME, null, universePanel, null);
        workingPanel.addTab(GlobalConstants.AGENTS_RULES_PANEL_NAME, null, agentsRulesPanel, null);
        workingPanel.addTab(GlobalConstants.ACTIONS_PANEL_NAME, null, actionsPanel, null);
        workingPanel.addTab(GlobalConstants.POSITIONS_PANEL_NAME, null, positionsPanel, null);
        workingPanel.addTab(GlobalConstants.ERROR_PANEL_NAME, null, errorPanel, null);
        
        universeCreator = new UniverseCreator(this, GlobalConstants.AGENTS_GENERATOR_PANEL_NAME);
        workingPanel.addTab(GlobalConstants.AGENTS_GENERATOR_PANEL_NAME, null, universeCreator, null);
        
        // Keys arriving while the tab pane has the focus go to the universe steer panel's
        // listener, whichever tab is selected.
        workingPanel.addKeyListener(universePanel.getSteerPanel().getKeyListener());
        // Selecting a log tab loads its iterations up to maxIteration. Selecting the agents and
        // rules tab gives that panel the focus.
        workingPanel.addChangeListener(new ChangeListener(){
            public void stateChanged(ChangeEvent evt) {
                JTabbedPane pane = (JTabbedPane)evt.getSource();
                if(pane.getSelectedComponent().getName().equals(GlobalConstants.ACTIONS_PANEL_NAME))
                    actionsPanel.addIterations(maxIteration);
                else
                if(pane.getSelectedComponent().getName().equals(GlobalConstants.POSITIONS_PANEL_NAME))
                    positionsPanel.addIterations(maxIteration);
                else
                if(pane.getSelectedComponent().getName().equals(GlobalConstants.ERROR_PANEL_NAME))
                	errorPanel.addIterations(maxIteration);
                else
                if(pane.getSelectedComponent().getName().equals(GlobalConstants.AGENTS_RULES_PANEL_NAME))
                	agentsRulesPanel.grabFocus();
            }});
        contentPane.add(workingPanel, BorderLayout.CENTER);
    }

    /**
     * Creates the menubar.
     */
    private void createMenubar(){
        addProgramMenu();
        addUniverseMenu();
        addAgentsMenu();
        addRulesMenu();
        addLoggingMenu();
        addCreatorMenu();
        addOptionsMenu();
        addHelpMenu();
    }

    /**
     * Adds the menu for exiting the program.
     */
    private void addProgramMenu(){
        menubar.addMenu(MenuBar.MENU_EXIT_POS, "Exit", 'P');
        menubar.addEntry(MenuBar.MENU_EXIT_POS, "Exit", MenuBar.EXIT, 'e', programEnd, MenuBar.EXIT);
    }

    /**
     * Adds the menu for the universe panel's steer panel options.
     */
    private void addUniverseMenu(){
        menubar.addMenu(MenuBar.MENU_UNIVERSE_POS, "Universe", 'u');
        menubar.addEntry(MenuBar.MENU_UNIVERSE_POS, universePanel.getSteerPanel().getStart().getText(), MenuBar.START, 's', universePanel.getSteerPanel().getStart(), -1);
        menubar.addEntry(MenuBar.MENU_UNIVERSE_POS, universePanel.getSteerPanel().getStop().getText(), MenuBar.STOP, 'p', universePanel.getSteerPanel().getStop(), -1);
        menubar.addEntry(MenuBar.MENU_UNIVERSE_POS, universePanel.getSteerPanel().getReset().getText(), MenuBar.RESET_UNIV, 't', universePanel.getSteerPanel().getReset(), -1);
        menubar.getMenu(MenuBar.MENU_UNIVERSE_POS).addSeparator();
        menubar.addEntry(MenuBar.MENU_UNIVERSE_POS, universePanel.getSteerPanel().getBackToStart().getText(), MenuBar.BACK_TO_START, 'c', universePanel.getSteerPanel().getBackToStart(), -1);
        menubar.addEntry(MenuBar.MENU_UNIVERSE_POS, universePanel.getSteerPanel().getMultipleStepsBackward().getText(), MenuBar.BACK_10, '0', universePanel.getSteerPanel().getMultipleStepsBackward(), -1);
        menubar.addEntry(MenuBar.MENU_UNIVERSE_POS, universePanel.getSteerPanel().getBack().getText(), MenuBar.BACK, 'b', universePanel.getSteerPanel().getBack(), -1);
        menubar.getMenu(MenuBar.MENU_UNIVERSE_POS).addSeparator();
        menubar.addEntry(MenuBar.MENU_UNIVERSE_POS, universePanel.getSteerPanel().getNextStep().getText(), MenuBar.NEXT, 'n', universePanel.getSteerPanel().getNextStep(), -1);
        menubar.addEntry(MenuBar.MENU_UNIVERSE_POS, universePanel.getSteerPanel().getMultipleStepsForward().getText(), MenuBar.NEXT_10, '1', universePanel.getSteerPanel().getMultipleStepsForward(), -1);
        menubar.addEntry(MenuBar.MENU_UNIVERSE_POS, universePanel.getSteerPanel().getMultipleStepsButton().getText(), MenuBar.NEXT_N, 'x', universePanel.getSteerPanel().getMultipleStepsButton(), -1);
        menubar.addEntry(MenuBar.MENU_UNIVERSE_POS, universePanel.getSteerPanel().getJumpButton().getText(), MenuBar.JUMP, 'j', universePanel.getSteerPanel().getJumpButton(), -1);
        menubar.addEntry(MenuBar.MENU_UNIVERSE_POS, universePanel.getSteerPanel().getEndlessRun().getText(), MenuBar.RUN, 'f', universePanel.getSteerPanel().getEndlessRun(), -1);
        menubar.getMenu(MenuBar.MENU_UNIVERSE_POS).addSeparator();
        menubar.addEntry(MenuBar.MENU_UNIVERSE_POS, universePanel.getSteerPanel().getSaveAgents().getText(), MenuBar.SAVE_AGENTS, 'a', this, MenuBar.SAVE_AGENTS);
        menubar.addEntry(MenuBar.MENU_UNIVERSE_POS, universePanel.getSteerPanel().getSaveAndInitAgents().getText(), MenuBar.SAVE_AND_INIT_AGENTS, 'i', this, MenuBar.SAVE_AND_INIT_AGENTS);
    }

    /**
     * Adds the menu for the agents rules panel.
     */
    private void addAgentsMenu(){
        menubar.addMenu(MenuBar.MENU_AGENT_POS, "Agents", 'a');
        menubar.addEntry(MenuBar.MENU_AGENT_POS, "New Agents", MenuBar.NEW, 'n', agentsRulesPanel.getAgentsPanel(), MenuBar.NEW);
        menubar.addEntry(MenuBar.MENU_AGENT_POS, "Open Agents", MenuBar.OPEN, 'o', agentsRulesPanel.getAgentsPanel(), MenuBar.OPEN);
        menubar.addEntry(MenuBar.MENU_AGENT_POS, "Modify Agents", MenuBar.MODIFY, 'm', agentsRulesPanel.getAgentsPanel(), MenuBar.MODIFY);
        menubar.addEntry(MenuBar.MENU_AGENT_POS, "Reset Agents", MenuBar.RESET, 'r', agentsRulesPanel.getAgentsPanel(), MenuBar.RESET);
        menubar.addEntry(MenuBar.MENU_AGENT_POS, "Save Agents", MenuBar.SAVE, 's', agentsRulesPanel.getAgentsPanel(), MenuBar.SAVE);
        menubar.addEntry(MenuBar.MENU_AGENT_POS, "Save Agents As", MenuBar.SAVEAS, 'v', agentsRulesPanel.getAgentsPanel(), MenuBar.SAVEAS);
        menubar.addSeparation(MenuBar.MENU_AGENT_POS);
        menubar.addEntry(MenuBar.MENU_AGENT_POS, "Undo Agents", MenuBar.UNDO, 'u', agentsRulesPanel.getAgentsPanel().getUndoAction(), MenuBar.UNDO);
        agentsRulesPanel.getAgentsPanel().getUndoAction().setActionObserverAgents(menubar);
        menubar.addEntry(MenuBar.MENU_AGENT_POS, "Redo Agents", MenuBar.REDO, 'e', agentsRulesPanel.getAgentsPanel().getRedoAction(), MenuBar.REDO);
        agentsRulesPanel.getAgentsPanel().getRedoAction().setActionObserverAgents(menubar);
        menubar.addEntry(MenuBar.MENU_AGENT_POS, "Find agent text", MenuBar.FIND, 'f', agentsRulesPanel.getAgentsPanel(), MenuBar.FIND);
        menubar.addEntry(MenuBar.MENU_AGENT_POS, "Replace agent text", MenuBar.REPLACE, 'p', agentsRulesPanel.getAgentsPanel(), MenuBar.REPLACE);
    }

    /**
     * Adds the menu for the rules panel.
     */
    private void addRulesMenu() {
        menubar.addMenu(MenuBar.MENU_RULES_POS, "Rules", 'r');
        menubar.addEntry(MenuBar.MENU_RULES_POS, "New Rules", MenuBar.NEW, 'n', agentsRulesPanel.getRulesPanel(), MenuBar.NEW);
        menubar.addEntry(MenuBar.MENU_RULES_POS, "Open Rules", MenuBar.OPEN, 'o', agentsRulesPanel.getRulesPanel(), MenuBar.OPEN);
        menubar.addEntry(MenuBar.MENU_RULES_POS, "Modify Rules", MenuBar.MODIFY, 'm', agentsRulesPanel.getRulesPanel(), MenuBar.MODIFY);
        menubar.addEntry(MenuBar.MENU_RULES_POS, "Reset Rules", MenuBar.RESET, 'r', agentsRulesPanel.getRulesPanel(), MenuBar.RESET);
        menubar.addEntry(MenuBar.MENU_RULES_POS, "Save Rules", MenuBar.SAVE, 's', agentsRulesPanel.getRulesPanel(), MenuBar.SAVE);
        menubar.addEntry(MenuBar.MENU_RULES_POS, "Save Rules As", MenuBar.SAVEAS, 'v', agentsRulesPanel.getRulesPanel(), MenuBar.SAVEAS);
        menubar.addSeparation(MenuBar.MENU_RULES_POS);
        menubar.addEntry(MenuBar.MENU_RULES_POS, "Undo Rules", MenuBar.UNDO, 'u', agentsRulesPanel.getRulesPanel().getUndoAction(), MenuBar.UNDO);
        agentsRulesPanel.getRulesPanel().getUndoAction().setActionObserverRules(menubar);
        menubar.addEntry(MenuBar.MENU_RULES_POS, "Redo Rules", MenuBar.REDO, 'e', agentsRulesPanel.getRulesPanel().getRedoAction(), MenuBar.REDO);
        agentsRulesPanel.getRulesPanel().getRedoAction().setActionObserverRules(menubar);
        menubar.addEntry(MenuBar.MENU_RULES_POS, "Find rules text", MenuBar.FIND, 'f', agentsRulesPanel.getRulesPanel(), MenuBar.FIND);
        menubar.addEntry(MenuBar.MENU_RULES_POS, "Replace rules text", MenuBar.REPLACE, 'p', agentsRulesPanel.getRulesPanel(), MenuBar.REPLACE);
    }

    /**
     * Adds the menu for logging (of agent system, not creator).
     */
    private void addLoggingMenu(){
        menubar.addMenu(MenuBar.MENU_ACTIONS_POS, "Actions", 'c');
        menubar.addEntry(MenuBar.MENU_ACTIONS_POS, "Save Actions as", MenuBar.SAVE_LOG, 's', actionsPanel, MenuBar.SAVE_LOG);
        menubar.addEntry(MenuBar.MENU_ACTIONS_POS, "Find actions text", MenuBar.FIND_LOG, 'f', actionsPanel, MenuBar.FIND_LOG);
        menubar.addMenu(MenuBar.MENU_POSITIONS_POS, "Positions", 'o');
        menubar.addEntry(MenuBar.MENU_POSITIONS_POS, "Save Positions as", MenuBar.SAVE_LOG, 's', positionsPanel, MenuBar.SAVE_LOG);
        menubar.addEntry(MenuBar.MENU_POSITIONS_POS, "Find positions text", MenuBar.FIND_LOG, 'f', positionsPanel, MenuBar.FIND_LOG);
        menubar.addMenu(MenuBar.MENU_ERROR_POS, "Errors", 'e');
        menubar.addEntry(MenuBar.MENU_ERROR_POS, "Save Error as", MenuBar.SAVE_LOG, 's', errorPanel, MenuBar.SAVE_LOG);
        menubar.addEntry(MenuBar.MENU_ERROR_POS, "Find errors text", MenuBar.FIND_LOG, 'f', errorPanel, MenuBar.FIND_LOG);
    }

    /**
     * Adds the menu for the creator panel.
     * The header are the general settings for the creator panel, and below
     * the submenus for mode, actions and options of the creator's steering.
     */
    private void addCreatorMenu() {
        menubar.addMenu(MenuBar.MENU_GENERATOR_POS, "Agents generator", 'g');
        menubar.addEntry(MenuBar.MENU_GENERATOR_POS, universeCreator.getAgentsPanelCreator().getNewButton().getText(), MenuBar.NEW_CREATOR, 'n', universeCreator.getAgentsPanelCreator().getNewButton(), -1);
        menubar.addEntry(MenuBar.MENU_GENERATOR_POS, universeCreator.getAgentsPanelCreator().getOpenButton().getText(), MenuBar.OPEN_CREATOR, 'o', universeCreator.getAgentsPanelCreator().getOpenButton(), -1);
        menubar.addEntry(MenuBar.MENU_GENERATOR_POS, universeCreator.getAgentsPanelCreator().getModifyButton().getText(), MenuBar.MODIFY_CREATOR, 'm', universeCreator.getAgentsPanelCreator().getModifyButton(), -1);
        menubar.addEntry(MenuBar.MENU_GENERATOR_POS, universeCreator.getAgentsPanelCreator().getRefreshButton().getText(), MenuBar.REFRESH_CREATOR, 'h', universeCreator.getAgentsPanelCreator().getRefreshButton(), -1);
        menubar.addEntry(MenuBar.MENU_GENERATOR_POS, universeCreator.getAgentsPanelCreator().getResetButton().getText(), MenuBar.RESET_CREATOR, 'r', universeCreator.getAgentsPanelCreator().getResetButton(), -1);
        menubar.addEntry(MenuBar.MENU_GENERATOR_POS, universeCreator.getAgentsPanelCreator().getSaveButton().getText(), MenuBar.SAVE_CREATOR, 's', universeCreator.getAgentsPanelCreator().getSaveButton(), -1);
        menubar.addEntry(MenuBar.MENU_GENERATOR_POS, universeCreator.getAgentsPanelCreator().getSaveAsButton().getText(), MenuBar.SAVEAS_CREATOR, 'v', universeCreator.getAgentsPanelCreator().getSaveAsButton(), -1);
        menubar.addEntry(MenuBar.MENU_GENERATOR_POS, universeCreator.getAgentsPanelCreator().getSaveAndInitButton().getText(), MenuBar.SAVE_AND_INIT_CREATOR, 'i', universeCreator.getAgentsPanelCreator().getSaveAndInitButton(), -1);
        menubar.addEntry(MenuBar.MENU_GENERATOR_POS, "Find agent text", MenuBar.FIND_CREATOR, 'f', universeCreator.getAgentsPanelCreator(), MenuBar.FIND_CREATOR);
        menubar.addEntry(MenuBar.MENU_GENERATOR_POS, "Replace agent text", MenuBar.REPLACE_CREATOR, 'p', universeCreator.getAgentsPanelCreator(), MenuBar.REPLACE_CREATOR);
        menubar.addSeparation(MenuBar.MENU_GENERATOR_POS);
        menubar.addSubMenu(MenuBar.MENU_GENERATOR_POS, MenuBar.MODE_CREATOR, MenuBar.MODE_CREATOR_TEXT, 'e');
        menubar.addSubMenuEntry(MenuBar.MENU_GENERATOR_POS, MenuBar.MODE_CREATOR, MenuBar.SINGLE_MODE, 's', universeCreator.getCreatorPanel().getSteerPanelCreator().getSingleMode(), -1);
        menubar.addSubMenuEntry(MenuBar.MENU_GENERATOR_POS, MenuBar.MODE_CREATOR, MenuBar.LINE_MODE, 'l', universeCreator.getCreatorPanel().getSteerPanelCreator().getLineMode(), -1);
        menubar.addSubMenuEntry(MenuBar.MENU_GENERATOR_POS, MenuBar.MODE_CREATOR, MenuBar.RECT_MODE, 'r', universeCreator.getCreatorPanel().getSteerPanelCreator().getRectangleMode(), -1);
        menubar.addSubMenu(MenuBar.MENU_GENERATOR_POS, MenuBar.ACTIONS_CREATOR, MenuBar.ACTIONS_CREATOR_TEXT, 'a');
        menubar.addSubMenuEntry(MenuBar.MENU_GENERATOR_POS, MenuBar.ACTIONS_CREATOR, MenuBar.ADD_AGENTS, 'a', universeCreator.getCreatorPanel().getSteerPanelCreator().getAddAgents(), -1);
        menubar.addSubMenuEntry(MenuBar.MENU_GENERATOR_POS, MenuBar.ACTIONS_CREATOR, MenuBar.REMOVE_AGENTS, 'r', universeCreator.getCreatorPanel().getSteerPanelCreator().getDeleteAgents(), -1);
        menubar.addSubMenuEntry(MenuBar.MENU_GENERATOR_POS, MenuBar.ACTIONS_CREATOR, MenuBar.SELECT_AGENTS, 's', universeCreator.getCreatorPanel().getSteerPanelCreator().getSelectAgents(), -1);
        menubar.addSubMenu(MenuBar.MENU_GENERATOR_POS, MenuBar.OPTIONS_CREATOR, MenuBar.OPTIONS_CREATOR_TEXT, 't');
        menubar.addSubMenuEntry(MenuBar.MENU_GENERATOR_POS, MenuBar.OPTIONS_CREATOR, MenuBar.DETACH_AGENTS, 'd', universeCreator.getCreatorPanel().getSteerPanelCreator().getAttachNoneRadio(), -1);
        menubar.addSubMenuEntry(MenuBar.MENU_GENERATOR_POS, MenuBar.OPTIONS_CREATOR, MenuBar.ATTACH_LINE_AGENTS, 'c', universeCreator.getCreatorPanel().getSteerPanelCreator().getAttachLineRadio(), -1);
        menubar.addSubMenuEntry(MenuBar.MENU_GENERATOR_POS, MenuBar.OPTIONS_CREATOR, MenuBar.ATTACH_ALL_AGENTS, 'a', universeCreator.getCreatorPanel().getSteerPanelCreator().getAttachAllRadio(), -1);
        menubar.addSeparation(MenuBar.MENU_GENERATOR_POS);
        menubar.addEntry(MenuBar.MENU_GENERATOR_POS, universeCreator.getCreatorPanel().getSteerPanelCreator().getUndo().getToolTipText(), MenuBar.UNDO_CREATOR, 'u', universeCreator.getCreatorPanel().getSteerPanelCreator().getUndo(), -1);
        menubar.addEntry(MenuBar.MENU_GENERATOR_POS, universeCreator.getCreatorPanel().getSteerPanelCreator().getRedo().getToolTipText(), MenuBar.REDO_CREATOR, 'd', universeCreator.getCreatorPanel().getSteerPanelCreator().getRedo(), -1);
        menubar.addEntry(MenuBar.MENU_GENERATOR_POS, universeCreator.getCreatorPanel().getSteerPanelCreator().getChangeState().getToolTipText(), MenuBar.CHANGE_STATE, 'g', universeCreator.getCreatorPanel().getSteerPanelCreator().getChangeState(), -1);
        menubar.addEntry(MenuBar.MENU_GENERATOR_POS, universeCreator.getCreatorPanel().getSteerPanelCreator().getChangeCounters().getToolTipText(), MenuBar.CHANGE_COUNTERS, 'c', universeCreator.getCreatorPanel().getSteerPanelCreator().getChangeCounters(), -1);
    }

    /**
     * Adds the menu for the options.
     */
    private void addOptionsMenu() {
        menubar.addMenu(MenuBar.MENU_OPTIONS_POS, "Options", 't');
        menubar.addEntry(MenuBar.MENU_OPTIONS_POS, "Options", 0, 'O', null, 1);
    }

    /**
     * Adds the help menu.
     */
    private void addHelpMenu(){
        menubar.addMenu(MenuBar.MENU_HELP_POS, "Help", 'H');
        menubar.addEntry(MenuBar.MENU_HELP_POS, "Shortkeys", MenuBar.SHORTKEY, 'S', helpBox = new HelpBox(), MenuBar.SHORTKEY);
        // Each help dialog gets the listener, so the GUI is rendered again whenever one is shown,
        // hidden, moved or resized.
        helpBox.addComponentListener(dialogComponentListener);
        menubar.addEntry(MenuBar.MENU_HELP_POS, "Color names for states", MenuBar.COLORSTATES, 'C', helpBoxColorStates = new HelpBoxColorStates(), MenuBar.COLORSTATES);
        helpBoxColorStates.addComponentListener(dialogComponentListener);
        menubar.addEntry(MenuBar.MENU_HELP_POS, "About", MenuBar.ABOUT, 'A', helpAbout = new HelpAbout(), MenuBar.ABOUT);
        helpAbout.addComponentListener(dialogComponentListener);
    }

    /**
     * Starts the error popup, in case of an occured error (and therefore the paint is
     * inhibited)
     * 
     * @param errorMsg The message of the error.
     */
    private void startErrorPopup(String errorMsg) {
        // The flag is set before the dialog is built, so no rendering happens while it is open.
        // errorPopupClosed clears it.
        errorPopupOpened = true;
        MissingFileDialog dialog = new MissingFileDialog(errorMsg);
        Toolkit.getDefaultToolkit().addAWTEventListener(dialog, AWTEvent.WINDOW_EVENT_MASK);
        // The popup is centred over the working panel and placed below the menu bar, twice the
        // steer panel height into the universe panel. For example, a frame at x 100, a 1100 pixel
        // working panel and a 400 pixel dialog give x = 100 + 350 = 450.
        int posX = this.getX() + (workingPanel.getWidth() - dialog.getWidth()) / 2;
        int posY = this.getY() + menubar.getHeight() + (int)universePanel.getLocation().getY() + universePanel.getSteerPanel().getHeight() * 2;
        dialog.start(posX, posY);
    }

    private void startInfoPopup() {
        // A new modal dialog is built on each call, and setVisible(true) at the end blocks until
        // it is hidden. "Close" gets the initial focus, and Escape on any of the three buttons
        // acts like Close.
        infoDialog = new JDialog();
        infoDialog.getContentPane().setLayout(new BorderLayout());
        infoDialog.setTitle("Attention");
        infoDialog.setModal(true);
        infoDialog.getContentPane().add(new JLabel("  A file is modified! "), BorderLayout.NORTH);
        JPanel buttonPanel = new JPanel(new FlowLayout());
        JButton close = new JButton("Close");
        close.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                infoDialog.setVisible(false);
                renderAll();
            }});
        close.addKeyListener(new KeyListener(){
            public void keyPressed(KeyEvent e) {
                if(e.getKeyCode()==KeyEvent.VK_ENTER || e.getKeyCode()==KeyEvent.VK_SPACE){
                    infoDialog.setVisible(false);
                    renderAll();
                }else
                if(e.getKeyCode()==KeyEvent.VK_ESCAPE){
                    infoDialog.setVisible(false);
                    renderAll();
                }
            }
            public void keyReleased(KeyEvent e) {}
            public void keyTyped(KeyEvent e) {}});
        JButton exit = new JButton("Exit without save");
        exit.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                // Exits without hiding the dialog first. endInternal still saves to agentsDestFile
                // if one was given.
                endInternal();
            }});
        exit.addKeyListener(new KeyListener(){
            public void keyPressed(KeyEvent e) {
                if(e.getKeyCode()==KeyEvent.VK_ENTER || e.getKeyCode()==KeyEvent.VK_SPACE)
                    endInternal();
                else
                if(e.getKeyCode()==KeyEvent.VK_ESCAPE){
                    infoDialog.setVisible(false);
                    renderAll();
                }
            }
            public void keyReleased(KeyEvent e) {}
            public void keyTyped(KeyEvent e) {}});
        JButton save = new JButton("Save and exit");
        save.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                infoDialog.setVisible(false);
                saveAndExit();
            }});
        save.addKeyListener(new KeyListener(){
            public void keyPressed(KeyEvent e) {
                if(e.getKeyCode()==KeyEvent.VK_ENTER || e.getKeyCode()==KeyEvent.VK_SPACE){
                    infoDialog.setVisible(false);
                    saveAndExit();
                }else
                if(e.getKeyCode()==KeyEvent.VK_ESCAPE){
                    infoDialog.setVisible(false);
                    renderAll();
                }
            }
            public void keyReleased(KeyEvent e) {}
            public void keyTyped(KeyEvent e) {}});
        buttonPanel.add(save);
        buttonPanel.add(exit);
        buttonPanel.add(close);
        infoDialog.getContentPane().add(buttonPanel, BorderLayout.CENTER);
        infoDialog.pack();
        int posX = this.getX() + (workingPanel.getWidth() - infoDialog.getWidth()) / 2;
        int posY = this.getY() + menubar.getHeight() + (int)universePanel.getLocation().getY() + universePanel.getSteerPanel().getHeight() * 2;
        infoDialog.setLocation(posX, posY);
        close.grabFocus();
        infoDialog.setVisible(true);
    }

    private void saveAndExit() {
        // Each modified part is saved with its own tab selected, the agents and rules first, then
        // the creator. The program ends only after both saves have returned.
        if(agentsRulesPanel.isAgentsOrRulesModify()){
            workingPanel.setSelectedComponent(agentsRulesPanel);
            agentsRulesPanel.saveAgentsAndRules();
        }
        if(universeCreator.isEditable()){
            workingPanel.setSelectedComponent(universeCreator);
            universeCreator.saveAgents();
        }
        renderAll();
        endInternal();
    }
    
    /**
     * Listener class for dialogs, renders the GUI on every change of a dialog.
     *
     */
    class DialogComponentListener implements ComponentListener{
        /**
         * All four events only call renderAll. On the event queue that just sets the render flag,
         * so moving a help box draws nothing synchronously.
         */
        public void componentHidden(ComponentEvent e) {
            renderAll();
        }

        public void componentMoved(ComponentEvent e) {
            renderAll();
        }

        public void componentResized(ComponentEvent e) {
            renderAll();
        }

        public void componentShown(ComponentEvent e) {
            renderAll();
        }
    }
}
