/*
 * Stand-in for the host's UI library form dialog: no host can be had.
 */
package com.ixnodor.transform.swing;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStream;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A modal dialog holding a GenericPanelXml, OK and Cancel. OK closes it only when the form's
 * required fields are filled.
 */
public class GenericDialog extends JDialogBase {

    private GenericPanelXml panel;
    private boolean ok = false;
    private Object componentObject;

    public GenericDialog(Frame owner, String title, InputStream xml, Hashtable values) {
        super(owner, title, true);
        panel = new GenericPanelXml(xml, values);
        JButton okButton = new JButton("OK");
        JButton cancelButton = new JButton("Cancel");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                componentObject = panel.getUpdatedComponent(true);
                if (componentObject != null) {
                    ok = true;
                    dispose();
                }
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 5));
        buttons.add(okButton);
        buttons.add(cancelButton);
        getContentPane().add(panel, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
    }

    /**
     * The loader through which registered browser classes are created.
     */
    public void setCallerClassLoader(ClassLoader loader) {
        panel.callerClassLoader = loader;
    }

    /**
     * True when the dialog was closed with OK; still answers after dispose.
     */
    public boolean isOK() {
        return ok;
    }

    /**
     * The values table that OK accepted.
     */
    public Object getComponentObject() {
        return componentObject;
    }
}
