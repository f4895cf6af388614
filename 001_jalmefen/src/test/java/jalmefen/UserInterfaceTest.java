/*
 * Drives the dialogue editor as a user would, clicking, typing and answering its choosers and
 * message boxes through the testgui helpers, then checks the preview drawings, the field contents
 * and the files it writes. Each test gets a fresh editor from open and a fresh temporary folder,
 * and close disposes the editor and its preview afterwards. The helpers field, text, shows and set
 * find widgets by their label or visible text. Choosers and dialogs block the event thread, so
 * buttons that open one are pressed with clickLater before choose or answer handles them.
 */
package jalmefen;

import static testgui.Gui.answer;
import static testgui.Gui.choose;
import static testgui.Gui.click;
import static testgui.Gui.clickLater;
import static testgui.Gui.edt;
import static testgui.Gui.find;
import static testgui.Gui.get;
import static testgui.Gui.type;
import static testgui.Gui.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import testgui.Gui;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UserInterfaceTest {

    /**
     * Colours the editor's drawn text is measured against in the preview and in generated
     * textures.
     */
    static final Color WHITE = new Color(229, 230, 235), GRAY = new Color(138, 138, 150), YELLOW = new Color(238, 238, 0);
    /**
     * Packed RGB values used only to paint the fixture images that the grab and create-from-folder
     * tests read.
     */
    static final int PIXEL_WHITE = 0xFFFFFF, PIXEL_GRAY = 0x999999, PIXEL_YELLOW = 0xEEEE00;

    /**
     * JUnit creates a new empty folder for every test, so files from one test never reach another.
     */
    @TempDir
    File dir;
    UserInterface ui;

    /**
     * Every test starts from a new editor, which also opens its preview window.
     */
    @BeforeEach
    void open() {
        ui = Gui.show(UserInterface::new);
    }

    /**
     * Both windows are disposed, so a test that fails midway does not leave frames open for the
     * next one.
     */
    @AfterEach
    void close() {
        Gui.dispose(ui.preview, ui);
    }

    JTextField field(String label) {
        return Gui.field(ui, label);
    }

    String text(String label) {
        return Gui.text(ui, label);
    }

    void shows(String label) {
        find(ui, JLabel.class, label);
    }

    /**
     * The editor's only combo box is the texture set selector, so it is found with no label.
     */
    void set(String item) {
        JComboBox<?> sets = find(ui, JComboBox.class, null);
        // The selection is changed on the event thread, which also runs the editor's reaction to
        // it.
        edt(() -> sets.setSelectedItem(item));
    }

    /**
     * Creates the folder first, because the chooser is given an existing directory.
     */
    File destination(String name) {
        File dest = new File(dir, name);
        dest.mkdirs();
        // Browse opens a modal chooser, so it must not be pressed on the calling thread, which has
        // to stay free to answer it.
        clickLater(ui, "Browse");
        choose("Select directory to generate textures", dest);
        // Waits until the path appears in the field, after which generating can rely on it.
        waitFor(() -> text("Destination folder:").equals(dest.getAbsolutePath()), "destination");
        return dest;
    }

    /** Checks that the texture is 1024x128 with text drawn in the colour alone. */
    static void drawnIn(File png, Color colour) throws Exception {
        BufferedImage img = ImageIO.read(png);
        assertEquals(1024, img.getWidth());
        assertEquals(128, img.getHeight());
        int[] drawn = Gui.drawn(img, colour);
        assertTrue(drawn[0] > 0, "text drawn");
        assertEquals(drawn[0], drawn[1], "in one colour");
    }

    /**
     * main starts a second editor beside the one from open; both of its windows are disposed here
     * because close only handles the first.
     */
    @Test
    void mainOpensTheEditorAndItsPreview() {
        UserInterface.main(new String[0]);
        UserInterface started = Gui.started(UserInterface.class, ui);
        assertEquals("New file - SRW GC Dialogue Editor", get(started::getTitle));
        assertTrue(get(started.preview::isShowing));
        Gui.dispose(started.preview, started);
    }

    @Test
    void typingDrawsTheDialogueAsItIsTypedInTheChosenBox() {
        type(field("Speaker:"), "Ann");
        int speaker = Gui.drawn(ui.preview.lowerMsg, WHITE)[0];
        type(field("Line 1:"), "H");
        int[] line = Gui.drawn(ui.preview.lowerMsg, WHITE);
        // The count of white pixels must grow once a single letter is typed, showing that the
        // preview is redrawn on each keystroke.
        assertTrue(speaker > 0 && line[0] > speaker, "the typed letter is drawn at once");
        assertEquals(line[0], line[1], "in white");
        type(field("Line 4:"), "end");
        assertTrue(Gui.drawn(ui.preview.lowerMsg, WHITE)[0] > line[0]);
        assertEquals(0, Gui.drawn(ui.preview.upperMsg, WHITE)[0]);
        assertEquals("H", text("Line 1:"));

        // Switching to the upper box moves the drawing there and leaves the lower box empty.
        click(ui, "Upper dialogue");
        assertTrue(Gui.drawn(ui.preview.upperMsg, WHITE)[0] > line[0]);
        assertEquals(0, Gui.drawn(ui.preview.lowerMsg, WHITE)[0]);
    }

    @Test
    void messagesAreAddedWalkedJumpedToAndRemoved() {
        // Adding twice from message 1 gives three messages, but the view stays on the first.
        click(ui, "+1");
        click(ui, "+1");
        shows("1 / 3");
        type(field("Speaker:"), "A");
        click(ui, ">>");
        shows("2 / 3");
        assertEquals("", text("Speaker:"));
        type(field("Speaker:"), "B");
        click(ui, ">>");
        click(ui, "<<");
        shows("2 / 3");
        assertEquals("B", text("Speaker:"));
        click(ui, "<<");
        assertEquals("A", text("Speaker:"));

        JTextField jump = field("Jump to:");
        click(ui, "Jump!");
        // An empty entry and a non-numeric one both turn the field yellow instead of jumping.
        assertEquals(Color.YELLOW, get(jump::getBackground), "empty entry");
        edt(() -> jump.setText("2x"));
        click(ui, "Jump!");
        assertEquals(Color.YELLOW, get(jump::getBackground), "not a number");
        edt(() -> jump.setText(""));
        // The field rejects the letter, so only 9 arrives.
        type(jump, "a9");
        assertEquals("9", get(jump::getText), "only digits can be typed");
        // With three messages, jumping to 9 lands on the last one, 3 / 3, and the background goes
        // back to white.
        click(ui, "Jump!");
        shows("3 / 3");
        assertEquals(Color.WHITE, get(jump::getBackground));

        // Removing at 3 / 3 leaves 2 / 2 showing B, the second message.
        click(ui, "-1");
        shows("2 / 2");
        assertEquals("B", text("Speaker:"));
    }

    @Test
    void previewToggleAndClosingThePreviewWindow() {
        // The same toggle button is kept, because its text changes between ON and OFF.
        AbstractButton toggle = find(ui, AbstractButton.class, "Preview ON");
        click(ui, "Preview ON");
        assertFalse(get(ui.preview::isVisible));
        assertEquals("Preview OFF", get(toggle::getText));
        click(ui, "Preview OFF");
        assertTrue(get(ui.preview::isVisible));

        // Closing the preview window hides it and clears the toggle, while the editor stays open.
        edt(() -> ui.preview.dispatchEvent(new WindowEvent(ui.preview, WindowEvent.WINDOW_CLOSING)));
        assertFalse(get(ui.preview::isVisible));
        assertFalse(get(toggle::isSelected));
        assertEquals("Preview OFF", get(toggle::getText));
        assertTrue(get(ui::isShowing));
    }

    /**
     * The fixture folder holds three textures in the three colours, one file whose name does not
     * match the others, and one file that is not an image; only the first three reach the fields.
     */
    @Test
    void textureNamesAreGrabbedByColourAndKeptPerSet() throws Exception {
        File grab = new File(dir, "grab");
        Gui.texture(grab, "GRWJD9_1_9.png", 1024, 128, 5, PIXEL_WHITE);
        Gui.texture(grab, "GRWJD9_2_9.png", 1024, 128, 130, PIXEL_GRAY);
        Gui.texture(grab, "GRWJD9_3_9.png", 1024, 128, 2, PIXEL_YELLOW);
        Gui.texture(grab, "other.png", 1024, 128, 5, PIXEL_WHITE);
        Files.writeString(new File(grab, "GRWJD9_4_9.png").toPath(), "not an image");
        clickLater(ui, "Grab from folder");
        choose("Select directory to grab textures from", grab);
        waitFor(() -> text("Current (white):").equals("GRWJD9_1_9.png"), "current name");
        assertEquals("GRWJD9_2_9.png", text("Recent (gray):"));
        assertEquals("GRWJD9_3_9.png", text("Past (yellow):"));

        set("2");
        // Set 2 starts empty, and its name fields are read-only until their label is clicked.
        assertEquals("", text("Current (white):"));
        assertFalse(get(field("Current (white):")::isEditable));
        click(ui, "Current (white):");
        type(field("Current (white):"), "set2");
        set("1");
        assertEquals("GRWJD9_1_9.png", text("Current (white):"));
        assertEquals("GRWJD9_3_9.png", text("Past (yellow):"));
        set("2");
        assertEquals("set2", text("Current (white):"));

        // The subfolder field drops the ? and : characters, so a?b:c becomes abc.
        type(field("Subfolder (optional):"), "a?b:c");
        assertEquals("abc", text("Subfolder (optional):"));
    }

    @Test
    void generateWritesTheShownDialoguesTexturesIntoTheSubfolder() throws Exception {
        File dest = destination("out");
        type(field("Speaker:"), "Ann");
        type(field("Line 2:"), "Hello there");
        type(field("Subfolder (optional):"), "sub");
        click(ui, "Current (white):");
        type(field("Current (white):"), "t1");
        click(ui, "Past (yellow):");
        type(field("Past (yellow):"), "t1p.png");
        // Two textures are written, the white one and the yellow one, and each one raises its own
        // File Saved message, so two are answered.
        clickLater(ui, "GENERATE TEXTURES");
        assertTrue(answer("File Saved").endsWith("t1.png\nsaved succesfully."));
        answer("File Saved");

        drawnIn(new File(dest, "sub/t1.png"), WHITE);
        drawnIn(new File(dest, "sub/t1p.png"), YELLOW);

        // A missing speaker is refused before anything is written.
        edt(() -> field("Speaker:").setText(""));
        clickLater(ui, "GENERATE TEXTURES");
        assertEquals("You forgot the speaker.", answer("Error"));
        // A line holding only a space counts as no line, so this dialogue is refused too.
        edt(() -> {
            field("Speaker:").setText("Ann");
            field("Line 2:").setText(" ");
        });
        clickLater(ui, "GENERATE TEXTURES");
        assertEquals("You didn't write any line!.", answer("Error"));
    }

    /**
     * Dialogue 1 gets a1 in set 1 and a2 in set 2, and dialogue 2 gets b1 in set 1, which makes
     * three names in all.
     */
    @Test
    void generateSetAndAllCoverEveryDialogue() throws Exception {
        File dest = destination("out");
        type(field("Speaker:"), "A");
        type(field("Line 1:"), "first");
        click(ui, "Current (white):");
        type(field("Current (white):"), "a1");
        set("2");
        click(ui, "Current (white):");
        type(field("Current (white):"), "a2");
        click(ui, "+1");
        click(ui, ">>");
        set("1");
        type(field("Speaker:"), "B");
        type(field("Line 3:"), "second");
        click(ui, "Recent (gray):");
        type(field("Recent (gray):"), "b1");

        // Only set 2 holds a name, a2, so the count is 1 and a1.png must not exist yet.
        clickLater(ui, "Set 2 dialogue textures");
        assertEquals("1 textures generated.", answer("SUCCESS"));
        assertTrue(new File(dest, "a2.png").exists());
        assertFalse(new File(dest, "a1.png").exists());

        // All sets together give a1, a2 and b1, which makes 3 textures.
        clickLater(ui, "ALL dialogue textures");
        assertEquals("3 textures generated.", answer("SUCCESS"));
        drawnIn(new File(dest, "a1.png"), WHITE);
        drawnIn(new File(dest, "b1.png"), GRAY);
    }

    @Test
    void batchGeneratesEachListedFileAndReportsAMissingOne() throws Exception {
        File dest = destination("out");
        File batch = new File(dir, "batch");
        batch.mkdirs();
        // The dialogue file is ten CRLF lines: speaker, four lines, the line true,s1, three rows
        // of four names with ? for blanks, and the #*#*# separator; the textures are expected
        // under the subfolder s1.
        Files.writeString(new File(batch, "d1.txt").toPath(), "Ann\r\nHello\r\n\r\n\r\n\r\ntrue,s1\r\n"
                + "x1,?,?,?\r\n?,?,?,?\r\n?,?,x1p,?\r\n#*#*#", StandardCharsets.UTF_8);
        Files.writeString(new File(batch, "list.txt").toPath(), "d1.txt\r\n", StandardCharsets.UTF_8);
        Files.writeString(new File(batch, "missing.txt").toPath(), "nope.txt\r\n", StandardCharsets.UTF_8);

        clickLater(ui, "Batch in Destination folder");
        choose("Choose batch file", new File(batch, "list.txt"));
        // After the batch the progress window shows the last file listed and a value of 100.
        assertEquals("Operation complete", answer("Batch file processed"));
        drawnIn(new File(dest, "s1/x1.png"), WHITE);
        drawnIn(new File(dest, "s1/x1p.png"), YELLOW);
        ProgressBarPanel progress = ui.progressPanel;
        assertEquals("d1.txt", get(progress.textfieldOutput2::getText));
        assertEquals(100, (int) get(progress.progressBar::getValue));
        assertEquals("Processing batch file", get(ui.frameProgress::getTitle));

        // A listed file that does not exist is reported by name rather than generated.
        clickLater(ui, "Batch in Destination folder");
        choose("Choose batch file", new File(batch, "missing.txt"));
        assertTrue(answer("WRONG FILE").startsWith("The file nope.txt\ncouldn't be accessed."));
    }

    @Test
    void savedDialoguesReopenAfterNewAndSaveAsWritesTheSame() throws Exception {
        type(field("Speaker:"), "Ann");
        type(field("Line 1:"), "Hello");
        click(ui, "Upper dialogue");
        type(field("Subfolder (optional):"), "sf");
        click(ui, "Current (white):");
        type(field("Current (white):"), "n1");
        click(ui, "+1");
        click(ui, ">>");
        type(field("Speaker:"), "Bob");
        type(field("Line 2:"), "Bye");

        clickLater(ui, "Save");
        choose("Save dialogues file", new File(dir, "out"));
        File out = new File(dir, "out.txt");
        waitFor(out::exists, "saved file");
        // Two dialogues of ten lines each give 20 lines.
        assertEquals(20, Files.readAllLines(out.toPath()).size());
        assertEquals("out - SRW GC Dialogue Editor", get(ui::getTitle));

        // New with nothing changed since the save clears the editor back to 1 / 1 without a
        // warning.
        click(ui, "New");
        shows("1 / 1");
        assertEquals("", text("Speaker:"));

        clickLater(ui, "Open...");
        choose("Choose dialogues file", out);
        waitFor(() -> text("Speaker:").equals("Ann"), "first dialogue");
        shows("1 / 2");
        assertEquals("Hello", text("Line 1:"));
        assertTrue(get(find(ui, AbstractButton.class, "Upper dialogue")::isSelected));
        assertEquals("sf", text("Subfolder (optional):"));
        assertEquals("n1", text("Current (white):"));
        click(ui, ">>");
        assertEquals("Bob", text("Speaker:"));
        assertEquals("Bye", text("Line 2:"));

        // Save as writes the reopened dialogues into a new file, and it must match the first file
        // byte for byte.
        clickLater(ui, "Save as...");
        File copy = new File(dir, "copy.txt");
        choose("Save dialogues file", copy);
        waitFor(copy::exists, "copy");
        assertEquals(Files.readString(out.toPath()), Files.readString(copy.toPath()));
    }

    @Test
    void aSubfolderChangeOrAFailedSaveIsStillOfferedForSaving() {
        click(ui, "+1");
        type(field("Subfolder (optional):"), "sf");
        click(ui, ">>");
        // The subfolder change alone counts as unsaved, so New warns; answering No discards it.
        clickLater(ui, "New");
        answer("Warning", JOptionPane.NO_OPTION);
        shows("1 / 1");

        type(field("Speaker:"), "Ann");
        clickLater(ui, "Save");
        // The parent folder does not exist, so saving fails with an error message.
        choose("Save dialogues file", new File(dir, "missing/out"));
        assertTrue(answer("ERROR").startsWith("An error occurred while saving"));
        // After the failed save the edits are still unsaved, so New warns again.
        clickLater(ui, "New");
        answer("Warning", JOptionPane.NO_OPTION);
        assertEquals("", text("Speaker:"));
    }

    @Test
    void aMalformedFileIsRefusedAndExitOffersToSave() throws Exception {
        File bad = new File(dir, "bad.txt");
        // Three lines are not a multiple of ten, so the file is refused.
        Files.writeString(bad.toPath(), "a\r\nb\r\n#*#*#", StandardCharsets.UTF_8);
        type(field("Speaker:"), "Keep");
        clickLater(ui, "Open...");
        // Open warns about the unsaved speaker first; No goes on to the chooser without saving.
        answer("Warning", JOptionPane.NO_OPTION);
        choose("Choose dialogues file", bad);
        assertEquals("Number of lines not multiple of 10: 3", answer("Wrong file"));
        assertEquals("Keep", text("Speaker:"));
        assertEquals("New file - SRW GC Dialogue Editor", get(ui::getTitle));

        type(field("Speaker:"), "X");
        // Answering Yes to the exit warning saves before closing, and closing disposes both the
        // editor and the preview.
        clickLater(ui, "Exit");
        answer("Warning", JOptionPane.YES_OPTION);
        File saved = new File(dir, "exit.txt");
        choose("Save dialogues file", saved);
        waitFor(() -> !ui.isDisplayable(), "editor closed");
        assertFalse(get(ui.preview::isDisplayable));
        assertEquals("KeepX", Files.readAllLines(saved.toPath()).get(0));
    }

    @Test
    void createFromFolderMakesOneDialoguePerSubfolderWithTextures() throws Exception {
        // Four folders b1 to b4 and three folders e1 to e3 receive textures, yet only three
        // dialogues result, one per e folder.
        File root = new File(dir, "tex");
        for (String battle : new String[] { "b1", "b2", "b3", "b4" })
            Gui.texture(new File(root, battle), "GRWJD9_9_9.png", 1024, 128, 20, PIXEL_WHITE);
        Gui.texture(new File(root, "e1"), "GRWJD9_1_9.png", 1024, 128, 3, PIXEL_WHITE);
        Gui.texture(new File(root, "e2"), "GRWJD9_2_9.png", 1024, 128, 131, PIXEL_GRAY);
        Gui.texture(new File(root, "e3"), "GRWJD9_3_9.png", 1024, 128, 0, PIXEL_YELLOW);
        Files.writeString(new File(root, "e3/GRWJD9_4_9.png").toPath(), "not an image");
        clickLater(ui, "Create from folder...");
        choose("Select directory to grab dialogue folders from", root);
        assertEquals("Data processed correctly.", answer("Textues found"));
        shows("1 / 3");

        // The order of the created dialogues is not checked, so each one is reduced to a string
        // and the results are compared as a set.
        Set<String> names = new HashSet<>();
        for (int i = 0; i < 3; ++i) {
            if (i > 0)
                click(ui, ">>");
            boolean upper = get(find(ui, AbstractButton.class, "Upper dialogue")::isSelected);
            names.add("current " + text("Current (white):") + " recent " + text("Recent (gray):")
                    + " past " + text("Past (yellow):") + " upper " + upper);
            assertEquals("", text("Speaker:"));
        }
        // Each dialogue carries exactly one name in the field matching its texture's colour; only
        // the gray one is set to the upper box.
        assertEquals(Set.of("current GRWJD9_1_9.png recent  past  upper false",
                "current  recent GRWJD9_2_9.png past  upper true",
                "current  recent  past GRWJD9_3_9.png upper false"), names);
    }

    /**
     * About shows a message box, so it is pressed with clickLater and answered.
     */
    @Test
    void aboutShowsTheProgramsName() {
        clickLater(ui, "About");
        assertTrue(answer("About").contains("Dialogue Texture Editor"));
    }
}
