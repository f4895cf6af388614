/*
 * Edits a list of dialogue records, each with a speaker, four text lines, an upper or lower
 * position, a subfolder and twelve texture filenames in four sets of current, recent and past
 * names. The form shows one record at a time: saveDialogue copies it into the list, and
 * loadDialogue copies a record back and resets the tmp_ names and the temp snapshot that change
 * checks compare against. Records are saved and opened as ten-line text blocks, rebuilt from image
 * folders by pixel sampling, and drawn into 1024 by 128 PNGs in white, gray or yellow. A
 * SwingWorker turns a batch list of record files into textures.
 */
package jalmefen;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Main display of the program
 *
 */
public class UserInterface extends javax.swing.JFrame {

    /**
     * Creates new form UI
     */
    public UserInterface() {
        // initComponents must run before anything else here, because it assigns every widget field
        // that the later lines, the handlers and the preview calls read.
        initComponents();
        // The window icon is loaded through the class loader, so the image must be on the
        // classpath under the resources folder rather than beside the working directory.
        this.setIconImage(new ImageIcon(this.getClass().getClassLoader().getResource("resources/icons/soul gunner face.png")).getImage());
        // The list starts with one empty record to match the empty form. That makes
        // currentDialogue 0 a valid index for saveDialogue, loadDialogue and the navigation
        // handlers from the first click.
        dialogues.add(new NonBattleDialogue());
        // The preview sits at a fixed screen position. It is hidden rather than disposed when its
        // own close button is used, so togglePreview can show the same frame again.
        preview.setLocation(750,50);
        preview.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
        // The preview starts visible to agree with togglePreview, which initComponents creates
        // already selected with the text "Preview ON".
        preview.setVisible(true);
        
        /**
         * Detects when the user is trying to exit. Shows the possibility of saving changes.
         */
        this.addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(java.awt.event.WindowEvent e) {
                // The change prompt runs before anything is torn down, so the user can still save.
                // If they choose to save, the save dialogs block here until they are finished.
                confirmChanges();
                preview.dispose();
                // This listener runs before the frame's EXIT_ON_CLOSE default. It exits the
                // process itself once the preview has been disposed.
                System.exit(0);
            }
        });
    }
    
    /**
     * Collects the result of scanning one folder of images: one filename per text colour, plus
     * whether any file had its text in the upper position. grabEventDialogueFiles fills one of
     * these for each folder. A later file of the same colour replaces the name stored by an
     * earlier one.
     */
    public class EventDialogue
    {
        String current = "";
        String recent = "";
        String past = "";
        /**
         * This flag is set as soon as one sampled file shows text in the upper block, and it is
         * never cleared. A single upper file therefore marks the whole folder's record as upper.
         */
        boolean upper = false;
        
        /**
         * The upper flag is ignored here. A folder whose files matched none of the three colours
         * counts as empty and produces no record, even if upper was set.
         */
        public boolean isEmpty()
        {
            return current.isEmpty() && recent.isEmpty() && past.isEmpty();
        }
    }
    
    ArrayList<NonBattleDialogue> dialogues = new ArrayList<>(); //Each struct has the stored information of one dialogue.
    /**
     * This must always be a valid index into dialogues. loadDialogue, saveDialogue, the preview
     * handlers and generateTexture all read the list at this position without checking it.
     */
    int currentDialogue = 0; //By default, the current dialogue is the 1st.
    /**
     * The value comes from parsing the combo box text, so it lies between 1 and 4. It selects
     * which tmp_ triple the three name fields show and which triple saveSet writes into.
     */
    int currentSet = 1; //By default, the selected set (in the combobox) is the first one.
    /**
     * This is the starting point for the open, save and folder choosers and the base against which
     * generateFile resolves batch names. openBatch stores the batch file's parent folder here,
     * while openFile and saveFileAs store the chosen file's own path.
     */
    String lastDirectoryFile = "."; //The last "Open file" directory the user chose. Program directory by default.
    String currentFile = ""; //The File path currently open. Empty by default.
    /**
     * The Browse and Grab choosers share this value, and Browse also copies it into the
     * destination field.
     */
    String lastDirectoryTextures = "."; //The last "Generate textures" directory the user chose. Program directory by default.
    
    //Variables where texture names are stored temporarily.
    String tmp_current1 = "";
    /**
     * Each field is named by colour and set number and holds that set's name for the record on
     * screen. loadDialogue fills all twelve from the record and saveDialogue copies them back. For
     * currentSet, the textfields are the live copy, and these fields catch up only when saveSet
     * runs.
     */
    String tmp_recent1 = "";
    String tmp_past1 = "";
    String tmp_current2 = "";
    String tmp_recent2 = "";
    String tmp_past2 = "";
    String tmp_current3 = "";
    String tmp_recent3 = "";
    String tmp_past3 = "";
    String tmp_current4 = "";
    String tmp_recent4 = "";
    String tmp_past4 = "";
    
    //Colors used for drawing the textures.
    Color white = new Color(229, 230, 235);
    /**
     * The three colours are used both for drawing textures and for the preview. They are separate
     * from the pixel_ values below, which are what sampled image pixels are compared against.
     */
    Color gray = new Color(138, 138, 150);
    Color yellow = new Color(238, 238, 0);
    
    //Int values of the colors searched for in the images.
    int pixel_white = 16777215;
    /**
     * These values are compared with plain equality against BufferedImage.getRGB results. getRGB
     * packs alpha together with the colour into one int, so a pixel matches only if every packed
     * byte is equal.
     */
    int pixel_gray = 10066329;
    int pixel_yellow = 15658496;
    
    /**
     * loadDialogue refills this from the record it loads, and saveFile refills it from the form
     * after it detects a change. confirmChanges, saveFile and saveDialogue measure unsaved work
     * against it.
     */
    NonBattleDialogue temp = new NonBattleDialogue(); //The last content loaded or saved into the editor is an exact copy of this struct. A second layer of protection.
    PreviewFrame preview = new PreviewFrame(this); //Preview frame.
    /**
     * saveDialogue, confirmChanges and saveFile set this when they find a difference from temp,
     * and a failed write sets it too. It is cleared after the save prompt and by saveFile before
     * it writes.
     */
    boolean modified = false; //True if there have been changes that haven't been saved. Need to be tracked after being reset so that if the user saves, these changes won't be lost. A first layer of protection.
    /**
     * showProgressFrame creates this on the event thread and BatchProcessor.done disposes it.
     * Because both are queued on that thread in that order, done always finds it set.
     */
    JFrame frameProgress; //The jframe where the progress of a batch processing will be shown.
    /**
     * One panel is reused for every batch. doInBackground writes its labels and bar, and
     * showProgressFrame installs it as the content pane of each new progress frame.
     */
    ProgressBarPanel progressPanel = new ProgressBarPanel(); //The progress panel will be written to the JFrame
    
    /**
     * This thread processes the batch and is the one who informs how the progress is being done and erros that may ocurr.
     * All of it done while in the background, so that the UI can be separate from the process.
     */
    class BatchProcessor extends SwingWorker <Void,Void>
    {
        /**
         * openBatch sets this before calling execute. Blank entries are skipped but still count in
         * names.size(), which is the divisor of the progress percentage.
         */
        public ArrayList<String> names;
        /**
         * After the first file that cannot be opened, the check inside the loop skips every
         * remaining name, so no further textures are written in that batch.
         */
        private boolean error = false;
        /**
         * This keeps the untrimmed batch line of the failing file so that done can name it in the
         * error dialog.
         */
        private String file_error;
        
        /**
         * Runs off the event thread and walks names in order, calling generateFile for each
         * non-blank line. Progress is 100 times the count processed divided by the total number of
         * lines. For example, with 4 lines of which 1 is blank, the bar reads 25, 50 and then 75,
         * and it stays at 75.
         */
        @Override
        public Void doInBackground() {
            int progress = 0;
            int counter = 0;
            
            // The shared bar is reset because the panel may still show the value from an earlier
            // batch.
            progressPanel.progressBar.setValue(0);
            for(String name : names)
            {
                // Lines are trimmed in openBatch already, so only truly empty entries reach the
                // else branch, which just prints a note.
                if(!name.trim().isEmpty())
                {
                    try {
                        if(!error)
                        {
                            progressPanel.textfieldOutput1.setText("Processing:");
                            progressPanel.textfieldOutput2.setText(name);
                            // generateFile reads the record file and writes its textures. A format
                            // problem shows its own dialog and returns normally, so only a file
                            // that cannot be opened ends the batch here.
                            generateFile(name.trim());
                            ++counter;
                            // Integer division truncates. With 3 lines, the values are 33, 66 and
                            // then 100.
                            progress = (100*counter)/names.size();
                            progressPanel.progressBar.setValue(progress);
                        }
                    } catch (UnsupportedEncodingException ex) {
                        // Encoding failures are only logged, and the loop continues with the next
                        // name.
                        Logger.getLogger(UserInterface.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (FileNotFoundException ex) {
                        // A missing or unopenable file records its name and switches done to the
                        // error dialog. It also stops all later names through the !error test.
                        error = true;
                        file_error = name;
                        Logger.getLogger(UserInterface.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (IOException ex) {
                        // Other read failures are logged and the batch carries on, unlike the
                        // missing-file case.
                        Logger.getLogger(UserInterface.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
                else
                    System.out.println("Empty line in batch.");
            }
            
            return null;
        }
        
        /**
         * Runs on the event thread after doInBackground returns. It reports the outcome and then
         * closes the progress frame, which ignores its own close button.
         */
        @Override
        public void done()
        {
            if(!error)
                JOptionPane.showMessageDialog(null, "Operation complete", "Batch file processed", JOptionPane.INFORMATION_MESSAGE);
            else
                JOptionPane.showMessageDialog(null, "The file " + file_error + "\ncouldn't be accessed." +
                "\nPlease make sure the file exists and" +
                "\nthe name in the batch file is correct."
                    , "WRONG FILE", JOptionPane.ERROR_MESSAGE);
            // Disposing here is the only way the progress frame goes away, because
            // showProgressFrame sets it to do nothing on close.
            frameProgress.dispose();
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Every widget is created first and configured below. The handler methods reached from the
        // listeners all depend on these fields being assigned.
        buttongroupDialoguePos = new javax.swing.ButtonGroup();
        panelNavigation = new javax.swing.JPanel();
        labelCurrentMsg = new javax.swing.JLabel();
        labelCurrentOfTotal = new javax.swing.JLabel();
        buttonPrevious = new javax.swing.JButton();
        buttonNext = new javax.swing.JButton();
        labelJumpTo = new javax.swing.JLabel();
        textfieldJumpTo = new javax.swing.JTextField();
        buttonJumpTo = new javax.swing.JButton();
        labelModifyNumberMsg = new javax.swing.JLabel();
        buttonPlusOne = new javax.swing.JButton();
        buttonMinusOne = new javax.swing.JButton();
        togglePreview = new javax.swing.JToggleButton();
        panelContent = new javax.swing.JPanel();
        labelSpeaker = new javax.swing.JLabel();
        textfieldSpeaker = new javax.swing.JTextField();
        labelLine1 = new javax.swing.JLabel();
        textfieldLine1 = new javax.swing.JTextField();
        textfieldLine2 = new javax.swing.JTextField();
        labelLine2 = new javax.swing.JLabel();
        textfieldLine3 = new javax.swing.JTextField();
        labelLine3 = new javax.swing.JLabel();
        textfieldLine4 = new javax.swing.JTextField();
        labelLine4 = new javax.swing.JLabel();
        radioLower = new javax.swing.JRadioButton();
        radioUpper = new javax.swing.JRadioButton();
        panelGeneration = new javax.swing.JPanel();
        labelTextureNames = new javax.swing.JLabel();
        checkCurrent = new javax.swing.JCheckBox();
        textfieldCurrent = new javax.swing.JTextField();
        checkRecent = new javax.swing.JCheckBox();
        textfieldRecent = new javax.swing.JTextField();
        checkPast = new javax.swing.JCheckBox();
        textfieldPast = new javax.swing.JTextField();
        labelDestination = new javax.swing.JLabel();
        textfieldDestination = new javax.swing.JTextField();
        buttonBrowse = new javax.swing.JButton();
        buttonGenerate = new javax.swing.JButton();
        labelFilenameSet = new javax.swing.JLabel();
        comboboxSet = new javax.swing.JComboBox<>();
        labelSubfolder = new javax.swing.JLabel();
        textfieldSubfolder = new javax.swing.JTextField();
        buttonGrab = new javax.swing.JButton();
        menubar1 = new javax.swing.JMenuBar();
        menuFile = new javax.swing.JMenu();
        menuitemNew = new javax.swing.JMenuItem();
        menuitemCreateFrom = new javax.swing.JMenuItem();
        jSeparator3 = new javax.swing.JSeparator();
        menuitemOpen = new javax.swing.JMenuItem();
        jSeparator4 = new javax.swing.JSeparator();
        menuitemSave = new javax.swing.JMenuItem();
        menuitemSaveAs = new javax.swing.JMenuItem();
        jSeparator2 = new javax.swing.JSeparator();
        menuitemExit = new javax.swing.JMenuItem();
        menuGenerate = new javax.swing.JMenu();
        menuitemGenerateSet1 = new javax.swing.JMenuItem();
        menuitemGenerateSet2 = new javax.swing.JMenuItem();
        menuitemGenerateSet3 = new javax.swing.JMenuItem();
        menuitemGenerateSet4 = new javax.swing.JMenuItem();
        jSeparator1 = new javax.swing.JSeparator();
        menuitemGenerateAll = new javax.swing.JMenuItem();
        menuitemBatch = new javax.swing.JMenuItem();
        menuQuestion = new javax.swing.JMenu();
        menuitemAbout = new javax.swing.JMenuItem();

        // This default close action runs only after the window listener that the constructor adds,
        // and that listener prompts about changes and exits the process itself.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        // The title "New file" matches the empty record and empty currentFile. openFile and
        // saveFileAs later replace it with the chosen file's name.
        setTitle("New file - SRW GC Dialogue Editor");
        setResizable(false);

        panelNavigation.setBorder(javax.swing.BorderFactory.createTitledBorder("Navigation"));

        labelCurrentMsg.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        labelCurrentMsg.setText("Current message:");

        labelCurrentOfTotal.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        // The label starts as 1 / 1 to match the single record the constructor adds. loadDialogue
        // and the +1 and -1 handlers rewrite it with a one-based position over the total.
        labelCurrentOfTotal.setText("1 / 1");

        buttonPrevious.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        buttonPrevious.setForeground(new java.awt.Color(0, 51, 204));
        buttonPrevious.setText("<<");
        // Both arrows start disabled because there is only one record. loadDialogue and the +1
        // handler enable them once there is a record on that side.
        buttonPrevious.setEnabled(false);
        buttonPrevious.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonPreviousActionPerformed(evt);
            }
        });

        buttonNext.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        buttonNext.setForeground(new java.awt.Color(0, 51, 204));
        buttonNext.setText(">>");
        buttonNext.setEnabled(false);
        buttonNext.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonNextActionPerformed(evt);
            }
        });

        labelJumpTo.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        labelJumpTo.setText("Jump to:");

        // This field's handler throws away every typed character that is not a digit, before the
        // field can insert it.
        textfieldJumpTo.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                textfieldJumpToKeyTyped(evt);
            }
        });

        buttonJumpTo.setLabel("Jump!");
        buttonJumpTo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonJumpToActionPerformed(evt);
            }
        });

        labelModifyNumberMsg.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        labelModifyNumberMsg.setText("Modify number of messages:");

        buttonPlusOne.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        buttonPlusOne.setForeground(new java.awt.Color(0, 204, 51));
        buttonPlusOne.setText("+1");
        buttonPlusOne.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonPlusOneActionPerformed(evt);
            }
        });

        buttonMinusOne.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        buttonMinusOne.setForeground(new java.awt.Color(255, 51, 0));
        buttonMinusOne.setText("-1");
        // The button starts disabled because the list holds a single record, so the list can never
        // be emptied. The +1 handler and the loaders enable it again.
        buttonMinusOne.setEnabled(false);
        buttonMinusOne.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonMinusOneActionPerformed(evt);
            }
        });

        togglePreview.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        togglePreview.setForeground(new java.awt.Color(255, 102, 0));
        // Selected from the start because the constructor makes the preview visible. The handler
        // keeps the label and colour in step with this state.
        togglePreview.setSelected(true);
        togglePreview.setText("Preview ON");
        togglePreview.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                togglePreviewActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout panelNavigationLayout = new javax.swing.GroupLayout(panelNavigation);
        panelNavigation.setLayout(panelNavigationLayout);
        panelNavigationLayout.setHorizontalGroup(
            panelNavigationLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelNavigationLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panelNavigationLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addGroup(panelNavigationLayout.createSequentialGroup()
                        .addComponent(labelCurrentMsg)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(labelCurrentOfTotal, javax.swing.GroupLayout.PREFERRED_SIZE, 49, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(buttonPrevious)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(buttonNext)
                        .addGap(18, 18, 18)
                        .addComponent(labelJumpTo)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(textfieldJumpTo, javax.swing.GroupLayout.PREFERRED_SIZE, 48, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(buttonJumpTo))
                    .addGroup(panelNavigationLayout.createSequentialGroup()
                        .addComponent(labelModifyNumberMsg)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(buttonPlusOne)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(buttonMinusOne)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(togglePreview, javax.swing.GroupLayout.PREFERRED_SIZE, 104, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(34, Short.MAX_VALUE))
        );
        panelNavigationLayout.setVerticalGroup(
            panelNavigationLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelNavigationLayout.createSequentialGroup()
                .addGroup(panelNavigationLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(labelCurrentMsg)
                    .addComponent(labelCurrentOfTotal)
                    .addComponent(buttonPrevious)
                    .addComponent(buttonNext)
                    .addComponent(labelJumpTo)
                    .addComponent(textfieldJumpTo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(buttonJumpTo))
                .addGap(18, 18, 18)
                .addGroup(panelNavigationLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(labelModifyNumberMsg)
                    .addComponent(buttonPlusOne)
                    .addComponent(buttonMinusOne)
                    .addComponent(togglePreview))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        panelContent.setBorder(javax.swing.BorderFactory.createTitledBorder("Dialogue content"));

        labelSpeaker.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        labelSpeaker.setText("Speaker:");

        textfieldSpeaker.setNextFocusableComponent(textfieldLine1);
        // Each content field sends its text to the preview on every keystroke through its own
        // keyTyped handler, so the preview follows typing without a separate refresh.
        textfieldSpeaker.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                textfieldSpeakerKeyTyped(evt);
            }
        });

        labelLine1.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        labelLine1.setText("Line 1:");

        textfieldLine1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                textfieldLine1KeyTyped(evt);
            }
        });

        textfieldLine2.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                textfieldLine2KeyTyped(evt);
            }
        });

        labelLine2.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        labelLine2.setText("Line 2:");

        textfieldLine3.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                textfieldLine3KeyTyped(evt);
            }
        });

        labelLine3.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        labelLine3.setText("Line 3:");

        textfieldLine4.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                textfieldLine4KeyTyped(evt);
            }
        });

        labelLine4.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        labelLine4.setText("Line 4:");

        buttongroupDialoguePos.add(radioLower);
        // Lower is selected at start. loadDialogue later selects whichever button matches each
        // record's upper flag, and the ButtonGroup keeps the two exclusive.
        radioLower.setSelected(true);
        radioLower.setText("Lower dialogue");
        radioLower.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                radioLowerActionPerformed(evt);
            }
        });

        buttongroupDialoguePos.add(radioUpper);
        radioUpper.setText("Upper dialogue");
        radioUpper.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                radioUpperActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout panelContentLayout = new javax.swing.GroupLayout(panelContent);
        panelContent.setLayout(panelContentLayout);
        panelContentLayout.setHorizontalGroup(
            panelContentLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelContentLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panelContentLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addGroup(panelContentLayout.createSequentialGroup()
                        .addGroup(panelContentLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(labelLine2)
                            .addComponent(labelSpeaker)
                            .addComponent(labelLine1)
                            .addComponent(labelLine3))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(panelContentLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addGroup(panelContentLayout.createSequentialGroup()
                                .addComponent(textfieldSpeaker, javax.swing.GroupLayout.PREFERRED_SIZE, 180, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(34, 34, 34)
                                .addComponent(radioLower)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(radioUpper))
                            .addComponent(textfieldLine2, javax.swing.GroupLayout.PREFERRED_SIZE, 443, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(textfieldLine1, javax.swing.GroupLayout.PREFERRED_SIZE, 443, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(textfieldLine3, javax.swing.GroupLayout.PREFERRED_SIZE, 443, javax.swing.GroupLayout.PREFERRED_SIZE)))
                    .addGroup(panelContentLayout.createSequentialGroup()
                        .addComponent(labelLine4)
                        .addGap(18, 18, 18)
                        .addComponent(textfieldLine4, javax.swing.GroupLayout.PREFERRED_SIZE, 443, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(13, Short.MAX_VALUE))
        );
        panelContentLayout.setVerticalGroup(
            panelContentLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelContentLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panelContentLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(labelSpeaker)
                    .addComponent(textfieldSpeaker, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(radioLower)
                    .addComponent(radioUpper))
                .addGap(18, 18, 18)
                .addGroup(panelContentLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(labelLine1)
                    .addComponent(textfieldLine1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(panelContentLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(labelLine2)
                    .addComponent(textfieldLine2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(panelContentLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(labelLine3)
                    .addComponent(textfieldLine3, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(panelContentLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(textfieldLine4, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(labelLine4))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        panelGeneration.setBorder(javax.swing.BorderFactory.createTitledBorder("Texture generation"));

        labelTextureNames.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        labelTextureNames.setText("Texture names (extension is optional):");

        checkCurrent.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        checkCurrent.setText("Current (white):");
        checkCurrent.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkCurrentActionPerformed(evt);
            }
        });

        // Each name field stays read-only until its checkbox is ticked. The checkbox handlers,
        // loadSet and loadDialogue switch editability together with the background shade.
        textfieldCurrent.setEditable(false);

        checkRecent.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        checkRecent.setText("Recent (gray):");
        checkRecent.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkRecentActionPerformed(evt);
            }
        });

        textfieldRecent.setEditable(false);

        checkPast.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        checkPast.setText("Past (yellow):");
        checkPast.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkPastActionPerformed(evt);
            }
        });

        textfieldPast.setEditable(false);

        labelDestination.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        labelDestination.setText("Destination folder:");

        textfieldDestination.setEditable(false);

        buttonBrowse.setText("Browse");
        buttonBrowse.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonBrowseActionPerformed(evt);
            }
        });

        buttonGenerate.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        buttonGenerate.setText("GENERATE TEXTURES");
        // Generate starts disabled because no checkbox is ticked. Each checkbox handler and
        // loadDialogue enable it while at least one of the three is selected.
        buttonGenerate.setEnabled(false);
        buttonGenerate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonGenerateActionPerformed(evt);
            }
        });

        labelFilenameSet.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        labelFilenameSet.setText("Filename set:");

        // The items are the set numbers written as text. comboboxSetActionPerformed parses the
        // selected one with Integer.valueOf, so they must stay numeric strings from 1 to 4 to
        // match saveSet and loadSet.
        comboboxSet.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "1", "2", "3", "4" }));
        comboboxSet.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                comboboxSetActionPerformed(evt);
            }
        });

        labelSubfolder.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        labelSubfolder.setText("Subfolder (optional):");

        // The subfolder handler blocks the same characters that generateTexture refuses in a
        // subfolder, so typed names are normally accepted when textures are written.
        textfieldSubfolder.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                textfieldSubfolderKeyTyped(evt);
            }
        });

        buttonGrab.setText("Grab from folder");
        buttonGrab.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonGrabActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout panelGenerationLayout = new javax.swing.GroupLayout(panelGeneration);
        panelGeneration.setLayout(panelGenerationLayout);
        panelGenerationLayout.setHorizontalGroup(
            panelGenerationLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelGenerationLayout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addGroup(panelGenerationLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, panelGenerationLayout.createSequentialGroup()
                        .addGap(4, 4, 4)
                        .addComponent(labelTextureNames)
                        .addGap(18, 18, 18)
                        .addComponent(buttonGrab)
                        .addGap(26, 26, 26)
                        .addComponent(labelFilenameSet)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(comboboxSet, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(panelGenerationLayout.createSequentialGroup()
                        .addGroup(panelGenerationLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(checkCurrent)
                            .addComponent(checkPast)
                            .addComponent(checkRecent)
                            .addGroup(panelGenerationLayout.createSequentialGroup()
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(panelGenerationLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(labelSubfolder)
                                    .addComponent(labelDestination))))
                        .addGap(7, 7, 7)
                        .addGroup(panelGenerationLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(textfieldRecent, javax.swing.GroupLayout.DEFAULT_SIZE, 377, Short.MAX_VALUE)
                            .addComponent(textfieldPast, javax.swing.GroupLayout.DEFAULT_SIZE, 377, Short.MAX_VALUE)
                            .addGroup(panelGenerationLayout.createSequentialGroup()
                                .addGroup(panelGenerationLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                                    .addComponent(textfieldSubfolder, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.PREFERRED_SIZE, 288, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addComponent(textfieldDestination, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 288, Short.MAX_VALUE))
                                .addGap(18, 18, 18)
                                .addComponent(buttonBrowse))
                            .addComponent(textfieldCurrent, javax.swing.GroupLayout.DEFAULT_SIZE, 377, Short.MAX_VALUE))))
                .addGap(10, 10, 10))
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, panelGenerationLayout.createSequentialGroup()
                .addContainerGap(193, Short.MAX_VALUE)
                .addComponent(buttonGenerate)
                .addGap(180, 180, 180))
        );
        panelGenerationLayout.setVerticalGroup(
            panelGenerationLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelGenerationLayout.createSequentialGroup()
                .addGroup(panelGenerationLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(labelTextureNames)
                    .addComponent(buttonGrab)
                    .addComponent(comboboxSet, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(labelFilenameSet))
                .addGap(8, 8, 8)
                .addGroup(panelGenerationLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(checkCurrent)
                    .addComponent(textfieldCurrent, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelGenerationLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(checkRecent)
                    .addComponent(textfieldRecent, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelGenerationLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(checkPast)
                    .addComponent(textfieldPast, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(panelGenerationLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(labelDestination)
                    .addComponent(textfieldDestination, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(buttonBrowse))
                .addGap(18, 18, 18)
                .addGroup(panelGenerationLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(labelSubfolder)
                    .addComponent(textfieldSubfolder, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 11, Short.MAX_VALUE)
                .addComponent(buttonGenerate))
        );

        menuFile.setText("File");

        // Ctrl+N, Ctrl+O, Ctrl+S and Ctrl+Shift+S reach the same handlers as clicking the items.
        // New and Open both prompt about unsaved changes first.
        menuitemNew.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_N, java.awt.event.InputEvent.CTRL_MASK));
        menuitemNew.setText("New");
        menuitemNew.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuitemNewActionPerformed(evt);
            }
        });
        menuFile.add(menuitemNew);

        menuitemCreateFrom.setText("Create from folder...");
        menuitemCreateFrom.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuitemCreateFromActionPerformed(evt);
            }
        });
        menuFile.add(menuitemCreateFrom);
        menuFile.add(jSeparator3);

        menuitemOpen.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_O, java.awt.event.InputEvent.CTRL_MASK));
        menuitemOpen.setText("Open...");
        menuitemOpen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuitemOpenActionPerformed(evt);
            }
        });
        menuFile.add(menuitemOpen);
        menuFile.add(jSeparator4);

        menuitemSave.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_S, java.awt.event.InputEvent.CTRL_MASK));
        menuitemSave.setText("Save");
        menuitemSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuitemSaveActionPerformed(evt);
            }
        });
        menuFile.add(menuitemSave);

        menuitemSaveAs.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_S, java.awt.event.InputEvent.CTRL_MASK | java.awt.event.InputEvent.SHIFT_MASK));
        menuitemSaveAs.setText("Save as...");
        menuitemSaveAs.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuitemSaveAsActionPerformed(evt);
            }
        });
        menuFile.add(menuitemSaveAs);
        menuFile.add(jSeparator2);

        // Escape runs Exit, which prompts about changes and then disposes both frames.
        menuitemExit.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0));
        menuitemExit.setText("Exit");
        menuitemExit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuitemExitActionPerformed(evt);
            }
        });
        menuFile.add(menuitemExit);

        menubar1.add(menuFile);

        menuGenerate.setText("Generate...");

        menuitemGenerateSet1.setText("Set 1 dialogue textures");
        menuitemGenerateSet1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuitemGenerateSet1ActionPerformed(evt);
            }
        });
        menuGenerate.add(menuitemGenerateSet1);

        menuitemGenerateSet2.setText("Set 2 dialogue textures");
        menuitemGenerateSet2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuitemGenerateSet2ActionPerformed(evt);
            }
        });
        menuGenerate.add(menuitemGenerateSet2);

        menuitemGenerateSet3.setText("Set 3 dialogue textures");
        menuitemGenerateSet3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuitemGenerateSet3ActionPerformed(evt);
            }
        });
        menuGenerate.add(menuitemGenerateSet3);

        menuitemGenerateSet4.setText("Set 4 dialogue textures");
        menuitemGenerateSet4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuitemGenerateSet4ActionPerformed(evt);
            }
        });
        menuGenerate.add(menuitemGenerateSet4);
        menuGenerate.add(jSeparator1);

        menuitemGenerateAll.setText("ALL dialogue textures");
        menuitemGenerateAll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuitemGenerateAllActionPerformed(evt);
            }
        });
        menuGenerate.add(menuitemGenerateAll);

        // The batch item opens a chooser for a list file. Each named file is then resolved against
        // that list's own folder, and textures go to the Destination field.
        menuitemBatch.setText("Batch in Destination folder");
        menuitemBatch.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuitemBatchActionPerformed(evt);
            }
        });
        menuGenerate.add(menuitemBatch);

        menubar1.add(menuGenerate);

        menuQuestion.setText("?");

        menuitemAbout.setText("About");
        menuitemAbout.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuitemAboutActionPerformed(evt);
            }
        });
        menuQuestion.add(menuitemAbout);

        menubar1.add(menuQuestion);

        setJMenuBar(menubar1);

        // The three panels are stacked top to bottom as navigation, content and generation. Only
        // the generation panel takes extra vertical space.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(panelGeneration, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(panelNavigation, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addComponent(panelContent, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(panelNavigation, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(panelContent, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(panelGeneration, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        // pack sizes the frame to its layouts. setResizable(false) above keeps it at that size.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * The form is stored into the current record before moving, so edits survive. The preview then
     * receives the form in gray while it still holds the record being left, and after loadDialogue
     * has filled the form with the next record, that record follows in white.
     */
    private void buttonNextActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttonNextActionPerformed
        saveDialogue(currentDialogue);
        writePreview(gray);
        currentDialogue++;
        loadDialogue(currentDialogue);
        writePreview(white);
    }//GEN-LAST:event_buttonNextActionPerformed

    /**
     * This mirrors Next, except that the record moved to is sent to the preview in yellow. The
     * record being left is sent in gray before loadDialogue replaces the form.
     */
    private void buttonPreviousActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttonPreviousActionPerformed
        saveDialogue(currentDialogue);
        writePreview(gray);
        currentDialogue--;
        loadDialogue(currentDialogue);
        writePreview(yellow);
    }//GEN-LAST:event_buttonPreviousActionPerformed

    private void textfieldJumpToKeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_textfieldJumpToKeyTyped
        // Consumed key events are not inserted, so typing only adds the characters '0' to '9'.
        // Text can still arrive by other means, such as pasting, so buttonJumpTo checks it again
        // with isInteger.
        if(evt.getKeyChar() < '0' || evt.getKeyChar() > '9')
        {
            evt.consume();
        }
    }//GEN-LAST:event_textfieldJumpToKeyTyped

    private void buttonJumpToActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttonJumpToActionPerformed
        // An empty or non-numeric entry turns the field yellow and changes nothing, not even the
        // current record.
        if(textfieldJumpTo.getText().isEmpty())
            textfieldJumpTo.setBackground(Color.YELLOW);
        else if(!isInteger(textfieldJumpTo.getText()))
            textfieldJumpTo.setBackground(Color.YELLOW);
        else
        {
            // isInteger has already rejected values outside the int range, so valueOf cannot throw
            // here.
            int newIndex = Integer.valueOf(textfieldJumpTo.getText());
            // The typed number is one-based. Any value below 1 or above the count is replaced by
            // the count: with 5 records, entering 9 or 0 opens record 5, which is index 4.
            if(newIndex < 1 || newIndex > dialogues.size())
                newIndex = dialogues.size();
            textfieldJumpTo.setBackground(Color.WHITE);
            // The form is stored under the old index before currentDialogue changes. cleanPreview
            // runs before the new record is sent in white, unlike the arrow buttons, which keep
            // the record being left in gray.
            saveDialogue(currentDialogue);
            currentDialogue = newIndex-1;
            loadDialogue(currentDialogue);
            cleanPreview();
            writePreview(white);
        }
    }//GEN-LAST:event_buttonJumpToActionPerformed

    /**
     * Appends an empty record at the end and stays on the current one. The label keeps its
     * position over a larger total, so 2 / 3 becomes 2 / 4. Next is enabled because at least one
     * record now follows.
     */
    private void buttonPlusOneActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttonPlusOneActionPerformed
        dialogues.add(new NonBattleDialogue());
        labelCurrentOfTotal.setText(""+(currentDialogue+1)+" / "+dialogues.size());
        buttonMinusOne.setEnabled(true);
        buttonNext.setEnabled(true);
    }//GEN-LAST:event_buttonPlusOneActionPerformed

    private void buttonMinusOneActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttonMinusOneActionPerformed
        // Always removes the last record. If that record is on screen, the view first moves to the
        // one before it through loadDialogue without saveDialogue, so the form's text for the
        // removed record goes with it.
        if(currentDialogue==dialogues.size()-1)
        {
            currentDialogue--;
            loadDialogue(currentDialogue);
            // loadDialogue above computed Next using the old size, so the button is switched off
            // here for the record that is about to become last.
            buttonNext.setEnabled(false);
        }
        else if(currentDialogue==dialogues.size()-2)
        buttonNext.setEnabled(false);
        
        dialogues.remove(dialogues.size()-1);

        // With one record left, -1 is disabled, so the list never becomes empty and
        // currentDialogue 0 stays valid.
        if(dialogues.size()==1)
        buttonMinusOne.setEnabled(false);
        
        // Written after the removal so the total shows the new size. loadDialogue above wrote the
        // label with the old size.
        labelCurrentOfTotal.setText(""+(currentDialogue+1)+" / "+dialogues.size());
    }//GEN-LAST:event_buttonMinusOneActionPerformed

    /**
     * The checkbox decides whether the current-name field is editable, and the field's colour
     * shows this. The light gray is the same shade that loadSet and loadDialogue use for an
     * unticked field. Generate stays enabled while any of the three boxes is ticked.
     */
    private void checkCurrentActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkCurrentActionPerformed
        textfieldCurrent.setEditable(checkCurrent.isSelected());
        if(checkCurrent.isSelected())
        {
            textfieldCurrent.setBackground(Color.WHITE);
        }
        else
        {
            textfieldCurrent.setBackground(new Color(235, 233, 237));
        }
        buttonGenerate.setEnabled(checkCurrent.isSelected() || checkRecent.isSelected() || checkPast.isSelected());
    }//GEN-LAST:event_checkCurrentActionPerformed

    /**
     * Same rule as the current-name checkbox, applied to the recent-name field.
     */
    private void checkRecentActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkRecentActionPerformed
        textfieldRecent.setEditable(checkRecent.isSelected());
        if(checkRecent.isSelected())
        {
            textfieldRecent.setBackground(Color.WHITE);
        }
        else
        {
            textfieldRecent.setBackground(new Color(235, 233, 237));
        }
        buttonGenerate.setEnabled(checkCurrent.isSelected() || checkRecent.isSelected() || checkPast.isSelected());
    }//GEN-LAST:event_checkRecentActionPerformed

    /**
     * Same rule as the current-name checkbox, applied to the past-name field.
     */
    private void checkPastActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkPastActionPerformed
        textfieldPast.setEditable(checkPast.isSelected());
        if(checkPast.isSelected())
        {
            textfieldPast.setBackground(Color.WHITE);
        }
        else
        {
            textfieldPast.setBackground(new Color(235, 233, 237));
        }
        buttonGenerate.setEnabled(checkCurrent.isSelected() || checkRecent.isSelected() || checkPast.isSelected());
    }//GEN-LAST:event_checkPastActionPerformed

    /**
     * The chosen folder becomes both the next chooser start and the destination that both
     * generateTexture overloads read. Cancelling leaves both values as they were.
     */
    private void buttonBrowseActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttonBrowseActionPerformed
        JFileChooser chooser = new JFileChooser();
        chooser.setCurrentDirectory(new File(lastDirectoryTextures));
        chooser.setDialogTitle("Select directory to generate textures");
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setAcceptAllFileFilterUsed(false);
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            lastDirectoryTextures = chooser.getSelectedFile().getAbsolutePath();
            textfieldDestination.setText(lastDirectoryTextures);
        }
    }//GEN-LAST:event_buttonBrowseActionPerformed

    private void buttonGenerateActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttonGenerateActionPerformed
        // Both checks use the form's text, not the stored record. A speaker is required, and at
        // least one of the four lines must be non-blank after trimming.
        if(textfieldSpeaker.getText().trim().isEmpty())
            JOptionPane.showMessageDialog(null, "You forgot the speaker.", "Error", JOptionPane.ERROR_MESSAGE);
        else if(textfieldLine1.getText().trim().isEmpty() && textfieldLine2.getText().trim().isEmpty() && textfieldLine3.getText().trim().isEmpty() && textfieldLine4.getText().trim().isEmpty())
            JOptionPane.showMessageDialog(null, "You didn't write any line!.", "Error", JOptionPane.ERROR_MESSAGE);
        else
        {
                // For each ticked colour, a blank name turns its field yellow and skips that
                // colour. A filled name is drawn from the form, because the index is
                // currentDialogue, and is announced with its own dialog. Only the set on screen is
                // written, and names in other sets are ignored.
                if(checkCurrent.isSelected())
                {
                    if(!textfieldCurrent.getText().trim().isEmpty())
                    {
                        textfieldCurrent.setBackground(Color.WHITE);
                        generateTexture(textfieldCurrent.getText().trim(), currentDialogue, white, true);
                    }
                    else
                        textfieldCurrent.setBackground(Color.YELLOW);
                }
                if(checkRecent.isSelected())
                {
                    if(!textfieldRecent.getText().trim().isEmpty())
                    {
                        textfieldRecent.setBackground(Color.WHITE);
                        generateTexture(textfieldRecent.getText().trim(), currentDialogue, gray, true);
                    }
                    else
                        textfieldRecent.setBackground(Color.YELLOW);
                }
                if(checkPast.isSelected())
                {
                    if(!textfieldPast.getText().trim().isEmpty())
                    {
                        textfieldPast.setBackground(Color.WHITE);
                        generateTexture(textfieldPast.getText().trim(), currentDialogue, yellow, true);
                    }
                    else
                        textfieldPast.setBackground(Color.YELLOW);
                }
        }
    }//GEN-LAST:event_buttonGenerateActionPerformed

    /**
     * Offers to save first, then replaces the list with one empty record. loadDialogue then fills
     * the form from it and refreshes tmp_ and temp, so the new file starts with nothing that
     * differs from its snapshot.
     */
    private void menuitemNewActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuitemNewActionPerformed
        confirmChanges();
        
        this.setTitle("New file - SRW GC Dialogue Editor");
        // With currentFile empty, the next Save goes through saveFileAs and asks for a path.
        currentFile = "";
    
        dialogues = new ArrayList<>();
        dialogues.add(new NonBattleDialogue());
        currentDialogue = 0;
        buttonMinusOne.setEnabled(false);
        // The backgrounds are grayed here, and loadDialogue below derives them again from the
        // empty names.
        textfieldCurrent.setBackground(new Color(235, 233, 237));
        textfieldRecent.setBackground(new Color(235, 233, 237));
        textfieldPast.setBackground(new Color(235, 233, 237));

        loadDialogue(currentDialogue);
        // cleanPreview sends empty text for both positions, so the preview no longer shows the
        // previous file's text.
        cleanPreview();
    }//GEN-LAST:event_menuitemNewActionPerformed

    private void menuitemExitActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuitemExitActionPerformed
        // Disposing both frames here does not call System.exit, unlike the window close listener.
        // The program then ends once no other displayable window or running non-daemon thread
        // remains.
        confirmChanges();
        
        preview.dispose();
        this.dispose();
    }//GEN-LAST:event_menuitemExitActionPerformed

    private void menuitemSaveAsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuitemSaveAsActionPerformed
        saveFileAs();
    }//GEN-LAST:event_menuitemSaveAsActionPerformed

    private void menuitemSaveActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuitemSaveActionPerformed
        // With no file chosen yet, Save behaves like Save as.
        if(currentFile.isEmpty())
            saveFileAs();
        else
            saveFile();
    }//GEN-LAST:event_menuitemSaveActionPerformed

    private void menuitemOpenActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuitemOpenActionPerformed
        // The prompt comes before the chooser so unsaved work can still be kept. If the user
        // cancels the chooser or the file fails its checks, the old list stays, but the form is
        // still sent to the preview in white.
        confirmChanges();
        
        try {
            openFile();
            writePreview(white);
        } catch (UnsupportedEncodingException ex) {
            // The three read failures are only logged. The user sees no dialog for them, and the
            // list stays as it was before the call.
            Logger.getLogger(UserInterface.class.getName()).log(Level.SEVERE, null, ex);
        } catch (FileNotFoundException ex) {
            Logger.getLogger(UserInterface.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(UserInterface.class.getName()).log(Level.SEVERE, null, ex);
        }
    }//GEN-LAST:event_menuitemOpenActionPerformed

    private void menuitemAboutActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuitemAboutActionPerformed
        // Shows a plain message dialog and changes no state.
        JOptionPane.showMessageDialog(null, "Super Robot Wars GC Dialogue Texture Editor v1.5\n"
                                          + "                               by Kestrel\n"
                                          + "         Progress Bars, How Do They Work? Edition\n"
                                          + "                           Make me proud, /m/", "About", JOptionPane.PLAIN_MESSAGE);
    }//GEN-LAST:event_menuitemAboutActionPerformed

    /**
     * Writes every set of every colour for each record that has a speaker and a non-blank line,
     * counting only successful writes. The record on screen takes the shown set from the
     * textfields and the other three sets from tmp_. With set 2 showing, all three boxes ticked
     * and all twelve names filled, 12 writes are tried.
     */
    private void menuitemGenerateAllActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuitemGenerateAllActionPerformed
        int generated=0;
        for(int counter=0; counter<dialogues.size(); ++counter) //Check every dialogue
        {
            // The form is the live copy of this record and can be newer than its entry in
            // dialogues, so the checks and texts come from the widgets.
            if(counter==currentDialogue) //Current dialogue is displayed
            {
                if(!textfieldSpeaker.getText().trim().isEmpty() //If textfieldSpeaker is empty, do not generate dialogue
                        && (!textfieldLine1.getText().trim().isEmpty() || !textfieldLine2.getText().trim().isEmpty() || !textfieldLine3.getText().trim().isEmpty() || !textfieldLine4.getText().trim().isEmpty())) //If textfieldLine1,2,3,4 are all empty, do not generate dialogue
                {
                    // The shown set is written only if its checkbox is ticked as well as named.
                    // The other sets' tmp_ names below are written whenever they are non-empty.
                    if(checkCurrent.isSelected() && !textfieldCurrent.getText().trim().isEmpty())
                        if(generateTexture(textfieldCurrent.getText().trim(), counter, white, false))
                            ++generated;
                    // The tmp_ triple of currentSet can be older than the textfields, so that set
                    // is skipped here because the fields above already cover it.
                    if(!tmp_current1.isEmpty() && currentSet != 1) //If current texture exists in textfieldCurrent & set1 is not the current one...
                        if(generateTexture(tmp_current1, counter, white, false))
                           ++generated;
                    if(!tmp_current2.isEmpty() && currentSet != 2)//If current texture exists in textfieldCurrent & set2 is not the current one...
                        if(generateTexture(tmp_current2, counter, white, false))
                           ++generated;
                    if(!tmp_current3.isEmpty() && currentSet != 3)//If current texture exists in textfieldCurrent & set3 is not the current one...
                        if(generateTexture(tmp_current3, counter, white, false))
                           ++generated;
                    if(!tmp_current4.isEmpty() && currentSet != 4)//If current texture exists in textfieldCurrent & set4 is not the current one...
                        if(generateTexture(tmp_current4, counter, white, false))
                           ++generated;
                    
                    if(checkRecent.isSelected() && !textfieldRecent.getText().trim().isEmpty())
                        if(generateTexture(textfieldRecent.getText().trim(), counter, gray, false))
                            ++generated;
                    if(!tmp_recent1.isEmpty() && currentSet != 1) //If recent texture exists in textfieldRecent & set1 is not the current one...
                        if(generateTexture(tmp_recent1, counter, gray, false))
                           ++generated;
                    if(!tmp_recent2.isEmpty() && currentSet != 2)//If recent texture exists in textfieldRecent & set2 is not the current one...
                        if(generateTexture(tmp_recent2, counter, gray, false))
                           ++generated;
                    if(!tmp_recent3.isEmpty() && currentSet != 3)//If recent texture exists in textfieldRecent & set3 is not the current one...
                        if(generateTexture(tmp_recent3, counter, gray, false))
                           ++generated;
                    if(!tmp_recent4.isEmpty() && currentSet != 4)//If recent texture exists in textfieldRecent & set4 is not the current one...
                        if(generateTexture(tmp_recent4, counter, gray, false))
                           ++generated;
                    
                    if(checkPast.isSelected() && !textfieldPast.getText().trim().isEmpty())
                        if(generateTexture(textfieldPast.getText().trim(), counter, yellow, false))
                           ++generated;
                    if(!tmp_past1.isEmpty() && currentSet != 1) //If past texture exists in textfieldPast & set1 is not the current one...
                        if(generateTexture(tmp_past1, counter, yellow, false))
                           ++generated;
                    if(!tmp_past2.isEmpty() && currentSet != 2)//If past texture exists in textfieldPast & set2 is not the current one...
                        if(generateTexture(tmp_past2, counter, yellow, false))
                           ++generated;
                    if(!tmp_past3.isEmpty() && currentSet != 3)//If past texture exists in textfieldPast & set3 is not the current one...
                        if(generateTexture(tmp_past3, counter, yellow, false))
                           ++generated;
                    if(!tmp_past4.isEmpty() && currentSet != 4)//If past texture exists in textfieldPast & set4 is not the current one...
                        if(generateTexture(tmp_past4, counter, yellow, false))
                           ++generated;
                }
            }
            else
            {
                // Records that are not on screen use their stored fields. generateTexture with an
                // index other than currentDialogue also reads the text from dialogues.
                if(!dialogues.get(counter).speaker.trim().isEmpty() //If textfieldSpeaker is empty, do not generate dialogue
                        && (!dialogues.get(counter).line1.trim().isEmpty() || !dialogues.get(counter).line2.trim().isEmpty() || !dialogues.get(counter).line3.trim().isEmpty() || !dialogues.get(counter).line4.trim().isEmpty())) //If textfieldLine1,2,3,4 are all empty, do not generate dialogue
                {
                    if(!dialogues.get(counter).current1.trim().isEmpty())
                        if(generateTexture(dialogues.get(counter).current1.trim(), counter, white, false))
                            ++generated;
                    if(!dialogues.get(counter).current2.trim().isEmpty())
                        if(generateTexture(dialogues.get(counter).current2.trim(), counter, white, false))
                            ++generated;
                    if(!dialogues.get(counter).current3.trim().isEmpty())
                        if(generateTexture(dialogues.get(counter).current3.trim(), counter, white, false))
                            ++generated;
                    if(!dialogues.get(counter).current4.trim().isEmpty())
                        if(generateTexture(dialogues.get(counter).current4.trim(), counter, white, false))
                            ++generated;
                    
                    if(!dialogues.get(counter).recent1.trim().isEmpty())
                        if(generateTexture(dialogues.get(counter).recent1.trim(), counter, gray, false))
                            ++generated;
                    if(!dialogues.get(counter).recent2.trim().isEmpty())
                        if(generateTexture(dialogues.get(counter).recent2.trim(), counter, gray, false))
                            ++generated;
                    if(!dialogues.get(counter).recent3.trim().isEmpty())
                        if(generateTexture(dialogues.get(counter).recent3.trim(), counter, gray, false))
                            ++generated;
                    if(!dialogues.get(counter).recent4.trim().isEmpty())
                        if(generateTexture(dialogues.get(counter).recent4.trim(), counter, gray, false))
                            ++generated;
                    
                    if(!dialogues.get(counter).past1.trim().isEmpty())
                        if(generateTexture(dialogues.get(counter).past1.trim(), counter, yellow, false))
                            ++generated;
                    if(!dialogues.get(counter).past2.trim().isEmpty())
                        if(generateTexture(dialogues.get(counter).past2.trim(), counter, yellow, false))
                            ++generated;
                    if(!dialogues.get(counter).past3.trim().isEmpty())
                        if(generateTexture(dialogues.get(counter).past3.trim(), counter, yellow, false))
                            ++generated;
                    if(!dialogues.get(counter).past4.trim().isEmpty())
                        if(generateTexture(dialogues.get(counter).past4.trim(), counter, yellow, false))
                            ++generated;
                }
            }
        }
        
        // generated counts successful writes, so a run where every write fails ends in the
        // warning, the same as one with nothing to write.
        if(generated==0)
            JOptionPane.showMessageDialog(null, "No textures generated! \n"
                                              + "Make sure there are speakers and lines written,\n"
                                              + "as well as filenames defined for the dialogues\n"
                                              + "you want to generate.", "WARNING", JOptionPane.WARNING_MESSAGE);
        else
            JOptionPane.showMessageDialog(null, generated + " textures generated.", "SUCCESS", JOptionPane.INFORMATION_MESSAGE);
    }//GEN-LAST:event_menuitemGenerateAllActionPerformed

    private void comboboxSetActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_comboboxSetActionPerformed
        // saveSet must run while currentSet still names the old set, so the fields are stored
        // under the set being left. Switching from 1 to 3 stores the fields into tmp_current1,
        // tmp_recent1 and tmp_past1 and then shows the set-3 names.
        saveSet();

        currentSet = Integer.valueOf(comboboxSet.getSelectedItem().toString());
        
        // loadSet also resets the three checkboxes, their editability and their colours from the
        // names it shows, so an empty set arrives with all boxes unticked.
        loadSet();
    }//GEN-LAST:event_comboboxSetActionPerformed

    private void menuitemGenerateSet1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuitemGenerateSet1ActionPerformed
        // The four menu items differ only in the set number they pass to generateSet.
        generateSet(1);
    }//GEN-LAST:event_menuitemGenerateSet1ActionPerformed

    private void menuitemGenerateSet2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuitemGenerateSet2ActionPerformed
        generateSet(2);
    }//GEN-LAST:event_menuitemGenerateSet2ActionPerformed

    private void menuitemGenerateSet3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuitemGenerateSet3ActionPerformed
        generateSet(3);
    }//GEN-LAST:event_menuitemGenerateSet3ActionPerformed

    private void menuitemGenerateSet4ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuitemGenerateSet4ActionPerformed
        generateSet(4);
    }//GEN-LAST:event_menuitemGenerateSet4ActionPerformed

    private void textfieldSubfolderKeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_textfieldSubfolderKeyTyped
        // Blocks typing ?, *, ", <, >, | and :, the same characters generateTexture refuses in a
        // subfolder. Slash and backslash are still accepted here.
        if(evt.getKeyChar() == '?' || evt.getKeyChar() == '*'
                || evt.getKeyChar() == '"' || evt.getKeyChar() == '<'
                || evt.getKeyChar() == '>' || evt.getKeyChar() == '|'
                || evt.getKeyChar() == ':')
        {
            evt.consume();
        }
    }//GEN-LAST:event_textfieldSubfolderKeyTyped

    private void buttonGrabActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttonGrabActionPerformed
        JFileChooser chooser = new JFileChooser();
        chooser.setCurrentDirectory(new File(lastDirectoryTextures));
        chooser.setDialogTitle("Select directory to grab textures from");
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setAcceptAllFileFilterUsed(false);
        // After a folder is chosen, every file whose name has the filter's fixed prefix and suffix
        // is read. The first matching colour found in three sampled blocks fills the current,
        // recent or past field. If several files match one colour, the last one in listFiles order
        // ends up in that field.
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            // The folder picked here also becomes the start of the next Browse chooser, because
            // both choosers read lastDirectoryTextures.
            lastDirectoryTextures = chooser.getSelectedFile().getAbsolutePath();
            File textureFolder = new File(lastDirectoryTextures);
            File[] listOfFiles = textureFolder.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String filename)
                { return filename.startsWith("GRWJD9_") && filename.endsWith("_9.png"); }
            } );
            
            for(int i=0; i<listOfFiles.length; ++i)
            {
                try {
                    BufferedImage readImg = ImageIO.read(listOfFiles[i]);
                    // A file that no reader decodes is passed over like one of no colour.
                    if(readImg == null)
                        continue;
                    // Each sample is a 12 by 16 block from the top rows, at x 0 and 17 and at x
                    // 128, just past the 125-pixel offset where generateTexture starts upper text.
                    // getRGB fills each array row by row with the width as stride, so every array
                    // holds 192 values.
                    int width = 12;
                    int height = 16;
                    int[] firstCharLower = null;
                    int[] secondCharLower = null;
                    int[] firstCharUpper = null;
                    firstCharLower = readImg.getRGB(0, 0, width, height, firstCharLower, 0, width);
                    secondCharLower = readImg.getRGB(17, 0, width, height, secondCharLower, 0, width);
                    firstCharUpper = readImg.getRGB(128, 0, width, height, firstCharUpper, 0, width); //Same place as upper
                    boolean found = false;
                    
                    // The three blocks are compared position by position, and the search stops at
                    // the first hit. White is accepted from all three blocks, but gray and yellow
                    // only from the first and the third, so a second-block gray or yellow pixel
                    // alone does not count.
                    for(int j=0; j<firstCharLower.length && !found; ++j)
                    {
                        if(firstCharLower[j]==pixel_white || firstCharUpper[j]==pixel_white || secondCharLower[j]==pixel_white)
                        {
                            // Ticking the box in code fires no action event, so the editability
                            // and colour are set here by hand, and Generate is left as it was.
                            checkCurrent.setSelected(true);
                            textfieldCurrent.setEditable(true);
                            textfieldCurrent.setText(listOfFiles[i].getName());
                            textfieldCurrent.setBackground(Color.WHITE);
                            found = true;
                        }
                        else if(firstCharLower[j]==pixel_gray || firstCharUpper[j]==pixel_gray)
                        {
                            checkRecent.setSelected(true);
                            textfieldRecent.setEditable(true);
                            textfieldRecent.setText(listOfFiles[i].getName());
                            textfieldRecent.setBackground(Color.WHITE);
                            found = true;
                        }
                        else if(firstCharLower[j]==pixel_yellow || firstCharUpper[j]==pixel_yellow)
                        {
                            checkPast.setSelected(true);
                            textfieldPast.setEditable(true);
                            textfieldPast.setText(listOfFiles[i].getName());
                            textfieldPast.setBackground(Color.WHITE);
                            found = true;
                        }
                    }
                    
                    // Files with none of the three exact values in the sampled blocks are reported
                    // only on standard output, and the fields keep what they had.
                    if(!found)
                        System.out.println(listOfFiles[i].getName() + " is not a valid file.");
                    
                } catch (IOException ex) {
                    Logger.getLogger(UserInterface.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
    }//GEN-LAST:event_buttonGrabActionPerformed

    private void textfieldLine4KeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_textfieldLine4KeyTyped
        // keyTyped fires before the field inserts the character, so the text read here is still
        // the old one. The typed character is spliced in at the caret: for "ab" with the caret at
        // 1 and 'x' typed, the preview gets "axb".
        String line4=textfieldLine4.getText();
        boolean isBackspace = evt.getKeyChar()=='\b';
        boolean isDelete = evt.getKeyChar()=='\u007F';
        // For backspace and delete the text is passed as it stands, before the field removes
        // anything.
        if(!isBackspace && !isDelete)
        {
            int position=textfieldLine4.getCaretPosition();
            line4=line4.substring(0, position) + evt.getKeyChar() + line4.substring(position);
        }

        // Only this line comes from the spliced value. The other fields are read as they are, and
        // the text goes to the preview in white at the selected position.
        preview.writeText(textfieldSpeaker.getText(),
            textfieldLine1.getText(), 
            textfieldLine2.getText(), 
            textfieldLine3.getText(), 
            line4, 
            radioUpper.isSelected(), 
            white);
    }//GEN-LAST:event_textfieldLine4KeyTyped

    private void textfieldLine3KeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_textfieldLine3KeyTyped
        String line3=textfieldLine3.getText();
        boolean isBackspace = evt.getKeyChar()=='\b';
        boolean isDelete = evt.getKeyChar()=='\u007F';
        if(!isBackspace && !isDelete)
        {
            int position=textfieldLine3.getCaretPosition();
            line3=line3.substring(0, position) + evt.getKeyChar() + line3.substring(position);
        }

        preview.writeText(textfieldSpeaker.getText(),
            textfieldLine1.getText(), 
            textfieldLine2.getText(), 
            line3, 
            textfieldLine4.getText(), 
            radioUpper.isSelected(), 
            white);
    }//GEN-LAST:event_textfieldLine3KeyTyped

    private void textfieldLine2KeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_textfieldLine2KeyTyped
        String line2=textfieldLine2.getText();
        boolean isBackspace = evt.getKeyChar()=='\b';
        boolean isDelete = evt.getKeyChar()=='\u007F';
        if(!isBackspace && !isDelete)
        {
            int position=textfieldLine2.getCaretPosition();
            line2=line2.substring(0, position) + evt.getKeyChar() + line2.substring(position);
        }

        preview.writeText(textfieldSpeaker.getText().trim(),
            textfieldLine1.getText(), 
            line2, 
            textfieldLine3.getText(), 
            textfieldLine4.getText(), 
            radioUpper.isSelected(), 
            white);
    }//GEN-LAST:event_textfieldLine2KeyTyped

    private void textfieldLine1KeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_textfieldLine1KeyTyped
        String line1=textfieldLine1.getText();
        boolean isBackspace = evt.getKeyChar()=='\b';
        boolean isDelete = evt.getKeyChar()=='\u007F';
        if(!isBackspace && !isDelete)
        {
            int position=textfieldLine1.getCaretPosition();
            line1=line1.substring(0, position) + evt.getKeyChar() + line1.substring(position);
        }

        preview.writeText(textfieldSpeaker.getText(),
            line1, 
            textfieldLine2.getText(), 
            textfieldLine3.getText(), 
            textfieldLine4.getText(), 
            radioUpper.isSelected(), 
            white);
    }//GEN-LAST:event_textfieldLine1KeyTyped

    private void textfieldSpeakerKeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_textfieldSpeakerKeyTyped
        String speaker=textfieldSpeaker.getText();
        boolean isBackspace = evt.getKeyChar()=='\b';
        boolean isDelete = evt.getKeyChar()=='\u007F';
        if(!isBackspace && !isDelete)
        {
            int position=textfieldSpeaker.getCaretPosition();
            speaker=speaker.substring(0, position) + evt.getKeyChar() + speaker.substring(position);
        }

        preview.writeText(speaker, 
            textfieldLine1.getText(), 
            textfieldLine2.getText(), 
            textfieldLine3.getText(), 
            textfieldLine4.getText(), 
            radioUpper.isSelected(), 
            white);
    }//GEN-LAST:event_textfieldSpeakerKeyTyped

    private void togglePreviewActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_togglePreviewActionPerformed
        // The preview frame's visibility follows the toggle. The label and colour pairs match the
        // ones unclickPreview sets for the off state.
        preview.setVisible(togglePreview.isSelected());
        if(togglePreview.isSelected())
        {
            togglePreview.setText("Preview ON");
            togglePreview.setForeground(new Color(255, 102, 0));
        }
        else
        {
            togglePreview.setText("Preview OFF");
            togglePreview.setForeground(Color.BLACK);
        }
    }//GEN-LAST:event_togglePreviewActionPerformed

    private void radioLowerActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_radioLowerActionPerformed
        // Fires when Lower is clicked, not when loadDialogue selects it, since programmatic
        // selection sends no action event. cleanPreview is sent first, and then the form goes to
        // the lower position in white.
        if(radioLower.isSelected())
        {
            cleanPreview();
            preview.writeText(textfieldSpeaker.getText(), 
                textfieldLine1.getText(), 
                textfieldLine2.getText(), 
                textfieldLine3.getText(), 
                textfieldLine4.getText(), 
                false, //Is upper?
                white);
            // If the previous record is stored as upper, it is sent in gray to the upper position,
            // so two consecutive records in different positions appear together. It is read from
            // dialogues, so its stored copy is used.
            if(currentDialogue > 0 && dialogues.get(currentDialogue-1).upper)
                preview.writeText(dialogues.get(currentDialogue-1).speaker, 
                    dialogues.get(currentDialogue-1).line1, 
                    dialogues.get(currentDialogue-1).line2, 
                    dialogues.get(currentDialogue-1).line3, 
                    dialogues.get(currentDialogue-1).line4, 
                    true, //Is upper?
                    gray);   
        }
    }//GEN-LAST:event_radioLowerActionPerformed

    private void radioUpperActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_radioUpperActionPerformed
        // Mirror of the Lower handler. The form goes to the upper position in white, and a stored
        // previous record that is lower follows in gray.
        if(radioUpper.isSelected())
        {
            cleanPreview();
            preview.writeText(textfieldSpeaker.getText(), 
                textfieldLine1.getText(), 
                textfieldLine2.getText(), 
                textfieldLine3.getText(), 
                textfieldLine4.getText(), 
                true, //Is upper?
                white);
            if(currentDialogue > 0 && dialogues.get(currentDialogue-1).upper==false)
                preview.writeText(dialogues.get(currentDialogue-1).speaker, 
                    dialogues.get(currentDialogue-1).line1, 
                    dialogues.get(currentDialogue-1).line2, 
                    dialogues.get(currentDialogue-1).line3, 
                    dialogues.get(currentDialogue-1).line4, 
                    false, //Is upper?
                    gray);   
        }
    }//GEN-LAST:event_radioUpperActionPerformed

    private void menuitemCreateFromActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuitemCreateFromActionPerformed
        confirmChanges(); //When this method is called, then we generate a single file. Changes from the personal editor will be lost.
        
        // The chooser picks a parent folder, and each of its subfolders is expected to hold the
        // images for one record. createDialogueFile builds the list in memory only and writes
        // nothing to disk.
        JFileChooser chooser = new JFileChooser();
        chooser.setCurrentDirectory(new File(lastDirectoryFile));
        chooser.setDialogTitle("Select directory to grab dialogue folders from");
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setAcceptAllFileFilterUsed(false);
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            // createDialogueFile reads its folder from lastDirectoryFile rather than taking a
            // parameter, so this assignment must come first.
            lastDirectoryFile = chooser.getSelectedFile().getAbsolutePath();
            try {
                createDialogueFile();
            } catch (UnsupportedEncodingException ex) {
                Logger.getLogger(UserInterface.class.getName()).log(Level.SEVERE, null, ex);
            } catch (IOException ex) {
                Logger.getLogger(UserInterface.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }//GEN-LAST:event_menuitemCreateFromActionPerformed

    private void menuitemBatchActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuitemBatchActionPerformed
        try {
            // Failures reading the batch list itself are only logged. Failures on the files the
            // list names are handled inside BatchProcessor.
            openBatch();
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(UserInterface.class.getName()).log(Level.SEVERE, null, ex);
        } catch (FileNotFoundException ex) {
            Logger.getLogger(UserInterface.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(UserInterface.class.getName()).log(Level.SEVERE, null, ex);
        }
    }//GEN-LAST:event_menuitemBatchActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton buttonBrowse;
    private javax.swing.JButton buttonGenerate;
    private javax.swing.JButton buttonGrab;
    private javax.swing.JButton buttonJumpTo;
    private javax.swing.JButton buttonMinusOne;
    private javax.swing.JButton buttonNext;
    private javax.swing.JButton buttonPlusOne;
    private javax.swing.JButton buttonPrevious;
    private javax.swing.ButtonGroup buttongroupDialoguePos;
    private javax.swing.JCheckBox checkCurrent;
    private javax.swing.JCheckBox checkPast;
    private javax.swing.JCheckBox checkRecent;
    /**
     * The generated field is a raw JComboBox. Its items are the strings "1" to "4" set in
     * initComponents.
     */
    private javax.swing.JComboBox comboboxSet;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JSeparator jSeparator4;
    private javax.swing.JLabel labelCurrentMsg;
    private javax.swing.JLabel labelCurrentOfTotal;
    private javax.swing.JLabel labelDestination;
    private javax.swing.JLabel labelFilenameSet;
    private javax.swing.JLabel labelJumpTo;
    private javax.swing.JLabel labelLine1;
    private javax.swing.JLabel labelLine2;
    private javax.swing.JLabel labelLine3;
    private javax.swing.JLabel labelLine4;
    private javax.swing.JLabel labelModifyNumberMsg;
    private javax.swing.JLabel labelSpeaker;
    private javax.swing.JLabel labelSubfolder;
    private javax.swing.JLabel labelTextureNames;
    private javax.swing.JMenu menuFile;
    private javax.swing.JMenu menuGenerate;
    private javax.swing.JMenu menuQuestion;
    private javax.swing.JMenuBar menubar1;
    private javax.swing.JMenuItem menuitemAbout;
    private javax.swing.JMenuItem menuitemBatch;
    private javax.swing.JMenuItem menuitemCreateFrom;
    private javax.swing.JMenuItem menuitemExit;
    private javax.swing.JMenuItem menuitemGenerateAll;
    private javax.swing.JMenuItem menuitemGenerateSet1;
    private javax.swing.JMenuItem menuitemGenerateSet2;
    private javax.swing.JMenuItem menuitemGenerateSet3;
    private javax.swing.JMenuItem menuitemGenerateSet4;
    private javax.swing.JMenuItem menuitemNew;
    private javax.swing.JMenuItem menuitemOpen;
    private javax.swing.JMenuItem menuitemSave;
    private javax.swing.JMenuItem menuitemSaveAs;
    private javax.swing.JPanel panelContent;
    private javax.swing.JPanel panelGeneration;
    private javax.swing.JPanel panelNavigation;
    private javax.swing.JRadioButton radioLower;
    private javax.swing.JRadioButton radioUpper;
    private javax.swing.JTextField textfieldCurrent;
    private javax.swing.JTextField textfieldDestination;
    private javax.swing.JTextField textfieldJumpTo;
    private javax.swing.JTextField textfieldLine1;
    private javax.swing.JTextField textfieldLine2;
    private javax.swing.JTextField textfieldLine3;
    private javax.swing.JTextField textfieldLine4;
    private javax.swing.JTextField textfieldPast;
    private javax.swing.JTextField textfieldRecent;
    private javax.swing.JTextField textfieldSpeaker;
    private javax.swing.JTextField textfieldSubfolder;
    private javax.swing.JToggleButton togglePreview;
    // End of variables declaration//GEN-END:variables
    
    public void openBatch() throws FileNotFoundException, UnsupportedEncodingException, IOException
    {
        // Reads the chosen text file as UTF-8, one name per line, trimmed, with blank lines kept.
        // It then starts a BatchProcessor over a copy of that list, or reports an empty file.
        JFileChooser chooser = new JFileChooser();   
        chooser.setCurrentDirectory(new File(lastDirectoryFile));
        chooser.setDialogTitle("Choose batch file");
        chooser.setFileFilter(new FileNameExtensionFilter("Text file", "txt"));
        
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) { //User has chosen a valid file to open
            String openingFile = chooser.getSelectedFile().getAbsolutePath();
            // The batch file's folder becomes lastDirectoryFile, and generateFile joins every
            // batch name to it. The names in the list are therefore taken relative to the list's
            // own folder.
            lastDirectoryFile = chooser.getSelectedFile().getParent().trim();
            
            ArrayList<String> names = new ArrayList<>();
            String currentLine=new String();
            // readLine splits on \n, \r or \r\n and drops the terminators. A file saved with CRLF
            // line ends therefore reads the same as one with LF.
            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(openingFile),"UTF8"));
            while ((currentLine = br.readLine()) != null)
            {
                names.add(currentLine.trim());
            }
            br.close();
            
            // Only a file with no lines at all counts as empty here. A file holding only blank
            // lines starts the worker, and each blank entry is then skipped with a console note.
            if(!names.isEmpty())
            {
                // openBatch runs from a menu handler on the event thread, so the queued frame
                // appears only after this method returns. It still comes before done, which the
                // worker posts to the same queue later.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        showProgressFrame();
                    }
                });
            
                BatchProcessor batchProcess = new BatchProcessor();
                // The worker gets its own copy, so nothing else touches the list while the worker
                // iterates it.
                batchProcess.names = new ArrayList<>(names);
                batchProcess.execute();
            }
            else
                JOptionPane.showMessageDialog(null, "The batch file was empty!", "ERROR", JOptionPane.ERROR_MESSAGE);
        }
    }
    
    /**
     * filename is resolved against lastDirectoryFile. File.separator is inserted only when neither
     * side already has a slash or backslash at the join. Example: "/dir" and "a.txt" give
     * "/dir/a.txt". A missing file throws FileNotFoundException to the caller.
     */
    public void generateFile(String filename) throws UnsupportedEncodingException, FileNotFoundException, IOException
    {
        // This reads the folder that openBatch stored before starting the worker. Leading and
        // trailing spaces of that path are dropped before the name is joined.
        String openingFile = lastDirectoryFile.trim();
        System.out.println("Last directory file: *" + lastDirectoryFile + "*");
        if(!openingFile.endsWith("/") && !filename.startsWith("/") && !openingFile.endsWith("\\") && !filename.startsWith("\\"))
            openingFile += File.separator + filename.trim();
        else
            openingFile += filename.trim();
        
        System.out.println("Opening file: " + openingFile);
        // Every line is trimmed as it is read, so the separator test and the empty-field tests
        // below ignore surrounding spaces.
        ArrayList<String> linesRead = new ArrayList<>();
        String currentLine=new String();
        BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(openingFile),"UTF8"));
        while ((currentLine = br.readLine()) != null)
        {
            linesRead.add(currentLine.trim());
        }
        br.close();

        boolean error = false;
        String error_msg = "";
        if(linesRead.size() % 10 != 0) { error = true; error_msg = "Number of lines not multiple of 10: " + linesRead.size();}
        else if(linesRead.size() >= 10 && !linesRead.get(linesRead.size()-1).trim().equals("#*#*#")) { error = true; error_msg = "Bad ending: " + linesRead.get(linesRead.size()-1).trim();} //Last separator doesn't appear.
        else if(linesRead.size() < 10) { error = true; error_msg = "File too small: " + linesRead.size() + " lines. Must be at least 10 lines long.";} //File size less than 1 NBD.
        else if(!linesRead.get(9).trim().equals("#*#*#")) { error = true; error_msg = "Couldn't find first separator: " + linesRead.get(linesRead.size()-1).trim();} //1st separator doesn't appear in 10th position
        
        // A format error shows a dialog and writes nothing. The method then returns normally, so a
        // batch moves on to its next name.
        if(error)
            JOptionPane.showMessageDialog(null, error_msg, "Wrong file", JOptionPane.ERROR_MESSAGE); 
        else
        {
            int counter = 0;
            String temp_line = "";

            // Each pass consumes exactly ten lines: speaker, four text lines, the position line,
            // one name line for each of the three colours, and the separator. Because the checks
            // above require a multiple of ten, counter always lands on a record boundary.
            while(counter < linesRead.size())
            {
                NonBattleDialogue NBD = new NonBattleDialogue();

                NBD.speaker = linesRead.get(counter);
                counter++;

                NBD.line1 = linesRead.get(counter);
                counter++;

                NBD.line2 = linesRead.get(counter);
                counter++;

                NBD.line3 = linesRead.get(counter);
                counter++;

                NBD.line4 = linesRead.get(counter);
                counter++;

                // saveFile writes this line as the flag, a comma and the subfolder, with '?'
                // meaning no subfolder. A line without a comma is the older flag-only form.
                // Anything other than exactly "true" counts as lower.
                temp_line = linesRead.get(counter).trim();
                if(temp_line.contains(","))
                {
                    // The limit of 2 keeps any later commas inside the subfolder, so "true,a,b"
                    // gives an upper record with subfolder "a,b".
                    String[] temp_array = temp_line.split(",", 2);
                    if(temp_array[0].equals("true"))
                        NBD.upper = true;
                    else
                        NBD.upper = false;

                    if(temp_array[1].equals("?"))
                        NBD.subfolder = "";
                    else
                        NBD.subfolder = temp_array[1];
                    counter++;
                }
                else
                {
                    if(linesRead.get(counter).equals("true"))
                        NBD.upper = true;
                    else
                        NBD.upper = false;
                    counter++;
                }

                // A line with a comma holds the names for sets 1 to 4 in order, with '?' for a
                // blank one. For example, "a.png,?,?,b.png" puts a.png in set 1 and b.png in set
                // 4.
                temp_line = linesRead.get(counter).trim();
                if(temp_line.contains(","))
                {
                    String[] temp_array = temp_line.split(",");
                    if(temp_array[0].equals("?"))
                        NBD.current1 = "";
                    else
                        NBD.current1 = temp_array[0];
                    
                    if(temp_array[1].equals("?"))
                        NBD.current2 = "";
                    else
                        NBD.current2 = temp_array[1];
                    
                    if(temp_array[2].equals("?"))
                        NBD.current3 = "";
                    else
                        NBD.current3 = temp_array[2];
                    
                    if(temp_array[3].equals("?"))
                        NBD.current4 = "";
                    else
                        NBD.current4 = temp_array[3];
                }
                else //Old file version
                    NBD.current1 = linesRead.get(counter);
                counter++;

                temp_line = linesRead.get(counter).trim();
                if(temp_line.contains(","))
                {
                    String[] temp_array = temp_line.split(",");
                    if(temp_array[0].equals("?"))
                        NBD.recent1 = "";
                    else
                        NBD.recent1 = temp_array[0];
                    
                    if(temp_array[1].equals("?"))
                        NBD.recent2 = "";
                    else
                        NBD.recent2 = temp_array[1];
                    
                    if(temp_array[2].equals("?"))
                        NBD.recent3 = "";
                    else
                        NBD.recent3 = temp_array[2];
                    
                    if(temp_array[3].equals("?"))
                        NBD.recent4 = "";
                    else
                        NBD.recent4 = temp_array[3];
                }
                else //Old file version
                    NBD.recent1 = linesRead.get(counter);
                counter++;

                temp_line = linesRead.get(counter).trim();
                if(temp_line.contains(","))
                {
                    String[] temp_array = temp_line.split(",");
                    if(temp_array[0].equals("?"))
                        NBD.past1 = "";
                    else
                        NBD.past1 = temp_array[0];
                    
                    if(temp_array[1].equals("?"))
                        NBD.past2 = "";
                    else
                        NBD.past2 = temp_array[1];
                    
                    if(temp_array[2].equals("?"))
                        NBD.past3 = "";
                    else
                        NBD.past3 = temp_array[2];
                    
                    if(temp_array[3].equals("?"))
                        NBD.past4 = "";
                    else
                        NBD.past4 = temp_array[3];
                }
                else //Old file version
                    NBD.past1 = linesRead.get(counter);
                counter++;

                // This step passes over the separator line without reading it, since the checks
                // above tested only the first and last separators.
                counter++;

                // A record is written only if it has a speaker, at least one non-empty line and at
                // least one set-1 name. Any other record is reported on standard output and
                // skipped while parsing continues.
                if(NBD.speaker.isEmpty() || (NBD.current1.isEmpty() && NBD.recent1.isEmpty() && NBD.past1.isEmpty()) ||
                    (NBD.line1.isEmpty() && NBD.line2.isEmpty() && NBD.line3.isEmpty() && NBD.line4.isEmpty()))
                    System.out.println("Bad format for dialogue in " + filename);
                else
                    generateDialogueTextures(NBD);
            }
        }
    }
    
    private void showProgressFrame()
    {
        // A new frame is built for each batch around the shared progressPanel, and its icon is
        // loaded from the same resource as the editor's.
        frameProgress = new JFrame("Processing batch file");
        frameProgress.setIconImage(new ImageIcon(this.getClass().getClassLoader().getResource("resources/icons/soul gunner face.png")).getImage());
        // Centres the frame over the editor using the panel's current size. An editor at x 100
        // that is 600 wide, with a 300-wide panel, gives x 100 + (600 - 300) / 2 = 250.
        frameProgress.setLocation(this.getX() + (this.getWidth()-progressPanel.getWidth())/2, this.getY() + (this.getHeight()-progressPanel.getHeight())/2);
        // The close button is ignored, so the frame stays until BatchProcessor.done disposes it.
        frameProgress.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        progressPanel.setOpaque(true); //content panes must be opaque
        frameProgress.setContentPane(progressPanel);

        //Display the window.
        frameProgress.pack();
        frameProgress.setResizable(false);
        frameProgress.setVisible(true);
    }
    
    public void generateDialogueTextures(NonBattleDialogue nbd)
    {
        // Writes one texture for every non-blank name of each colour across all four sets, for a
        // record passed in directly rather than by index. The counter counts calls made, because
        // this generateTexture overload returns no result, and it is only printed.
        int generated = 0;
        // The same speaker-and-line rule as the editor paths. generateFile has already filtered on
        // it, so here it guards direct callers.
        if(!nbd.speaker.trim().isEmpty() && (!nbd.line1.trim().isEmpty() || !nbd.line2.trim().isEmpty() || !nbd.line3.trim().isEmpty() || !nbd.line4.trim().isEmpty()))
        {
            if(!nbd.current1.trim().isEmpty())
            {
                generateTexture(nbd.current1.trim(), nbd, white);
                ++generated;
            }
            if(!nbd.current2.trim().isEmpty())
            {
                generateTexture(nbd.current2.trim(), nbd, white);
                ++generated;
            }
            if(!nbd.current3.trim().isEmpty())
            {
                generateTexture(nbd.current3.trim(), nbd, white);
                ++generated;
            }
            if(!nbd.current4.trim().isEmpty())
            {
                generateTexture(nbd.current4.trim(), nbd, white);
                ++generated;
            }
            
            if(!nbd.recent1.trim().isEmpty())
            {
                generateTexture(nbd.recent1.trim(), nbd, gray);
                ++generated;
            }
            if(!nbd.recent2.trim().isEmpty())
            {
                generateTexture(nbd.recent2.trim(), nbd, gray);
                ++generated;
            }
            if(!nbd.recent3.trim().isEmpty())
            {
                generateTexture(nbd.recent3.trim(), nbd, gray);
                ++generated;
            }
            if(!nbd.recent4.trim().isEmpty())
            {
                generateTexture(nbd.recent4.trim(), nbd, gray);
                ++generated;
            }
            
            if(!nbd.past1.trim().isEmpty())
            {
                generateTexture(nbd.past1.trim(), nbd, yellow);
                ++generated;
            }
            if(!nbd.past2.trim().isEmpty())
            {
                generateTexture(nbd.past2.trim(), nbd, yellow);
                ++generated;
            }
            if(!nbd.past3.trim().isEmpty())
            {
                generateTexture(nbd.past3.trim(), nbd, yellow);
                ++generated;
            }
            if(!nbd.past4.trim().isEmpty())
            {
                generateTexture(nbd.past4.trim(), nbd, yellow);
                ++generated;
            }
        }
        System.out.println(generated+" textures generated.");
    }
    
    public void createDialogueFile() throws UnsupportedEncodingException, IOException
    {
        // Every immediate subdirectory of lastDirectoryFile gives at most one record. Plain files
        // in the top folder are ignored.
        File folder = new File(lastDirectoryFile);
        File[] subfolders = folder.listFiles();
        String content = "";
        
        for(int i=0; i<subfolders.length; ++i)
        {
            if(subfolders[i].isDirectory())
            {
                File[] listOfFiles = subfolders[i].listFiles(new FilenameFilter() {
                    public boolean accept(File dir, String filename)
                    { return filename.startsWith("GRWJD9_") && filename.endsWith("_9.png"); }
                } );
                // The count covers only the files whose names pass the filter.
                // grabEventDialogueFiles may still reject some of them by colour.
                System.out.println("Files usable: " + listOfFiles.length);
            
                // A line break goes between non-empty blocks, not before the first one nor for a
                // subfolder that gave no block. The first line of the content then stays the
                // first speaker, and every record keeps its 10 lines.
                String block = grabEventDialogueFiles(listOfFiles);
                boolean firstTime = content.isEmpty();
                if(firstTime == false && !block.isEmpty())
                    content += "\r\n";
                content += block;
            }
        }
        
        // If no record was found, the current list is kept and an error is shown. Otherwise
        // parseContents replaces the list, and the document starts with no file name.
        if(!content.isEmpty())
        {
            parseContents(content);
            JOptionPane.showMessageDialog(null, "Data processed correctly.", "Textues found", JOptionPane.INFORMATION_MESSAGE);
        }
        else
            JOptionPane.showMessageDialog(null, "Didn't find textures to create file.", "ERROR", JOptionPane.ERROR_MESSAGE);
    }
    
    public String grabEventDialogueFiles(File[] listOfFiles)
    {
        // One EventDialogue collects the whole folder, so this returns a single record however
        // many files match.
        EventDialogue foundEvent = new EventDialogue();
        String content = "";
        
        for(int i=0; i<listOfFiles.length; ++i)
        {
            try {
                BufferedImage readImg = ImageIO.read(listOfFiles[i]);
                // A file that no reader decodes is passed over like one of no colour.
                if(readImg == null)
                    continue;
                // Two 12 by 16 blocks are taken from the top rows, at x 0 and at x 128, which is
                // past the 125-pixel upper offset that generateTexture uses.
                int width = 12;
                int height = 16;
                int[] firstCharLower = null;
                int[] firstCharUpper = null;
                firstCharLower = readImg.getRGB(0, 0, width, height, firstCharLower, 0, width);
                firstCharUpper = readImg.getRGB(128, 0, width, height, firstCharUpper, 0, width); //Same place as upper
                boolean found = false;

                // At each position the lower block is checked before the upper one. The first
                // position where either block is non-zero decides the file, and a non-zero pixel
                // that equals none of the three colours still ends the search without storing a
                // name.
                for(int j=0; j<firstCharUpper.length && !found; ++j)
                {
                    if(firstCharLower[j]!=0)
                    {
                        int pixel = firstCharLower[j];
                        if(pixel == pixel_white)
                            foundEvent.current = listOfFiles[i].getName();
                        else if(pixel == pixel_gray)
                            foundEvent.recent = listOfFiles[i].getName();
                        else if(pixel == pixel_yellow)
                            foundEvent.past = listOfFiles[i].getName();
                        
                        found = true;
                    }
                    else if(firstCharUpper[j]!=0)
                    {
                        // Only an upper hit sets the flag, and it stays set for the rest of the
                        // folder.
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

                // A file is called invalid only when both sampled blocks are entirely zero. A file
                // with an unknown colour is passed over silently.
                if(!found)
                    System.out.println(listOfFiles[i].getName() + " is not a valid file.");

            } catch (IOException ex) {
                Logger.getLogger(UserInterface.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        
        if(!foundEvent.isEmpty()) //We found textures.
        {
            // Speaker and text lines are left blank for the user to fill in. The record's five
            // opening lines are therefore empty.
            content += "\r\n"; //Speaker
            content += "\r\n"; //line1
            content += "\r\n"; //line2
            content += "\r\n"; //line3
            content += "\r\n"; //line4
            
            if(foundEvent.upper)
                content += "true,";
            else
                content += "false,";
            // The position line uses the flag, a comma and '?' for no subfolder, the same format
            // saveFile writes.
            content += "?\r\n";
            
            // Each colour gets one line in the older single-name form, so the readers put it in
            // set 1. A folder with only a gray file gives an empty current line and its name on
            // the recent line.
            content += foundEvent.current + "\r\n";
            content += foundEvent.recent + "\r\n";
            content += foundEvent.past + "\r\n";
            // No line break follows the separator, so createDialogueFile adds CRLF between blocks
            // and the text keeps exactly ten lines per record.
            content += "#*#*#";
        }
        
        return content;
    }
    
    public void parseContents(String content)
    {
        // Splitting on CRLF drops trailing empty strings, but every block ends with the non-empty
        // separator, so no record loses lines. The leading empty speaker line is kept because
        // split keeps leading empty entries.
        String[] linesRead = content.split("\r\n");

        this.setTitle("New file - SRW GC Dialogue Editor");
        // The parsed list is a new unsaved document, so Save will ask for a path through
        // saveFileAs.
        currentFile = "";
    
        dialogues = new ArrayList<>();
        currentDialogue = 0;
        
        int counter = 0;
        String temp_line = "";

        // Uses the same ten-line layout and name-line rules as openFile, with each field trimmed.
        // It has no format checks of its own, because its input comes from grabEventDialogueFiles.
        while(counter < linesRead.length)
        {
            NonBattleDialogue NBD = new NonBattleDialogue();

            NBD.speaker = linesRead[counter].trim();
            counter++;

            NBD.line1 = linesRead[counter].trim();
            counter++;

            NBD.line2 = linesRead[counter].trim();
            counter++;

            NBD.line3 = linesRead[counter].trim();
            counter++;

            NBD.line4 = linesRead[counter].trim();
            counter++;

            temp_line = linesRead[counter].trim();
            if(temp_line.contains(","))
            {
                String[] temp_array = temp_line.split(",", 2);
                if(temp_array[0].equals("true"))
                    NBD.upper = true;
                else
                    NBD.upper = false;

                if(temp_array[1].equals("?"))
                    NBD.subfolder = "";
                else
                    NBD.subfolder = temp_array[1];
                counter++;
            }
            else
            {
                if(linesRead[counter].equals("true"))
                    NBD.upper = true;
                else
                    NBD.upper = false;
                counter++;
            }

            temp_line = linesRead[counter].trim();
            if(temp_line.contains(","))
            {
                String[] temp_array = temp_line.split(",");
                if(temp_array[0].equals("?"))
                    NBD.current1 = "";
                else
                    NBD.current1 = temp_array[0];
                
                if(temp_array[1].equals("?"))
                    NBD.current2 = "";
                else
                    NBD.current2 = temp_array[1];
                
                if(temp_array[2].equals("?"))
                    NBD.current3 = "";
                else
                    NBD.current3 = temp_array[2];
                
                if(temp_array[3].equals("?"))
                    NBD.current4 = "";
                else
                    NBD.current4 = temp_array[3];
            }
            else //Old file version
                NBD.current1 = linesRead[counter].trim();
            counter++;

            temp_line = linesRead[counter].trim();
            if(temp_line.contains(","))
            {
                String[] temp_array = temp_line.split(",");
                if(temp_array[0].equals("?"))
                    NBD.recent1 = "";
                else
                    NBD.recent1 = temp_array[0];
                
                if(temp_array[1].equals("?"))
                    NBD.recent2 = "";
                else
                    NBD.recent2 = temp_array[1];
                
                if(temp_array[2].equals("?"))
                    NBD.recent3 = "";
                else
                    NBD.recent3 = temp_array[2];
                
                if(temp_array[3].equals("?"))
                    NBD.recent4 = "";
                else
                    NBD.recent4 = temp_array[3];
            }
            else //Old file version
                NBD.recent1 = linesRead[counter].trim();
            counter++;

            temp_line = linesRead[counter].trim();
            if(temp_line.contains(","))
            {
                String[] temp_array = temp_line.split(",");
                if(temp_array[0].equals("?"))
                    NBD.past1 = "";
                else
                    NBD.past1 = temp_array[0];
                
                if(temp_array[1].equals("?"))
                    NBD.past2 = "";
                else
                    NBD.past2 = temp_array[1];
                
                if(temp_array[2].equals("?"))
                    NBD.past3 = "";
                else
                    NBD.past3 = temp_array[2];
                
                if(temp_array[3].equals("?"))
                    NBD.past4 = "";
                else
                    NBD.past4 = temp_array[3];
            }
            else //Old file version
                NBD.past1 = linesRead[counter].trim();
            counter++;

            counter++;
        
            dialogues.add(NBD);
            cleanPreview();
        }
        
        // -1 stays enabled only while more than one record exists, which keeps the list from ever
        // becoming empty.
        if(dialogues.size() == 1)
            buttonMinusOne.setEnabled(false);
        else
            buttonMinusOne.setEnabled(true);
        
        // loadDialogue shows the first record and copies it into temp, so that record counts as
        // unchanged until it is edited.
        loadDialogue(currentDialogue);
    }
    
    public void unclickPreview()
    {
        // Gives the toggle the same off label and colour that togglePreviewActionPerformed sets,
        // but leaves the preview frame's visibility alone.
        togglePreview.setSelected(false);
        togglePreview.setText("Preview OFF");
        togglePreview.setForeground(Color.BLACK);
    }
    
    public void writePreview(Color textColor)
    {
        // Sends the form's text, trimmed, to the preview at the position the radio buttons choose.
        // Callers pass white for the record being edited and gray or yellow for the one being
        // left.
        preview.writeText(textfieldSpeaker.getText().trim(), 
            textfieldLine1.getText().trim(), 
            textfieldLine2.getText().trim(), 
            textfieldLine3.getText().trim(), 
            textfieldLine4.getText().trim(), 
            radioUpper.isSelected(), 
            textColor);
    }
    
    public void cleanPreview()
    {
        // Sends empty text in black first for the upper position and then for the lower one.
        preview.writeText("", 
            "", 
            "", 
            "", 
            "", 
            true, 
            Color.BLACK);
        preview.writeText("", 
            "", 
            "", 
            "", 
            "", 
            false, 
            Color.BLACK);
    }
    
    public void saveSet()
    {
        // Copies the three name fields, trimmed, into the tmp_ triple of currentSet. It must run
        // before currentSet changes and before tmp_ is read, which is why saveDialogue,
        // confirmChanges and saveFile call it first. Any value outside 1 to 4 only prints a
        // message.
        switch(currentSet)
        {
            case 1:
                tmp_current1 = textfieldCurrent.getText().trim();
                tmp_recent1 = textfieldRecent.getText().trim();
                tmp_past1 = textfieldPast.getText().trim();
                break;
            case 2:
                tmp_current2 = textfieldCurrent.getText().trim();
                tmp_recent2 = textfieldRecent.getText().trim();
                tmp_past2 = textfieldPast.getText().trim();
                break;
            case 3:
                tmp_current3 = textfieldCurrent.getText().trim();
                tmp_recent3 = textfieldRecent.getText().trim();
                tmp_past3 = textfieldPast.getText().trim();
                break;
            case 4:
                tmp_current4 = textfieldCurrent.getText().trim();
                tmp_recent4 = textfieldRecent.getText().trim();
                tmp_past4 = textfieldPast.getText().trim();
                break;
            default:
                System.out.println("How the hell did you get this value?");
                break;
        }
    }
    
    public void loadSet()
    {
        // Shows the tmp_ triple of currentSet in the name fields. The code below then derives each
        // checkbox, editability and background from that content.
        switch(currentSet)
        {
            case 1:
                textfieldCurrent.setText(tmp_current1);
                textfieldRecent.setText(tmp_recent1);
                textfieldPast.setText(tmp_past1);
                break;
            case 2:
                textfieldCurrent.setText(tmp_current2);
                textfieldRecent.setText(tmp_recent2);
                textfieldPast.setText(tmp_past2);
                break;
            case 3:
                textfieldCurrent.setText(tmp_current3);
                textfieldRecent.setText(tmp_recent3);
                textfieldPast.setText(tmp_past3);
                break;
            case 4:
                textfieldCurrent.setText(tmp_current4);
                textfieldRecent.setText(tmp_recent4);
                textfieldPast.setText(tmp_past4);
                break;
            default:
                System.out.println("How the hell did you get this value?");
                break;
        }
        
        // Each box follows whether its field is non-empty, so a set with only a recent name shows
        // only Recent ticked. Generate is not updated here.
        checkCurrent.setSelected(!textfieldCurrent.getText().isEmpty());
        checkRecent.setSelected(!textfieldRecent.getText().isEmpty());
        checkPast.setSelected(!textfieldPast.getText().isEmpty());
        
        textfieldCurrent.setEditable(!textfieldCurrent.getText().isEmpty());
        textfieldRecent.setEditable(!textfieldRecent.getText().isEmpty());
        textfieldPast.setEditable(!textfieldPast.getText().isEmpty());
        
        if(!checkCurrent.isSelected())
            textfieldCurrent.setBackground(new Color(235, 233, 237));
        else
            textfieldCurrent.setBackground(Color.WHITE);
        if(!checkRecent.isSelected())
            textfieldRecent.setBackground(new Color(235, 233, 237));
        else
            textfieldRecent.setBackground(Color.WHITE);
        if(!checkPast.isSelected())
            textfieldPast.setBackground(new Color(235, 233, 237));
        else
            textfieldPast.setBackground(Color.WHITE);
    }
    
    public void confirmChanges()
    {
        // An already set flag skips every comparison. Otherwise the form's text, position and
        // subfolder are compared with temp, and only if all of these match are the twelve names
        // compared.
        if(!modified)
        {
            if(!temp.speaker.equals(textfieldSpeaker.getText().trim())
                    || !temp.line1.equals(textfieldLine1.getText().trim())
                    || !temp.line2.equals(textfieldLine2.getText().trim())
                    || !temp.line3.equals(textfieldLine3.getText().trim())
                    || !temp.line4.equals(textfieldLine4.getText().trim())
                    || radioUpper.isSelected() != temp.upper
                    || !temp.subfolder.equals(textfieldSubfolder.getText().trim()))
                modified = true;
            else
            {
                // saveSet runs only on this branch, so the names shown on screen reach tmp_ just
                // before they are compared. Only the record on screen is checked, while edits to
                // other records show up through modified, which saveDialogue sets.
                saveSet();
                if(!temp.current1.equals(tmp_current1)
                    || !temp.recent1.equals(tmp_recent1)
                    || !temp.past1.equals(tmp_past1)
                    || !temp.current2.equals(tmp_current2)
                    || !temp.recent2.equals(tmp_recent2)
                    || !temp.past2.equals(tmp_past2)
                    || !temp.current3.equals(tmp_current3)
                    || !temp.recent3.equals(tmp_recent3)
                    || !temp.past3.equals(tmp_past3)
                    || !temp.current4.equals(tmp_current4)
                    || !temp.recent4.equals(tmp_recent4)
                    || !temp.past4.equals(tmp_past4))
                    modified = true;
            }
        }
        
        if(modified)
        {
            int dialogResult = JOptionPane.showConfirmDialog (null, "There have been changes. Do you want to save?","Warning",JOptionPane.YES_NO_OPTION);
            // Choosing yes saves through saveFileAs when there is no file yet, or through saveFile
            // otherwise. Choosing no keeps the data in memory.
            if(dialogResult == JOptionPane.YES_OPTION)
            {
                if(currentFile.isEmpty())
                    saveFileAs();
                else
                    saveFile();
            }
            modified = false; //The user has been asked, so the value of "modified" is reset
        }
    }
    
    public void openFile() throws UnsupportedEncodingException, FileNotFoundException, IOException
    {
        JFileChooser chooser = new JFileChooser();   
        // Given a file path, JFileChooser starts in that file's parent folder, so the full path
        // that openFile and saveFileAs store still works as a starting point.
        chooser.setCurrentDirectory(new File(lastDirectoryFile));
        chooser.setDialogTitle("Choose dialogues file");
        chooser.setFileFilter(new FileNameExtensionFilter("Text file", "txt"));
        
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) { //User has chosen a valid file to open
            // The file is read as UTF-8 with every line trimmed, then checked with the same four
            // rules as generateFile before anything in the editor changes.
            String openingFile = chooser.getSelectedFile().getAbsolutePath();
            
            ArrayList<String> linesRead = new ArrayList<>();
            String currentLine=new String();
            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(openingFile),"UTF8"));
            while ((currentLine = br.readLine()) != null)
            {
                linesRead.add(currentLine.trim());
            }
            br.close();

            boolean error = false;
            String error_msg = "";
            if(linesRead.size() % 10 != 0) { error = true; error_msg = "Number of lines not multiple of 10: " + linesRead.size();}
            else if(linesRead.size() >= 10 && !linesRead.get(linesRead.size()-1).trim().equals("#*#*#")) { error = true; error_msg = "Bad ending: " + linesRead.get(linesRead.size()-1).trim();} //Last separator doesn't appear.
            else if(linesRead.size() < 10) { error = true; error_msg = "File too small: " + linesRead.size() + " lines. Must be at least 10 lines long.";} //File size less than 1 NBD.
            else if(!linesRead.get(9).trim().equals("#*#*#")) { error = true; error_msg = "Couldn't find first separator: " + linesRead.get(linesRead.size()-1).trim();} //1st separator doesn't appear in 10th position
            
            // On a format error the list, title, currentFile and lastDirectoryFile are all left as
            // they were.
            if(error)
                JOptionPane.showMessageDialog(null, error_msg, "Wrong file", JOptionPane.ERROR_MESSAGE); 
            else
            {
                lastDirectoryFile = chooser.getSelectedFile().getAbsolutePath();
                currentFile = chooser.getSelectedFile().getAbsolutePath();
                this.setTitle(chooser.getSelectedFile().getName() + " - SRW GC Dialogue Editor");

                // The old list is dropped only after the checks pass, so a rejected file never
                // clears the editor.
                dialogues = new ArrayList<>();
                currentDialogue = 0;
                
                int counter = 0;
                String temp_line = "";

                // Uses the same ten-line layout as generateFile: the position line with an
                // optional subfolder, and name lines with four comma-separated sets or one
                // older-style name.
                while(counter < linesRead.size())
                {
                    NonBattleDialogue NBD = new NonBattleDialogue();
                    
                    NBD.speaker = linesRead.get(counter);
                    counter++;
                    
                    NBD.line1 = linesRead.get(counter);
                    counter++;
                    
                    NBD.line2 = linesRead.get(counter);
                    counter++;
                    
                    NBD.line3 = linesRead.get(counter);
                    counter++;
                    
                    NBD.line4 = linesRead.get(counter);
                    counter++;
                    
                    temp_line = linesRead.get(counter).trim();
                    if(temp_line.contains(","))
                    {
                        String[] temp_array = temp_line.split(",", 2);
                        if(temp_array[0].equals("true"))
                            NBD.upper = true;
                        else
                            NBD.upper = false;
                        
                        if(temp_array[1].equals("?"))
                            NBD.subfolder = "";
                        else
                            NBD.subfolder = temp_array[1];
                        counter++;
                    }
                    else
                    {
                        if(linesRead.get(counter).equals("true"))
                            NBD.upper = true;
                        else
                            NBD.upper = false;
                        counter++;
                    }

                    temp_line = linesRead.get(counter).trim();
                    if(temp_line.contains(","))
                    {
                        String[] temp_array = temp_line.split(",");
                        if(temp_array[0].equals("?"))
                            NBD.current1 = "";
                        else
                            NBD.current1 = temp_array[0];
                        
                        if(temp_array[1].equals("?"))
                            NBD.current2 = "";
                        else
                            NBD.current2 = temp_array[1];
                        
                        if(temp_array[2].equals("?"))
                            NBD.current3 = "";
                        else
                            NBD.current3 = temp_array[2];
                        
                        if(temp_array[3].equals("?"))
                            NBD.current4 = "";
                        else
                            NBD.current4 = temp_array[3];
                    }
                    else
                        NBD.current1 = linesRead.get(counter); //Old file version
                    counter++;
                    
                    temp_line = linesRead.get(counter).trim();
                    if(temp_line.contains(","))
                    {
                        String[] temp_array = temp_line.split(",");
                        if(temp_array[0].equals("?"))
                            NBD.recent1 = "";
                        else
                            NBD.recent1 = temp_array[0];
                        
                        if(temp_array[1].equals("?"))
                            NBD.recent2 = "";
                        else
                            NBD.recent2 = temp_array[1];
                        
                        if(temp_array[2].equals("?"))
                            NBD.recent3 = "";
                        else
                            NBD.recent3 = temp_array[2];
                        
                        if(temp_array[3].equals("?"))
                            NBD.recent4 = "";
                        else
                            NBD.recent4 = temp_array[3];
                    }
                    else
                        NBD.recent1 = linesRead.get(counter); //Old file version
                    counter++;
                    
                    temp_line = linesRead.get(counter).trim();
                    if(temp_line.contains(","))
                    {
                        String[] temp_array = temp_line.split(",");
                        if(temp_array[0].equals("?"))
                            NBD.past1 = "";
                        else
                            NBD.past1 = temp_array[0];
                        
                        if(temp_array[1].equals("?"))
                            NBD.past2 = "";
                        else
                            NBD.past2 = temp_array[1];
                        
                        if(temp_array[2].equals("?"))
                            NBD.past3 = "";
                        else
                            NBD.past3 = temp_array[2];
                        
                        if(temp_array[3].equals("?"))
                            NBD.past4 = "";
                        else
                            NBD.past4 = temp_array[3];
                    }
                    else
                        NBD.past1 = linesRead.get(counter); //Old file version
                    counter++;

                    // This step passes over the separator line, which the checks above tested only
                    // in the first and last records.
                    counter++;
                    
                    dialogues.add(NBD);
                    cleanPreview();
                }
                
                // -1 is enabled only when the opened file has more than one record.
                if(dialogues.size() == 1)
                    buttonMinusOne.setEnabled(false);
                else
                    buttonMinusOne.setEnabled(true);
                
                // loadDialogue shows the first record and sets temp from it, so the freshly opened
                // file counts as unchanged.
                loadDialogue(currentDialogue);
            }
        }
    }
    
    public void saveFileAs()
    {
        // The target is chosen with an open-style dialog. Cancelling leaves currentFile, the title
        // and the remembered folder as they were.
        JFileChooser chooser = new JFileChooser();   
        chooser.setCurrentDirectory(new File(lastDirectoryFile));
        chooser.setDialogTitle("Save dialogues file");
        chooser.setFileFilter(new FileNameExtensionFilter("Text file", "txt"));
        
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) { //User has chosen a file to save to
            lastDirectoryFile = chooser.getSelectedFile().getAbsolutePath();
            currentFile = chooser.getSelectedFile().getAbsolutePath();
            // The suffix test is case-sensitive: "script" becomes "script.txt", while "script.TXT"
            // becomes "script.TXT.txt".
            if(!currentFile.endsWith(".txt"))
                currentFile += ".txt";
            // The title uses the name as typed in the chooser, before the suffix is added.
            this.setTitle(chooser.getSelectedFile().getName() + " - SRW GC Dialogue Editor");
            saveFile();
        }
    }
    
    public void saveFile()
    {
        // The same detection as confirmChanges. If a difference is found, the form is stored and
        // the snapshot moved. The file is written either way.
        if(!modified)
        {
            if(!temp.speaker.equals(textfieldSpeaker.getText().trim())
                    || !temp.line1.equals(textfieldLine1.getText().trim())
                    || !temp.line2.equals(textfieldLine2.getText().trim())
                    || !temp.line3.equals(textfieldLine3.getText().trim())
                    || !temp.line4.equals(textfieldLine4.getText().trim())
                    || radioUpper.isSelected() != temp.upper
                    || !temp.subfolder.equals(textfieldSubfolder.getText().trim()))
                modified = true;
            else
            {
                saveSet();
                if(!temp.current1.equals(tmp_current1)
                    || !temp.recent1.equals(tmp_recent1)
                    || !temp.past1.equals(tmp_past1)
                    || !temp.current2.equals(tmp_current2)
                    || !temp.recent2.equals(tmp_recent2)
                    || !temp.past2.equals(tmp_past2)
                    || !temp.current3.equals(tmp_current3)
                    || !temp.recent3.equals(tmp_recent3)
                    || !temp.past3.equals(tmp_past3)
                    || !temp.current4.equals(tmp_current4)
                    || !temp.recent4.equals(tmp_recent4)
                    || !temp.past4.equals(tmp_past4))
                    modified = true;
            }
        }
        
        if(modified)
        {
            // saveDialogue runs only when a difference was found. Otherwise the form matches temp,
            // which was taken from the record on screen.
            saveDialogue(currentDialogue);
            
            // temp now mirrors the saved form, so later checks measure changes from this save
            // rather than from the last load.
            temp.speaker = textfieldSpeaker.getText().trim();
            temp.line1 = textfieldLine1.getText().trim();
            temp.line2 = textfieldLine2.getText().trim();
            temp.line3 = textfieldLine3.getText().trim();
            temp.line4 = textfieldLine4.getText().trim();
            temp.current1 = tmp_current1;
            temp.recent1 = tmp_recent1;
            temp.past1 = tmp_past1;
            temp.current2 = tmp_current2;
            temp.recent2 = tmp_recent2;
            temp.past2 = tmp_past2;
            temp.current3 = tmp_current3;
            temp.recent3 = tmp_recent3;
            temp.past3 = tmp_past3;
            temp.current4 = tmp_current4;
            temp.recent4 = tmp_recent4;
            temp.past4 = tmp_past4;
            temp.upper = radioUpper.isSelected();
            temp.subfolder = textfieldSubfolder.getText().trim();

            modified = false; //Because we changed a file, the value of "modified" is reset.
        }
        
        try{
            // The whole text is built in memory before the file is opened, so an exception while
            // building leaves the file untouched.
            String fileContent = "";
            for(int i=0; i<dialogues.size(); ++i)
            {
                fileContent += dialogues.get(i).speaker + "\r\n";
                fileContent += dialogues.get(i).line1 + "\r\n";
                fileContent += dialogues.get(i).line2 + "\r\n";
                fileContent += dialogues.get(i).line3 + "\r\n";
                fileContent += dialogues.get(i).line4 + "\r\n";
                
                if(dialogues.get(i).upper)
                    fileContent += "true,";
                else
                    fileContent += "false,";
                // A blank subfolder is written as '?', which every reader turns back into an empty
                // string.
                if(dialogues.get(i).subfolder.isEmpty())
                    fileContent += "?\r\n";
                else
                    fileContent += dialogues.get(i).subfolder + "\r\n";
                            
                // Blank names become '?', so each name line always has four comma-separated fields
                // and the readers' split yields four entries. For example, only a set-2 name gives
                // "?,b.png,?,?".
                if(dialogues.get(i).current1.trim().isEmpty())
                    fileContent += "?,";
                else
                    fileContent += dialogues.get(i).current1 + ",";
                if(dialogues.get(i).current2.trim().isEmpty())
                    fileContent += "?,";
                else
                    fileContent += dialogues.get(i).current2 + ",";
                if(dialogues.get(i).current3.trim().isEmpty())
                    fileContent += "?,";
                else
                    fileContent += dialogues.get(i).current3 + ",";
                if(dialogues.get(i).current4.trim().isEmpty())
                    fileContent += "?\r\n";
                else
                    fileContent += dialogues.get(i).current4 + "\r\n";

                if(dialogues.get(i).recent1.trim().isEmpty())
                    fileContent += "?,";
                else
                    fileContent += dialogues.get(i).recent1 + ",";
                if(dialogues.get(i).recent2.trim().isEmpty())
                    fileContent += "?,";
                else
                    fileContent += dialogues.get(i).recent2 + ",";
                if(dialogues.get(i).recent3.trim().isEmpty())
                    fileContent += "?,";
                else
                    fileContent += dialogues.get(i).recent3 + ",";
                if(dialogues.get(i).recent4.trim().isEmpty())
                    fileContent += "?\r\n";
                else
                    fileContent += dialogues.get(i).recent4 + "\r\n";
                
                if(dialogues.get(i).past1.trim().isEmpty())
                    fileContent += "?,";
                else
                    fileContent += dialogues.get(i).past1 + ",";
                if(dialogues.get(i).past2.trim().isEmpty())
                    fileContent += "?,";
                else
                    fileContent += dialogues.get(i).past2 + ",";
                if(dialogues.get(i).past3.trim().isEmpty())
                    fileContent += "?,";
                else
                    fileContent += dialogues.get(i).past3 + ",";
                if(dialogues.get(i).past4.trim().isEmpty())
                    fileContent += "?\r\n";
                else
                    fileContent += dialogues.get(i).past4 + "\r\n";
                
                // Every record but the last ends with the separator plus CRLF. A one-record file
                // is then exactly ten lines, the shortest length the readers accept.
                if(i != dialogues.size()-1)
                    fileContent += "#*#*#\r\n";//Even if there is a single dialogue, save this. This marks that there is at least one dialogue.
                else
                    fileContent += "#*#*#";
            }
            // FileOutputStream replaces any existing file at currentFile. UTF-8 matches what
            // openFile and generateFile expect, and try-with-resources closes the writer even if
            // the write throws.
            try(BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(currentFile),"UTF8"))) {
                bw.write(fileContent);
            }
        } catch(IOException e){
            // After a failed write the data stays only in memory. Setting modified makes the next
            // prompt offer the save again.
            e.printStackTrace();
            // Nothing was written, so the user is told and the changes still count as unsaved.
            modified = true;
            JOptionPane.showMessageDialog(null, "An error occurred while saving\n" + currentFile, "ERROR", JOptionPane.ERROR_MESSAGE);
        }
    }
    
    /**
     * Saves the contents of the window onto the memory passed as parameter. The memory is where the currentDialogue is.
     * @param index The index where the contents will be saved.
     */
    public void saveDialogue(int index)
    {
        // Text is trimmed on the way in, so spaces typed at the ends of a field are never stored.
        dialogues.get(index).speaker = textfieldSpeaker.getText().trim();
        dialogues.get(index).line1 = textfieldLine1.getText().trim();
        dialogues.get(index).line2 = textfieldLine2.getText().trim();
        dialogues.get(index).line3 = textfieldLine3.getText().trim();
        dialogues.get(index).line4 = textfieldLine4.getText().trim();
        // saveSet must run first so the names on screen reach tmp_ before all twelve are copied
        // into the record.
        saveSet();
        dialogues.get(index).current1 = tmp_current1;
        dialogues.get(index).recent1 = tmp_recent1;
        dialogues.get(index).past1 = tmp_past1;
        dialogues.get(index).current2 = tmp_current2;
        dialogues.get(index).recent2 = tmp_recent2;
        dialogues.get(index).past2 = tmp_past2;
        dialogues.get(index).current3 = tmp_current3;
        dialogues.get(index).recent3 = tmp_recent3;
        dialogues.get(index).past3 = tmp_past3;
        dialogues.get(index).current4 = tmp_current4;
        dialogues.get(index).recent4 = tmp_recent4;
        dialogues.get(index).past4 = tmp_past4;
        dialogues.get(index).upper = radioUpper.isSelected();
        dialogues.get(index).subfolder = textfieldSubfolder.getText().trim();
        
        // Sets modified when the stored record differs from the snapshot, the subfolder included.
        // It is never cleared here, so once set it holds until the next save or prompt.
        NonBattleDialogue compare = dialogues.get(index);
        // Each field is compared with temp, which still holds the record as it was loaded, so any
        // edit made while it was on screen is detected here.
        if(!compare.speaker.equals(temp.speaker)
            || !compare.line1.equals(temp.line1)
            || !compare.line2.equals(temp.line2)
            || !compare.line3.equals(temp.line3)
            || !compare.line4.equals(temp.line4)
            || !compare.current1.equals(temp.current1)
            || !compare.recent1.equals(temp.recent1)
            || !compare.past1.equals(temp.past1)
            || !compare.current2.equals(temp.current2)
            || !compare.recent2.equals(temp.recent2)
            || !compare.past2.equals(temp.past2)
            || !compare.current3.equals(temp.current3)
            || !compare.recent3.equals(temp.recent3)
            || !compare.past3.equals(temp.past3)
            || !compare.current4.equals(temp.current4)
            || !compare.recent4.equals(temp.recent4)
            || !compare.past4.equals(temp.past4)
            || compare.upper != temp.upper
            || !compare.subfolder.equals(temp.subfolder))
            modified = true;
    }
    
    /**
     * Loads the contents stored in the memory passed as parameter into the window. The memory is the currentDialogue.
     * @param index The index whose contents will be loaded into the window.
     */
    public void loadDialogue(int index)
    {
        // The label is one-based, so index 0 of 3 records reads "1 / 3".
        labelCurrentOfTotal.setText(""+(index+1)+" / "+dialogues.size());
        
        // Previous is enabled on every record except the first, and Next on every record except
        // the last.
        if(index>0)
            buttonPrevious.setEnabled(true);
        else
            buttonPrevious.setEnabled(false);
        
        if(index<dialogues.size()-1)
            buttonNext.setEnabled(true);
        else
            buttonNext.setEnabled(false);
        
        textfieldSpeaker.setText(dialogues.get(index).speaker);
        textfieldLine1.setText(dialogues.get(index).line1);
        textfieldLine2.setText(dialogues.get(index).line2);
        textfieldLine3.setText(dialogues.get(index).line3);
        textfieldLine4.setText(dialogues.get(index).line4);
        
        // Selecting a radio button in code sends no action event, so these calls do not trigger
        // the preview handlers.
        if(dialogues.get(index).upper)
            radioUpper.setSelected(true);
        else
            radioLower.setSelected(true);
        
        // All twelve names come from the record. loadSet then shows the triple for whichever set
        // the combo box selects.
        tmp_current1 = dialogues.get(index).current1;
        tmp_recent1 = dialogues.get(index).recent1;
        tmp_past1 = dialogues.get(index).past1;
        tmp_current2 = dialogues.get(index).current2;
        tmp_recent2 = dialogues.get(index).recent2;
        tmp_past2 = dialogues.get(index).past2;
        tmp_current3 = dialogues.get(index).current3;
        tmp_recent3 = dialogues.get(index).recent3;
        tmp_past3 = dialogues.get(index).past3;
        tmp_current4 = dialogues.get(index).current4;
        tmp_recent4 = dialogues.get(index).recent4;
        tmp_past4 = dialogues.get(index).past4;
        
        loadSet();

        // This repeats loadSet's checkbox and colour step, and it also updates Generate, which
        // loadSet leaves alone.
        checkCurrent.setSelected(!textfieldCurrent.getText().isEmpty());
        textfieldCurrent.setEditable(checkCurrent.isSelected());
        if(!checkCurrent.isSelected())
            textfieldCurrent.setBackground(new Color(235, 233, 237));
        else
            textfieldCurrent.setBackground(Color.WHITE);

        checkRecent.setSelected(!textfieldRecent.getText().isEmpty());
        textfieldRecent.setEditable(checkRecent.isSelected());
        if(!checkRecent.isSelected())
            textfieldRecent.setBackground(new Color(235, 233, 237));
        else
            textfieldRecent.setBackground(Color.WHITE);

        checkPast.setSelected(!textfieldPast.getText().isEmpty());
        textfieldPast.setEditable(checkPast.isSelected());
        if(!checkPast.isSelected())
            textfieldPast.setBackground(new Color(235, 233, 237));
        else
            textfieldPast.setBackground(Color.WHITE);

        buttonGenerate.setEnabled(checkCurrent.isSelected() || checkRecent.isSelected() || checkPast.isSelected());
        
        // The subfolder field is filled last and is not touched by loadSet.
        textfieldSubfolder.setText(dialogues.get(index).subfolder);

        //Parameters for comparing, whenever the files are saved or opened.
        temp.speaker = dialogues.get(index).speaker.intern();
        // temp receives the record's stored values, not the form's. Every comparison against temp
        // in this class uses equals, so interning does not change any result.
        temp.line1 = dialogues.get(index).line1.intern();
        temp.line2 = dialogues.get(index).line2.intern();
        temp.line3 = dialogues.get(index).line3.intern();
        temp.line4 = dialogues.get(index).line4.intern();
        temp.current1 = dialogues.get(index).current1.intern();
        temp.recent1 = dialogues.get(index).recent1.intern();
        temp.past1 = dialogues.get(index).past1.intern();
        temp.current2 = dialogues.get(index).current2.intern();
        temp.recent2 = dialogues.get(index).recent2.intern();
        temp.past2 = dialogues.get(index).past2.intern();
        temp.current3 = dialogues.get(index).current3.intern();
        temp.recent3 = dialogues.get(index).recent3.intern();
        temp.past3 = dialogues.get(index).past3.intern();
        temp.current4 = dialogues.get(index).current4.intern();
        temp.recent4 = dialogues.get(index).recent4.intern();
        temp.past4 = dialogues.get(index).past4.intern();
        temp.upper = dialogues.get(index).upper;
        temp.subfolder = dialogues.get(index).subfolder.intern();
    }
    
    /**
     * Generates a texture using the data from a NBD data. Used for batch processing.
     * No filename checks nor GUI messages here.
     * @param filename The name of the file to be saved.
     * @param nbd The struct whose data will be converted into a texture.
     * @param chosenColor The color used for the texture.
     */
    public void generateTexture(String filename, NonBattleDialogue nbd, Color chosenColor)
    {
        // finaltexture starts fully transparent, and drawing the equally empty blank image over it
        // keeps it that way. Only the text drawn below ends up opaque.
        BufferedImage blank = new BufferedImage(1024, 128, BufferedImage.TYPE_INT_ARGB);
        BufferedImage finaltexture = new BufferedImage(blank.getWidth(), blank.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = finaltexture.createGraphics();
        g2d.drawImage(blank,0,0,null);

        g2d.setPaint(chosenColor);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // Text uses a fixed font at 19 points. Each line's baseline sits 5 pixels above a multiple
        // of the font height: with a height of 22, the baselines fall at 17, 39, 61, 83 and 105.
        g2d.setFont(new Font("MS UI Gothic", Font.PLAIN, 19));

        FontMetrics fm = g2d.getFontMetrics();
        int x=0;
        String extraFolder = "";
        // Upper records start 125 pixels to the right. The four text lines are indented 5 pixels
        // more than the speaker.
        if(nbd.upper)
            x=125;
        extraFolder = nbd.subfolder.trim();
        
        g2d.drawString(nbd.speaker.trim(), x, fm.getHeight()-5);
        g2d.drawString(nbd.line1.trim(), 5+x, fm.getHeight()*2-5);
        g2d.drawString(nbd.line2.trim(), 5+x, fm.getHeight()*3-5);
        g2d.drawString(nbd.line3.trim(), 5+x, fm.getHeight()*4-5);
        g2d.drawString(nbd.line4.trim(), 5+x, fm.getHeight()*5-5);

        g2d.dispose();

        // An empty destination means the working directory, taken as the absolute path of ".". A
        // '/' is appended unless the path already ends in one, and java.io.File accepts '/' as a
        // separator on every platform.
        String path = textfieldDestination.getText().trim();
        if(path.isEmpty())
            path = new File(".").getAbsolutePath();
        if(!path.endsWith("/"))
            path = path + "/";
        
        // One leading slash is removed. A subfolder that contains *, ", |, ?, <, > or : is
        // ignored, and the file then goes straight into the destination.
        if(!extraFolder.isEmpty())
        {
            if(extraFolder.startsWith("/"))
                extraFolder = extraFolder.substring(1); //Remove the slash at first.
            if(!extraFolder.contains("*") && !extraFolder.contains("\"") &&
                !extraFolder.contains("|") && !extraFolder.contains("?") &&
                !extraFolder.contains("<") && !extraFolder.contains(">") &&
                !extraFolder.contains(":"))
            {
                String path_temp = path + extraFolder;
                if(!path_temp.endsWith("/"))
                    path_temp += "/";
                File folder = new File(path_temp);
                // A missing folder is created with mkdirs when a slash appears before its last
                // character, so "a/b" builds both levels, and with mkdir otherwise, as for "a" or
                // "a/". If creation fails, the path stays at the destination.
                if(!folder.exists())
                {
                    boolean success = false;
                    if(extraFolder.length() > 1)
                    {
                        if(extraFolder.substring(0, extraFolder.length()-1).contains("/"))
                            success = folder.mkdirs();
                        else
                            success = folder.mkdir();
                    }
                    else
                        if(!extraFolder.equals("/") && !extraFolder.equals("\\"))
                            success = folder.mkdir();

                    if(success)
                    {
                        System.out.println("Directory " + path_temp + " created.");
                        path = path_temp;
                    }
                }
                else
                    path = path_temp;
            }
        }//Not empty
        
        // ".png" is appended unless the name already ends with it. The test is case-sensitive, so
        // "dlg" becomes "dlg.png" and "dlg.PNG" becomes "dlg.PNG.png".
        path += filename;
        if(!path.endsWith(".png"))
            path += ".png";
        File f = new File(path);
        try {
            // Write errors are only printed. This overload gives no result, which is why
            // generateDialogueTextures counts calls rather than files.
            ImageIO.write(finaltexture, "png", f);
            System.out.println(path + "\nsaved succesfully.");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Generates a texture using the data from the NBD at the index passed as parameter. Used for generating from the editor.
     * If saving fails, it returns false (showing a dialog if announce is set).
     * @param filename The name of the file to be saved.
     * @param index The index whose contents will be converted into a texture.
     * @param chosenColor The color used for the texture.
     * @param announce If we have to show a message after finishing.
     * @return true if the generation ended well, false if not.
     */
    public boolean generateTexture(String filename, int index, Color chosenColor, boolean announce)
    {
        BufferedImage blank = new BufferedImage(1024, 128, BufferedImage.TYPE_INT_ARGB);
        BufferedImage finaltexture = new BufferedImage(blank.getWidth(), blank.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = finaltexture.createGraphics();
        g2d.drawImage(blank,0,0,null);

        g2d.setPaint(chosenColor);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setFont(new Font("MS UI Gothic", Font.PLAIN, 19));

        FontMetrics fm = g2d.getFontMetrics();
        int x=0;
        String extraFolder = "";
        // For the record on screen, the live form supplies the text, position and subfolder
        // instead of the stored copy in dialogues, which can be older. Otherwise the drawing and
        // path rules are those of the other overload.
        if(index==currentDialogue)
        {
            if(radioUpper.isSelected())
                x=125;
            extraFolder = textfieldSubfolder.getText().trim();
            
            g2d.drawString(textfieldSpeaker.getText().trim(), x, fm.getHeight()-5);
            g2d.drawString(textfieldLine1.getText().trim(), 5+x, fm.getHeight()*2-5);
            g2d.drawString(textfieldLine2.getText().trim(), 5+x, fm.getHeight()*3-5);
            g2d.drawString(textfieldLine3.getText().trim(), 5+x, fm.getHeight()*4-5);
            g2d.drawString(textfieldLine4.getText().trim(), 5+x, fm.getHeight()*5-5);
            
            g2d.dispose();
        }
        else
        {
            if(dialogues.get(index).upper)
                x=125;
            extraFolder = dialogues.get(index).subfolder.trim();
            
            g2d.drawString(dialogues.get(index).speaker.trim(), x, fm.getHeight()-5);
            g2d.drawString(dialogues.get(index).line1.trim(), 5+x, fm.getHeight()*2-5);
            g2d.drawString(dialogues.get(index).line2.trim(), 5+x, fm.getHeight()*3-5);
            g2d.drawString(dialogues.get(index).line3.trim(), 5+x, fm.getHeight()*4-5);
            g2d.drawString(dialogues.get(index).line4.trim(), 5+x, fm.getHeight()*5-5);
            
            g2d.dispose();
        }
        
        // The destination and subfolder handling matches the other overload, except that the
        // subfolder comes from whichever source was chosen above.
        String path = textfieldDestination.getText().trim();
        if(path.isEmpty())
            path = new File(".").getAbsolutePath();
        if(!path.endsWith("/"))
            path = path + "/";

        if(!extraFolder.isEmpty())
        {
            if(extraFolder.startsWith("/"))
                extraFolder = extraFolder.substring(1); //Remove the slash at first.
            if(!extraFolder.contains("*") && !extraFolder.contains("\"") &&
                !extraFolder.contains("|") && !extraFolder.contains("?") &&
                !extraFolder.contains("<") && !extraFolder.contains(">") &&
                !extraFolder.contains(":"))
            {
                String path_temp = path + extraFolder;
                if(!path_temp.endsWith("/"))
                    path_temp += "/";
                File folder = new File(path_temp);
                if(!folder.exists())
                {
                    boolean success = false;
                    if(extraFolder.length() > 1)
                    {
                        if(extraFolder.substring(0, extraFolder.length()-1).contains("/"))
                            success = folder.mkdirs();
                        else
                            success = folder.mkdir();
                    }
                    else
                        if(!extraFolder.equals("/") && !extraFolder.equals("\\"))
                            success = folder.mkdir();

                    if(success)
                    {
                        System.out.println("Directory " + path_temp + " created.");
                        path = path_temp;
                    }
                }
                else
                    path = path_temp; //The directory exists
            }
        }
            
        path += filename;
        if(!path.endsWith(".png"))
            path += ".png";
        File f = new File(path);
        try {
            // The result is true only when ImageIO.write finishes without an IOException. The menu
            // handlers count only true results.
            ImageIO.write(finaltexture, "png", f);
            if(announce)
                JOptionPane.showMessageDialog(null, path + "\nsaved succesfully.", "File Saved", JOptionPane.INFORMATION_MESSAGE);
            else
                System.out.println(path + "\nsaved succesfully.");

            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // Silent callers only get false, and the stack trace goes to standard error.
            if(announce)
                JOptionPane.showMessageDialog(null, "An error ocurred while saving\n" + path, "ERROR", JOptionPane.ERROR_MESSAGE);
            
            return false;
        }
    }
    
    /**
     * Generates the dialogue of all the selected fields if selected.
     * @param set the Filename set that will be generated.
     */
    public void generateSet(int set)
    {
        // Works like the all-sets handler but for one set. The record on screen uses the
        // textfields when set is the set shown, and the tmp_ triple of set otherwise. Choosing set
        // 3 while set 1 is shown writes tmp_current3, tmp_recent3 and tmp_past3 for that record.
        int generated = 0;
        for(int counter=0; counter<dialogues.size(); ++counter) //Check every dialogue
        {
            if(counter==currentDialogue) //Current dialogue is displayed
            {
                if(!textfieldSpeaker.getText().trim().isEmpty() //If textfieldSpeaker is empty, do not generate dialogue
                        && (!textfieldLine1.getText().trim().isEmpty() || !textfieldLine2.getText().trim().isEmpty() || !textfieldLine3.getText().trim().isEmpty() || !textfieldLine4.getText().trim().isEmpty())) //If textfieldLine1,2,3,4 are all empty, do not generate dialogue
                {
                    // The textfields are used only when set is the set on screen, because the tmp_
                    // triple for that set may not hold the latest edits.
                    if(currentSet == set)
                    {
                        if(checkCurrent.isSelected() && !textfieldCurrent.getText().trim().isEmpty())
                            if(generateTexture(textfieldCurrent.getText().trim(), counter, white, false))
                                ++generated;
                    }
                    else
                    {
                        // Only the check whose number equals set can pass. The other three fail on
                        // their set==n test.
                        if(!tmp_current1.isEmpty() && set==1) //If current texture exists in textfieldCurrent & set1 is not the current one...
                            if(generateTexture(tmp_current1, counter, white, false))
                                ++generated;
                        if(!tmp_current2.isEmpty() && set==2)//If current texture exists in textfieldCurrent & set2 is not the current one...
                            if(generateTexture(tmp_current2, counter, white, false))
                                ++generated;
                        if(!tmp_current3.isEmpty() && set==3)//If current texture exists in textfieldCurrent & set3 is not the current one...
                            if(generateTexture(tmp_current3, counter, white, false))
                                ++generated;
                        if(!tmp_current4.isEmpty() && set==4)//If current texture exists in textfieldCurrent & set4 is not the current one...
                            if(generateTexture(tmp_current4, counter, white, false))
                                ++generated;
                    }

                    if(currentSet == set)
                    {
                        if(checkRecent.isSelected() && !textfieldRecent.getText().trim().isEmpty())
                            if(generateTexture(textfieldRecent.getText().trim(), counter, gray, false))
                                ++generated;
                    }
                    else
                    {
                        if(!tmp_recent1.isEmpty() && set==1) //If recent texture exists in textfieldRecent & set1 is not the current one...
                            if(generateTexture(tmp_recent1, counter, gray, false))
                                ++generated;
                        if(!tmp_recent2.isEmpty() && set==2)//If recent texture exists in textfieldRecent & set2 is not the current one...
                            if(generateTexture(tmp_recent2, counter, gray, false))
                                ++generated;
                        if(!tmp_recent3.isEmpty() && set==3)//If recent texture exists in textfieldRecent & set3 is not the current one...
                            if(generateTexture(tmp_recent3, counter, gray, false))
                                ++generated;
                        if(!tmp_recent4.isEmpty() && set==4)//If recent texture exists in textfieldRecent & set4 is not the current one...
                            if(generateTexture(tmp_recent4, counter, gray, false))
                                ++generated;
                    }

                    if(currentSet == set)
                    {  
                        if(checkPast.isSelected() && !textfieldPast.getText().trim().isEmpty())
                            if(generateTexture(textfieldPast.getText().trim(), counter, yellow, false))
                                ++generated;
                    }
                    else
                    {
                        if(!tmp_past1.isEmpty() && set==1) //If past texture exists in textfieldPast & set1 is not the current one...
                            if(generateTexture(tmp_past1, counter, yellow, false))
                                ++generated;
                        if(!tmp_past2.isEmpty() && set==2)//If past texture exists in textfieldPast & set2 is not the current one...
                            if(generateTexture(tmp_past2, counter, yellow, false))
                                ++generated;
                        if(!tmp_past3.isEmpty() && set==3)//If past texture exists in textfieldPast & set3 is not the current one...
                            if(generateTexture(tmp_past3, counter, yellow, false))
                                ++generated;
                        if(!tmp_past4.isEmpty() && set==4)//If past texture exists in textfieldPast & set4 is not the current one...
                            if(generateTexture(tmp_past4, counter, yellow, false))
                                ++generated;
                    }
                }
            }
            else
            {
                // Records that are not on screen must have a speaker and a non-blank line. Only
                // their stored names for the chosen set are written.
                if(!dialogues.get(counter).speaker.trim().isEmpty() //If textfieldSpeaker is empty, do not generate dialogue
                        && (!dialogues.get(counter).line1.trim().isEmpty() || !dialogues.get(counter).line2.trim().isEmpty() || !dialogues.get(counter).line3.trim().isEmpty() || !dialogues.get(counter).line4.trim().isEmpty())) //If textfieldLine1,2,3,4 are all empty, do not generate dialogue
                {
                    if(!dialogues.get(counter).current1.trim().isEmpty() && set==1)
                        if(generateTexture(dialogues.get(counter).current1.trim(), counter, white, false))
                            ++generated;
                    if(!dialogues.get(counter).current2.trim().isEmpty() && set==2)
                        if(generateTexture(dialogues.get(counter).current2.trim(), counter, white, false))
                            ++generated;
                    if(!dialogues.get(counter).current3.trim().isEmpty() && set==3)
                        if(generateTexture(dialogues.get(counter).current3.trim(), counter, white, false))
                            ++generated;
                    if(!dialogues.get(counter).current4.trim().isEmpty() && set==4)
                        if(generateTexture(dialogues.get(counter).current4.trim(), counter, white, false))
                            ++generated;

                    if(!dialogues.get(counter).recent1.trim().isEmpty() && set==1)
                        if(generateTexture(dialogues.get(counter).recent1.trim(), counter, gray, false))
                            ++generated;
                    if(!dialogues.get(counter).recent2.trim().isEmpty() && set==2)
                        if(generateTexture(dialogues.get(counter).recent2.trim(), counter, gray, false))
                            ++generated;
                    if(!dialogues.get(counter).recent3.trim().isEmpty() && set==3)
                        if(generateTexture(dialogues.get(counter).recent3.trim(), counter, gray, false))
                            ++generated;
                    if(!dialogues.get(counter).recent4.trim().isEmpty() && set==4)
                        if(generateTexture(dialogues.get(counter).recent4.trim(), counter, gray, false))
                            ++generated;

                    if(!dialogues.get(counter).past1.trim().isEmpty() && set==1)
                        if(generateTexture(dialogues.get(counter).past1.trim(), counter, yellow, false))
                            ++generated;
                    if(!dialogues.get(counter).past2.trim().isEmpty() && set==2)
                        if(generateTexture(dialogues.get(counter).past2.trim(), counter, yellow, false))
                            ++generated;
                    if(!dialogues.get(counter).past3.trim().isEmpty() && set==3)
                        if(generateTexture(dialogues.get(counter).past3.trim(), counter, yellow, false))
                            ++generated;
                    if(!dialogues.get(counter).past4.trim().isEmpty() && set==4)
                        if(generateTexture(dialogues.get(counter).past4.trim(), counter, yellow, false))
                            ++generated;
                }
            }
        }

        // The message reports successful writes only, so failed writes lower the count or produce
        // the warning.
        if(generated==0)
            JOptionPane.showMessageDialog(null, "No textures generated! \n"
                                              + "Make sure there are speakers and lines written,\n"
                                              + "as well as filenames defined for the dialogues\n"
                                              + "you want to generate.", "WARNING", JOptionPane.WARNING_MESSAGE);
        else
            JOptionPane.showMessageDialog(null, generated + " textures generated.", "SUCCESS", JOptionPane.INFORMATION_MESSAGE);
    }
    
    /**
     * Starts the editor on the event thread. The constructor opens the preview window as well.
     */
    public static void main(String args[]) {
        // The frame is created and shown on the event thread, as Swing requires. The constructor
        // opens the preview window too.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new UserInterface().setVisible(true);
            }
        });
    }
    
    public static boolean isInteger(String s) {
        // The decimal form of the check, used by the jump field.
        return isInteger(s,10);
    }

    /**
     * An optional leading minus is allowed, but a lone "-" or an empty string is rejected, and so
     * are values beyond the int range, on which Integer.valueOf would throw.
     */
    public static boolean isInteger(String s, int radix) {
        // Each character is checked first, so a space, a letter or a sign in the middle is
        // refused. parseInt then catches range overflow: "2147483648" has only digits but exceeds
        // int, so it is rejected.
        if(s.isEmpty()) return false;
        for(int i = 0; i < s.length(); i++) {
            // A minus sign is allowed only at index 0, and only when at least one more character
            // follows.
            if(i == 0 && s.charAt(i) == '-') {
                if(s.length() == 1) return false;
                else continue;
            }
            if(Character.digit(s.charAt(i),radix) < 0) return false;
        }
        try {
            Integer.parseInt(s, radix);
        } catch(NumberFormatException e) {
            return false;
        }
        return true;
    }
}
