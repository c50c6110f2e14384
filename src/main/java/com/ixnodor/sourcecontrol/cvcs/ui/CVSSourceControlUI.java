/*
 * Adds menu actions and dialogs on top of the CVS commands inherited from CVSSourceControl. A menu
 * action calls onCommand, which dispatches by label to create, add, delete, checkOut or checkIn.
 * Each of these reads the saved settings from the configuration, shows a dialog described by an
 * XML resource, saves the accepted values and passes the same Hashtable to the inherited command.
 * Boolean settings stay Boolean objects in memory and become strings only while being written,
 * because the inherited commands cast them. A settings panel edits the same configuration section
 * outside any command.
 */
package com.ixnodor.sourcecontrol.cvcs.ui;

import com.ixnodor.sourcecontrol.SourceControlException;
import com.ixnodor.sourcecontrol.cvcs.CVSSourceControl;
import com.ixnodor.sourcecontrol.ui.SourceControlSettingsPanel;
import com.ixnodor.sourcecontrol.ui.SourceControlUI;
import com.ixnodor.sourcecontrol.util.PathHandler;
import com.ixnodor.sourcecontrol.util.SourceControlSettingsUtil;
import com.ixnodor.transform.swing.DetailMessagePane;
import com.ixnodor.transform.swing.GenericDialog;
import com.ixnodor.transform.swing.GenericPanel;
import com.ixnodor.transform.swing.GenericPanelXml;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Provides integration of CVS.
 * <br>
 *
 */
public class CVSSourceControlUI extends CVSSourceControl implements SourceControlUI {
    /**
     * Configuration section holding every saved CVS setting; all reads and writes here use only
     * this section.
     */
    private static final String CVS_SOURCE_CONTROL_SETTINGS_SECTION = "CVS_SOURCE_CONTROL_SETTINGS";

    /* 
     * (non-Javadoc)
     * @see com.ixnodor.sourcecontrol.ui.SourceControlUI#getName()
     */
    public String getName() {
        return "CVS";
    }

    /* 
     * (non-Javadoc)
     * @see com.ixnodor.sourcecontrol.ui.SourceControlUI#getActions()
     */
    public Action[] getActions() {
        // Each MenuAction is named with the constant that onCommand compares against, so labels
        // and dispatch stay in step.
        Action[] actions = new Action[7];
        actions[0] = new MenuAction(CVSUIConstants.CREATE_MENUITEM_NAME);
        actions[1] = null;//add a separator before "Add Module"
        actions[2] = new MenuAction(CVSUIConstants.ADD_MENUITEM_NAME);
        actions[3] = new MenuAction(CVSUIConstants.DELETE_MENUITEM_NAME);
        actions[4] = null;//add a separator before "Check Out"
        actions[5] = new MenuAction(CVSUIConstants.CHECKOUT_MENUITEM_NAME);
        actions[6] = new MenuAction(CVSUIConstants.CHECKIN_MENUITEM_NAME);
        return actions;
    }

    /**
     * Returns "CVS".
     * @return "CVS"
     */
    public String toString() {
        return getName();
    }

    /* 
     * (non-Javadoc)
     * @see com.ixnodor.sourcecontrol.ui.SourceControlUI#getFrame()
     */
    public Frame getFrame() {
        return getSourceControlContext().getMainWindow();
    }

    /** 
     * Shows Add Module dialog.
     * 
     * @exception SourceControlException if the module cannot be added
     * @see com.ixnodor.sourcecontrol.ui.SourceControlUI#add()
     */
    public void add() throws SourceControlException {
        Hashtable settings = readSettings();
        Hashtable updatedSettings = showSettingsDialog(CVSUIConstants.ADD_DIALOG_TITLE, CVSUIConstants.ADD_XML, settings);
        if (updatedSettings != null) {
            super.add(updatedSettings);
        }
    }

    /* 
     * (non-Javadoc)
     * @see com.ixnodor.sourcecontrol.ui.SourceControlUI#delete()
     */
    public void delete() throws SourceControlException {
        Hashtable settings = readSettings();
        Hashtable updatedSettings = showSettingsDialog(CVSUIConstants.DELETE_DIALOG_TITLE, CVSUIConstants.DELETE_XML, settings);
        if (updatedSettings != null) {
            super.delete(updatedSettings);
        }
    }

    /**
     * Appends the package to localpath; e.g. /w and src/mod give /w/src/mod. When either value is
     * missing, the translated localpath alone is returned.
     */
    private String addCVSPackageToLocalPath(Hashtable settings) {
        String localPath = (String)settings.get("localpath");
        localPath = PathHandler.translatePath(localPath);
        String cvsPackage = (String)settings.get("package");
        if (localPath == null || cvsPackage == null) {
            return localPath;
        }
        File file = new File(localPath, cvsPackage);
        return file.getPath();
    }

    /**
     * Strips trailing folders of localpath that match the package's folders, from the end and
     * ignoring case. Trace: /w/src/mod with src/mod drops mod, then src, and stops when the
     * package runs out, giving /w. If localpath names a file, its folder is the start. If the walk
     * climbs past the file system root, the translated localpath is returned unchanged.
     */
    private String removeCVSPackageFromLocalPath(Hashtable settings) {
        String localPath = (String)settings.get("localpath");
        localPath = PathHandler.translatePath(localPath);
        String cvsPackage = (String)settings.get("package");
        if (localPath == null || cvsPackage == null) {
            return localPath;
        }
        File local = new File(localPath);
        if (local.isFile()) {
            local = local.getParentFile();
        }

        File cvsPath = new File(cvsPackage);
        while (cvsPath != null && local != null &&
               cvsPath.getName().equalsIgnoreCase(local.getName())) {
            local = local.getParentFile();
            cvsPath = cvsPath.getParentFile();
        }
        return (local == null ? localPath : local.getPath());
    }

    /* 
     * (non-Javadoc)
     * @see com.ixnodor.sourcecontrol.ui.SourceControlUI#checkIn()
     */
    public void checkIn() throws SourceControlException {
        Hashtable settings = readSettings();
        Hashtable updatedSettings = showSettingsDialog(CVSUIConstants.CHECKIN_DIALOG_TITLE, CVSUIConstants.CHECKIN_XML, settings);
        if (updatedSettings != null) {
            super.checkIn(updatedSettings);
        }
    }

    /** 
     * Shows Check Out Module dialog.
     * @exception SourceControlException if any error occurs
     * @see com.ixnodor.sourcecontrol.ui.SourceControlUI#checkOut()
     */
    public void checkOut() throws SourceControlException {
        Hashtable settings = readSettings();
        // The dialog offers the folder the module is checked out into, not the module's own
        // folder: a saved localpath of /w/src/mod with package src/mod is shown as /w.
        String localPath = removeCVSPackageFromLocalPath(settings);
        if (localPath != null) {
            settings.put("localpath", localPath);
        }
        Hashtable updatedSettings = showSettingsDialog(CVSUIConstants.CHECKOUT_DIALOG_TITLE, CVSUIConstants.CHECKOUT_XML, settings);
        if (updatedSettings != null) {
            super.checkOut(updatedSettings);
            // After checkout, the module's folder (/w/src/mod in the example) is saved as
            // localpath only if it now exists, so later dialogs start in the working copy;
            // showSettingsDialog has already saved /w by then.
            localPath = addCVSPackageToLocalPath(updatedSettings);
            if (localPath != null && new File(localPath).exists()) {
                updatedSettings.put("localpath", localPath);
                writeSettings(updatedSettings);
            }
        }

    }

    /** 
     * Shows Import New Module dialog.
     * 
     * @see com.ixnodor.sourcecontrol.ui.SourceControlUI#create()
     */
    public void create() {
        Hashtable settings = readSettings();
        Hashtable updatedSettings = showSettingsDialog(CVSUIConstants.CREATE_DIALOG_TITLE, CVSUIConstants.CREATE_XML, settings);
        if (updatedSettings != null) {
            super.create(updatedSettings);
        }
    }

    /**
     * Returns the cvs icon.
     * @see com.ixnodor.sourcecontrol.ui.SourceControlUI#getIcon()
     */
    public Icon getIcon() {
        return getImage("/images/cvs.gif");
    }

    /**
     * Returns null when the image resource cannot be found, and getIcon passes that on.
     */
    private ImageIcon getImage(String icon) {
        URL imgURL = CVSSourceControlUI.class.getResource(icon);
        if (imgURL != null) {
            return new ImageIcon(imgURL);
        } else {
            return null;
        }
    }

    /* 
     * (non-Javadoc)
     * @see com.ixnodor.sourcecontrol.ui.SourceControlUI#getSettingsPanel()
     */
    public SourceControlSettingsPanel getSettingsPanel() {
        Hashtable settings = readSettings();
        // The panel is built from the Settings.xml resource and the current settings; the stream
        // is closed once the panel has been constructed.
        InputStream is = CVSSourceControlUI.class.getResourceAsStream(CVSUIConstants.SETTINGS_XML);
        final GenericPanelXml genericPanelXml = new GenericPanelXml(is, settings);

        SourceControlSettingsPanel panel = new SourceControlSettingsPanel() {
            {
                setLayout(new BorderLayout());
                add(genericPanelXml, BorderLayout.CENTER);
            }

            // Returns false when getUpdatedComponent(true) gives null, in which case saveSettings
            // writes nothing either.
            public boolean updateSettings() {
                Object newSettingsObj =
                    genericPanelXml.getUpdatedComponent(true);
                if (newSettingsObj == null) {
                    return false;
                } else {
                    return true;
                }
            }

            public void saveSettings() {
                Object newSettingsObj =
                    genericPanelXml.getUpdatedComponent(true);
                if (newSettingsObj instanceof Hashtable) {
                    Hashtable newSettings = (Hashtable)newSettingsObj;
                    writeSettings(newSettings);
                } else {
                    //Error condition, ignore, newSettings can be null because of
                    //validation error.
                }
            }
        };
        try {
            is.close();
        } catch (IOException ex) {
        }
        return panel;
    }

    private Hashtable readSettings() {
        // A fresh table is filled with the ALL_SETTINGS keys from the section, the boolean keys
        // become Boolean objects, and cvsPath defaults to cvs.exe when unset.
        Hashtable settings = new Hashtable();
        SourceControlSettingsUtil.readSettingsFromConfig(getConfig(), CVS_SOURCE_CONTROL_SETTINGS_SECTION, settings, CVSUIConstants.ALL_SETTINGS);
        SourceControlSettingsUtil.convertSettingsFromStringToBoolean(CVSUIConstants.BOOLEAN_SETTINGS, settings);
        if (settings.get("cvsPath") == null) {
            settings.put("cvsPath", "cvs.exe");
        }
        return settings;
    }

    private void writeSettings(Hashtable settings) {

        // Booleans are turned into strings only for the write and turned back afterwards, because
        // the same table is then passed to the inherited commands, which cast recursive and
        // removeemptydir to Boolean.
        SourceControlSettingsUtil.convertSettingsFromBooleanToString(CVSUIConstants.BOOLEAN_SETTINGS, settings);
        SourceControlSettingsUtil.writeSettingsIntoConfig(getConfig(), CVS_SOURCE_CONTROL_SETTINGS_SECTION, settings);
        SourceControlSettingsUtil.convertSettingsFromStringToBoolean(CVSUIConstants.BOOLEAN_SETTINGS, settings);
    }

    private Hashtable showSettingsDialog(String title, String xmlFile, Hashtable settings) {
        InputStream is = CVSSourceControlUI.class.getResourceAsStream(xmlFile);
        try {
            GenericDialog dialog = new GenericDialog(getFrame(), title, is, settings);
            // Registers CVSBrowser under the browser name CVSFile, so fields of the dialog's form
            // can open the module browser.
            GenericPanel.registerBrowser("CVSFile", CVSBrowser.class);
            dialog.setCallerClassLoader(getClass().getClassLoader());
            return showSettingsDialog(dialog);
        } finally {
            // The resource stream is closed even when building or showing the dialog throws.
            try {
                is.close();
            } catch (IOException ex) {
            }
        }
    }

    private Hashtable showSettingsDialog(GenericDialog dialog) {
        // isOK and the result are read only after the dialog has been shown and disposed; a
        // cancelled dialog or a result that is not a Hashtable gives null, which callers treat as
        // no command.
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.show();
        dialog.dispose();

        if (dialog.isOK()) {
            Object obj = dialog.getComponentObject();
            if (obj != null && obj instanceof Hashtable) {
                // Accepted settings are saved before the command runs, so they are kept even if
                // the command then fails.
                writeSettings((Hashtable)obj);
                return (Hashtable)obj;
            }
        }
        return null;
    }
    /**
     * Inner class, so each action calls onCommand on the UI instance that created it, passing the
     * event's action command as the label.
     */
    class MenuAction extends AbstractAction {
        MenuAction(String s) {
            super(s);
        }

        public void actionPerformed(ActionEvent ev) {
            onCommand(ev.getActionCommand());
        }
    }

    /**
     * Returns true for a recognised label, including when the command throws
     * SourceControlException and an error dialog is shown instead; returns false for any other
     * label. Exceptions of other types are not caught here.
     */
    boolean onCommand(String cmd) {
        try {
            if (cmd.equals(CVSUIConstants.CREATE_MENUITEM_NAME)) {
                create();
                return true;
            } else if (cmd.equals(CVSUIConstants.ADD_MENUITEM_NAME)) {
                add();
                return true;
            } else if (cmd.equals(CVSUIConstants.DELETE_MENUITEM_NAME)) {
                delete();
                return true;
            } else if (cmd.equals(CVSUIConstants.CHECKOUT_MENUITEM_NAME)) {
                checkOut();
                return true;
            } else if (cmd.equals(CVSUIConstants.CHECKIN_MENUITEM_NAME)) {
                checkIn();
                return true;
            }
        } catch (SourceControlException ex) {
            showErrorMessage(ex);
            return true;
        }
        return false;
    }

    /**
     * The message carries the exception's class name and its text.
     */
    void showErrorMessage(SourceControlException ex) {
        DetailMessagePane.showMessageDialog(getFrame(), "Error executing CVS source control command.\n\n Error Message:\n" + ex.getClass().getName() + ":" + ex.getMessage(), "Source Control Error", JOptionPane.ERROR_MESSAGE, null);
    }
}
