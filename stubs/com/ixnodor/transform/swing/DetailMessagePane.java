/*
 * Stand-in for the host's UI library message box: a plain JOptionPane message box.
 */
package com.ixnodor.transform.swing;

import java.awt.Component;

import javax.swing.JOptionPane;

public class DetailMessagePane {

    /**
     * Shows the message in a modal message box; the add-in passes no detail.
     */
    public static void showMessageDialog(Component parent, String message, String title, int messageType, String detail) {
        JOptionPane.showMessageDialog(parent, message, title, messageType);
    }
}
