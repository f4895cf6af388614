/*
 * Drives the texture organizer through the shared Gui helper. Each test writes small PNG textures
 * into a temporary folder, each with a coloured marker pixel on its first row and an age set
 * through its last-modified time. It picks folders through the file chooser, then checks the
 * Current, Recent, Past and Battle lists, the group, moved files and written dialogue files. The
 * preview is checked through shown(), which reduces the painted panel to one number.
 */
package velvavo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testgui.Gui.answer;
import static testgui.Gui.below;
import static testgui.Gui.beside;
import static testgui.Gui.choose;
import static testgui.Gui.click;
import static testgui.Gui.clickLater;
import static testgui.Gui.edt;
import static testgui.Gui.find;
import static testgui.Gui.get;
import static testgui.Gui.label;
import static testgui.Gui.waitFor;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testgui.Gui;

class UserInterfaceTOTest {

    /**
     * Marker colours carry no alpha byte; SHOWN is opaque white, used for the blocks that stand
     * for visible text so the preview has bright pixels to paint.
     */
    static final int WHITE = 0xFFFFFF, GRAY = 0x999999, YELLOW = 0xEEEE00, SHOWN = 0xFFFFFFFF;

    @TempDir
    File dir;
    File dump;
    UserInterfaceTO ui;

    @BeforeEach
    void open() {
        dump = new File(dir, "dump");
        ui = Gui.show(UserInterfaceTO::new);
    }

    @AfterEach
    void close() {
        Gui.dispose(ui);
    }

    /** A texture GRWJD9_n_9.png with the marker at x of its first row, age seconds old. */
    File texture(File folder, int n, int x, int marker, int age) throws Exception {
        // The lists are expected oldest first, so the modification time is set back by age
        // seconds; the assertion fails the test at once if the file system refuses the time.
        File f = Gui.texture(folder, "GRWJD9_" + n + "_9.png", 1024, 128, x, marker);
        assertTrue(f.setLastModified(System.currentTimeMillis() - age * 1000L));
        return f;
    }

    JList<?> list(String label) {
        return below(label(ui, label), JList.class);
    }

    List<String> items(String label) {
        JList<?> list = list(label);
        return get(() -> {
            List<String> names = new ArrayList<>();
            for (int i = 0; i < list.getModel().getSize(); ++i)
                names.add(list.getModel().getElementAt(i).toString());
            return names;
        });
    }

    String count(String label) {
        return get(beside(label(ui, label), JLabel.class)::getText);
    }

    void select(String label, int index) {
        JList<?> list = list(label);
        // The click lands 3 pixels into the cell's top-left corner, selecting that index as a real
        // mouse press would.
        Point p = get(() -> list.indexToLocation(index));
        Gui.mouse(list, new Point(p.x + 3, p.y + 3));
    }

    void scan(File folder) {
        JTextField current = Gui.field(ui, "Current folder:");
        // The folder button is found beside its label; clickLater keeps the modal chooser from
        // blocking, and the wait ends when the field shows the chosen path.
        clickLater(beside(label(ui, "Current folder:"), JButton.class));
        choose("Select directory to generate textures", folder);
        waitFor(() -> current.getText().equals(folder.getAbsolutePath()), "dump folder");
    }

    void destination(File folder) {
        JTextField field = below(label(ui, "Destination folder:"), JTextField.class);
        clickLater(beside(field, JButton.class));
        choose("Select directory to generate textures", folder);
        waitFor(() -> field.getText().equals(folder.getAbsolutePath()), "destination");
    }

    /** The sum of the x positions of the preview's bright pixels: 0 while it shows only its fill. */
    int shown() {
        // Only the blue channel is tested, so white parts of a texture count and the dark fill
        // (blue 32) does not; summing x rather than counting tells equal blocks apart by position.
        BufferedImage img = Gui.picture(find(ui, PreviewPanel.class, null));
        int bright = 0;
        for (int x = 0; x < img.getWidth(); ++x)
            for (int y = 0; y < img.getHeight(); ++y)
                if ((img.getRGB(x, y) & 0xFF) > 128)
                    bright += x;
        return bright;
    }

    @Test
    void mainOpensTheOrganizer() {
        UserInterfaceTO.main(new String[0]);
        UserInterfaceTO started = Gui.started(UserInterfaceTO.class, ui);
        assertEquals("SRW GC Texture Organizer", get(started::getTitle));
        edt(started::dispose);
    }

    @Test
    void theScanSortsTexturesByColourOldestFirst() throws Exception {
        // Expected sorting: white at x 0 or 4 in Current, oldest first (2 is 20 s old, 1 is 10 s);
        // gray at 130 in Recent; yellow at 2 in Past; white at 17 in Battle. The 400-wide texture,
        // the other name and the non-image are left out.
        texture(dump, 1, 0, WHITE, 10);
        texture(dump, 2, 4, WHITE, 20);
        texture(dump, 3, 130, GRAY, 5);
        texture(dump, 4, 2, YELLOW, 5);
        texture(dump, 5, 17, WHITE, 5);
        Gui.texture(dump, "GRWJD9_6_9.png", 400, 128, 0, WHITE);
        Gui.texture(dump, "other.png", 1024, 128, 0, WHITE);
        Files.writeString(new File(dump, "GRWJD9_8_9.png").toPath(), "not an image");
        scan(dump);
        assertEquals(List.of("GRWJD9_2_9.png", "GRWJD9_1_9.png"), items("Current:"));
        assertEquals(List.of("GRWJD9_3_9.png"), items("Recent:"));
        assertEquals(List.of("GRWJD9_4_9.png"), items("Past:"));
        assertEquals(List.of("GRWJD9_5_9.png"), items("Battle:"));
        assertEquals(List.of("2", "1", "1", "1"), List.of(count("Current:"), count("Recent:"), count("Past:"), count("Battle:")));

        // The 1 s old file found by Refresh comes after the 5 s old one in Past.
        texture(dump, 7, 0, YELLOW, 1);
        click(ui, "Refresh folder");
        assertEquals(List.of("GRWJD9_4_9.png", "GRWJD9_7_9.png"), items("Past:"));
        assertEquals("2", count("Past:"));
    }

    @Test
    void clickingOrArrowingToAnEntryShowsItsTexture() throws Exception {
        // The blocks sit at x 100 and x 600, so the second texture gives the larger sum.
        Gui.block(texture(dump, 1, 0, WHITE, 10), 100, 40, 300, 60, SHOWN);
        Gui.block(texture(dump, 2, 0, WHITE, 5), 600, 40, 300, 60, SHOWN);
        scan(dump);
        assertEquals(0, shown());
        select("Current:", 0);
        int first = shown();
        assertTrue(first > 0);
        Gui.key(list("Current:"), KeyEvent.VK_DOWN);
        assertEquals(1, (int) get(list("Current:")::getSelectedIndex));
        assertTrue(shown() > first, "the second texture's text lies further right");
    }

    @Test
    void theGroupTakesEachFileOnceAndIsReorderedAndEmptied() throws Exception {
        texture(dump, 1, 0, WHITE, 5);
        Gui.block(texture(dump, 3, 0, GRAY, 5), 100, 40, 300, 60, SHOWN);
        scan(dump);
        select("Current:", 0);
        // Adding the same selection twice leaves one entry.
        click(ui, "Put selected file in group >>");
        click(ui, "Put selected file in group >>");
        assertEquals("1", count("Group:"));
        select("Recent:", 0);
        click(ui, "Put selected file in group >>");
        assertEquals(List.of("GRWJD9_1_9.png", "GRWJD9_3_9.png"), items("Group:"));

        select("Group:", 1);
        assertTrue(shown() > 0);
        click(ui, "Move up");
        assertEquals(List.of("GRWJD9_3_9.png", "GRWJD9_1_9.png"), items("Group:"));
        // Move up keeps the moved entry selected at index 0; Move down restores the order, and
        // Remove is expected to take file 3, leaving file 1.
        assertEquals(0, (int) get(list("Group:")::getSelectedIndex));
        click(ui, "Move down");
        assertEquals(List.of("GRWJD9_1_9.png", "GRWJD9_3_9.png"), items("Group:"));
        click(ui, "Remove");
        assertEquals(List.of("GRWJD9_1_9.png"), items("Group:"));
        assertEquals("1", count("Group:"));
        assertEquals(0, shown());
        click(ui, "Clean");
        assertEquals(List.of(), items("Group:"));
        assertEquals("0", count("Group:"));
    }

    @Test
    void relativesJoinTheGroupOnePerColourOrTheWholeBattleSequence() throws Exception {
        // All blocks start at (20, 30) and are 40 high, differing in width and alpha. From file 1,
        // the expected relatives are one gray and one yellow file with the same 200-wide block,
        // without gray file 2, whose block is 100 wide. From battle file 6, file 7 is expected but
        // not file 8, whose block is half opaque.
        Gui.block(texture(dump, 1, 0, WHITE, 5), 20, 30, 200, 40, SHOWN);
        Gui.block(texture(dump, 2, 0, GRAY, 9), 20, 30, 100, 40, SHOWN);
        Gui.block(texture(dump, 3, 0, GRAY, 5), 20, 30, 200, 40, SHOWN);
        Gui.block(texture(dump, 4, 0, YELLOW, 9), 20, 30, 200, 40, SHOWN);
        Gui.block(texture(dump, 5, 0, YELLOW, 5), 20, 30, 200, 40, SHOWN);
        Gui.block(texture(dump, 6, 17, WHITE, 9), 20, 30, 200, 40, SHOWN);
        Gui.block(texture(dump, 7, 17, WHITE, 5), 20, 30, 300, 40, SHOWN);
        Gui.block(texture(dump, 8, 17, WHITE, 1), 20, 30, 200, 40, 0x80FFFFFF);
        scan(dump);
        select("Current:", 0);
        click(ui, "Put selected file in group >>");
        click(ui, "Find relatives");
        assertEquals(List.of("GRWJD9_1_9.png", "GRWJD9_3_9.png", "GRWJD9_4_9.png"), items("Group:"));

        click(ui, "Clean");
        select("Battle:", 0);
        click(ui, "Put selected file in group >>");
        click(ui, "Find relatives");
        waitFor(() -> items("Group:").size() == 2, "the sequence");
        // The half second gives a late addition time to appear, so the exact list check would
        // catch a third entry.
        Thread.sleep(500);
        assertEquals(List.of("GRWJD9_6_9.png", "GRWJD9_7_9.png"), items("Group:"));
    }

    @Test
    void theGroupsFilesMoveToTheDestinationSubfolder() throws Exception {
        texture(dump, 1, 0, WHITE, 5);
        texture(dump, 3, 0, GRAY, 5);
        scan(dump);
        File dest = new File(dir, "dest");
        dest.mkdirs();
        destination(dest);
        edt(() -> below(label(ui, "Subfolder (optional):"), JTextField.class).setText("grp"));
        select("Current:", 0);
        click(ui, "Put selected file in group >>");
        select("Recent:", 0);
        click(ui, "Put selected file in group >>");
        clickLater(ui, "Move group textures to folder");
        // The message gives the count and the destination with the subfolder and a trailing slash.
        assertEquals("2 file(s) moved to\n" + dest.getAbsolutePath() + "/grp/", answer("Success"));

        for (String name : List.of("GRWJD9_1_9.png", "GRWJD9_3_9.png")) {
            assertTrue(new File(dest, "grp/" + name).exists());
            assertFalse(new File(dump, name).exists());
        }
        assertEquals(List.of(), items("Current:"));
        assertEquals(List.of(), items("Recent:"));
        assertEquals("0", count("Recent:"));
        assertEquals(List.of(), items("Group:"));

        texture(dump, 4, 0, YELLOW, 5);
        click(ui, "Refresh folder");
        // Moving file 4 with the dump itself as destination and no subfolder must leave the file
        // in place and not emptied.
        destination(dump);
        edt(() -> below(label(ui, "Subfolder (optional):"), JTextField.class).setText(""));
        select("Past:", 0);
        click(ui, "Put selected file in group >>");
        clickLater(ui, "Move group textures to folder");
        answer("Success");
        assertTrue(new File(dump, "GRWJD9_4_9.png").length() > 0, "a file already in place stays");
    }

    /** Each record of the file, its lines joined with '|'. */
    static Set<String> records(File f, int lines) throws Exception {
        // Each record is five empty lines, its content lines and the '#*#*#' terminator; lines is
        // the whole record length, 10 for event files and 8 for battle files. A set is returned,
        // so the order of records does not matter.
        List<String> all = Files.readAllLines(f.toPath());
        assertEquals(0, all.size() % lines, "records of " + lines + " lines");
        Set<String> records = new HashSet<>();
        for (int i = 0; i < all.size(); i += lines) {
            assertEquals(List.of("", "", "", "", ""), all.subList(i, i + 5));
            assertEquals("#*#*#", all.get(i + lines - 1));
            records.add(String.join("|", all.subList(i + 5, i + lines - 1)));
        }
        return records;
    }

    @Test
    void dialogueFilesAreWrittenFromTheDestinationsSubfolders() throws Exception {
        File dest = new File(dir, "dest");
        for (int b = 1; b <= 4; ++b)
            texture(new File(dest, "b" + b), 10 + b, 17, WHITE, 5);
        texture(new File(dest, "e1"), 1, 0, WHITE, 5);
        texture(new File(dest, "e2"), 2, 130, GRAY, 5);
        texture(new File(dest, "e3"), 3, 0, YELLOW, 5);
        destination(dest);
        JTextField name = below(label(ui, "Name of file (uses Destination folder):"), JTextField.class);
        clickLater(ui, ">> Create dialogue file <<");
        assertTrue(answer("Field missing").startsWith("You forgot to specify the name"));

        edt(() -> name.setText("missing/events"));
        clickLater(ui, ">> Create dialogue file <<");
        edt(() -> name.setText("events"));
        clickLater(ui, ">> Create dialogue file <<");
        answer("File created");
        // Each of e1, e2 and e3 gives one record of a flag line and three name slots, the texture
        // in the slot of its colour (white, gray, yellow); only the gray one is true. The name
        // 'events' gets .txt added.
        assertEquals(Set.of("false,?|GRWJD9_1_9.png||", "true,?||GRWJD9_2_9.png|", "false,?|||GRWJD9_3_9.png"),
                records(new File(dest, "events.txt"), 10));

        Files.writeString(new File(dest, "b1/GRWJD9_20_9.png").toPath(), "not an image");
        // The non-image in b1 is left out, and a name already ending in .txt is kept as it is;
        // each b folder gives one 8-line record.
        click(ui, "Battle dialogue file");
        edt(() -> name.setText("battles.txt"));
        clickLater(ui, ">> Create dialogue file <<");
        answer("File created");
        Set<String> battles = new HashSet<>();
        for (int b = 1; b <= 4; ++b)
            battles.add("true,true,true,?|GRWJD9_" + (10 + b) + "_9.png");
        assertEquals(battles, records(new File(dest, "battles.txt"), 8));

        File empty = new File(dir, "empty");
        new File(empty, "sub").mkdirs();
        destination(empty);
        clickLater(ui, ">> Create dialogue file <<");
        // A destination whose only subfolder holds no textures gets an error and no file.
        assertTrue(answer("ERROR").startsWith("Didn't find textures to create"));
        assertFalse(new File(empty, "battles.txt").exists());
    }
}
