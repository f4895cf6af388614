package valvotix;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Main window of the battle dialogue editor. Every child is placed with setBounds on a null
 * layout.
 */
public class UserInterfaceB extends JFrame {

    ArrayList<BattleDialogue> dialogues = new ArrayList<>(); //Each struct has the stored information of one dialogue.
    int currentDialogue = 0; //By default, the current dialogue is the 1st.
    String lastDirectoryFile = "."; //The last "Open file" directory the user chose. Program directory by default.
    String currentFile = ""; //The File path currently open. Empty by default.
    /**
     * This is a field initializer, so the preview exists before initComponents wires the side
     * buttons and document listeners to it.
     */
    PreviewFrameB preview = new PreviewFrameB(this); //Preview frame.

    JLabel labelCurrentOfTotal = new JLabel("1 / 1");
    JButton buttonPrevious = new JButton("<<");
    JButton buttonNext = new JButton(">>");
    JToggleButton togglePreview = new JToggleButton("Preview ON", true);
    JTextField textfieldSpeaker = new JTextField();
    JTextField textfieldLine1 = new JTextField();
    JTextField textfieldLine2 = new JTextField();
    JTextField textfieldLine3 = new JTextField();
    JTextField textfieldLine4 = new JTextField();
    JRadioButton radioPlayer = new JRadioButton("Player", true);
    JRadioButton radioEnemy = new JRadioButton("Enemy");
    JCheckBox checkSpeaker = new JCheckBox("Generate speaker", true);
    JCheckBox checkFirstStep = new JCheckBox("Generate first step", true);
    JButton buttonPlay = new JButton("Play");
    JTextField textfieldSubfolder = new JTextField();
    /**
     * Starts at 1 and runs from 1 to 999 in steps of 1. The change handler keeps the number of
     * name rows equal to this value.
     */
    JSpinner spinnerTextures = new JSpinner(new SpinnerNumberModel(1, 1, 999, 1));
    JScrollPane scrollFilenames = new JScrollPane();
    FilenamesPanel filenamesPanel = new FilenamesPanel(scrollFilenames);

    /**
     * The list starts with one new dialogue, and the preview opens beside the editor. Closing the
     * preview only hides it, so the toggle can show it again.
     */
    public UserInterfaceB() {
        initComponents();
        setIconImage(new ImageIcon(getClass().getClassLoader().getResource("resources/icons/soul gunner color.png")).getImage());
        // loadDialogue(0) calls get(0), so the list must hold one dialogue first.
        dialogues.add(new BattleDialogue());
        loadDialogue(currentDialogue);
        preview.setLocation(750, 50);
        preview.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
        preview.setVisible(true);
    }

    private void initComponents() {
        // Closing the editor ends the program, and the hidden preview with it.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setTitle("New file - Battle Dialogue Editor");
        setResizable(false);
        // A null layout reports no preferred size of its own, so pack() takes the window size from
        // this one.
        getContentPane().setLayout(null);
        getContentPane().setPreferredSize(new Dimension(540, 405));

        addLabel("Current message:", 10, 12, 125);
        labelCurrentOfTotal.setBounds(140, 12, 50, 20);
        buttonPrevious.setBounds(195, 10, 55, 25);
        buttonNext.setBounds(255, 10, 55, 25);
        togglePreview.setBounds(400, 10, 130, 25);
        togglePreview.setForeground(new Color(255, 102, 0));

        addLabel("Speaker:", 10, 45, 70);
        textfieldSpeaker.setBounds(80, 45, 180, 20);
        radioPlayer.setBounds(280, 45, 80, 20);
        radioEnemy.setBounds(360, 45, 80, 20);
        ButtonGroup side = new ButtonGroup();
        side.add(radioPlayer);
        side.add(radioEnemy);

        // A '#' in a line ends one step of the animation. The preview leaves the marks out.
        JTextField[] lines = { textfieldLine1, textfieldLine2, textfieldLine3, textfieldLine4 };
        for (int i = 0; i < lines.length; ++i) {
            addLabel("Line " + (i + 1) + ":", 10, 75 + 30 * i, 70);
            lines[i].setBounds(80, 75 + 30 * i, 450, 20);
        }

        checkSpeaker.setBounds(10, 195, 170, 20);
        checkFirstStep.setBounds(190, 195, 180, 20);
        buttonPlay.setBounds(440, 195, 90, 25);
        addLabel("Subfolder:", 10, 225, 70);
        textfieldSubfolder.setBounds(80, 225, 250, 20);
        addLabel("Textures:", 10, 255, 70);
        spinnerTextures.setBounds(80, 255, 60, 20);
        scrollFilenames.setViewportView(filenamesPanel);
        scrollFilenames.setBounds(10, 285, 520, 110);

        // With no layout manager, only components added here or through addLabel appear, each at
        // the bounds set above.
        for (java.awt.Component c : new java.awt.Component[] { labelCurrentOfTotal, buttonPrevious, buttonNext,
                togglePreview, textfieldSpeaker, radioPlayer, radioEnemy, textfieldLine1, textfieldLine2,
                textfieldLine3, textfieldLine4, checkSpeaker, checkFirstStep, buttonPlay, textfieldSubfolder,
                spinnerTextures, scrollFilenames })
            getContentPane().add(c);

        // Every change to the speaker or a line redraws the preview, typed keys and loads alike.
        DocumentListener redraw = new DocumentListener() {
            public void insertUpdate(DocumentEvent e) { writePreview(); }
            public void removeUpdate(DocumentEvent e) { writePreview(); }
            public void changedUpdate(DocumentEvent e) { writePreview(); }
        };
        // During loadDialogue each setText fires this, so the preview briefly mixes the new
        // speaker with old lines. The last line set leaves it whole.
        textfieldSpeaker.getDocument().addDocumentListener(redraw);
        for (JTextField line : lines)
            line.getDocument().addDocumentListener(redraw);

        buttonPrevious.addActionListener(evt -> buttonPreviousActionPerformed(evt));
        buttonNext.addActionListener(evt -> buttonNextActionPerformed(evt));
        togglePreview.addActionListener(evt -> togglePreviewActionPerformed(evt));
        // These change only the preview. The choice reaches the dialogue in saveDialogue.
        radioPlayer.addActionListener(evt -> preview.pickSide(true));
        radioEnemy.addActionListener(evt -> preview.pickSide(false));
        buttonPlay.addActionListener(evt -> buttonPlayActionPerformed(evt));
        spinnerTextures.addChangeListener(evt -> spinnerTexturesStateChanged(evt));

        JMenuBar menubar = new JMenuBar();
        JMenu menuFile = new JMenu("File");
        JMenuItem menuitemOpen = new JMenuItem("Open...");
        JMenuItem menuitemSave = new JMenuItem("Save");
        menuitemOpen.addActionListener(evt -> menuitemOpenActionPerformed(evt));
        menuitemSave.addActionListener(evt -> menuitemSaveActionPerformed(evt));
        menuFile.add(menuitemOpen);
        menuFile.add(menuitemSave);
        menubar.add(menuFile);
        setJMenuBar(menubar);

        pack();
    }

    private void addLabel(String text, int x, int y, int width) {
        JLabel label = new JLabel(text);
        label.setFont(new Font("Tahoma", Font.BOLD, 11));
        label.setBounds(x, y, width, 20);
        getContentPane().add(label);
    }

    /**
     * Precondition: currentDialogue is below the last index, which holds because loadDialogue
     * disables Next there.
     */
    private void buttonNextActionPerformed(java.awt.event.ActionEvent evt) {
        // The visible dialogue must be stored before the index moves, or its edits would be lost.
        saveDialogue(currentDialogue);
        currentDialogue++;
        loadDialogue(currentDialogue);
    }

    /**
     * Precondition: currentDialogue is above 0, which holds because loadDialogue disables Previous
     * at 0.
     */
    private void buttonPreviousActionPerformed(java.awt.event.ActionEvent evt) {
        saveDialogue(currentDialogue);
        currentDialogue--;
        loadDialogue(currentDialogue);
    }

    private void togglePreviewActionPerformed(java.awt.event.ActionEvent evt) {
        // Only visibility changes. The drawn content stays in the preview while it is hidden.
        preview.setVisible(togglePreview.isSelected());
        if (togglePreview.isSelected()) {
            togglePreview.setText("Preview ON");
            togglePreview.setForeground(new Color(255, 102, 0));
        } else
            unclickPreview();
    }

    private void buttonPlayActionPerformed(java.awt.event.ActionEvent evt) {
        // Plays the fields as shown, including edits not yet stored.
        preview.animateText(textfieldSpeaker.getText(), textfieldLine1.getText(), textfieldLine2.getText(),
                textfieldLine3.getText(), textfieldLine4.getText());
    }

    /**
     * The names already typed are kept. Rows past the new number are cut, and new rows start
     * empty.
     */
    private void spinnerTexturesStateChanged(javax.swing.event.ChangeEvent evt) {
        // The model was built from ints, so its value is an Integer.
        int number = (Integer) spinnerTextures.getValue();
        ArrayList<String> names = filenamesPanel.getFields();
        // For example, 4 names and a number of 2 keep the first two; going from 2 to 4 adds two
        // "".
        while (names.size() > number)
            names.remove(names.size() - 1);
        while (names.size() < number)
            names.add("");
        filenamesPanel.setFields(names);
    }

    private void menuitemOpenActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            openFile();
        } catch (IOException ex) {
            // A read error is only logged. The user sees no message and the editor keeps its
            // dialogues.
            Logger.getLogger(UserInterfaceB.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Saves to the open file, or to one chosen now when there is none yet. A ".txt" is appended
     * when missing.
     */
    private void menuitemSaveActionPerformed(java.awt.event.ActionEvent evt) {
        if (currentFile.isEmpty()) {
            JFileChooser chooser = new JFileChooser();
            chooser.setCurrentDirectory(new File(lastDirectoryFile));
            chooser.setDialogTitle("Save battle dialogues file");
            chooser.setFileFilter(new FileNameExtensionFilter("Text file", "txt"));
            // Cancelling writes nothing and leaves currentFile empty, so the next Save asks again.
            if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
                return;
            currentFile = chooser.getSelectedFile().getAbsolutePath();
            // The check is case-sensitive: "out" becomes "out.txt", and "a.TXT" becomes
            // "a.TXT.txt".
            if (!currentFile.endsWith(".txt"))
                currentFile += ".txt";
            lastDirectoryFile = chooser.getSelectedFile().getParent();
            setTitle(new File(currentFile).getName() + " - Battle Dialogue Editor");
        }
        saveFile();
    }

    /**
     * Puts the toggle into its off look without hiding the frame. The preview frame calls this
     * when it is closed by the user.
     */
    public void unclickPreview() {
        // setSelected fires no ActionEvent, so togglePreviewActionPerformed is not run again from
        // here.
        togglePreview.setSelected(false);
        togglePreview.setText("Preview OFF");
        togglePreview.setForeground(Color.BLACK);
    }

    /**
     * Redraws the visible dialogue in the preview.
     */
    public void writePreview() {
        preview.writeText(textfieldSpeaker.getText(), textfieldLine1.getText(), textfieldLine2.getText(),
                textfieldLine3.getText(), textfieldLine4.getText());
    }

    /**
     * Stores the contents of the window, texture names included, into the dialogue at index.
     */
    public void saveDialogue(int index) {
        BattleDialogue bd = dialogues.get(index);
        bd.speaker = textfieldSpeaker.getText();
        bd.line1 = textfieldLine1.getText();
        bd.line2 = textfieldLine2.getText();
        bd.line3 = textfieldLine3.getText();
        bd.line4 = textfieldLine4.getText();
        bd.player = radioPlayer.isSelected();
        bd.generateSpeaker = checkSpeaker.isSelected();
        bd.generateFirstStep = checkFirstStep.isSelected();
        // Only the subfolder is trimmed here. openFile trims every line, so spaces around a
        // speaker or line do not survive a save and reopen.
        bd.subfolder = textfieldSubfolder.getText().trim();
        bd.filenames = filenamesPanel.getFields();
    }

    /**
     * Loads the dialogue at index into the window, the filenames panel and the preview.
     * Previous is enabled exactly when a lower index exists, and Next exactly when a higher one
     * exists.
     */
    public void loadDialogue(int index) {
        BattleDialogue bd = dialogues.get(index);
        // The display is 1-based: index 0 of 3 dialogues reads "1 / 3".
        labelCurrentOfTotal.setText("" + (index + 1) + " / " + dialogues.size());
        buttonPrevious.setEnabled(index > 0);
        buttonNext.setEnabled(index < dialogues.size() - 1);
        textfieldSpeaker.setText(bd.speaker);
        textfieldLine1.setText(bd.line1);
        textfieldLine2.setText(bd.line2);
        textfieldLine3.setText(bd.line3);
        textfieldLine4.setText(bd.line4);
        // In a ButtonGroup setSelected(false) is ignored, so the call given true is the one that
        // picks the side.
        radioPlayer.setSelected(bd.player);
        radioEnemy.setSelected(!bd.player);
        // setSelected fires no action listener, so the preview side is set here by hand.
        preview.pickSide(bd.player);
        checkSpeaker.setSelected(bd.generateSpeaker);
        checkFirstStep.setSelected(bd.generateFirstStep);
        textfieldSubfolder.setText(bd.subfolder);
        // The names go in first, so the number's change handler keeps them as they are.
        filenamesPanel.setFields(bd.filenames);
        spinnerTextures.setValue(bd.filenames.size());
    }

    /**
     * Reads a battle dialogue file as the texture organizer writes it: UTF-8 records of 8 lines,
     * the speaker, four lines, "player,generateSpeaker,generateFirstStep,subfolder", the texture
     * names separated by commas, and the "#*#*#" separator. "?" stands for a blank subfolder or
     * name. A malformed file is refused and the editor stays as it was.
     */
    public void openFile() throws IOException {
        JFileChooser chooser = new JFileChooser();
        chooser.setCurrentDirectory(new File(lastDirectoryFile));
        chooser.setDialogTitle("Choose battle dialogues file");
        chooser.setFileFilter(new FileNameExtensionFilter("Text file", "txt"));

        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            ArrayList<String> linesRead = new ArrayList<>();
            String currentLine;
            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(chooser.getSelectedFile()), "UTF8"));
            while ((currentLine = br.readLine()) != null)
                linesRead.add(currentLine.trim());
            br.close();

            String error_msg = "";
            // An empty file passes this check, 0 being a multiple of 8, and is caught by the
            // isEmpty test below.
            if (linesRead.size() % 8 != 0)
                error_msg = "Number of lines not multiple of 8: " + linesRead.size();
            else if (linesRead.isEmpty() || !linesRead.get(linesRead.size() - 1).equals("#*#*#"))
                error_msg = "Bad ending: the last line must be #*#*#";
            if (!error_msg.isEmpty()) {
                JOptionPane.showMessageDialog(null, error_msg, "Wrong file", JOptionPane.ERROR_MESSAGE);
                return;
            }

            ArrayList<BattleDialogue> read = new ArrayList<>();
            // Only the file's last line is checked for the separator. Each record's line at
            // counter + 7 is skipped unread.
            for (int counter = 0; counter < linesRead.size(); counter += 8) {
                BattleDialogue bd = new BattleDialogue();
                bd.speaker = linesRead.get(counter);
                bd.line1 = linesRead.get(counter + 1);
                bd.line2 = linesRead.get(counter + 2);
                bd.line3 = linesRead.get(counter + 3);
                bd.line4 = linesRead.get(counter + 4);
                // The limit of 4 keeps commas in the subfolder: "true,false,true,a,b" gives
                // subfolder "a,b". Any value but the exact "true" reads as false.
                String[] options = linesRead.get(counter + 5).split(",", 4);
                bd.player = options[0].equals("true");
                bd.generateSpeaker = options[1].equals("true");
                bd.generateFirstStep = options[2].equals("true");
                bd.subfolder = options[3].equals("?") ? "" : options[3];
                bd.filenames = new ArrayList<>();
                // "?" holds blank names in place: "a,?,b" reads as "a", "", "b". split drops
                // trailing empty entries.
                for (String name : linesRead.get(counter + 6).split(","))
                    bd.filenames.add(name.equals("?") ? "" : name);
                read.add(bd);
            }

            // Nothing is replaced until every record is built, so an exception midway leaves the
            // old dialogues in place.
            dialogues = read;
            currentDialogue = 0;
            currentFile = chooser.getSelectedFile().getAbsolutePath();
            lastDirectoryFile = chooser.getSelectedFile().getParent();
            setTitle(chooser.getSelectedFile().getName() + " - Battle Dialogue Editor");
            loadDialogue(currentDialogue);
        }
    }

    /**
     * Writes every dialogue to currentFile in the layout openFile reads, with no line break after
     * the last separator.
     */
    public void saveFile() {
        // The shown dialogue is stored first so that its edits are written too.
        saveDialogue(currentDialogue);
        String fileContent = "";
        for (int i = 0; i < dialogues.size(); ++i) {
            BattleDialogue bd = dialogues.get(i);
            fileContent += bd.speaker + "\r\n" + bd.line1 + "\r\n" + bd.line2 + "\r\n" + bd.line3 + "\r\n" + bd.line4 + "\r\n";
            // A blank subfolder is written as "?", which openFile turns back into "".
            fileContent += bd.player + "," + bd.generateSpeaker + "," + bd.generateFirstStep + ","
                    + (bd.subfolder.trim().isEmpty() ? "?" : bd.subfolder) + "\r\n";
            for (int j = 0; j < bd.filenames.size(); ++j) {
                String name = bd.filenames.get(j).trim();
                // For example, names "a", "", "b" give "a,?,b" followed by a line break.
                fileContent += (name.isEmpty() ? "?" : name) + (j != bd.filenames.size() - 1 ? "," : "\r\n");
            }
            fileContent += "#*#*#";
            // The last separator ends the file with no break. readLine still returns it as a line,
            // so the count stays a multiple of 8.
            if (i != dialogues.size() - 1)
                fileContent += "\r\n";
        }
        // try-with-resources closes the writer, flushing it, on success and on error alike.
        try (BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(currentFile), "UTF8"))) {
            bw.write(fileContent);
        } catch (IOException e) {
            e.printStackTrace();
            // currentFile keeps this path, so the next Save tries it again without a chooser.
            JOptionPane.showMessageDialog(null, "An error occurred while saving\n" + currentFile, "ERROR", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Starts the editor on the event thread. The constructor opens the preview window as well.
     */
    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new UserInterfaceB().setVisible(true);
            }
        });
    }
}
