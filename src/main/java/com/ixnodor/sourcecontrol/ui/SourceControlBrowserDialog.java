/*
 * A modal dialog wraps a SourceControlBrowserPanel on a tree rooted at the given element and lets
 * the user pick a path. Both the Select button and the panel's fileOpened callback go through
 * jOKButton_actionPerformed, which applies the file and directory permissions. Callers set options
 * and an initial path before showing the dialog. After it closes they read isOK and
 * getSelectedPath.
 */
package com.ixnodor.sourcecontrol.ui;

import com.ixnodor.sourcecontrol.SourceControlElement;
import com.ixnodor.transform.swing.JDialogBase;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class SourceControlBrowserDialog extends JDialogBase {

    JButton jOKButton = new JButton("Select");
    JButton jCancelButton = new JButton("Cancel");
    /**
     * Becomes true only when an allowed element is accepted; Cancel resets it to false.
     */
    boolean ok = false;
    SourceControlBrowserPanel browserPanel = null;
    JPanel basePanel = new JPanel();
    String selectedPath = null;
    boolean allowFile = true;
    boolean allowDir = true;

    public SourceControlBrowserDialog(JFrame frame, String title, SourceControlElement root) {
        super(frame, title, true);
        browserPanel = new SourceControlBrowserPanel(root);
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 20, 5));

        jOKButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                jOKButton_actionPerformed();
            }
        });

        jCancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                jCancelButton_actionPerformed();
            }
        });

        // Only fileOpened is acted on; it is treated like pressing Select, with the same
        // permission checks.
        browserPanel.setSelectionListener(new SourceControlBrowserPanel.SourceControlTreeSelectionListener(){
            @Override
            public void fileSelectionChanged() {

            }

            @Override
            public void fileOpened() {
                jOKButton_actionPerformed();
            }

        });

        buttonPanel.add(jOKButton);
        buttonPanel.add(jCancelButton);

        basePanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        basePanel.setLayout(new BorderLayout(5, 10));
        basePanel.add(buttonPanel, BorderLayout.SOUTH);
        basePanel.add(browserPanel, BorderLayout.CENTER);

        getContentPane().add(basePanel);

        this.setSize(300, 300);
        this.setLocationRelativeTo(this.getParent());
    }

    /**
     * Selects the path in the tree. Cancel does not clear this value, so getSelectedPath can still
     * return a preset path after cancelling.
     */
    public void setSelectedPath(String selectedPath) {
        this.selectedPath = selectedPath;
        browserPanel.select(selectedPath);
    }

    public void setAllowFileSelection(boolean allowFile) {
        this.allowFile = allowFile;
    }

    public void setAllowDirectorySelection(boolean allowDir) {
        this.allowDir = allowDir;
    }

    public String getSelectedPath() {
        return selectedPath;
    }

    public boolean isOK() {
        return ok;
    }

    /**
     * With no selection nothing happens. A directory is accepted when allowDir is set; otherwise
     * its node is expanded and the dialog stays open. A file is accepted only when allowFile is
     * set; otherwise the click is ignored. For example, with allowDir false and allowFile true,
     * opening a folder expands it and opening a file returns its qualified path.
     */
    void jOKButton_actionPerformed() {
        SourceControlElement element = browserPanel.getSelectedElement();
        if (element != null) {
            if (element.isDirectory()) {
                if (allowDir) {
                    selectedPath = element.getQualifiedPath();
                    ok = true;
                    dispose();
                } else {
                    browserPanel.expandCurrentNode();
                }
                return;
            }

            if (allowFile) {
                selectedPath = element.getQualifiedPath();
                ok = true;
                dispose();
            }
        }
    }


    /**
     * selectedPath is left untouched, so callers should check isOK before using it.
     */
    void jCancelButton_actionPerformed() {
        ok = false;
        dispose();
    }
}
