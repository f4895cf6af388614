package valvotix;

import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
* Used for custom filenames of scrollable textures.
*/
public class FilenamesPanel extends JPanel {
    ArrayList<JTextField> fields;
    ArrayList<JLabel> labels;
    Font tahoma;
    JScrollPane parent;

    /**
     * Starts with one labelled field, placed exactly where row 0 of setFieldsNumber would put it.
     */
    public FilenamesPanel (JScrollPane father) {
        fields = new ArrayList<>();
        labels = new ArrayList<>();
        tahoma = new Font("Tahoma", Font.BOLD, 11);
        parent = father;

        //Initialise and place the first field, then add the panel.
        //Height is determined by 5 pixels plus 20 pixels for the first field.
        setPreferredSize(new Dimension(1, 2));
        JTextField jt = new JTextField();
        jt.setBounds(80, 5, 390, 20);
        fields.add(jt);
        JLabel jl = new JLabel("Texture #1: ");
        jl.setFont(tahoma);
        jl.setBounds(5, 5, 80, 20);
        labels.add(jl);

        add(jl);
        add(jt);
        initComponents();
    }


    /**
    * Change the number of text fields inside the panel. Said textfields get placed in order, one below the other, and the labels
    * on their left are numbered in consequence. Removes the ones already present.
    * Uses the fields and labels ArrayLists to do so.
    * @param number amount of textfields you want the panel to have
    */
    private void setFieldsNumber (int number) {
        //Reset everything first.
        fields.clear();
        // Cleared along with the components, because getFields reads only this list.
        labels.clear();
        this.removeAll();

        //Resize the panel according to the number of fields.
        if (number > 3)
            this.setPreferredSize(new Dimension(1, 5 + (25 * number) ));
        else
            this.setPreferredSize(new Dimension(1, 2));

        //Place all the textboxes.
        //Height is exactly 25 pixels in height for each field (including labels).
        for (int i=0; i<number; i++) {
            // Row i sits at y = 5 + 25i, e.g. the third field (i = 2) at y 55. Labels are numbered
            // from 1.
            JTextField jt = new JTextField();
            jt.setBounds(80, (5 + (25 * i)), 390, 20);
            fields.add(jt);
            JLabel jl = new JLabel("Texture #" + (i+1) + ": ");
            jl.setFont(tahoma);
            jl.setBounds(5, (5 + (25 * i)), 80, 20);
            labels.add(jl);

            add(jl);
            add(jt);
            this.repaint();
            // The viewport is only reset inside the loop, so with zero fields it is left as it
            // was.
            parent.setViewportView(this);
        }
    }


    /**
    * Set the field with an ArrayList of strings, one per line.
    * @param contents what to put in the fields.
    */
    public void setFields (ArrayList<String> contents) {
        //Set the fields' amount.
        setFieldsNumber (contents.size());

        //Fill the fields up.
        for (int i=0; i<contents.size(); i++) {
                fields.get(i).setText(contents.get(i));
        }
    }


    /**
     * Returns a new list in display order, one entry per field, empty text included.
     */
    public ArrayList<String> getFields () {
        //Get the contents of the fields inside an ArrayList.
        ArrayList<String> currentFields = new ArrayList<>();
        for (int i=0; i<fields.size(); i++) {
                currentFields.add(fields.get(i).getText());
        }
        return currentFields;
    }


    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 300, Short.MAX_VALUE)
        );
    }// </editor-fold>//GEN-END:initComponents

}
