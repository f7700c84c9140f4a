/*
 * A panel that lays out a text field filling the centre with a small button at its left edge.
 */
package tordedex.util;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FileSelectField extends JPanel{
    JTextField field = new JTextField();
    JButton button = new JButton("...");
    
    FileSelectField(){
        this.setLayout(new BorderLayout());
        add(field, BorderLayout.CENTER);
        add(button, BorderLayout.WEST );
    }

}
