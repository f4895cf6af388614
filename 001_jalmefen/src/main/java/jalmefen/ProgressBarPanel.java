package jalmefen;

/**
 * Content of the "Processing batch file" window. The batch worker writes the dialogue file it is
 * on into the two read-only fields and its progress, 0 to 100, into the bar.
 */
public class ProgressBarPanel extends javax.swing.JPanel {

    public ProgressBarPanel() {
        initComponents();
    }

    private void initComponents() {

        textfieldOutput1 = new javax.swing.JTextField();
        textfieldOutput2 = new javax.swing.JTextField();
        // The range matches the 0 to 100 the batch worker writes, so the painted string reads as a
        // percentage.
        progressBar = new javax.swing.JProgressBar(0, 100);

        textfieldOutput1.setEditable(false);
        textfieldOutput2.setEditable(false);
        // Sets the panel's width; in the vertical BoxLayout the other field and the bar stretch to
        // match it.
        textfieldOutput2.setColumns(25);
        progressBar.setStringPainted(true);

        setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 10, 10, 10));
        setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.Y_AXIS));
        add(textfieldOutput1);
        add(textfieldOutput2);
        add(progressBar);
    }

    javax.swing.JProgressBar progressBar;
    javax.swing.JTextField textfieldOutput1;
    javax.swing.JTextField textfieldOutput2;
}
