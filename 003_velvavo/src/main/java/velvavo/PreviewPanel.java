package velvavo;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Panel inside the Preview box. It shows one texture scaled to the panel over a dark fill, since
 * the textures' text is white, gray or yellow on transparent.
 */
public class PreviewPanel extends JPanel {

    BufferedImage texture;

    public PreviewPanel() {
        setBackground(new Color(24, 24, 32));
    }

    /**
     * Shows the texture, scaled to the panel.
     */
    public void writeText(BufferedImage img) {
        // Passing null clears the panel, just as cleanText does.
        texture = img;
        repaint();
    }

    /**
     * Clears the panel back to the fill.
     */
    public void cleanText() {
        texture = null;
        repaint();
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        // The texture is stretched to the full panel size; its aspect ratio is not kept.
        if (texture != null)
            g.drawImage(texture, 0, 0, getWidth(), getHeight(), this);
    }
}
