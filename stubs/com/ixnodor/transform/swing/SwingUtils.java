/*
 * Stand-in for the host's UI library helpers: only the member the add-in calls.
 */
package com.ixnodor.transform.swing;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

public class SwingUtils {

    /**
     * Escape in the dialog presses the button.
     */
    public static void enableEscapeClose(JDialog dialog, final JButton button) {
        dialog.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escapeClose");
        dialog.getRootPane().getActionMap().put("escapeClose", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                button.doClick();
            }
        });
    }
}
