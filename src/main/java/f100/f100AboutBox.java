/*
 * Builds a modal dialog that lists its four resource strings as labels in one column, with a Close
 * button under them that disposes the dialog.
 */
package f100;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.application.ResourceMap;

/**
 * Shows the application's name, version, vendor and description from f100App.properties.
 */
public class f100AboutBox extends JDialog {

    public f100AboutBox(JFrame parent) {
        // true makes the dialog modal, so it holds input to the parent frame until it is closed.
        super(parent, true);
        ResourceMap resourceMap = f100App.getApplication().getContext().getResourceMap(f100App.class);
        setName("aboutBox");
        setTitle("About " + resourceMap.getString("Application.title"));
        // Zero rows lets the grid hold any number of rows in a single column, with 5-pixel gaps.
        JPanel panel = new JPanel(new GridLayout(0, 1, 5, 5));
        panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        panel.add(new JLabel(resourceMap.getString("Application.title")));
        panel.add(new JLabel("Version: " + resourceMap.getString("Application.version")));
        panel.add(new JLabel("Vendor: " + resourceMap.getString("Application.vendor")));
        panel.add(new JLabel(resourceMap.getString("Application.description")));
        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(e -> dispose());
        panel.add(closeButton);
        setContentPane(panel);
        // As the default button, Close also answers the Enter key.
        getRootPane().setDefaultButton(closeButton);
        pack();
    }
}
