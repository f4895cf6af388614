/*
 * Renders a 640x480 preview of the battle screen: a background image, a dialogue box chosen by the
 * player flag, and a text image painted with Java2D. writeText draws the speaker and four lines
 * into the shared message image and repaints both text panels, of which only the one matching the
 * active side draws it. animateText splits each line at '#' into portions, stores cumulative
 * prefixes in the global_line lists and schedules one timer task per step; each task calls
 * delayedWrite, which uses global_counter to choose how many portions to pass to writeText.
 * startPanels must have built the panels before pickSide or writeText repaint them.
 */
package valvotix;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/*
 * Preview window for the battle screen, showing the dialogue box with user inputted data.
 * Target size => 640x480
 */
public class PreviewFrameB extends javax.swing.JFrame{
    /**
     * Transparent 512x256 base copied into every new message image; message holds the text last
     * rendered by writeText and is shown stretched to 640x320, a factor of 1.25.
     */
    BufferedImage blank = new BufferedImage(512, 256, BufferedImage.TYPE_INT_ARGB);
    BufferedImage message = new BufferedImage(512, 256, BufferedImage.TYPE_INT_ARGB);
    Color white = new Color(229,230,235); 
    BufferedImage boxEnemy;
    BufferedImage boxPlayer;
    /**
     * Selects the box image and which of the two text panels draws message; changed through
     * pickSide.
     */
    boolean player = true;
    
    javax.swing.JPanel dialogueBox;
    javax.swing.JPanel playerText;
    javax.swing.JPanel enemyText;
    
    UserInterfaceB parent;
    /**
     * Animation state shared between animateText and the timer tasks that call delayedWrite; each
     * list holds one cumulative prefix of its line per portion.
     */
    String global_speaker = "";
    ArrayList<String> global_line1;
    ArrayList<String> global_line2;
    ArrayList<String> global_line3;
    ArrayList<String> global_line4;
    /**
     * Number of portions the next delayedWrite call shows; global_stops is the total number of
     * scheduled writes, after which playing turns false.
     */
    int global_counter = 0;
    int global_stops = 0;
    boolean playing = false;
    
    public PreviewFrameB(UserInterfaceB father) {
        initComponents();
        parent = father;
        this.setSize(640+4, 480+32);
        this.setIconImage(new ImageIcon(this.getClass().getClassLoader().getResource("resources/icons/soul gunner color.png")).getImage());
        //Start the background and the blank text panel.
        try {
            // If an image cannot be read, the exception is logged and construction continues.
            this.startPanels();
        } catch (IOException ex) {
            Logger.getLogger(PreviewFrameB.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        // Tells the parent when the preview is closed; JFrame notifies listeners before applying
        // EXIT_ON_CLOSE from initComponents.
        this.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                parent.unclickPreview();
            }
        });
    }
    
    
    private void initComponents() {
        this.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        this.setTitle("Preview");
        this.setResizable(false);
        this.getContentPane().setLayout(null);

        pack();
    }
    
    
    private void startPanels() throws IOException {
        //Set background.
        this.setContentPane(new javax.swing.JPanel() {
            // The image is read when the anonymous panel is built, so a read failure throws out of
            // startPanels.
            BufferedImage image = ImageIO.read(this.getClass().getClassLoader().getResource("resources/imgs/GRWJD9-9.png"));

            @Override
            public void paintComponent(Graphics g) {
                super.paintComponent(g);
                g.drawImage(image, 0, 0, 640, 480, this);
            }
        });
        // JFrame forwards setLayout to the current content pane, so the background panel just
        // installed gets a null layout and its children are placed only by their bounds.
        this.setLayout(null);
        
        //Set dialogueBox.
        boxEnemy = ImageIO.read(this.getClass().getClassLoader().getResource("resources/imgs/battlebox_enemy.png"));
        boxPlayer = ImageIO.read(this.getClass().getClassLoader().getResource("resources/imgs/battlebox_player.png"));
        
        // Both box images are loaded once and drawn at 640x165, so switching sides needs only a
        // repaint.
        dialogueBox = new javax.swing.JPanel(){
            @Override
            public void paintComponent(Graphics g) {
                super.paintComponent(g);
                
                if (player)
                    g.drawImage(boxPlayer, 0, 0, 640, 165, this);
                else
                    g.drawImage(boxEnemy, 0, 0, 640, 165, this);
            }
        };

        //Set text panels.
        playerText = new javax.swing.JPanel() {
            @Override
            public void paintComponent(Graphics g) {
                // Draws nothing while the enemy speaks, leaving the panel transparent; enemyText
                // applies the opposite test, so one copy of message is visible at a time.
                if (player) {
                    Graphics2D g2 = (Graphics2D) g;
                    // Bilinear interpolation smooths the 512x256 image stretched to 640x320.
                    g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                    super.paintComponent(g);
                    g2.drawImage(message, 0, 0, 640, 320, null);
                }
            }
        };
        
        enemyText = new javax.swing.JPanel() {
            @Override
            public void paintComponent(Graphics g) {
                if (!player) {
                    Graphics2D g2 = (Graphics2D) g;
                    g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                    super.paintComponent(g);
                    g2.drawImage(message, 0, 0, 640, 320, null);
                }
            }
        };
        
        // Both text panels start 45 pixels below the box's top edge (333 against 288); the enemy's
        // text starts 194 pixels further right than the player's.
        playerText.setBounds(21, 333, 640, 320);
        playerText.setOpaque(false);
        // Swing paints the child added first on top, so the text panels, added before dialogueBox,
        // appear over the box image.
        this.getContentPane().add(playerText);
        enemyText.setBounds(215, 333, 640, 320);
        enemyText.setOpaque(false);
        this.getContentPane().add(enemyText);
        dialogueBox.setBounds(0, 288, 640, 165);
        dialogueBox.setOpaque(false);
        this.getContentPane().add(dialogueBox);
    }
    
    
    /**
     * Switch between the player's and the enemy's dialogue box.
     * @param good_guys True for the player's side, false for the enemy's side
     */
    public void pickSide(boolean good_guys) {
        // Repaints all three so box and visible text switch together; the text itself is not
        // regenerated.
        player = good_guys;
        dialogueBox.repaint();
        playerText.repaint();
        enemyText.repaint();
    }
    
    
    /**
     * Writes all four lines one portion after the other, to animate the text.
     * Schedules a timer task calling delayedWrite() for every increment.
     * @param speaker
     * @param line1
     * @param line2
     * @param line3
     * @param line4
     */
    public void animateText(String speaker, String line1, String line2, String line3, String line4) {
        // playing gates delayedWrite, and resetting global_counter makes the first scheduled write
        // show an empty box.
        playing = true;
        global_counter = 0;
        global_line1 = new ArrayList<>();
        global_line2 = new ArrayList<>();
        global_line3 = new ArrayList<>();
        global_line4 = new ArrayList<>();

        //Timer and delay.
        java.util.Timer t = new java.util.Timer();
        // Milliseconds between steps; the task scheduled with counter k runs at 250*k ms.
        int delay = 250;

        //Add the opening bracket, the '#' separators and the closing bracket after the last non-empty line.
        String l1 = "「#" + line1 + "#";
        String l2 = line2 +"#";
        String l3 = line3 +"#";
        String l4 = line4 +"#";
        // Only the last non-empty line among 2 to 4 gets the closing bracket, or line1 when all
        // three are empty; line1 "Hi" and line2 "there" with the rest empty give l2 = "there#」".
        if (!line4.isEmpty())
            l4 += "」";
        else if (!line3.isEmpty())
            l3 += "」";
        else if (!line2.isEmpty())
            l2 += "」";
        else
            l1 += "」";

        //Building one portion at a time.
        String[] line1_portions = l1.split("#");
        // split drops trailing empty strings, so an empty line ("#") yields no portions and adds
        // no steps, while the '#' before the closing bracket makes the bracket its own final
        // portion.
        String[] line2_portions = l2.split("#");
        String[] line3_portions = l3.split("#");
        String[] line4_portions = l4.split("#");

        //Actual animation code.
        int counter = 1;
        global_speaker = speaker;
        
        //Clean sheet first, so you get an empty space in the text box before typing stuff in.
        t.schedule(
                new java.util.TimerTask() {
                        @Override
                        public void run() {
                                delayedWrite();
                        }
                },
                delay * counter
        );
        
        counter++;
        
                
        //Compose first line.
        String final1 = "";
        // Example: line1 "Hel#lo" alone gives l1 "「#Hel#lo#」", portions 「, Hel, lo and 」, and
        // prefixes 「, 「Hel, 「Hello and 「Hello」, written at 500, 750, 1000 and 1250 ms after the
        // blank at 250 ms.
        for (int j=0; j<line1_portions.length; j++) {
            final1 += line1_portions[j];
            global_line1.add(final1);
            
            // Every task is identical; the step it shows depends only on global_counter when it
            // runs, so the order comes from the single timer thread running tasks by their
            // scheduled times.
            t.schedule(
                    new java.util.TimerTask() {
                            @Override
                            public void run() {
                                    delayedWrite();
                            }
                    },
                    delay * counter
            );

            counter++;
        }
        
        //Compose second line.
        String final2 = "";
        for (int j=0; j<line2_portions.length; j++) {
            final2 += line2_portions[j];
            global_line2.add(final2);
            t.schedule(
                    new java.util.TimerTask() {
                            @Override
                            public void run() {
                                    delayedWrite();
                            }
                    },
                    delay * counter
            );

            counter++;
        }
        
        //Third line.
        String final3 = "";
        for (int j=0; j<line3_portions.length; j++) {
            final3 += line3_portions[j];
            global_line3.add(final3);
            
            t.schedule(
                    new java.util.TimerTask() {
                            @Override
                            public void run() {
                                    delayedWrite();
                            }
                    },
                    delay * counter
            );

            counter++;
        }
        
        //Fourth line.
        String final4 = "";
        for (int j=0; j<line4_portions.length; j++) {
            final4 += line4_portions[j];
            global_line4.add(final4);
            
            t.schedule(
                    new java.util.TimerTask() {
                            @Override
                            public void run() {
                                    delayedWrite();
                            }
                    },
                    delay * counter
            );

            counter++;
        }
        
        // The timer's thread ends a step after the last portion, so no thread is left behind.
        t.schedule(
                new java.util.TimerTask() {
                        @Override
                        public void run() {
                                // Cancelling from the timer's own task ends its background thread
                                // after the last write has run.
                                t.cancel();
                        }
                },
                delay * counter
        );
        
        // Count of write tasks including the blank one; in the example counter ends at 6, so
        // global_stops is 5 and the cancel runs at 1500 ms.
        global_stops = counter-1;
    }
    
    
    public void writeText (String speaker, String line1, String line2, String line3, String line4) {
        //Strip the '#' separators from the lines.
            String[] line1_portions = line1.split("#");
            String[] line2_portions = line2.split("#");
            String[] line3_portions = line3.split("#");
            String[] line4_portions = line4.split("#");

            line1 = "";
            if (line1_portions.length > 0) {
                for (int i=0; i<line1_portions.length; i++)
                    line1 += line1_portions[i];
            }
            line2 = "";
            if (line2_portions.length > 0) {
                for (int i=0; i<line2_portions.length; i++)
                    line2 += line2_portions[i];
            }
            line3 = "";
            if (line3_portions.length > 0) {
                for (int i=0; i<line3_portions.length; i++)
                    line3 += line3_portions[i];
            }
            line4 = "";
            if (line4_portions.length > 0) {
                for (int i=0; i<line4_portions.length; i++)
                    line4 += line4_portions[i];
            }


        //Clear the buffered image, so the text is generated again.
        message = new BufferedImage(blank.getWidth(), blank.getHeight(), BufferedImage.TYPE_INT_ARGB);
        // A fresh image each call keeps earlier text from showing through; blank is transparent,
        // so only the box behind appears around the glyphs.
        Graphics2D g2d = message.createGraphics();
        g2d.drawImage(blank, 0, 0, null);
        g2d.setPaint(white);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        //"MS UI Gothic" supports Japanese glyphs.
        if (!line4.isEmpty()) {
            // A font one point smaller when a fourth line is present, so five rows fit the
            // 256-pixel image.
            g2d.setFont(new Font("MS UI Gothic",
                Font.PLAIN, 18));
        } else {
            g2d.setFont(new Font("MS UI Gothic",
                Font.PLAIN, 19));
        }
        // Baselines are the font height times k minus 5 for rows k 1 to 5, speaker first; with a
        // height of 20 they fall at 15, 35, 55, 75 and 95.
        FontMetrics fm = g2d.getFontMetrics();
        g2d.drawString(speaker, 10, fm.getHeight()-5);
        
        g2d.drawString(line1, 0, (fm.getHeight()*2)-5);
        g2d.drawString(line2, 9, (fm.getHeight()*3)-5);
        
        g2d.drawString(line3.trim(), 9, (fm.getHeight()*4)-5);
        g2d.drawString(line4.trim(), 9, (fm.getHeight()*5)-5);
        g2d.dispose();
        
        //Refresh the preview.
        playerText.repaint();
        // Both panels are repainted; only the one matching player draws message.
        enemyText.repaint();
    }
    
    
    /**
     * Rebuilds the text for step global_counter by walking the portions of all four lines in order
     * and keeping, per line, the latest prefix whose overall index is below global_counter.
     */
    public void delayedWrite() {
        if (playing) {
            int local_counter = 0;
            String local_line1 = "";
            String local_line2 = "";
            String local_line3 = "";
            String local_line4 = "";
            
            //One line at a time.
            for (int j=0; j<global_line1.size(); j++) {
                // With global_counter 3 in the "Hel#lo" example, indices 0 to 2 pass and
                // local_line1 becomes 「Hello; the index carries on into later lines once a line's
                // portions run out.
                if (local_counter < global_counter)
                    local_line1 = global_line1.get(j);
                else break;
                
                local_counter++;
            }
            for (int j=0; j<global_line2.size(); j++) {
                if (local_counter < global_counter)
                    local_line2 = global_line2.get(j);
                else break;
                
                local_counter++;
            }
            for (int j=0; j<global_line3.size(); j++) {
                if (local_counter < global_counter)
                    local_line3 = global_line3.get(j);
                else break;
                
                local_counter++;
            }
            for (int j=0; j<global_line4.size(); j++) {
                if (local_counter < global_counter)
                    local_line4 = global_line4.get(j);
                else break;
                
                local_counter++;
            }

            writeText(global_speaker, local_line1, local_line2, local_line3, local_line4);
            global_counter++;
            
            // The last call shows every portion, since it sees global_stops minus 1 after the
            // blank step; later calls do nothing.
            if (global_counter == global_stops) {
                playing = false;
                System.out.println("End of play.");
            }
        }
    }
    
    
    /**
     * Blocks the calling thread by polling the clock until k*1000 ms have passed; zero or negative
     * k returns at once.
     */
    public static void waitSeconds(int k) {
        long mark;
        long now;
        long delta;

        mark = System.currentTimeMillis();
        
        //Busy-wait until k seconds have passed.
        while (true) {
            now = System.currentTimeMillis();
            delta = now - mark;

            if (delta < k*1000) {
                //Wasting time...
            } else {
                break;
            }
        }
    }
    
    
}
