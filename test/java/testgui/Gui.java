package testgui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Drives the windows in a test as a user would: finds components by the text shown on or beside
 * them, clicks and types on the event thread, and answers the modal dialogs that handlers open.
 * Every part's tests share it.
 */
public final class Gui {

    private Gui() {
    }

    /**
     * Runs r on the event thread and waits for it. A failure comes back as a RuntimeException.
     */
    public static void edt(Runnable r) {
        get(() -> { r.run(); return null; });
    }

    public static <T> T get(Callable<T> c) {
        AtomicReference<T> out = new AtomicReference<>();
        try {
            // On the event thread already, the call runs directly. invokeAndWait throws an Error
            // when called from that thread.
            if (SwingUtilities.isEventDispatchThread())
                return c.call();
            SwingUtilities.invokeAndWait(() -> {
                try {
                    out.set(c.call());
                } catch (Exception e) {
                    // A checked exception is wrapped here. invokeAndWait rethrows it as an
                    // InvocationTargetException, which is wrapped once more below.
                    throw new RuntimeException(e);
                }
            });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Set on the event thread, read here after invokeAndWait has returned.
        return out.get();
    }

    /** Builds the window on the event thread and shows it. */
    public static <T extends Window> T show(Callable<T> make) {
        return get(() -> {
            T window = make.call();
            window.setVisible(true);
            return window;
        });
    }

    /** Disposes of the windows, and of any dialog that a failing test left open. */
    public static void dispose(Window... windows) {
        edt(() -> {
            // Dialogs go first, so a modal one left open by a failed test cannot outlive its
            // owner.
            for (Window w : Window.getWindows())
                if (w instanceof JDialog)
                    w.dispose();
            for (Window w : windows)
                w.dispose();
        });
    }

    /** The showing frame of the type, other than the test's own: the one that main opened. */
    public static <T extends Frame> T started(Class<T> type, Frame own) {
        return waitFor(() -> {
            for (Frame f : Frame.getFrames())
                if (type.isInstance(f) && f != own && f.isShowing())
                    return type.cast(f);
            return null;
        }, "the window that main opens");
    }

    /** Every component under root in tree order, the items of its menus included. */
    public static List<Component> tree(Component root) {
        List<Component> found = new ArrayList<>();
        found.add(root);
        // A menu's items live in its popup, not among its components, so getMenuComponents is
        // needed to reach them.
        Component[] children = root instanceof JMenu ? ((JMenu) root).getMenuComponents()
                : root instanceof Container ? ((Container) root).getComponents() : new Component[0];
        for (Component c : children)
            found.addAll(tree(c));
        return found;
    }

    public static <T extends Component> T find(Component root, Class<T> type, String text) {
        return get(() -> {
            for (Component c : tree(root))
                if (type.isInstance(c) && (text == null || text.equals(textOf(c))))
                    return type.cast(c);
            // An AssertionError fails the test and names the missing text.
            throw new AssertionError("no " + type.getSimpleName() + " '" + text + "'");
        });
    }

    private static String textOf(Component c) {
        if (c instanceof AbstractButton)
            return ((AbstractButton) c).getText();
        if (c instanceof javax.swing.JLabel)
            return ((javax.swing.JLabel) c).getText();
        // Components of other types have no text. They match only when text is null.
        return null;
    }

    /** The component showing this text: a label, button, box or menu item. */
    public static Component label(Component root, String text) {
        return find(root, Component.class, text);
    }

    /** The text field on the same row as, and right of, the label or box showing this text. */
    public static JTextField field(Component root, String label) {
        return beside(label(root, label), JTextField.class);
    }

    public static String text(Component root, String label) {
        JTextField f = field(root, label);
        return get(f::getText);
    }

    /** The nearest component of the type right of the anchor, on its row. */
    public static <T extends Component> T beside(Component anchor, Class<T> type) {
        return near(anchor, type, true);
    }

    /** The nearest component of the type under the anchor, in its column, or inside that one. */
    public static <T extends Component> T below(Component anchor, Class<T> type) {
        return near(anchor, type, false);
    }

    private static <T extends Component> T near(Component a, Class<T> type, boolean row) {
        return get(() -> {
            T best = null;
            int bestDistance = Integer.MAX_VALUE;
            // Only the anchor's siblings are searched.
            for (Component c : a.getParent().getComponents()) {
                // distance must be positive, meaning right of or below the anchor. The closest one
                // wins.
                int distance = row ? c.getX() - a.getX() : c.getY() - a.getY();
                // In a row, the vertical centres must be less than 8 px apart. In a column, the
                // left edges must be less than 10 px apart.
                boolean inLine = row ? Math.abs(c.getY() + c.getHeight() / 2 - a.getY() - a.getHeight() / 2) < 8
                        : Math.abs(c.getX() - a.getX()) < 10;
                if (c == a || !inLine || distance <= 0 || distance >= bestDistance)
                    continue;
                // Only column searches look inside a component, such as a list inside its scroll
                // pane.
                for (Component inner : row ? List.of(c) : tree(c))
                    if (type.isInstance(inner)) {
                        best = type.cast(inner);
                        bestDistance = distance;
                        // Stop at the first match inside this component; closer siblings can still
                        // replace it.
                        break;
                    }
            }
            if (best == null)
                throw new AssertionError("no " + type.getSimpleName() + " near " + a);
            return best;
        });
    }

    public static void click(Component root, String text) {
        click(find(root, AbstractButton.class, text));
    }

    public static void click(AbstractButton b) {
        edt(b::doClick);
    }

    /** Clicks without waiting, for a handler that opens a modal dialog. */
    public static void clickLater(Component root, String text) {
        clickLater(find(root, AbstractButton.class, text));
    }

    public static void clickLater(AbstractButton b) {
        // invokeLater returns at once, so the test thread can go on to answer the modal dialog.
        // edt would block until the dialog closed.
        SwingUtilities.invokeLater(b::doClick);
    }

    /** Presses, releases and clicks the mouse on the component at this point. */
    public static void mouse(Component c, Point p) {
        // Only the press carries BUTTON1_DOWN_MASK; release and click carry no modifiers.
        for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED })
            edt(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(),
                    id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0, p.x, p.y, 1, false,
                    MouseEvent.BUTTON1)));
    }

    /** Presses and releases a key on the component. */
    public static void key(Component c, int keyCode) {
        for (int id : new int[] { KeyEvent.KEY_PRESSED, KeyEvent.KEY_RELEASED })
            edt(() -> c.dispatchEvent(new KeyEvent(c, id, System.currentTimeMillis(), 0, keyCode,
                    KeyEvent.CHAR_UNDEFINED)));
    }

    /** What the component shows, painted into an image. */
    public static BufferedImage picture(Component c) {
        return get(() -> {
            // The image has no alpha channel, so every pixel read back is opaque.
            BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            c.paint(g);
            g.dispose();
            return img;
        });
    }

    public static void type(JTextField f, String s) {
        // One KEY_TYPED per character, inserted at the caret. That means text is added to what the
        // field already holds.
        for (char ch : s.toCharArray())
            edt(() -> f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0,
                    KeyEvent.VK_UNDEFINED, ch)));
    }

    public static <T> T waitFor(Supplier<T> found, String what) {
        // Polls every 50 ms for up to 20 s. Both null and Boolean.FALSE mean "not yet".
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // The supplier runs on the event thread, so it can read Swing state.
            T t = get(found::get);
            if (t != null && !Boolean.FALSE.equals(t))
                return t;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    public static JDialog dialog(String title) {
        return waitFor(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
                    return (JDialog) w;
            return null;
        }, "dialog '" + title + "'");
    }

    /** Answers the message or question in the dialog with this title; returns its message. */
    public static String answer(String title, int option) {
        JOptionPane pane = find(dialog(title), JOptionPane.class, null);
        String message = get(() -> String.valueOf(pane.getMessage()));
        // Setting the pane's value closes the dialog that JOptionPane opened.
        edt(() -> pane.setValue(option));
        return message;
    }

    public static String answer(String title) {
        return answer(title, JOptionPane.OK_OPTION);
    }

    public static void choose(String title, File f) {
        JFileChooser chooser = find(dialog(title), JFileChooser.class, null);
        edt(() -> {
            chooser.setSelectedFile(f);
            chooser.approveSelection();
        });
    }

    /** Writes a texture with the colour at each of the given x positions of its first row. */
    public static File texture(File dir, String name, int width, int height, int... xAndRgb) throws IOException {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        // xAndRgb holds pairs of x and colour, all on row 0. For example, (0, WHITE, 17, GRAY)
        // marks x 0 and x 17.
        for (int i = 0; i < xAndRgb.length; i += 2)
            img.setRGB(xAndRgb[i], 0, xAndRgb[i + 1]);
        dir.mkdirs();
        File f = new File(dir, name);
        ImageIO.write(img, "png", f);
        return f;
    }

    /** Fills a rectangle of the texture with one colour, alpha included. */
    public static void block(File png, int x, int y, int width, int height, int argb) throws IOException {
        BufferedImage img = ImageIO.read(png);
        for (int i = x; i < x + width; ++i)
            for (int j = y; j < y + height; ++j)
                img.setRGB(i, j, argb);
        ImageIO.write(img, "png", png);
    }

    /** How many pixels of the image are drawn, half opaque or more, and of those how many are of the colour. */
    public static int[] drawn(BufferedImage img, Color colour) {
        int all = 0, same = 0;
        for (int x = 0; x < img.getWidth(); ++x)
            for (int y = 0; y < img.getHeight(); ++y) {
                int p = img.getRGB(x, y);
                // Only pixels with alpha of 128 or more count as drawn.
                if ((p >>> 24) >= 128) {
                    all++;
                    Color c = new Color(p);
                    // Summed channel difference below 12. For example, (235, 235, 235) against
                    // (229, 230, 235) differs by 6 + 5 + 0 = 11 and counts.
                    if (Math.abs(c.getRed() - colour.getRed()) + Math.abs(c.getGreen() - colour.getGreen())
                            + Math.abs(c.getBlue() - colour.getBlue()) < 12)
                        same++;
                }
            }
        return new int[] { all, same };
    }
}
