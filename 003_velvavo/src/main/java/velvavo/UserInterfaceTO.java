package velvavo;

import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

/**
 * Main UI of the program.
 */
public class UserInterfaceTO extends javax.swing.JFrame 
{
    /**
     * Panel that draws the selected texture; showPreview hands it each image, and several handlers
     * call its cleanText after the group or the folder changes.
     */
    PreviewPanel preview = new PreviewPanel();
    
    // Lists to contain files according to their categories.
    ArrayList<String> currentTextures = new ArrayList<>();
    /**
     * These four name lists are filled only by classifyTexture and shown only by grabDumpFolder;
     * the threaded scan works with the File lists and the models below instead.
     */
    ArrayList<String> recentTextures = new ArrayList<>();
    ArrayList<String> pastTextures = new ArrayList<>();
    ArrayList<String> battleTextures = new ArrayList<>();
    
    // List that contains the origin list of each file in the group.
    ArrayList<String> originalLists = new ArrayList<>();
    
    // Paths saved when using the File Choosers.
    String lastDirectoryTextures = ".";
    /**
     * createDialogueFile scans and writes into this path, not the Destination text box, so until a
     * folder is chosen it works on "." in the working directory.
     */
    String lastDirectoryDestination = ".";
    
    // Important int values for classifying textures and for dialogue creation.
    int pixel_white = 16777215, pixel_gray  = 10066329, pixel_yellow = 15658496;
    
    // Dialogue windows.
    JDialog waitDialog;
    
    // Benchmarking for Threads.
    long start, end;
    
    // Control booleans.
    boolean creating = false;
    /**
     * Set during a scan and a relative search; every button handler except Create returns without
     * acting while it is true, and creating plays the same part for a move or a dialogue file
     * creation.
     */
    boolean grabbing = false;
    
    // Control variables for Threads.
    int threads_needed = 0;
    /**
     * volatile so the busy loop in grabDumpFolderThreads sees each increment made on a classifier
     * thread; threads_needed is only written and read on the event thread.
     */
    volatile int threads_finished = 0;
    
    // Files collected by the classifier threads, before being sorted into the models.
    ArrayList<File> currentFiles = new ArrayList<>();
    /**
     * Each of these lists is locked on itself when a ClassifierThread appends to it; finalSorting
     * reads them only after the wait loop has counted every thread, then clears them for the next
     * scan.
     */
    ArrayList<File> recentFiles = new ArrayList<>();
    ArrayList<File> pastFiles = new ArrayList<>();
    ArrayList<File> battleFiles = new ArrayList<>();
    
    // These models will be used by the JLists at the end, for showing results.
    DefaultListModel modelCurrent = new DefaultListModel();
    /**
     * Each model is bound to its JList in initComponents, so addElement, remove and clear on these
     * fields change the display directly.
     */
    DefaultListModel modelRecent = new DefaultListModel();
    DefaultListModel modelPast = new DefaultListModel();
    DefaultListModel modelBattle = new DefaultListModel();
    /**
     * modelGroup and originalLists stay index-aligned: entry i of originalLists is the tag
     * ("current", "recent", "past" or "battle") of the group name at i, and buttonSave relies on
     * it to remove each moved file from the right model.
     */
    DefaultListModel modelGroup = new DefaultListModel();
    
     /*******************************************************************
     * THREADS RELATED CODE                                            *
     *******************************************************************/
    
    class SequencerThread implements Runnable
    {
        /**
         * Row of listBattle that this thread compares against the reference name.
         */
        int index;
        String filename;
        
        /**
         * Built while fields are initialised, before the constructor body runs, but started only
         * at the end of the constructor, so run sees index and filename already set.
         */
        Thread t = new Thread(this, "Classifying Thread");
 
        
        /**
         * Creating the object is enough to launch the comparison; findRelatives keeps each object
         * only to join its thread.
         */
        SequencerThread(String file, int i)
        {
            index = i;
            filename = file;
            t.start(); // Starts the thread.
        }

        // This is the entry point for the second thread.
        public void run() 
        {
            // The reference is itself a Battle entry, so its own row is skipped; otherwise it
            // would match itself and be added to the group a second time.
            if(!filename.equals(listBattle.getModel().getElementAt(index).toString()))
            {
                // Each SequencerThread checks one Battle entry against the reference and appends a
                // match directly to the group model, one thread at a time so that the model and
                // originalLists stay matched. findRelatives holds the event thread until all have
                // ended. Matches are added in the order the threads finish, not in list order.
                if(areSequence(filename, listBattle.getModel().getElementAt(index).toString()))
                    synchronized(SequencerThread.class)
                    {
                        // addToGroup appends both the name and the "battle" tag, keeping the two
                        // group lists aligned.
                        addToGroup(listBattle, index);
                    }
            }
        }        
    }
    
    /**
     * Classifies one texture file on its own thread and reports completion through the shared
     * threads_finished counter.
     */
    class ClassifierThread implements Runnable
    {
        /**
         * As with SequencerThread, the thread starts in the constructor after texture is set, so a
         * single new ClassifierThread(f) both creates and runs the task.
         */
        Thread t = new Thread(this, "Classifying Thread");
        File texture;
        
        ClassifierThread(File f)
        {
            texture = f;
            t.start(); // Starts the thread.
        }
        
        // This is the entry point for the second thread.
        public void run() 
        { 
            // Classification comes first, so the counter is raised only once this texture's entry,
            // if any, is already in a shared list.
            classifyTextureThread(texture);
            // Threads finish at the same time, so each raise of the count is made under one lock.
            synchronized(ClassifierThread.class)
            {
                // Raised whether or not the texture matched, and also after a caught IOException,
                // so the wait loop counts finished threads rather than found textures.
                threads_finished++;
            }
        }
        
        // Similar to the main method, but without causing latency in the GUI.
        public void classifyTextureThread(File f)
        {
            try 
            {
                // The file is read here a second time; grabDumpFolderThreads has already read it
                // once on the event thread to check its size.
                BufferedImage readImg = ImageIO.read(f);
                int[] firstCharLower = null;
                int[] firstCharUpper = null;
                
                // The second group is only used for the Battle classification.
                int[] secondCharLower = null;
                
                // Taking the pixels of the texture we're interested on.
                firstCharLower = readImg.getRGB(0, 0, 12, 16, firstCharLower, 0, 12);
                // Each getRGB call copies a 12 by 16 block into a 192-entry array in row order,
                // index y*12+x, so index i names the same spot in every block: x 0-11 for the
                // first lower character, 17-28 for the second and 128-139 for the upper one, all
                // in rows 0-15.
                secondCharLower = readImg.getRGB(17, 0, 12, 16, secondCharLower, 0, 12);
                firstCharUpper = readImg.getRGB(128, 0, 12, 16, firstCharUpper, 0, 12);
                
                // found ends the scan at the first index that decides a category; a file that
                // matches nothing is left out of every list.
                boolean found = false;
                
                // We need to check all pixels in the texture.
                for(int i = 0; i < secondCharLower.length && !found; ++i)
                {
                    // First, we check all the variations for a Battle dialogue file.
                    // First variation: Speaker, Quote and First Step.
                    // Second variation: Speaker and Quote.
                    // Third variation: Speaker and First Step.
                    // Fourth variation: The First Step is re-used.
                    if(firstCharLower[i] == 0x00000000 && secondCharLower[i] == pixel_white)
                    {
                        // Several ClassifierThreads append to these shared lists, each under its
                        // own lock.
                        synchronized(battleFiles) { battleFiles.add(f); }
                        // A Battle match takes precedence at this index, because the Event tests
                        // sit in the else branch and do not run for it.
                        found = true;
                    }
                    else
                    {
                        // Then we check if the texture is Event only.
                        // First variation: Event dialogue (white, current).
                        if(firstCharLower[i] == pixel_white || firstCharUpper[i] == pixel_white)
                        {
                            // The three Event tests are separate ifs, not else-ifs, so if the
                            // lower and upper samples at one index hold two different listed
                            // colours, the file is added to both lists.
                            synchronized(currentFiles) { currentFiles.add(f); }
                            found = true; // So it stops searching.            
                        } 
                        // Second variation: Event dialogue (gray, recent).
                        if(firstCharLower[i] == pixel_gray || firstCharUpper[i] == pixel_gray)
                        {
                            synchronized(recentFiles) { recentFiles.add(f); }
                            found = true; // So it stops searching.
                        } 
                        // Third variation: Event dialogue (yellow, past).
                        if(firstCharLower[i] == pixel_yellow || firstCharUpper[i] == pixel_yellow)
                        {
                            synchronized(pastFiles) { pastFiles.add(f); }
                            found = true; // So it stops searching.
                        }
                    }
                }
                // A file with no match is only reported on the console; its thread still counts as
                // finished.
                if(!found)
                    System.out.println(f.getName() + " is not a valid file.");       
                
            } catch (IOException ex) 
            {
                // Only IOException is caught here; run raises the counter afterwards either way.
                Logger.getLogger(UserInterfaceTO.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
    
    /**
     * Shared by all five lists: it keeps a selection in just one list at a time and previews the
     * chosen texture. The key handlers call it directly with a synthetic event, so only getSource
     * may be relied on.
     */
    MouseListener listener = new MouseAdapter() 
    {
        @Override
        public void mouseClicked(MouseEvent e) 
        {
            // The source is one of the five lists, since only they register this listener and the
            // key handlers each pass one of them.
            JList list = (JList)e.getSource();
            String filename = "";
            
            // Clearing the other lists matters beyond looks: buttonAdd and alreadyInGroup take the
            // first non-null selection in the order Current, Recent, Past, Battle, so a stale
            // selection in an earlier list would win.
            if(list != listCurrent)
                listCurrent.clearSelection();
            if(list != listRecent)
                listRecent.clearSelection();
            if(list != listPast)
                listPast.clearSelection();
            if(list != listBattle)
                listBattle.clearSelection();
            if(list != listGroup)
                listGroup.clearSelection();
            
            // With nothing selected the index is -1 and no preview is attempted.
            if(list.getSelectedIndex() != -1) // There's an item selected.
                filename = list.getSelectedValue().toString();
            
            // Group entries preview as well, since showPreview reads from the dump folder, where
            // group files stay until they are moved.
            if(list.getSelectedIndex() != -1) // There's an item selected.
                showPreview(filename);
        } 
        
    };

    /**
     * Builds the components, then adds the wait dialog, the preview panel, the shared mouse
     * listener and a close handler; main arranges for this to run on the event thread.
     */
    public UserInterfaceTO() 
    {
        // Must come first: the lists and panels used below are created inside initComponents.
        initComponents();
        
        // Setting icon for the window.
        setIconImage(new ImageIcon(getClass().getClassLoader().
                getResource("resources/icons/soul lancer icon.png")).getImage());
        
        // Wait dialog.
        waitDialog = new JDialog();
        // The dialog comes from the no-argument JDialog constructor and is therefore modeless, so
        // showWaitDialog returns at once and the caller keeps working while it is shown.
        JLabel message = new JLabel("         Please wait.");
        waitDialog.getContentPane().add(message);
        message.setVisible(true);
        message.repaint();
        // Default title; moves, creations and searches set their own, and only buttonSave puts
        // this one back afterwards.
        waitDialog.setTitle("Scan in process...");
        waitDialog.setSize(200, 80);
        
        preview.setBounds(70, 20, 384, 128); // Extra panel for writing text in it.
        panelPreview.add(preview);
        
        // All five lists share one listener, so its selection clearing covers every pair of lists.
        listCurrent.addMouseListener(listener);
        listRecent.addMouseListener(listener);
        listPast.addMouseListener(listener);
        listBattle.addMouseListener(listener);
        listGroup.addMouseListener(listener);
        
        // System.exit ends the program even while classifier or sequencer threads are still
        // running.
        this.addWindowListener(new WindowAdapter(){
            @Override
            public void windowClosing(WindowEvent e)
            {
                waitDialog.dispose();
                System.exit(0);
            }
        });
    }
    
    /**
     * Creates and lays out every Swing component with GroupLayout; the listeners added here only
     * forward events to the handler methods below, and each JList is bound to its DefaultListModel
     * field.
     */
    private void initComponents() 
    {
        buttonGroup1 = new javax.swing.ButtonGroup();
        panelDump = new javax.swing.JPanel();
        labelCurrentFolder = new javax.swing.JLabel();
        textfieldCurrentFolder = new javax.swing.JTextField();
        buttonBrowseDump = new javax.swing.JButton();
        labelFound = new javax.swing.JLabel();
        buttonRefresh = new javax.swing.JButton();
        panelLists = new javax.swing.JPanel();
        labelCurrent = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        listCurrent = new javax.swing.JList();
        jScrollPane2 = new javax.swing.JScrollPane();
        listRecent = new javax.swing.JList();
        jScrollPane3 = new javax.swing.JScrollPane();
        listPast = new javax.swing.JList();
        jScrollPane4 = new javax.swing.JScrollPane();
        listBattle = new javax.swing.JList();
        labelRecent = new javax.swing.JLabel();
        labelPast = new javax.swing.JLabel();
        labelBattle = new javax.swing.JLabel();
        labelSizeCurrent = new javax.swing.JLabel();
        labelSizeRecent = new javax.swing.JLabel();
        labelSizePast = new javax.swing.JLabel();
        labelSizeBattle = new javax.swing.JLabel();
        buttonAdd = new javax.swing.JButton();
        panelGroup = new javax.swing.JPanel();
        labelDestination = new javax.swing.JLabel();
        textfieldDestination = new javax.swing.JTextField();
        buttonBrowseDestination = new javax.swing.JButton();
        labelSubfolder = new javax.swing.JLabel();
        textfieldSubfolder = new javax.swing.JTextField();
        labelGroup = new javax.swing.JLabel();
        jScrollPane5 = new javax.swing.JScrollPane();
        listGroup = new javax.swing.JList();
        buttonFind = new javax.swing.JButton();
        buttonUp = new javax.swing.JButton();
        buttonDown = new javax.swing.JButton();
        buttonRemove = new javax.swing.JButton();
        buttonSave = new javax.swing.JButton();
        buttonClean = new javax.swing.JButton();
        labelSizeGroup = new javax.swing.JLabel();
        panelPreview = new javax.swing.JPanel();
        panelDialogueCreation = new javax.swing.JPanel();
        labelName = new javax.swing.JLabel();
        textfieldName = new javax.swing.JTextField();
        radioEvent = new javax.swing.JRadioButton();
        radioBattle = new javax.swing.JRadioButton();
        buttonCreate = new javax.swing.JButton();
        labelNote = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("SRW GC Texture Organizer");
        setResizable(false);

        panelDump.setBorder(javax.swing.BorderFactory.createTitledBorder("Dump folder"));

        labelCurrentFolder.setFont(new java.awt.Font("Tahoma", 1, 11));
        labelCurrentFolder.setText("Current folder:");

        textfieldCurrentFolder.setEditable(false);

        buttonBrowseDump.setText("Browse");
        buttonBrowseDump.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonBrowseDumpActionPerformed(evt);
            }
        });

        labelFound.setFont(new java.awt.Font("Tahoma", 1, 11));
        labelFound.setText("Dialogue textures found in this folder:");

        buttonRefresh.setText("Refresh folder");
        buttonRefresh.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonRefreshActionPerformed(evt);
            }
        });

        panelLists.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));

        labelCurrent.setFont(new java.awt.Font("Tahoma", 1, 11));
        labelCurrent.setText("Current:");

        // Binding the model here is what lets the rest of the class update the list through
        // modelCurrent alone.
        listCurrent.setModel(modelCurrent);
        // Single selection keeps getSelectedValue and getSelectedIndex, which the handlers use,
        // unambiguous.
        listCurrent.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        // Arrow keys move the selection without a mouse click, so key releases are forwarded to
        // refresh the preview.
        listCurrent.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                listCurrentKeyReleased(evt);
            }
        });
        jScrollPane1.setViewportView(listCurrent);

        listRecent.setModel(modelRecent);
        listRecent.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        listRecent.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                listRecentKeyReleased(evt);
            }
        });
        jScrollPane2.setViewportView(listRecent);

        listPast.setModel(modelPast);
        listPast.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        listPast.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                listPastKeyReleased(evt);
            }
        });
        jScrollPane3.setViewportView(listPast);

        listBattle.setModel(modelBattle);
        listBattle.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        listBattle.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                listBattleKeyReleased(evt);
            }
        });
        jScrollPane4.setViewportView(listBattle);

        labelRecent.setFont(new java.awt.Font("Tahoma", 1, 11));
        labelRecent.setText("Recent:");

        labelPast.setFont(new java.awt.Font("Tahoma", 1, 11));
        labelPast.setText("Past:");

        labelBattle.setFont(new java.awt.Font("Tahoma", 1, 11));
        labelBattle.setText("Battle:");

        labelSizeCurrent.setFont(new java.awt.Font("Tahoma", 1, 11));
        labelSizeCurrent.setText("0");

        labelSizeRecent.setFont(new java.awt.Font("Tahoma", 1, 11));
        labelSizeRecent.setText("0");

        labelSizePast.setFont(new java.awt.Font("Tahoma", 1, 11));
        labelSizePast.setText("0");

        labelSizeBattle.setFont(new java.awt.Font("Tahoma", 1, 11));
        labelSizeBattle.setText("0");

        // Widths are fixed pixel sizes; setResizable(false) above keeps the frame at the packed
        // size they produce.
        GroupLayout panelListsLayout = new GroupLayout(panelLists);
        panelLists.setLayout(panelListsLayout);
        panelListsLayout.setHorizontalGroup(
            panelListsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelListsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panelListsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(panelListsLayout.createSequentialGroup()
                        .addComponent(labelCurrent)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(labelSizeCurrent, GroupLayout.PREFERRED_SIZE, 63, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 115, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelListsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(panelListsLayout.createSequentialGroup()
                        .addComponent(labelRecent)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(labelSizeRecent, GroupLayout.PREFERRED_SIZE, 66, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 115, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelListsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(panelListsLayout.createSequentialGroup()
                        .addComponent(labelPast)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(labelSizePast, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jScrollPane3, GroupLayout.PREFERRED_SIZE, 115, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelListsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(panelListsLayout.createSequentialGroup()
                        .addComponent(labelBattle)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(labelSizeBattle, GroupLayout.DEFAULT_SIZE, 72, Short.MAX_VALUE))
                    .addComponent(jScrollPane4, GroupLayout.PREFERRED_SIZE, 115, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        panelListsLayout.setVerticalGroup(
            panelListsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelListsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panelListsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(labelCurrent)
                    .addComponent(labelRecent)
                    .addComponent(labelPast)
                    .addComponent(labelBattle)
                    .addComponent(labelSizeCurrent)
                    .addComponent(labelSizeRecent)
                    .addComponent(labelSizePast)
                    .addComponent(labelSizeBattle))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelListsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 136, Short.MAX_VALUE)
                    .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 136, Short.MAX_VALUE)
                    .addComponent(jScrollPane3, GroupLayout.DEFAULT_SIZE, 136, Short.MAX_VALUE)
                    .addComponent(jScrollPane4, GroupLayout.DEFAULT_SIZE, 136, Short.MAX_VALUE))
                .addContainerGap())
        );

        buttonAdd.setText("Put selected file in group >>");
        buttonAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonAddActionPerformed(evt);
            }
        });

        GroupLayout panelDumpLayout = new GroupLayout(panelDump);
        panelDump.setLayout(panelDumpLayout);
        panelDumpLayout.setHorizontalGroup(
            panelDumpLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelDumpLayout.createSequentialGroup()
                .addGroup(panelDumpLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(panelDumpLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(panelDumpLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(panelDumpLayout.createSequentialGroup()
                                .addComponent(labelCurrentFolder)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(textfieldCurrentFolder, GroupLayout.PREFERRED_SIZE, 323, GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(buttonBrowseDump))
                            .addGroup(panelDumpLayout.createSequentialGroup()
                                .addComponent(labelFound)
                                .addGap(18, 18, 18)
                                .addComponent(buttonRefresh))
                            .addComponent(panelLists, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addGroup(panelDumpLayout.createSequentialGroup()
                        .addGap(174, 174, 174)
                        .addComponent(buttonAdd)))
                .addContainerGap())
        );
        panelDumpLayout.setVerticalGroup(
            panelDumpLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelDumpLayout.createSequentialGroup()
                .addGroup(panelDumpLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(labelCurrentFolder)
                    .addComponent(textfieldCurrentFolder, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(buttonBrowseDump))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(panelDumpLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(labelFound)
                    .addComponent(buttonRefresh))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(panelLists, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(buttonAdd))
        );

        panelGroup.setBorder(javax.swing.BorderFactory.createTitledBorder("Group management"));

        labelDestination.setFont(new java.awt.Font("Tahoma", 1, 11));
        labelDestination.setText("Destination folder:");

        textfieldDestination.setEditable(false);

        buttonBrowseDestination.setText("Browse");
        buttonBrowseDestination.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonBrowseDestinationActionPerformed(evt);
            }
        });

        labelSubfolder.setFont(new java.awt.Font("Tahoma", 1, 11));
        labelSubfolder.setText("Subfolder (optional):");

        labelGroup.setFont(new java.awt.Font("Tahoma", 1, 11));
        labelGroup.setText("Group:");

        // listGroup shows modelGroup; the reorder and remove handlers edit modelGroup and
        // originalLists together.
        listGroup.setModel(modelGroup);
        listGroup.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        listGroup.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                listGroupKeyReleased(evt);
            }
        });
        jScrollPane5.setViewportView(listGroup);

        buttonFind.setText("Find relatives");
        buttonFind.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonFindActionPerformed(evt);
            }
        });

        buttonUp.setText("Move up");
        buttonUp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonUpActionPerformed(evt);
            }
        });

        buttonDown.setText("Move down");
        buttonDown.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonDownActionPerformed(evt);
            }
        });

        buttonRemove.setText("Remove");
        buttonRemove.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonRemoveActionPerformed(evt);
            }
        });

        buttonSave.setText("Move group textures to folder");
        buttonSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonSaveActionPerformed(evt);
            }
        });

        buttonClean.setText("Clean");
        buttonClean.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonCleanActionPerformed(evt);
            }
        });

        labelSizeGroup.setFont(new java.awt.Font("Tahoma", 1, 11));
        labelSizeGroup.setText("0");

        GroupLayout panelGroupLayout = new GroupLayout(panelGroup);
        panelGroup.setLayout(panelGroupLayout);
        panelGroupLayout.setHorizontalGroup(
            panelGroupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelGroupLayout.createSequentialGroup()
                .addGroup(panelGroupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(panelGroupLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(panelGroupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(panelGroupLayout.createSequentialGroup()
                                .addComponent(textfieldDestination, GroupLayout.PREFERRED_SIZE, 194, GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(buttonBrowseDestination))
                            .addComponent(labelDestination)
                            .addComponent(labelSubfolder)
                            .addComponent(textfieldSubfolder, GroupLayout.PREFERRED_SIZE, 280, GroupLayout.PREFERRED_SIZE)
                            .addGroup(panelGroupLayout.createSequentialGroup()
                                .addGroup(panelGroupLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                    .addGroup(panelGroupLayout.createSequentialGroup()
                                        .addComponent(labelGroup)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(labelSizeGroup, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addGap(18, 18, 18)
                                        .addComponent(buttonClean))
                                    .addComponent(jScrollPane5, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 175, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(panelGroupLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                    .addComponent(buttonRemove, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(buttonDown, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(buttonUp, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(buttonFind, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))))
                    .addGroup(panelGroupLayout.createSequentialGroup()
                        .addGap(49, 49, 49)
                        .addComponent(buttonSave, GroupLayout.PREFERRED_SIZE, 208, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        panelGroupLayout.setVerticalGroup(
            panelGroupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelGroupLayout.createSequentialGroup()
                .addComponent(labelDestination)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelGroupLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(textfieldDestination, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(buttonBrowseDestination))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(labelSubfolder)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(textfieldSubfolder, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(8, 8, 8)
                .addGroup(panelGroupLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(buttonClean)
                    .addComponent(labelGroup)
                    .addComponent(labelSizeGroup))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelGroupLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addGroup(panelGroupLayout.createSequentialGroup()
                        .addComponent(buttonFind)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(buttonUp)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(buttonDown)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(buttonRemove))
                    .addComponent(jScrollPane5, 0, 0, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(buttonSave)
                .addContainerGap())
        );

        panelPreview.setBorder(javax.swing.BorderFactory.createTitledBorder("Preview"));

        GroupLayout panelPreviewLayout = new GroupLayout(panelPreview);
        panelPreview.setLayout(panelPreviewLayout);
        panelPreviewLayout.setHorizontalGroup(
            panelPreviewLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 520, Short.MAX_VALUE)
        );
        panelPreviewLayout.setVerticalGroup(
            panelPreviewLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 147, Short.MAX_VALUE)
        );

        panelDialogueCreation.setBorder(javax.swing.BorderFactory.createTitledBorder("Dialogue file creation"));

        labelName.setFont(new java.awt.Font("Tahoma", 1, 11));
        labelName.setText("Name of file (uses Destination folder):");

        // Both radio buttons share one ButtonGroup, so Event and Battle exclude each other;
        // createDialogueFile reads only radioBattle.
        buttonGroup1.add(radioEvent);
        radioEvent.setSelected(true);
        radioEvent.setText("Event dialogue file");

        buttonGroup1.add(radioBattle);
        radioBattle.setText("Battle dialogue file");

        buttonCreate.setText(">> Create dialogue file <<");
        buttonCreate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonCreateActionPerformed(evt);
            }
        });

        labelNote.setFont(new java.awt.Font("Tahoma", 2, 11));
        labelNote.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        labelNote.setText("Note: Accepts only one level of subfolders!");

        GroupLayout panelDialogueCreationLayout = new GroupLayout(panelDialogueCreation);
        panelDialogueCreation.setLayout(panelDialogueCreationLayout);
        panelDialogueCreationLayout.setHorizontalGroup(
            panelDialogueCreationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelDialogueCreationLayout.createSequentialGroup()
                .addGroup(panelDialogueCreationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(panelDialogueCreationLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(panelDialogueCreationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(panelDialogueCreationLayout.createSequentialGroup()
                                .addComponent(radioEvent)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 54, Short.MAX_VALUE)
                                .addComponent(radioBattle))
                            .addComponent(textfieldName, GroupLayout.PREFERRED_SIZE, 280, GroupLayout.PREFERRED_SIZE)
                            .addComponent(labelName)))
                    .addGroup(panelDialogueCreationLayout.createSequentialGroup()
                        .addGap(19, 19, 19)
                        .addComponent(labelNote, GroupLayout.DEFAULT_SIZE, 271, Short.MAX_VALUE)))
                .addContainerGap())
            .addGroup(GroupLayout.Alignment.TRAILING, panelDialogueCreationLayout.createSequentialGroup()
                .addContainerGap(68, Short.MAX_VALUE)
                .addComponent(buttonCreate)
                .addGap(69, 69, 69))
        );
        panelDialogueCreationLayout.setVerticalGroup(
            panelDialogueCreationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelDialogueCreationLayout.createSequentialGroup()
                .addComponent(labelName)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(textfieldName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(panelDialogueCreationLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(radioEvent)
                    .addComponent(radioBattle))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(buttonCreate, GroupLayout.DEFAULT_SIZE, 27, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addComponent(labelNote)
                .addContainerGap())
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(panelPreview, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(panelDump, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(panelDialogueCreation, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(panelGroup, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(panelGroup, 0, 307, Short.MAX_VALUE)
                    .addComponent(panelDump, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(panelDialogueCreation, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(panelPreview, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        // pack sizes the frame from the layouts; the constructor adds the preview panel afterwards
        // with explicit bounds.
        pack();
    }

    /**
     * Lets the user pick the dump folder and rescans it; refused while a scan or search runs.
     */
    private void buttonBrowseDumpActionPerformed(java.awt.event.ActionEvent evt) 
    {
        if(!grabbing)
        {
            JFileChooser chooser = new JFileChooser();
            // Opens where the last choice was, starting from the working directory.
            chooser.setCurrentDirectory(new File(lastDirectoryTextures));
            chooser.setDialogTitle("Select directory to generate textures");
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            // DIRECTORIES_ONLY with no accept-all filter limits the choice to folders.
            chooser.setAcceptAllFileFilterUsed(false);

            if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) 
            { 
                // We save the last path used.
                lastDirectoryTextures = chooser.getSelectedFile().getAbsolutePath();

                // buttonSave takes this text box as the move source, so it must track
                // lastDirectoryTextures, which the scan, the preview and the comparisons read.
                textfieldCurrentFolder.setText(lastDirectoryTextures);
                
                // The scan runs to completion on the event thread before the next two steps.
                grabDumpFolderThreads(); // Scanning the new folder.
                // Group names and origin tags refer to the previous folder, so the group is
                // emptied.
                emptyGroup(); // Empty the group box.
                preview.cleanText(); // Removing old previews.
            }
        }
    }

    /**
     * Sets the destination for both the move, which reads the text box, and the dialogue file
     * creation, which reads lastDirectoryDestination.
     */
    private void buttonBrowseDestinationActionPerformed(java.awt.event.ActionEvent evt) 
    { 
        if(!grabbing)
        {
            JFileChooser chooser = new JFileChooser();
            chooser.setCurrentDirectory(new File(lastDirectoryDestination));
            chooser.setDialogTitle("Select directory to generate textures");
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            chooser.setAcceptAllFileFilterUsed(false);

            if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) 
            { 
                // We save the last path used.
                lastDirectoryDestination = chooser.getSelectedFile().getAbsolutePath();
                textfieldDestination.setText(lastDirectoryDestination);
            }
        }
    }

    /**
     * Rescans the current dump folder, for instance after files were moved out, without touching
     * the group.
     */
    private void buttonRefreshActionPerformed(java.awt.event.ActionEvent evt) 
    {
        if(!grabbing)
            grabDumpFolderThreads(); // Scanning the selected folder again.
    }
    
    /**
     * Appends the selected entry of one of the four category lists to the end of the group,
     * together with its origin tag.
     */
    private void buttonAddActionPerformed(java.awt.event.ActionEvent evt) 
    {
        // We can't insert an element that's already in Group, and we can't do anything
        // while another action is happening.
        if(!grabbing && !alreadyInGroup()) 
        {
            String origin = "";
            boolean found = false; // Control variable.
            
            // The first list with a selection wins; the mouse listener clears the others, so
            // normally only one has one.
            if(listCurrent.getSelectedValue() != null)
            {
                modelGroup.addElement(listCurrent.getSelectedValue());
                origin = "current";
                found = true;
            }
            else if(listRecent.getSelectedValue() != null)
            {
                modelGroup.addElement(listRecent.getSelectedValue());
                origin = "recent";
                found = true;
            }
            else if(listPast.getSelectedValue() != null)
            {
                modelGroup.addElement(listPast.getSelectedValue());
                origin = "past";
                found = true;
            }
            else if(listBattle.getSelectedValue() != null)
            {
                modelGroup.addElement(listBattle.getSelectedValue());
                origin = "battle";
                found = true;
            }
            
            // found stays false when no category list has a selection, for example when only a
            // group row is selected, and then nothing is added.
            if(found)
            {
                labelSizeGroup.setText("" + modelGroup.size());
                // The tag is appended right after the name, so both lists grow to the same index.
                originalLists.add(origin);
            } 
        }          
    }

    /**
     * Moves the selected group entry one place up. Example: group [a, b, c] with c selected at 2
     * becomes [a, c, b], with the tags swapped the same way and the selection on index 1.
     */
    private void buttonUpActionPerformed(java.awt.event.ActionEvent evt) 
    {
        if(!grabbing)
        {
            int selected = listGroup.getSelectedIndex();

            // selected > 0 rules out both -1, no selection, and the first row, which cannot move
            // up.
            if(selected > 0)
            {
                // We swap "selected" with "selected - 1".
                String tmp1 = modelGroup.getElementAt(selected).toString();
                String tmp2 = modelGroup.getElementAt(selected - 1).toString();

                modelGroup.set(selected, tmp2);
                modelGroup.set(selected - 1, tmp1);

                // We also swap the associated list in "originalLists".
                tmp1 = originalLists.get(selected);
                // The tags must follow the names, or buttonSave would look for a file in the wrong
                // category model.
                tmp2 = originalLists.get(selected - 1);

                originalLists.set(selected - 1, tmp1);
                originalLists.set(selected, tmp2);

                // Finally, we select the new position.
                listGroup.setSelectedIndex(selected - 1);
            }
        }
    }

    /**
     * Mirror of buttonUpActionPerformed: swaps the selected entry with the next one, tags
     * included.
     */
    private void buttonDownActionPerformed(java.awt.event.ActionEvent evt) 
    {
        if(!grabbing)
        {
            int selected = listGroup.getSelectedIndex();
            
            // Refuses no selection and the last row; with four entries, index 3 cannot move down.
            if(selected != -1 && selected != listGroup.getModel().getSize() - 1)
            {
                // We swap "selected" with "selected + 1".
                String tmp1 = modelGroup.getElementAt(selected).toString();
                String tmp2 = modelGroup.getElementAt(selected + 1).toString();

                modelGroup.set(selected, tmp2);
                modelGroup.set(selected + 1, tmp1);

                // We also swap the associated list in "originalLists".
                tmp1 = originalLists.get(selected);
                tmp2 = originalLists.get(selected + 1);

                originalLists.set(selected + 1, tmp1);
                originalLists.set(selected, tmp2);

                // Finally, we select the new position.
                listGroup.setSelectedIndex(selected + 1);
            }
        }
    }

    /**
     * Drops the selected group entry; the file itself stays where it is and stays in its category
     * list.
     */
    private void buttonRemoveActionPerformed(java.awt.event.ActionEvent evt) 
    {
        if(!grabbing)
        {
            int selected = listGroup.getSelectedIndex();
            
            if(selected != -1)
            {
                modelGroup.remove(selected);
                labelSizeGroup.setText("" + modelGroup.size());

                // Removing at the same index keeps the tags aligned with the names.
                originalLists.remove(selected);
                
                preview.cleanText();
            }
        }
    }

    /**
     * findRelatives sets grabbing itself for the length of the search; the check here refuses a
     * search during a scan.
     */
    private void buttonFindActionPerformed(java.awt.event.ActionEvent evt) 
    {
        if(!grabbing) // No nested calls for this method!
            findRelatives();
    }

    /**
     * Moves every group file from the dump folder into the destination, optionally into a
     * subfolder, removes each moved name from its category model and then empties the group.
     */
    private void buttonSaveActionPerformed(java.awt.event.ActionEvent evt) 
    {
        if(!grabbing && !creating)
        {
            // Set before any work, so a second Save or a Create during the move is refused;
            // cleared at the end.
            creating = true;
        
            // The source is the text box filled by the dump browser, which holds the same path as
            // lastDirectoryTextures.
            String source = textfieldCurrentFolder.getText();
            String path = textfieldDestination.getText();
            String extraFolder = textfieldSubfolder.getText().trim();
            String filename = "";

            System.out.println("Source: " + source);
            System.out.println("Last directory: " + lastDirectoryTextures);

            // With no destination chosen the working directory is used; getAbsolutePath keeps the
            // trailing ".", so "/work" becomes "/work/." and then "/work/./" after the next step.
            if(path.isEmpty()) // No value in Destination box.
                path = new File(".").getAbsolutePath();

            // Fixing the format of path.
            if(!path.endsWith("/"))
                path += "/";

            // An empty subfolder field leaves path as the destination itself.
            if(!extraFolder.isEmpty())
            {
                // Fixing the format of extraFolder first.
                if(extraFolder.startsWith("/"))
                    extraFolder = extraFolder.substring(1);

                // A name containing any of these characters is dropped as a whole, with no
                // message, and the files go to the destination itself.
                if(!extraFolder.contains("*") && !extraFolder.contains("\"") &&
                   !extraFolder.contains("|") && !extraFolder.contains("?") &&
                   !extraFolder.contains("<") && !extraFolder.contains(">") &&
                   !extraFolder.contains(":"))
                {
                    // Example: path "/out/" and subfolder "scenes" give "/out/scenes", then
                    // "/out/scenes/".
                    String path_temp = path + extraFolder; 

                    // And then we fix once again the format.
                    if(!path_temp.endsWith("/"))
                            path_temp += "/";

                    File folder = new File(path_temp);

                    // An existing folder is used as it is; a missing one is created, and if
                    // creation fails path keeps the destination, so the files still move there.
                    if(!folder.exists()) // Creating the folder if it doesn't exists.
                    {
                        boolean success = false;
                        
                        // The test leaves out the last character so that a trailing slash alone
                        // does not count as nesting: "a/b" uses mkdirs, "a/" uses mkdir.
                        if(extraFolder.length() > 1)
                        {
                            if(extraFolder.substring(0, extraFolder.length() - 1).contains("/"))
                                success = folder.mkdirs(); // Nested folders.
                            else
                                success = folder.mkdir(); // Only one level.    
                        }
                        else
                        {
                            // Names of one character or none land here; a lone "/" was stripped to
                            // empty above, so of these two tests only the backslash one can match,
                            // and that name leaves path as the destination.
                            if(extraFolder.equals("/") || extraFolder.equals("\\"))
                            { } // Invalid entry.
                            else
                                success = folder.mkdir();
                        }
                        
                        if (success) 
                        {
                            System.out.println("Directory " + path_temp + " created.");
                            path = path_temp;
                        }
                    }
                    else
                    {
                        // Folder already exists.
                        path = path_temp;
                    }
                }
            }

            // The title is set back to the scan text once the move has ended.
            waitDialog.setTitle("Moving textures...");
            showWaitDialog();

            // Moving the files from one folder to the other (MOVING FILES!!!).
            int moved = 0;
            // Rows are handled in group order; a failure on one row is logged and the loop goes on
            // with the next.
            for(int i = 0; i < modelGroup.size(); ++i)
            {
                filename = modelGroup.getElementAt(i).toString(); 

                try 
                {
                    // The source file is deleted only after copyFile returns. A copy that throws
                    // skips the delete and the list update for that file. A file that is already
                    // in the destination is neither copied onto itself nor deleted.
                    File original = new File(source + "/" + filename);
                    // path ends in "/" here, so the name is appended directly; the source path
                    // gets its own "/".
                    File target = new File(path + filename);
                    if(!original.getCanonicalPath().equals(target.getCanonicalPath()))
                    {
                        copyFile(original, target);
                        original.delete();
                    }
                    // Counted even when source and target are the same file, since that file
                    // already stands in the destination.
                    moved++;
                    
                    // The tag picks which category model loses the name; any tag other than
                    // "current", "recent" or "past" is treated as "battle".
                    if(originalLists.get(i).equals("current"))
                    {
                        // indexOf compares with equals against the stored names; -1 means the name
                        // is no longer in that model, for instance after a rescan.
                        int index = modelCurrent.indexOf(filename);
                        if(index != -1)
                            modelCurrent.remove(index);
                        else
                            System.out.println(filename + " not found in Current list.");
                    }
                    else if(originalLists.get(i).equals("recent"))
                    {
                        int index = modelRecent.indexOf(filename);
                        if(index != -1)
                            modelRecent.remove(index);
                        else
                            System.out.println(filename + " not found in Recent list.");
                    }
                    else if(originalLists.get(i).equals("past"))
                    {
                        int index = modelPast.indexOf(filename);
                        if(index != -1)
                            modelPast.remove(index);
                        else
                            System.out.println(filename + " not found in Past list.");
                    }
                    else // battle
                    {
                        int index = modelBattle.indexOf(filename);
                        if(index != -1)
                            modelBattle.remove(index);
                        else
                            System.out.println(filename + " not found in Battle list.");
                    }
                } 
                catch (IOException ex) 
                {
                    Logger.getLogger(UserInterfaceTO.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            
            // Updating all the labels with their corresponding sizes.
            labelSizeCurrent.setText("" + modelCurrent.size());
            // The labels are refreshed once after the loop rather than once per file.
            labelSizeRecent.setText("" + modelRecent.size());
            labelSizePast.setText("" + modelPast.size());
            labelSizeBattle.setText("" + modelBattle.size());
            
            // Success message.
            hideWaitDialog();
            waitDialog.setTitle("Scan in process...");
            // The message counts the group rows that now stand in the destination, not those whose
            // copy failed.
            JOptionPane.showMessageDialog(null, moved + " file(s) moved to\n" + path, "Success" , JOptionPane.INFORMATION_MESSAGE);

            // Finally, we clean Group once again.
            emptyGroup();
            preview.cleanText();

            // Reached on every path through the block, because the IOExceptions inside the loop
            // are caught.
            creating = false;
        }
    }
    
    /**
     * Arrow keys change the selection without a click, so on their release the mouse listener is
     * run by hand to clear the other lists and update the preview; the four key handlers below do
     * the same for their own lists.
     */
    private void listCurrentKeyReleased(java.awt.event.KeyEvent evt) 
    {
        if(evt.getKeyCode() == KeyEvent.VK_DOWN || evt.getKeyCode() == KeyEvent.VK_UP ||
           evt.getKeyCode() == KeyEvent.VK_KP_DOWN || evt.getKeyCode() == KeyEvent.VK_KP_UP)
        {
            // Arguments: source list, id 0, time 0, no modifiers, position (0, 0), one click, not
            // a popup trigger; only the source is read.
            listener.mouseClicked(new MouseEvent(listCurrent, 0, 0L, 0, 0, 0, 1, false));
        }
    }

    private void listRecentKeyReleased(java.awt.event.KeyEvent evt) 
    {
        if(evt.getKeyCode() == KeyEvent.VK_DOWN || evt.getKeyCode() == KeyEvent.VK_UP ||
           evt.getKeyCode() == KeyEvent.VK_KP_DOWN || evt.getKeyCode() == KeyEvent.VK_KP_UP)
        {
            // Same synthetic click as for the Current list, with listRecent as source.
            listener.mouseClicked(new MouseEvent(listRecent, 0, 0L, 0, 0, 0, 1, false));
        }
    }

    private void listPastKeyReleased(java.awt.event.KeyEvent evt) 
    {
        if(evt.getKeyCode() == KeyEvent.VK_DOWN || evt.getKeyCode() == KeyEvent.VK_UP ||
           evt.getKeyCode() == KeyEvent.VK_KP_DOWN || evt.getKeyCode() == KeyEvent.VK_KP_UP)
        {
            // Same synthetic click, with listPast as source.
            listener.mouseClicked(new MouseEvent(listPast, 0, 0L, 0, 0, 0, 1, false));
        }
    }

    private void listBattleKeyReleased(java.awt.event.KeyEvent evt) 
    {
        if(evt.getKeyCode() == KeyEvent.VK_DOWN || evt.getKeyCode() == KeyEvent.VK_UP ||
           evt.getKeyCode() == KeyEvent.VK_KP_DOWN || evt.getKeyCode() == KeyEvent.VK_KP_UP)
        {
            // Same synthetic click, with listBattle as source.
            listener.mouseClicked(new MouseEvent(listBattle, 0, 0L, 0, 0, 0, 1, false));
        }
    }
    
    private void listGroupKeyReleased(java.awt.event.KeyEvent evt) 
    {
        if(evt.getKeyCode() == KeyEvent.VK_DOWN || evt.getKeyCode() == KeyEvent.VK_UP ||
           evt.getKeyCode() == KeyEvent.VK_KP_DOWN || evt.getKeyCode() == KeyEvent.VK_KP_UP)
        {
            // Same synthetic click, with listGroup as source, so arrow keys in the group preview
            // its entries as well.
            listener.mouseClicked(new MouseEvent(listGroup, 0, 0L, 0, 0, 0, 1, false));
        }
    }
    
    /**
     * Starts dialogue file creation when a name is given and neither a creation nor a move is
     * running; otherwise it shows the missing-name warning.
     */
    private void buttonCreateActionPerformed(java.awt.event.ActionEvent evt) 
    {
        try 
        {
            // creating is also set by buttonSave, so a Create pressed during a move falls to the
            // warning branch.
            if(!textfieldName.getText().isEmpty() && !creating)
            {
                createDialogueFile();
            }
            else // Name of file is missing.
            {
                JOptionPane.showMessageDialog(null, "You forgot to specify the name of the\ndialogue file to generate." , "Field missing" , JOptionPane.WARNING_MESSAGE);
            }
        } catch (UnsupportedEncodingException ex) 
        {
            // UnsupportedEncodingException is a subclass of IOException, so it has to be caught
            // before IOException for this order to compile; both are only logged.
            Logger.getLogger(UserInterfaceTO.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) 
        {
            Logger.getLogger(UserInterfaceTO.class.getName()).log(Level.SEVERE, null, ex);
        } finally 
        {
            // A creation that ends early, on a failed write or read, still ends, so later create
            // and move actions are not refused.
            creating = false;
            // Also hides the dialog when creation threw before reaching its own hideWaitDialog
            // call.
            hideWaitDialog();
        }
    }
    
    /**
     * Empties the group without touching any file or category list.
     */
    private void buttonCleanActionPerformed(java.awt.event.ActionEvent evt) 
    {
        if(!grabbing)
            emptyGroup();
    }
    
    /*******************************************************************
     * ADDITIONAL CODE                                                 *
     *******************************************************************/
    
    public void findRelatives()
    {
        // Rebuilds the group from its first entry plus the relatives found for it, holding
        // grabbing for the whole search so other handlers refuse work; the flag is cleared at the
        // end even when the group was empty.
        grabbing = true;
        
        // With an empty group nothing is searched and no dialog appears.
        if(listGroup.getModel().getSize() > 0)
        {
            // Only the first file of the group is kept as reference.
            String filename = listGroup.getModel().getElementAt(0).toString();
            // Name and tag are read before emptyGroup clears both lists.
            String origin = originalLists.get(0);
            
            // Every other group entry is discarded; the search rebuilds the group from the
            // reference.
            emptyGroup();
            modelGroup.addElement(filename);
            originalLists.add(origin);
            labelSizeGroup.setText("" + modelGroup.size());
            
            waitDialog.setTitle("Looking for relatives of " + filename + "...");
            showWaitDialog();
            
            System.out.println("Origin: " + origin);
            
            // The reference's origin decides the method: an Event texture is matched against the
            // other two Event lists, a Battle texture within the Battle list.
            if(!origin.equals("battle"))
            {
                boolean found = false;
                // Whether the reference has text in the upper block decides which columns
                // areRelatives compares, and the same choice is used for every candidate.
                boolean upper = isUpperDialogue(filename);
                
                // One relative at most is taken from each of the other Event lists.
                if(!origin.equals("current"))
                {
                    found = false;
                    
                    // The first matching row in list order is taken; after a threaded scan the
                    // lists are in modification-time order, so the earliest modified relative
                    // wins.
                    for(int i = 0; i < listCurrent.getModel().getSize() && !found; ++i)
                    {
                        if(areRelatives(filename, listCurrent.getModel().getElementAt(i).toString(), upper))
                        {
                            addToGroup(listCurrent, i);
                            found = true;
                        }
                    }
                }
                
                if(!origin.equals("recent"))
                {
                    // Reset per list, so a match in Current does not stop the search in Recent.
                    found = false;
                    
                    for(int i = 0; i < listRecent.getModel().getSize() && !found; ++i)
                    {
                        if(areRelatives(filename, listRecent.getModel().getElementAt(i).toString(), upper))
                        {
                            addToGroup(listRecent, i);
                            found = true;
                        }
                    }
                }
                
                if(!origin.equals("past"))
                {
                    // Reset again for the Past list.
                    found = false;
                    
                    for(int i = 0; i < listPast.getModel().getSize() && !found; ++i)
                    {
                        if(areRelatives(filename, listPast.getModel().getElementAt(i).toString(), upper))
                        {
                            addToGroup(listPast, i);
                            found = true;
                        }
                    }
                }
            }
            else
            {
                // Battle textures are compared against every other Battle texture in parallel. The
                // search waits for every comparison, so the group is whole before the wait dialog
                // closes and the busy flag is cleared.
                ArrayList<SequencerThread> sequencers = new ArrayList<>();
                // One thread per Battle row, the reference's own row included; that thread skips
                // itself in run.
                for(int i = 0; i < listBattle.getModel().getSize(); ++i)
                    sequencers.add(new SequencerThread(filename, i));
                // Joining in start order is enough: the loop ends only when every thread has
                // ended, whichever finishes first.
                for(SequencerThread sequencer : sequencers)
                {
                    try 
                    {
                        sequencer.t.join();
                    } catch (InterruptedException ex) 
                    {
                        Logger.getLogger(UserInterfaceTO.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
            
            // Hidden only when a search ran; otherwise the dialog was never shown.
            hideWaitDialog();
        }
        
        grabbing = false;
        System.out.println("End of search.");
    }
    
    /**
     * Builds one text record per subfolder of the destination from the matching textures inside
     * it, joins the records with a line break, and writes them in UTF-8 to a .txt file named from
     * the Name box in the destination folder.
     */
    public void createDialogueFile() throws UnsupportedEncodingException, IOException
    {
        creating = true;
        waitDialog.setTitle("Creating dialog file...");
        showWaitDialog();
        
        // Read once, so every subfolder is handled the same way.
        boolean battle = radioBattle.isSelected();
        
        File folder = new File(lastDirectoryDestination);
        // File.listFiles promises no order, so the order of records in the output follows what the
        // file system returns.
        File[] subfolders = folder.listFiles(); // We grab all its subfolders.
        
        String content = "";
        
        for(int i = 0; i < subfolders.length; ++i)
        {
            // Plain files directly in the destination are skipped; only one level of subfolders is
            // read, as labelNote tells the user.
            if(subfolders[i].isDirectory())
            {
                // Same name filter as the scan, applied inside each subfolder.
                File[] listOfFiles = subfolders[i].listFiles(new FilenameFilter() 
                {
                    @Override
                    public boolean accept(File dir, String filename)
                    { 
                        return filename.startsWith("GRWJD9_") && filename.endsWith("_9.png");
                    }
                });
                
                System.out.println("Files usable: " + listOfFiles.length);
                
                String block;
                if(battle)
                    block = grabBattleDialogueFiles(listOfFiles);
                else
                    block = grabEventDialogueFiles(listOfFiles);
                
                // The check is on content being empty, not on the loop index, and the break goes
                // only before a block that is not empty. A subfolder that produced no block adds
                // nothing, so every record keeps its lines.
                boolean firstTime = content.isEmpty();
                                
                if(!firstTime && !block.isEmpty())
                    content += "\r\n";
                
                // Example: blocks A, empty and B give A + "\r\n" + B; the empty block adds neither
                // text nor a break.
                content += block;
            }
        }
        
        String path = lastDirectoryDestination;
        
        // Some last arrangements. We check if the name of the file is named correctly first.
        String filename = textfieldName.getText().trim();
        
        // Example: "intro" becomes "intro.txt", while "intro.txt" stays as typed.
        if(!filename.endsWith(".txt"))
            filename += ".txt";
        
        // A slash is inserted only when neither side has one: "/out" and "intro.txt" give
        // "/out/intro.txt"; when both have one, the result holds a double slash.
        if(!path.endsWith("/") && !filename.startsWith("/"))
            path += "/" + filename;
        else
            path += filename;
        
        // Hidden before the result box, which is modal, so the wait dialog is not left standing
        // over it.
        hideWaitDialog();
        
        if(!content.isEmpty())
        {   
            // Generating txt file in the specified destination folder.
            try(BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path), "UTF8")))
            {
                bw.write(content);
            }

            JOptionPane.showMessageDialog(null, path + "\ncreated succesfully." , "File created" , JOptionPane.INFORMATION_MESSAGE);
        }
        else
        {
            // Empty content, from no subfolders or no usable textures, writes no file.
            JOptionPane.showMessageDialog(null, "Didn't find textures to create\n" + path , "ERROR" , JOptionPane.ERROR_MESSAGE);
        }
        
        creating = false;
    }
    
    /**
     * Turns one subfolder's textures into a Battle record: files are sorted by size, equal-sized
     * neighbours are put in order by their alpha, the name of each Battle texture is collected,
     * and the first and third found files are checked for two reuse flags written into the header.
     */
    public String grabBattleDialogueFiles(File[] listOfFiles)
    {
        // We sort the files by size.
        Arrays.sort(listOfFiles, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) 
            {
                // Ascending byte length; files of equal length keep their listFiles order, since
                // Arrays.sort on objects is stable.
                return Long.valueOf(f1.length()).compareTo(f2.length());
            }
        });
        
        ArrayList<String> foundFiles = new ArrayList<>();
        String content = new String();
        // Both flags start true and can only be cleared, by the checks on the first and third
        // found files.
        boolean hasSpeakerAndQuote = true;
        boolean hasFirstStep = true;
        
        // Counts only files that pass the Battle test, so the fileCounter == 1 and == 3 branches
        // refer to found files, not array positions.
        int fileCounter = 0;
        BufferedImage readImg;
        
        for(int i = 0; i < listOfFiles.length; ++i)
        {
            try 
            {
                readImg = ImageIO.read(listOfFiles[i]);
                
                // A file that no reader decodes is passed over like one of no colour.
                if(readImg == null)
                {
                    System.out.println(listOfFiles[i].getName() + " is not a valid file.");
                    continue;
                }
                
                // We compare the file 'i' with the file 'i+1' to check if they are in the right order.
                if(i < listOfFiles.length - 1)
                {
                    // The last file has no neighbour and skips this ordering step.
                    BufferedImage nextImg = ImageIO.read(listOfFiles[i+1]);
                    
                    // Only images of equal size are compared pixel by pixel; a neighbour that no
                    // reader decodes is treated as having different dimensions.
                    if(nextImg != null && readImg.getWidth() == nextImg.getWidth() && 
                       readImg.getHeight() == nextImg.getHeight())
                    {
                        boolean stop = false;
                        boolean wrong_order = false;
                        
                        // Columns outer, rows inner; the first pixel where the two alphas differ
                        // decides: transparent in file i keeps the order, transparent in file i+1
                        // swaps them, and two different non-zero alphas stop with no swap.
                        for(int col = 0; col < readImg.getWidth() && !stop; ++col)
                        {
                            for(int row = 0; row < readImg.getHeight() && !stop; ++row)
                            {
                                // Shifting the ARGB value right by 24 and masking leaves the alpha
                                // byte, 0 to 255.
                                int alphaA = (readImg.getRGB(col, row) >> 24) & 0xFF;
                                int alphaB = (nextImg.getRGB(col, row) >> 24) & 0xFF;
                                
                                // Check the local alpha of each image.
                                if(alphaA != alphaB)
                                {
                                    if(alphaA == 0) // Alpha is fine.
                                    {
                                        stop = true;
                                    }
                                    else if(alphaB == 0) // Files are sequence, but in the wrong order.
                                    {
                                        wrong_order = true;
                                        stop = true;
                                        System.out.println(i + ": Wrong order. Swapping files.");
                                    }
                                    else // This shouldn't happen anymore.
                                    {
                                        stop = true;
                                        System.out.println(i + ": Unrelated files. This shouldn't happen.");
                                    }
                                }
                            }
                        }
                        
                        // After the swap, position i+1 holds the file that was at i, and the next
                        // pass compares it with i+2, so a file can move down more than one place
                        // over successive passes.
                        if(wrong_order)
                        {
                            // Swapping 'i' with 'i+1' in the array.
                            System.out.println("Swapping position " + i + " ( " + listOfFiles[i].getName() + " ) with position " + (i+1) + " ( " + listOfFiles[i+1].getName() + " ).");
                            
                            File aux = listOfFiles[i];
                            listOfFiles[i] = listOfFiles[i+1]; // Now 'i' has the texture of position 'i+1'.
                            listOfFiles[i + 1] = aux; // And 'i+1' has the texture of position 'i'.
                        }
                    }
                    else
                        System.out.println(i + ": Different dimensions.");
                }
                
                int[] firstCharLower = null;
                int[] secondCharLower = null;
                // Same 12 by 16 blocks as the scan, but only the Battle test is applied here, so
                // an Event texture in the subfolder is reported as not valid.
                firstCharLower = readImg.getRGB(0, 0, 12, 16, firstCharLower, 0, 12);
                secondCharLower = readImg.getRGB(17, 0, 12, 16, secondCharLower, 0, 12);
                
                boolean found = false;
                
                for(int j = 0; j < secondCharLower.length && !found; ++j)
                {
                    if(firstCharLower[j] == 0x00000000 && secondCharLower[j] == pixel_white)
                    {
                        // Names are collected in array order, including any order changed by the
                        // swaps above.
                        foundFiles.add(listOfFiles[i].getName());
                        found = true;
                        fileCounter++;
                    }
                }
                
                if(!found)
                    System.out.println(listOfFiles[i].getName() + " is not a valid file.");
                // First variation: Speaker and First Quote are re-used.
                // Second variation: First Dialogue Step is re-used.
                else if(fileCounter == 1)
                {
                    // First variation.
                    firstCharLower = null;
                    // Only the first found file is checked for reuse of Speaker and Quote, in the
                    // 10 by 10 block at x 5-14, y 20-29.
                    firstCharLower = readImg.getRGB(5, 20, 10, 10, firstCharLower, 0, 10);

                    for(int j = 0; j < firstCharLower.length && hasSpeakerAndQuote; ++j)
                    {
                        if(firstCharLower[j] == pixel_white)
                        {
                            // If a pixel has a value, the Speaker and Quote textures don't need to be included.
                            hasSpeakerAndQuote = false;
                            System.out.println("Dialogue is re-using Speaker and First Quote textures.");
                        }
                    }

                    // Second variation.
                    // We only grab the pixels of its third sub-set if the Speaker and the First Quote are not re-used.
                    if(!hasSpeakerAndQuote)
                    {
                        secondCharLower = null;
                        // 15 by 15 block at x 37-51, y 22-36; when Speaker and Quote are reused,
                        // the first found file is also the one checked for the First Step.
                        secondCharLower = readImg.getRGB(37, 22, 15, 15, secondCharLower, 0, 15);

                        for(int j = 0; j < secondCharLower.length && hasFirstStep; ++j)
                        {
                            if(secondCharLower[j] == pixel_white)
                            {
                                // If a pixel has a value, the First Step doesn't need to be included.
                                hasFirstStep = false;
                                System.out.println("Dialogue is re-using the First Step.");
                            }
                        }
                    }
                }
                // Second variation.
                else if(fileCounter == 3 && hasSpeakerAndQuote)
                {
                    secondCharLower = null;
                    // When Speaker and Quote are not reused, the First Step check moves to the
                    // third found file; a folder with fewer than three found files keeps
                    // hasFirstStep true.
                    secondCharLower = readImg.getRGB(37, 22, 15, 15, secondCharLower, 0, 15);

                    for(int j = 0; j < secondCharLower.length && hasFirstStep; ++j)
                    {
                        if(secondCharLower[j] == pixel_white)
                        {
                            // If a pixel has a value, the First Step doesn't need to be included.
                            hasFirstStep = false;
                            System.out.println("Dialogue is re-using the First Step.");
                        }
                    }
                }
            } catch (IOException ex) 
            {
                Logger.getLogger(UserInterfaceTO.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        
        // A folder with no Battle texture returns an empty string, which createDialogueFile leaves
        // out.
        if(foundFiles.size() > 0)
        {
            // Empty lines preceding the entry in the txt file.
            content += "\r\n";
            content += "\r\n";
            content += "\r\n";
            content += "\r\n";
            content += "\r\n";

            // Worked example: found a.png and b.png, with hasSpeakerAndQuote true and hasFirstStep
            // false, give five line breaks, "true,true,false,?", a line "a.png,b.png" and then
            // "#*#*#".
            content += "true,";

            if(hasSpeakerAndQuote)
                content += "true,";
            else
                content += "false,";
            if(hasFirstStep)
                content += "true,";
            else
                content += "false,";

            content += "?\r\n"; // Spot where the original speed modifier goes.

            for(int j = 0; j < foundFiles.size(); ++j)
            {
                content += foundFiles.get(j);

                // Names are separated by commas, with a line break only after the last one.
                if(j != foundFiles.size() - 1)
                    content += ",";
                else
                    content += "\r\n";
            }
            
            content += "#*#*#"; // Separator.
        }
        
        return content;
    }
    
    /**
     * Turns one subfolder's textures into an Event record that names one file for each of the
     * current, recent and past colours and says whether the text sits in the upper block.
     */
    public String grabEventDialogueFiles(File[] listOfFiles)
    {
        // One EventDialogue gathers results across every file of the folder; a later file of the
        // same colour replaces the earlier name.
        EventDialogue foundEvent = new EventDialogue();
        String content = "";
        BufferedImage readImg;
        
        for(int i = 0; i < listOfFiles.length; ++i)
        {
            try 
            {
                readImg = ImageIO.read(listOfFiles[i]);
                
                int[] firstCharLower = null;
                int[] firstCharUpper = null;
                firstCharLower = readImg.getRGB(0, 0, 12, 16, firstCharLower, 0, 12);
                firstCharUpper = readImg.getRGB(128, 0, 12, 16, firstCharUpper, 0, 12);
                
                boolean found = false;
                
                // At each index the lower block is tested before the upper one; the first nonzero
                // sample ends the search for this file.
                for(int j = 0; j < firstCharUpper.length && !found; ++j)
                {
                    if(firstCharLower[j] != 0x00000000) // Pixel with dialogue found. Stop.
                    {
                        int pixel = firstCharLower[j];
                        
                        // A nonzero sample of another colour still ends the search but records
                        // nothing, so such a file is neither listed nor reported.
                        if(pixel == pixel_white)
                            foundEvent.current = listOfFiles[i].getName();
                        else if(pixel == pixel_gray)
                            foundEvent.recent = listOfFiles[i].getName();
                        else if(pixel == pixel_yellow)
                            foundEvent.past = listOfFiles[i].getName();
                        
                        found = true;
                    }
                    else if(firstCharUpper[j] != 0x00000000)
                    {
                        // Any file whose first nonzero sample lies in the upper block marks the
                        // whole record as upper; nothing here sets it back.
                        foundEvent.upper = true;
                        
                        int pixel = firstCharUpper[j];
                        
                        if(pixel == pixel_white)
                            foundEvent.current = listOfFiles[i].getName();
                        else if(pixel == pixel_gray)
                            foundEvent.recent = listOfFiles[i].getName();
                        else if(pixel == pixel_yellow)
                            foundEvent.past = listOfFiles[i].getName();
                        
                        found = true;
                    }
                }
                
                if(!found)
                    System.out.println(listOfFiles[i].getName() + " is not a valid file.");
            } catch (IOException ex) 
            {
                Logger.getLogger(UserInterfaceTO.class.getName()).log(Level.SEVERE, null, ex);
            } catch(NullPointerException npe)
            {   
                // ImageIO.read returns null for a file no reader decodes, and the getRGB call then
                // throws this; the file is skipped and the loop goes on with the next.
                Logger.getLogger(UserInterfaceTO.class.getName()).log(Level.SEVERE, null, npe);
            
                // The modal message needs the wait dialog out of the way; creating is cleared
                // here, and buttonCreateActionPerformed clears it again at the end.
                hideWaitDialog();
                JOptionPane.showMessageDialog(null, "An error occurred while reading the texture:\n" + listOfFiles[i].getName() + "\n\nPlease check that it's not corrupt.\n" + "\nThis file won't be included in the txt file." , "ERROR" , JOptionPane.ERROR_MESSAGE);
            
                creating = false;
            }
        }
        
        // When foundEvent reports itself empty, an empty string is returned and createDialogueFile
        // adds nothing for this folder.
        if(!foundEvent.isEmpty()) // Successfully found textures.
        {
            // Empty lines preceding the entry in the txt file.
            content += "\r\n";
            content += "\r\n";
            content += "\r\n";
            content += "\r\n";
            content += "\r\n";
                
            if(foundEvent.upper)
                content += "true";
            else
                content += "false";
                
            // The header line is "true,?" for an upper record and "false,?" otherwise, followed by
            // the current, recent and past names on one line each and then "#*#*#".
            content += ",?\r\n"; // Spot where the original speed modifier goes.
                
            content += foundEvent.current + "\r\n";
            content += foundEvent.recent + "\r\n";
            content += foundEvent.past + "\r\n";
                            
            content += "#*#*#"; // Separator.
        }
        
        return content;
    }
    
    /**
     * Copies the bytes of sourceFile into destFile through file channels and throws IOException on
     * failure; buttonSave deletes the source only after this returns.
     */
    public static void copyFile(File sourceFile, File destFile) throws IOException 
    {
        // Opening a FileOutputStream creates the file anyway and truncates an existing one, so the
        // target ends as an exact copy.
        if(!destFile.exists()) 
        {
            destFile.createNewFile();
        }

        FileChannel source = null;
        FileChannel destination = null;

        try 
        {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            long count = 0;
            // transferFrom may move fewer bytes than asked, so the loop repeats from the new
            // position. Example: for size 1000, a first call moving 600 leaves count at 600 and
            // the next call asks for 400 from there.
            long size = source.size();              

            while((count += destination.transferFrom(source, count, size-count))<size);
        }
        finally 
        {
            // Each channel is closed only if it was opened, so a failure opening the source leaves
            // nothing to close.
            if(source != null) 
            {
                source.close();
            }
            if(destination != null) 
            {
                destination.close();
            }
        }
    }
    
    /**
     * Clears the group names, the size label and the origin tags together, so both lists stay
     * aligned at length zero.
     */
    public void emptyGroup()
    {
        modelGroup.clear();
        labelSizeGroup.setText("" + modelGroup.size());
        originalLists.clear(); // Emptying the corresponding lists.
    }
    
    /**
     * Tells whether candidate belongs to the same Battle sequence as original by comparing alpha
     * over the 360 by 90 area at the top left; the test fails only where both pixels are
     * non-transparent with different alpha.
     */
    public boolean areSequence(String original, String candidate)
    {
        // Starts true, so a read failure leaves it true and the candidate is treated as part of
        // the sequence.
        boolean sequence = true;
        
        try 
        {
            // SequencerThreads call this at the same time; each call reads both files itself and
            // shares no image with another thread.
            BufferedImage originalImg = ImageIO.read(new File(lastDirectoryTextures + "/" + original));
            BufferedImage candidateImg = ImageIO.read(new File(lastDirectoryTextures + "/" + candidate));
            
            // We don't need to check the last sub-set of pixels for this comparison.
            BufferedImage origin = originalImg.getSubimage(0, 0, 360, 90);
            // getSubimage needs both images to be at least 360 wide and 90 high; the scan lists
            // only images wider than 500 and taller than 100.
            BufferedImage candid = candidateImg.getSubimage(0, 0, 360, 90);
            
            // We need to check all pixels in the texture(s).
            for(int i = 0; i < origin.getWidth() && sequence; ++i)
            {
                for(int j = 0; j < origin.getHeight() && sequence; ++j)
                {
                    // We activate sequence flag = false when we find different alpha values in the same pixel.
                    int originAlpha = (origin.getRGB(i, j) >> 24) & 0xFF;
                    int candidAlpha = (candid.getRGB(i, j) >> 24) & 0xFF;
                    
                    // Example: alpha 255 against 0 still counts as sequence, 255 against 128 does
                    // not; a transparent pixel on either side matches anything.
                    if(originAlpha != 0 && candidAlpha != 0 && candidAlpha != originAlpha)
                    {
                        sequence = false;
                        System.out.println(candidate + " is NOT part of the sequence.");
                    }
                }
            }
            
            if(sequence)
            {
                System.out.println(candidate + " is part of the sequence.");
            }
        } catch (IOException ex) 
        {
            Logger.getLogger(UserInterfaceTO.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        return sequence;
    }
    
    /**
     * Reports whether the selected category entry already stands in the group.
     */
    public boolean alreadyInGroup()
    {
        String newElement = "";
        
        if(listCurrent.getSelectedValue() != null)
            newElement = listCurrent.getSelectedValue().toString();
        else if(listRecent.getSelectedValue() != null)
            newElement = listRecent.getSelectedValue().toString();
        else if(listPast.getSelectedValue() != null)
            newElement = listPast.getSelectedValue().toString();
        else if(listBattle.getSelectedValue() != null)
            newElement = listBattle.getSelectedValue().toString();
        
        // With no category selection newElement stays empty and the answer is false; buttonAdd
        // then finds nothing to add anyway.
        if(!newElement.isEmpty() && modelGroup.contains(newElement))
            return true;
        
        return false;
    }
    
    /**
     * Appends row index of origin to the group, together with the tag chosen by comparing origin
     * by identity with the four category lists; index must be a valid row.
     */
    public void addToGroup(JList origin, int index)
    {
        String tmp = origin.getModel().getElementAt(index).toString();
        
        modelGroup.addElement(tmp);
        labelSizeGroup.setText("" + modelGroup.size());
        
        // We add the origin to the corresponding list.
        if(origin == listCurrent)
            originalLists.add("current");
        else if(origin == listRecent)
            originalLists.add("recent");
        else if(origin == listPast)
            originalLists.add("past");
        else if(origin == listBattle)
            originalLists.add("battle");
    }
    
    /**
     * Tells whether any sample in the 12 by 16 upper block at x 128-139, y 0-15 is nonzero; a read
     * failure or an all-zero block gives false, reported as lower.
     */
    public boolean isUpperDialogue(String filename)
    {
        try
        {
            BufferedImage readImg = ImageIO.read(new File(lastDirectoryTextures + "/" + filename));
            int[] firstCharUpper = null;
            firstCharUpper = readImg.getRGB(128, 0, 12, 16, firstCharUpper, 0, 12);
                
            boolean found = false;
                
            for(int j = 0; j < firstCharUpper.length && !found; ++j)
            {    
                // Pixel with dialogue found. Stop.
                if(firstCharUpper[j] != 0x00000000) 
                {
                    found = true;
                    System.out.println(filename + " is upper.");
                }
            }
            
            if(found)
                return true;
        } catch (IOException ex) 
        {
            Logger.getLogger(UserInterfaceTO.class.getName()).log(Level.SEVERE, null, ex);
        }   
        
        System.out.println(filename + " is lower.");
        
        return false;
    }
    
    /**
     * Tells whether candidate is a relative of original: over a 360 by 90 area starting at row 10,
     * and at column 130 when upper or 0 otherwise, both images must be transparent in exactly the
     * same pixels.
     */
    public boolean areRelatives(String original, String candidate, boolean upper)
    {
        // Starts true, so a read failure leaves the candidate counted as a relative.
        boolean relatives = true;
        
        try 
        {
            BufferedImage originalImg = ImageIO.read(new File(lastDirectoryTextures + "/" + original));
            BufferedImage candidateImg = ImageIO.read(new File(lastDirectoryTextures + "/" + candidate));
            
            int offset = 0; // If upper is false, the offset becomes 0.
            
            // If the textures are located in the top of a file, we have to adjust the offset.
            if(upper)
                offset = 130;
            
            // We don't need to check the first rows of pixels, since they will be part of the dialogue.
            BufferedImage origin = originalImg.getSubimage(offset, 10, 360, 90);
            // With offset 130 both images must be at least 490 wide and 100 high; the scan lists
            // only images wider than 500 and taller than 100, which covers both offsets.
            BufferedImage candid = candidateImg.getSubimage(offset, 10, 360, 90);
            
            // We need to check all pixels in the texture(s).
            for(int i = 0; i < origin.getWidth() && relatives; ++i)
            {
                for(int j = 0; j < origin.getHeight() && relatives; ++j)
                {
                    // Relatives must be transparent in exactly the same pixels.
                    int originAlpha = (origin.getRGB(i, j) >> 24) & 0xFF;
                    int candidAlpha = (candid.getRGB(i, j) >> 24) & 0xFF;
                    
                    // Only transparency must agree: alphas 200 and 50 match, 200 and 0 do not, and
                    // 0 and 0 match.
                    if(originAlpha != 0)
                    {
                        if(candidAlpha == 0)
                        {
                            relatives = false;
                            System.out.println(candidate + " is NOT a relative.");
                        }
                    }
                    else if(candidAlpha != 0)
                    {
                        relatives = false;
                        System.out.println(candidate + " is NOT a relative.");
                    }
                }
            }
            
            if(relatives)
            {
                System.out.println(candidate + " is a relative.");
            }
        } catch (IOException ex) 
        {
            Logger.getLogger(UserInterfaceTO.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        return relatives;
    }
    
    /**
     * Reads the texture from the dump folder by name and hands the image to the preview panel; a
     * read failure is only logged.
     */
    public void showPreview(String filename)
    {
        try {
            BufferedImage img = ImageIO.read(new File(lastDirectoryTextures + "/" + filename));
            
            preview.writeText(img);
        } catch (IOException ex) 
        {
            Logger.getLogger(UserInterfaceTO.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * Places the dialog's top-left corner at the frame's centre. Example: a frame at (100, 50) of
     * size 800 by 600 puts it at (500, 350).
     */
    public void showWaitDialog()
    {
        waitDialog.setLocation(this.getX() + this.getWidth()/2, this.getY() + this.getHeight()/2);
        waitDialog.setVisible(true);
    }
    
    public void hideWaitDialog()
    {
        waitDialog.setVisible(false);
    }
    
    /*******************************************************************
     * SCANNING CODE                                                   *
     *******************************************************************/
    
    public void classifyTexture(File f)
    {
        // Single-threaded counterpart of ClassifierThread.classifyTextureThread: same blocks and
        // tests, but it records names in currentTextures and its three siblings, with no locking.
        try {
            BufferedImage readImg = ImageIO.read(f);
            int[] firstCharLower = null;
            int[] firstCharUpper = null;
            int[] secondCharLower = null;
            firstCharLower = readImg.getRGB(0, 0, 12, 16, firstCharLower, 0, 12);
            secondCharLower = readImg.getRGB(17, 0, 12, 16, secondCharLower, 0, 12);
            firstCharUpper = readImg.getRGB(128, 0, 12, 16, firstCharUpper, 0, 12);
            
            boolean found = false;
            
            // We need to check all pixels in the texture.
            for(int i = 0; i < secondCharLower.length && !found; ++i)
            {
                // First, we check all the variations for a Battle dialogue file.
                // First variation: Speaker, Quote and First Step.
                // Second variation: Speaker and Quote.
                // Third variation: Speaker and First Step.
                // Fourth variation: The First Step is re-used.
                if(firstCharLower[i] == 0x00000000 && secondCharLower[i] == pixel_white)
                {
                    // As in the threaded version, a Battle match at an index keeps the Event tests
                    // from running for it.
                    battleTextures.add(f.getName());
                    found = true;
                }
                else
                {
                    // Then we check if the texture is Event only.
                    // First variation: Event dialogue (white, current).
                    if(firstCharLower[i] == pixel_white || firstCharUpper[i] == pixel_white)
                    {
                        currentTextures.add(f.getName());
                        found = true; // So it stops searching.                     
                    } 
                    
                    // Second variation: Event dialogue (gray, recent).
                    if(firstCharLower[i] == pixel_gray || firstCharUpper[i] == pixel_gray)
                    {
                        recentTextures.add(f.getName());
                        found = true; // So it stops searching.
                    } 
                    
                        
                    // Third variation: Event dialogue (yellow, past).
                    if(firstCharLower[i] == pixel_yellow || firstCharUpper[i] == pixel_yellow)
                    {
                        pastTextures.add(f.getName());
                        found = true; // So it stops searching.
                    } 
                }    
            }
            if(!found)
                System.out.println(f.getName() + " is not a valid file.");
        } catch (IOException ex) 
        {
            Logger.getLogger(UserInterfaceTO.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * Prints the scan time in milliseconds from the start and end stamps; for example, start 1000
     * and end 1450 print 450.
     */
    public void showTimeElapsed()
    {
        long total = end - start;
        System.out.println("Scanning the folder took: " + total + " miliseconds.");
    }
    
    /**
     * Rescans the dump folder: resets the counters, lists and models, starts one ClassifierThread
     * per usable image, waits on the event thread until all have counted themselves finished, and
     * then lets finalSorting fill the models.
     */
    public void grabDumpFolderThreads()
    {
        // We start the benchmark.
        start = new Date().getTime();
        // Held for the whole scan, so the other handlers refuse work until the models are filled.
        grabbing = true;
        threads_needed = 0;
        // Both counters are reset before any thread of this scan starts.
        threads_finished = 0;
        
        // Leftovers from the previous scan are cleared from both the File lists and the shown
        // models.
        currentFiles.clear();
        recentFiles.clear();
        pastFiles.clear();
        battleFiles.clear();
        
        modelCurrent.clear();
        modelRecent.clear();
        modelPast.clear();
        modelBattle.clear();
        
        System.out.println("Folder: " + lastDirectoryTextures);

        File textureFolder = new File(lastDirectoryTextures);

        // We only grab .png files that follow a specific pattern.
        File[] listOfFiles = textureFolder.listFiles(new FilenameFilter() 
        {
            @Override
            public boolean accept(File dir, String filename){return filename.startsWith("GRWJD9_") && filename.endsWith("_9.png");}
        });
        
        System.out.println("Files usable: " + listOfFiles.length);
        
        // Dummy image, replaced on each read.
        BufferedImage tmp = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        // Starts at the file count and drops by one for each file skipped below, so it ends equal
        // to the number of threads started. Example: 10 files with 2 too small give 8, and the
        // loop waits for 8 increments.
        threads_needed = listOfFiles.length;
        
        // With no files there is nothing to wait for: the dialog is not shown, and the loop below
        // ends at once because both counters are 0.
        if(threads_needed == 0)
            grabbing = false;
        else // There's actually textures.
            showWaitDialog();

        for (int i = 0; i < listOfFiles.length; ++i) 
        {
            try 
            {
                // Reading the image.
                tmp = ImageIO.read(listOfFiles[i]);
                
            } catch (IOException ex) 
            {
                Logger.getLogger(UserInterfaceTO.class.getName()).log(Level.SEVERE, null, ex);
            }
            
            // Classifying the image by the parts of the texture we need directly. A file that no
            // reader decodes reads as null and is passed over like one too small.
            if(tmp != null && tmp.getWidth() > 500 && tmp.getHeight() > 100)
                new ClassifierThread(listOfFiles[i]);
            else
                threads_needed--;
        }

        // Each started thread may already be running or finished by now; the counter catches them
        // all.
        System.out.println("All threads generated.");
        
        // We have to wait for all threads to be finished before going into the next step.
        while(threads_needed != threads_finished)
        {
            // The loop spins, printing on each pass, until every started thread has raised
            // threads_finished, holding the event thread meanwhile.
            System.out.println("Waiting for threads to finish");
        }
                
        // Runs only after the wait, when no classifier thread touches the File lists any more.
        finalSorting();
        
        grabbing = false;
        
        // We finish the benchmark.
        end = new Date().getTime();
        showTimeElapsed();

        // Hidden after the models are filled; for an empty folder the dialog was never shown.
        hideWaitDialog();
    }
    
    /**
     * Sorts the array in place, earliest modification time first; Arrays.sort on objects is
     * stable, so equal times keep the order in which the threads added the files.
     */
    public void sortFilesByDateModified(File[] files)
    {
        // We sort the files by date modifed.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) 
            {
                // Long.compareTo compares the two times directly, with no subtraction that could
                // overflow when narrowed to an int.
                return Long.valueOf(f1.lastModified()).compareTo(f2.lastModified());
            }
        });
    }
    
    // We adjust for all list models at the end.
    public void finalSorting()
    {
        // Generating arrays of files.
        File[] cfiles = new File[currentFiles.size()];
        // Copies the four File lists into arrays, sorts each by modification time, appends the
        // names to the matching models, empties the File lists and updates the counts; it expects
        // every classifier thread to be done.
        File[] rfiles = new File[recentFiles.size()];
        File[] pfiles = new File[pastFiles.size()];
        File[] bfiles = new File[battleFiles.size()];
        
        // toArray fills the presized arrays in place.
        currentFiles.toArray(cfiles);
        recentFiles.toArray(rfiles);
        pastFiles.toArray(pfiles);
        battleFiles.toArray(bfiles);
        
        // We sort the array by date modified property.
        sortFilesByDateModified(cfiles);
        sortFilesByDateModified(rfiles);
        sortFilesByDateModified(pfiles);
        sortFilesByDateModified(bfiles);
        
        // Adjusting for the corresponding List Models.
        for(int i = 0; i < cfiles.length; ++i)
            modelCurrent.addElement(cfiles[i].getName());
        for(int i = 0; i < rfiles.length; ++i)
            modelRecent.addElement(rfiles[i].getName());
        for(int i = 0; i < pfiles.length; ++i)
            modelPast.addElement(pfiles[i].getName());
        for(int i = 0; i < bfiles.length; ++i)
            modelBattle.addElement(bfiles[i].getName());
        
        // trimToSize also releases the capacity reached during the scan.
        currentFiles.clear(); currentFiles.trimToSize();
        recentFiles.clear(); recentFiles.trimToSize();
        pastFiles.clear(); pastFiles.trimToSize();
        battleFiles.clear(); battleFiles.trimToSize();
        
        // The count labels are set from the models, so they match what the lists show.
        labelSizeCurrent.setText("" + modelCurrent.size());
        labelSizeRecent.setText("" + modelRecent.size());
        labelSizePast.setText("" + modelPast.size());
        labelSizeBattle.setText("" + modelBattle.size());
        
        System.out.println("Final sorting finished.");
        
        grabbing = false;
    }
    
    /**
     * Single-threaded scan: sorts the files by modification time first, classifies each usable
     * image with classifyTexture, and shows the four name lists with setListData.
     */
    public void grabDumpFolder()
    {
        grabbing = true;
        // Only the name lists are cleared; the models and the File lists of the threaded scan are
        // left as they are.
        currentTextures.clear();
        recentTextures.clear();
        pastTextures.clear();
        battleTextures.clear();
        
        System.out.println("Folder: " + lastDirectoryTextures);

        File textureFolder = new File(lastDirectoryTextures);

        // We only grab .png files that follow a specific pattern.
        File[] listOfFiles = textureFolder.listFiles(new FilenameFilter() 
        {
            @Override
            public boolean accept(File dir, String filename){return filename.startsWith("GRWJD9_") && filename.endsWith("_9.png");}
        });
        
        System.out.println("Files usable: " + listOfFiles.length);
        
        // We sort the files by date modifed by default.
        Arrays.sort(listOfFiles, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) 
            {
                // Sorting before classifying keeps each name list in modification-time order,
                // since names are appended in file order.
                return Long.valueOf(f1.lastModified()).compareTo(f2.lastModified());
            }
        });

        // Dummy image, replaced on each read.
        BufferedImage tmp = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);

        for (int i = 0; i < listOfFiles.length; ++i) 
        {
            try 
            {
                // Reading the image.
                tmp = ImageIO.read(listOfFiles[i]);
                
            } catch (IOException ex) 
            {
                Logger.getLogger(UserInterfaceTO.class.getName()).log(Level.SEVERE, null, ex);
            }
            
            // Classifying the image by the parts of the texture we need directly.
            if(tmp != null && tmp.getWidth() > 500 && tmp.getHeight() > 100)
                classifyTexture(listOfFiles[i]);
        }
        
        // setListData installs on each list a new model built from the array, so from then on the
        // lists no longer show modelCurrent and the other model fields.
        listCurrent.setListData(currentTextures.toArray());
        listRecent.setListData(recentTextures.toArray());
        listPast.setListData(pastTextures.toArray());
        listBattle.setListData(battleTextures.toArray());
        
        grabbing = false;
    }

    
    
    /**
     * Starts the organizer on the event thread.
     */
    public static void main(String args[])
    {
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                // The constructor, and with it initComponents, thus runs on the event thread, as
                // Swing requires.
                new UserInterfaceTO().setVisible(true);
            }
        });
    }
    
    /******************************************************************
      Data declaration for the GUI of the program.                     *
     *******************************************************************/
    private javax.swing.JButton buttonAdd;
    private javax.swing.JButton buttonBrowseDestination;
    private javax.swing.JButton buttonBrowseDump;
    private javax.swing.JButton buttonClean;
    private javax.swing.JButton buttonCreate;
    private javax.swing.JButton buttonDown;
    private javax.swing.JButton buttonFind;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JButton buttonRefresh;
    private javax.swing.JButton buttonRemove;
    private javax.swing.JButton buttonSave;
    private javax.swing.JButton buttonUp;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JScrollPane jScrollPane4;
    private javax.swing.JScrollPane jScrollPane5;
    private javax.swing.JLabel labelBattle;
    private javax.swing.JLabel labelCurrent;
    private javax.swing.JLabel labelCurrentFolder;
    private javax.swing.JLabel labelDestination;
    private javax.swing.JLabel labelFound;
    private javax.swing.JLabel labelGroup;
    private javax.swing.JLabel labelName;
    private javax.swing.JLabel labelNote;
    private javax.swing.JLabel labelPast;
    private javax.swing.JLabel labelRecent;
    private javax.swing.JLabel labelSizeBattle;
    private javax.swing.JLabel labelSizeCurrent;
    private javax.swing.JLabel labelSizeGroup;
    private javax.swing.JLabel labelSizePast;
    private javax.swing.JLabel labelSizeRecent;
    private javax.swing.JLabel labelSubfolder;
    /**
     * Read from SequencerThreads during a Battle search as well as on the event thread.
     */
    private javax.swing.JList listBattle;
    private javax.swing.JList listCurrent;
    /**
     * Shows modelGroup; its row i matches entry i of originalLists.
     */
    private javax.swing.JList listGroup;
    private javax.swing.JList listPast;
    private javax.swing.JList listRecent;
    private javax.swing.JPanel panelDialogueCreation;
    private javax.swing.JPanel panelDump;
    private javax.swing.JPanel panelGroup;
    private javax.swing.JPanel panelLists;
    private javax.swing.JPanel panelPreview;
    private javax.swing.JRadioButton radioBattle;
    private javax.swing.JRadioButton radioEvent;
    /**
     * Not editable; set only by the dump browser and read by buttonSave as the move source.
     */
    private javax.swing.JTextField textfieldCurrentFolder;
    /**
     * Not editable; its text is the move destination, and an empty value means the working
     * directory.
     */
    private javax.swing.JTextField textfieldDestination;
    /**
     * Name of the dialogue file; ".txt" is added when missing.
     */
    private javax.swing.JTextField textfieldName;
    /**
     * Trimmed and checked in buttonSave; it may name nested folders such as "a/b".
     */
    private javax.swing.JTextField textfieldSubfolder;
    
}
