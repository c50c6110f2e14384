/*
 * Lets a settings form pick a CVS module: browse reads cvsPath and cvsRoot from the settings
 * Hashtable and opens a module browser rooted at a "CVS" element built from them. It returns the
 * chosen path, or null when the dialog is not confirmed.
 */
package com.ixnodor.sourcecontrol.cvcs.ui;

import com.ixnodor.sourcecontrol.cvcs.CVSConfig;
import com.ixnodor.sourcecontrol.cvcs.CVSElement;
import com.ixnodor.sourcecontrol.ui.SourceControlBrowserDialog;
import com.ixnodor.transform.swing.GenericPanel;

import java.awt.Component;
import java.awt.Container;
import java.util.Hashtable;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class CVSBrowser implements GenericPanel.TextBrowser {

  public String browse(String s, String selectedPath, Object obj, Component parent) {
    Hashtable settings = (Hashtable)obj;
    String cvsPath = (String)settings.get("cvsPath");
    String cvsRoot = (String)settings.get("cvsRoot");

    Container parentContainer = SwingUtilities.windowForComponent(parent);
    JFrame frame = null;
    // Walks up from the component's window to the nearest JFrame to own the dialog; if none is
    // found the owner stays null.
    while (parentContainer != null) {
        if (parentContainer instanceof JFrame) {
            frame = (JFrame)parentContainer;
            break;
        }
        parentContainer = parentContainer.getParent();
    }
    
    CVSConfig config = new CVSConfig(cvsPath, cvsRoot);
    CVSElement elem = new CVSElement("CVS", true, null, config);
    SourceControlBrowserDialog browserDialog = new SourceControlBrowserDialog(frame, "Select CVS Module", elem);
    // Preselects the path the field currently holds.
    browserDialog.setSelectedPath(selectedPath);
    browserDialog.setVisible(true);

    if (browserDialog.isOK()) {
        return browserDialog.getSelectedPath();
    }

    return null;
  }
}
