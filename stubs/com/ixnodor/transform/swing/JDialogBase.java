/*
 * Stand-in for the host's UI library dialog base: a plain JDialog.
 */
package com.ixnodor.transform.swing;

import java.awt.Frame;

import javax.swing.JDialog;

public class JDialogBase extends JDialog {

    public JDialogBase(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
    }
}
