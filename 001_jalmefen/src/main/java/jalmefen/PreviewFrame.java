/*
 * Shows a fixed-size window that mocks up two dialogue boxes over a background image, each with a
 * portrait and a text layer. writeText renders a speaker and four lines onto a new 1024x128
 * transparent image for the upper or lower box, then repaints that box's text panel, which scales
 * the image to 1276x160. Closing the window calls unclickPreview on the owning UserInterface.
 * startPanels must finish before writeText is called, since it creates textUp and textDown.
 */
package jalmefen;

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
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class PreviewFrame extends JFrame{
    
    /**
     * Nothing is ever drawn into blank, so it stays fully transparent; its size sets the size of
     * each message image.
     */
    BufferedImage blank = new BufferedImage(1024, 128, BufferedImage.TYPE_INT_ARGB);
    /**
     * Both message images are replaced on every writeText call and read by the text panels
     * whenever they paint.
     */
    BufferedImage lowerMsg = new BufferedImage(1024, 128, BufferedImage.TYPE_INT_ARGB);
    BufferedImage upperMsg = new BufferedImage(1024, 128, BufferedImage.TYPE_INT_ARGB);
    JPanel textUp, textDown;
    UserInterface parent;
    
    public PreviewFrame(UserInterface father){
        initComponents();
        parent = father;
        setSize(644,512);
        setIconImage(new ImageIcon(getClass().getClassLoader().getResource("resources/icons/soul gunner face.png")).getImage());
        // A failed image read is only logged, and the frame then has no boxes, portraits or text
        // panels.
        try {
            startPanels();
        } catch (IOException ex) {
            Logger.getLogger(PreviewFrame.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Window listeners run before the default close operation, so the parent is told first.
        addWindowListener(new WindowAdapter() {
        @Override
        public void windowClosing(WindowEvent e) {
          parent.unclickPreview();
        }
      });
    }
    private void initComponents() {
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        setTitle("Preview");
        setResizable(false);
        getContentPane().setLayout(null);

        pack();
    }

    private void startPanels() throws IOException {
        // The background image is drawn scaled to 640x480 on a new content pane that replaces the
        // one set up in initComponents.
        setContentPane(new JPanel() {
         // An anonymous class's field initializer may throw a checked exception, so a failed read
         // here leaves startPanels as an IOException.
         BufferedImage image = ImageIO.read(getClass().getClassLoader().getResource("resources/imgs/GRWJD9-6.png"));

             @Override
             public void paintComponent(Graphics g) {   
                super.paintComponent(g);                    
                g.drawImage(image, 0, 0, 640, 480, this);
             }
        });
        // The new content pane starts with a FlowLayout; this call reaches the content pane and
        // clears its layout manager so the setBounds values below are kept.
        setLayout(null);
        JPanel up = new JPanel() {
        BufferedImage image = ImageIO.read(getClass().getClassLoader().getResource("resources/imgs/upper box.png"));
        
             @Override
             public void paintComponent(Graphics g) {   
                super.paintComponent(g);                    
                g.drawImage(image, 0, 0, 608, 192, this);
             }
        };
        JPanel portraitUp = new JPanel() {
         BufferedImage image = ImageIO.read(getClass().getClassLoader().getResource("resources/imgs/portrait-fairey.png"));
        
             @Override
             public void paintComponent(Graphics g) {   
                super.paintComponent(g);                    
                g.drawImage(image, 0, 0, 160, 160, this);
             }
        };   
        textUp = new JPanel() {
             @Override
             public void paintComponent(Graphics g) {  
                 Graphics2D g2=(Graphics2D)g;
                 // Bilinear interpolation smooths the roughly 1.25x upscale, for example 128 to
                 // 160 pixels of height.
                 g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                 super.paintComponent(g);                    
                 g2.drawImage(upperMsg, 0,0,1276, 160, null); //original size is 1024x128
             }
         };  
        JPanel down = new JPanel() {
        BufferedImage image = ImageIO.read(getClass().getClassLoader().getResource("resources/imgs/lower box.png"));
        
             @Override
             public void paintComponent(Graphics g) {   
                super.paintComponent(g);                    
                g.drawImage(image, 0, 0, 608, 192, this);
             }
        }; 
        JPanel portraitDown = new JPanel() {
         BufferedImage image = ImageIO.read(getClass().getClassLoader().getResource("resources/imgs/portrait-akimi.png"));
        
             @Override
             public void paintComponent(Graphics g) {   
                super.paintComponent(g);                    
                g.drawImage(image, 0, 0, 160, 160, this);
             }
        }; 
        textDown = new JPanel() {
             @Override
             public void paintComponent(Graphics g) {   
                 Graphics2D g2=(Graphics2D)g;
                 g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                 super.paintComponent(g);                    
                 g2.drawImage(lowerMsg, 0,0,1276, 160, null); 
             }
         };  
    
        // Components added earlier are painted on top, so the text goes in first, then the
        // portraits, then the box images underneath.
        textUp.setBounds(32,32,1276,160);
        textUp.setOpaque(false);
        getContentPane().add(textUp);
        
        textDown.setBounds(32,320,1276,160);
        textDown.setOpaque(false);
        getContentPane().add(textDown);
        
        portraitUp.setBounds(32,32, 160, 160);
        portraitUp.setOpaque(false);
        getContentPane().add(portraitUp);
        
        // The lower portrait sits at the right of its box, while the upper portrait sits at the
        // left.
        portraitDown.setBounds(448,288, 160, 160);
        portraitDown.setOpaque(false);
        getContentPane().add(portraitDown);
        
        up.setBounds(16,16,608, 192);
        up.setOpaque(false);
        getContentPane().add(up);
        
        down.setBounds(16,272,608, 192);
        down.setOpaque(false);
        getContentPane().add(down);
        
    }
    
    public void writeText(String speaker, String line1, String line2, String line3, String line4, boolean upper, Color textColor){
        
        Graphics2D g2d;
        if (upper){
            // A new image on each call drops the previous text instead of drawing over it.
            upperMsg = new BufferedImage(blank.getWidth(), blank.getHeight(), BufferedImage.TYPE_INT_ARGB);
            g2d = upperMsg.createGraphics();
        } else{
            lowerMsg = new BufferedImage(blank.getWidth(), blank.getHeight(), BufferedImage.TYPE_INT_ARGB);
            g2d = lowerMsg.createGraphics();
        }
        
        g2d.drawImage(blank, 0 ,0 ,null);
        
        g2d.setPaint(textColor);
        
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setFont(new Font("MS UI Gothic", Font.PLAIN, 19));
        FontMetrics fm = g2d.getFontMetrics();
        // Upper text starts 125 pixels to the right so it does not run into the upper portrait;
        // lower text starts at the left edge.
        int x = 0;
        if (upper){
            x = 125;
        }
        // Row n has its baseline at n times the font height minus 5; with a height of 20 the rows
        // sit at 15, 35, 55, 75 and 95, all inside the 128-pixel image.
        g2d.drawString(speaker, x, fm.getHeight() - 5);
        g2d.drawString(line1, 5 + x, ( fm.getHeight() * 2 ) - 5);
        g2d.drawString(line2, 5 + x, ( fm.getHeight() * 3 ) - 5);
        g2d.drawString(line3.trim(), 5 + x, ( fm.getHeight() * 4 ) - 5);
        g2d.drawString(line4.trim(), 5 + x, ( fm.getHeight() * 5 ) - 5);
        
        // The image holds the text once the graphics context is released.
        g2d.dispose();
        
        // Only the panel showing the image that was just replaced is repainted.
        if (upper){
            textUp.repaint();
        } else {
            textDown.repaint();
        }
    }

}
