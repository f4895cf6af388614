/*
 * Drives the battle dialogue editor through the shared Gui helper, as a user would: each test
 * opens a fresh UserInterfaceB with its preview window and disposes of both afterwards. Tests type
 * into fields, click buttons and answer file choosers and dialogs. They then compare what the
 * editor shows, read together by state(), or the pixels the preview draws. File tests write
 * records into a JUnit temporary folder, open or save them, and check the title, the record
 * counter and the lines on disk.
 */
package valvotix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testgui.Gui.answer;
import static testgui.Gui.beside;
import static testgui.Gui.choose;
import static testgui.Gui.click;
import static testgui.Gui.clickLater;
import static testgui.Gui.edt;
import static testgui.Gui.find;
import static testgui.Gui.get;
import static testgui.Gui.label;
import static testgui.Gui.type;
import static testgui.Gui.waitFor;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testgui.Gui;

class UserInterfaceBTest {

    /**
     * Colour of the preview's message text; Gui.drawn counts a pixel as this colour when its red,
     * green and blue differ from these by less than 12 in total.
     */
    static final Color WHITE = new Color(229, 230, 235);
    /** Two records as the texture organizer writes them. */
    static final String ORGANIZED = "\r\n\r\n\r\n\r\n\r\ntrue,true,true,?\r\nGRWJD9_11_9.png,GRWJD9_12_9.png\r\n#*#*#"
            + "\r\n\r\n\r\n\r\n\r\n\r\ntrue,false,true,?\r\nGRWJD9_13_9.png\r\n#*#*#";

    @TempDir
    File dir;
    UserInterfaceB ui;

    @BeforeEach
    void open() {
        ui = Gui.show(UserInterfaceB::new);
    }

    @AfterEach
    void close() {
        // The preview is a window of its own, so it is disposed with the editor; Gui.dispose also
        // closes any dialog a failed test left open.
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

    boolean ticked(String box) {
        return get(find(ui, AbstractButton.class, box)::isSelected);
    }

    void textures(int number) {
        // The spinner is found as the nearest one right of its label; setValue on the event thread
        // notifies its change listeners as a user edit would.
        JSpinner spinner = beside(label(ui, "Textures:"), JSpinner.class);
        edt(() -> spinner.setValue(number));
    }

    List<JTextField> rows() {
        return get(() -> {
            List<JTextField> rows = new ArrayList<>();
            // Each text field inside the FilenamesPanel is one texture-name row, in tree order, so
            // index 0 is the top row.
            for (Component c : Gui.tree(find(ui, FilenamesPanel.class, null)))
                if (c instanceof JTextField)
                    rows.add((JTextField) c);
            return rows;
        });
    }

    List<String> names() {
        return get(() -> {
            List<String> names = new ArrayList<>();
            for (JTextField row : rows())
                names.add(row.getText());
            return names;
        });
    }

    /** Everything the editor shows of the current dialogue. */
    String state() {
        // Joined by '|' in a fixed order: speaker, four lines, the Player, Generate speaker and
        // Generate first step boxes, subfolder, then the names as List.toString prints them; the
        // expected strings below follow this order.
        return text("Speaker:") + "|" + text("Line 1:") + "|" + text("Line 2:") + "|" + text("Line 3:") + "|"
                + text("Line 4:") + "|" + ticked("Player") + "|" + ticked("Generate speaker") + "|"
                + ticked("Generate first step") + "|" + text("Subfolder:") + "|" + names();
    }

    void openFile(File f) {
        // clickLater is needed because the handler opens a modal chooser, which would block an
        // invokeAndWait click; choose then waits for the chooser by title and approves the file.
        clickLater(ui, "Open...");
        choose("Choose battle dialogues file", f);
    }

    int[] pixels(BufferedImage img) {
        // With scansize equal to the width, getRGB returns the whole image row by row, so
        // same-sized images compare pixel for pixel with assertArrayEquals.
        return get(() -> img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth()));
    }

    @Test
    void mainOpensTheEditorAndItsPreview() {
        UserInterfaceB.main(new String[0]);
        UserInterfaceB started = Gui.started(UserInterfaceB.class, ui);
        assertEquals("New file - Battle Dialogue Editor", get(started::getTitle));
        assertTrue(get(started.preview::isShowing));
        Gui.dispose(started.preview, started);
    }

    @Test
    void typingRedrawsThePreviewWithoutTheStepMarks() {
        type(field("Speaker:"), "Ann");
        // drawn returns [pixels at least half opaque, of those the ones close to WHITE]; index 0
        // stands for the amount of drawn text.
        int speaker = Gui.drawn(ui.preview.message, WHITE)[0];
        type(field("Line 1:"), "Hel#lo");
        type(field("Line 4:"), "en#d");
        int[] drawn = Gui.drawn(ui.preview.message, WHITE);
        assertTrue(drawn[0] > speaker);
        assertEquals(drawn[0], drawn[1], "in white");
        int[] marked = pixels(ui.preview.message);

        // Writing the same lines without '#' must give an identical image, which shows the marks
        // are never drawn.
        edt(() -> {
            field("Line 1:").setText("Hello");
            field("Line 4:").setText("end");
        });
        assertArrayEquals(marked, pixels(ui.preview.message));
    }

    @Test
    void playerAndEnemySwitchTheBoxSide() {
        type(field("Line 1:"), "Hello");
        BufferedImage player = Gui.picture(ui.preview.getContentPane());
        click(ui, "Enemy");
        assertFalse(ui.preview.player);
        BufferedImage enemy = Gui.picture(ui.preview.getContentPane());
        assertFalse(java.util.Arrays.equals(pixels(player), pixels(enemy)));
        click(ui, "Player");
        assertTrue(ui.preview.player);
        assertArrayEquals(pixels(player), pixels(Gui.picture(ui.preview.getContentPane())));
    }

    @Test
    void playAnimatesStepByStepAndEndsWithTheWholeText() {
        type(field("Speaker:"), "Ann");
        type(field("Line 1:"), "Hi#there");
        type(field("Line 2:"), "Bye");
        click(ui, "Play");
        Set<Integer> steps = new HashSet<>();
        // Each poll records the current count of drawn pixels while playing; with these texts at
        // least four different counts are expected before playing turns false.
        waitFor(() -> {
            steps.add(Gui.drawn(ui.preview.message, WHITE)[0]);
            return !ui.preview.playing;
        }, "the end of play");
        assertTrue(steps.size() >= 4, "steps seen: " + steps);
        int[] last = pixels(ui.preview.message);
        // The last frame must equal the whole dialogue written at once, with '#' dropped and
        // corner brackets opening the first line and closing the last nonempty one.
        edt(() -> ui.preview.writeText("Ann", "「Hithere", "Bye」", "", ""));
        assertArrayEquals(pixels(ui.preview.message), last);
    }

    @Test
    void theTexturesNumberKeepsTheNamesTyped() {
        textures(3);
        assertEquals(3, rows().size());
        type(rows().get(0), "t1");
        type(rows().get(1), "t2");
        // Shrinking to 2 keeps the first two names; growing to 4 adds empty rows after them.
        textures(2);
        assertEquals(List.of("t1", "t2"), names());
        textures(4);
        assertEquals(List.of("t1", "t2", "", ""), names());
    }

    @Test
    void eachDialogueKeepsItsOwnFieldsAndNames() throws Exception {
        File f = new File(dir, "organized.txt");
        Files.writeString(f.toPath(), ORGANIZED, StandardCharsets.UTF_8);
        openFile(f);
        waitFor(() -> names().size() == 2, "first record");
        type(field("Speaker:"), "A1");
        type(rows().get(1), "x");
        click(ui, "Enemy");
        click(ui, ">>");
        shows("2 / 2");
        // Record 2 shows its own flags and single name; the edits made on record 1 did not carry
        // over.
        assertEquals("|||||true|false|true||[GRWJD9_13_9.png]", state());
        type(field("Line 2:"), "second");
        click(ui, "<<");
        shows("1 / 2");
        // Back on record 1 its edits are restored: A1, Player false after Enemy, and the 'x'
        // appended to its second name.
        assertEquals("A1|||||false|true|true||[GRWJD9_11_9.png, GRWJD9_12_9.pngx]", state());
        click(ui, ">>");
        assertEquals("second", text("Line 2:"));
    }

    @Test
    void previewToggleAndClosingThePreviewWindow() {
        AbstractButton toggle = find(ui, AbstractButton.class, "Preview ON");
        click(toggle);
        assertFalse(get(ui.preview::isVisible));
        assertEquals("Preview OFF", get(toggle::getText));
        click(toggle);
        assertTrue(get(ui.preview::isVisible));
        assertEquals("Preview ON", get(toggle::getText));

        // Sending WINDOW_CLOSING is like a user closing the preview: it is expected to hide, the
        // toggle to untick and read OFF, and the editor to stay showing.
        edt(() -> ui.preview.dispatchEvent(new WindowEvent(ui.preview, WindowEvent.WINDOW_CLOSING)));
        assertFalse(get(ui.preview::isVisible));
        assertFalse(get(toggle::isSelected));
        assertEquals("Preview OFF", get(toggle::getText));
        assertTrue(get(ui::isShowing));
    }

    @Test
    void anOrganizersFileOpensAndAMalformedOneIsRefused() throws Exception {
        File f = new File(dir, "organized.txt");
        Files.writeString(f.toPath(), ORGANIZED, StandardCharsets.UTF_8);
        openFile(f);
        waitFor(() -> names().size() == 2, "first record");
        shows("1 / 2");
        assertEquals("organized.txt - Battle Dialogue Editor", get(ui::getTitle));
        assertEquals("|||||true|true|true||[GRWJD9_11_9.png, GRWJD9_12_9.png]", state());
        assertEquals(2, (int) get(beside(label(ui, "Textures:"), JSpinner.class)::getValue));

        File shortFile = new File(dir, "short.txt");
        // ORGANIZED holds 16 CRLF-separated lines, two records of 8: five empty text lines, the
        // flags line, the names line and '#*#*#'. Cutting at the last CRLF drops the final
        // terminator, leaving 15.
        Files.writeString(shortFile.toPath(), ORGANIZED.substring(0, ORGANIZED.lastIndexOf("\r\n")), StandardCharsets.UTF_8);
        openFile(shortFile);
        assertEquals("Number of lines not multiple of 8: 15", answer("Wrong file"));
        File noEnd = new File(dir, "noend.txt");
        // Replacing the final terminator with 'end' keeps 16 lines but gives a bad last line.
        Files.writeString(noEnd.toPath(), ORGANIZED.replaceAll("#\\*#\\*#$", "end"), StandardCharsets.UTF_8);
        openFile(noEnd);
        assertTrue(answer("Wrong file").startsWith("Bad ending"));
        shows("1 / 2");
        assertEquals("organized.txt - Battle Dialogue Editor", get(ui::getTitle));
        assertEquals("|||||true|true|true||[GRWJD9_11_9.png, GRWJD9_12_9.png]", state());
    }

    @Test
    void savedRecordsComeBackWhenOpened() throws Exception {
        type(field("Speaker:"), "Bob");
        type(field("Line 1:"), "Go#now");
        type(field("Line 3:"), "third");
        click(ui, "Enemy");
        click(ui, "Generate speaker");
        textures(3);
        type(rows().get(0), "a.png");
        type(rows().get(2), "c.png");
        String saved = state();

        clickLater(ui, "Save");
        choose("Save battle dialogues file", new File(dir, "b"));
        File f = new File(dir, "b.txt");
        waitFor(f::exists, "saved file");
        assertEquals("b.txt - Battle Dialogue Editor", get(ui::getTitle));
        // The saved record keeps the '#' marks and writes '?' for the empty subfolder and the
        // empty middle name; false,false,true comes from Enemy and the unticked Generate speaker.
        assertEquals(List.of("Bob", "Go#now", "", "third", "", "false,false,true,?", "a.png,?,c.png", "#*#*#"),
                Files.readAllLines(f.toPath()));

        type(field("Subfolder:"), "sub");
        String changed = state();
        // A plain click with no chooser: the second Save is expected to rewrite b.txt, now with
        // the subfolder in place of '?'.
        click(ui, "Save");
        assertEquals("false,false,true,sub", Files.readAllLines(f.toPath()).get(5));
        // Clearing the field first makes waiting for 'sub' prove the reopened file was read.
        edt(() -> field("Subfolder:").setText(""));
        openFile(f);
        waitFor(() -> text("Subfolder:").equals("sub"), "reopened file");
        assertEquals(changed, state());
        assertNotEquals(saved, changed);
    }

    @Test
    void aSaveThatCannotBeWrittenIsReported() {
        type(field("Speaker:"), "Bob");
        clickLater(ui, "Save");
        choose("Save battle dialogues file", new File(dir, "missing/b"));
        assertTrue(answer("ERROR").startsWith("An error occurred while saving"));
    }
}
