/*
 * Provides the Swing front end for the VSS operations. Each public action reads the stored
 * settings and shows a dialog built from an XML resource, prefilled with those settings. It saves
 * the confirmed values back to the configuration, then passes the same Hashtable to the matching
 * VSSSourceControl operation along with the context's streams. A cancelled dialog yields null and
 * the operation is skipped. Boolean keys are stored as strings and converted back to Boolean after
 * every read and write.
 */
package com.ixnodor.sourcecontrol.vss.ui;

import com.ixnodor.sourcecontrol.SourceControlException;
import com.ixnodor.sourcecontrol.ui.SourceControlSettingsPanel;
import com.ixnodor.sourcecontrol.ui.SourceControlUI;
import com.ixnodor.sourcecontrol.util.SourceControlSettingsUtil;
import com.ixnodor.sourcecontrol.vss.VSSSourceControl;
import com.ixnodor.transform.swing.GenericDialog;
import com.ixnodor.transform.swing.GenericPanelXml;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public class VSSSourceControlUI extends VSSSourceControl implements SourceControlUI {

    /**
     * Configuration section that readSettings and writeSettings both use, so the dialogs and the
     * settings panel share one set of stored values.
     */
    private static final String VSS_SOURCE_CONTROL_SETTINGS_SECTION = "VSS_SOURCE_CONTROL_SETTINGS";
     
    /**
     * Name.
     * @return Name.
     */
    @Override
    public String getName() {
        return "Visual Source Safe";
    }

    /**
     * ToString.
     * @return ToString.
     */
    @Override
    public String toString() {
        return getName();
    }

    /**
     * Gets Actions.
     * @return Actions.
     */
    @Override
    public Action[] getActions() {
        // No extra actions are offered; callers receive null rather than an empty array.
        return null;
    }

    /**
     * Gets Frame.
     * @return Frame.
     */
    public Frame getFrame() {
        // Parent window for the dialogs that showSettingsDialog builds and centres on.
        return getSourceControlContext().getMainWindow();
    }

    /**
     * Adds files or folders to the project.
     * @throws SourceControlException when error occurs while adding.
     */
    @Override
    public void add() throws SourceControlException {
        // Null settings mean the dialog was cancelled or gave no Hashtable, so nothing runs;
        // delete, checkIn, checkOut and create follow the same pattern.
        Hashtable settings = showSettingsDialog(VSSUIConstants.ADD_DIALOG_TITLE, VSSUIConstants.ADD_XML);
        if (settings != null) {
            super.add(settings, getOutputStream(), getErrorStream());
        }
    }

    /**
     * Deletes that file from the source control repository.
     * @throws SourceControlException when error occurs while deleting.
     */
    @Override
    public void delete() throws SourceControlException {
        Hashtable settings = showSettingsDialog(VSSUIConstants.DELETE_DIALOG_TITLE, VSSUIConstants.DELETE_XML);
        if (settings != null) {
            super.delete(settings, getOutputStream(), getErrorStream());
        }
    }

    /**
     * Checks In  to project.
     * @throws SourceControlException when error occurs while checking in.
     */
    @Override
    public void checkIn() throws SourceControlException {
        Hashtable settings = showSettingsDialog(VSSUIConstants.CHECKIN_DIALOG_TITLE, VSSUIConstants.CHECKIN_XML);
        if (settings != null) {
            super.checkIn(settings, getOutputStream(), getErrorStream());
        }
    }

    /**
     * Checks out that file from the source control repository.
     * @throws SourceControlException when error occurs while checking out.
     */
    @Override
    public void checkOut() throws SourceControlException {
        Hashtable settings = showSettingsDialog(VSSUIConstants.CHECKOUT_DIALOG_TITLE, VSSUIConstants.CHECKOUT_XML);
        if (settings != null) {
            super.checkOut(settings, getOutputStream(), getErrorStream());
        }
    }

    /**
     * Creates new project.
     * @throws SourceControlException when error occurs while creating new project.
     */
    @Override
    public void create() throws SourceControlException {
        // The inherited create first makes the VSS project, then adds the local path with
        // RECURSIVE set to true, so a cancel here skips both steps.
        Hashtable settings = showSettingsDialog(VSSUIConstants.CREATE_DIALOG_TITLE, VSSUIConstants.CREATE_XML);
        if (settings != null) {
            super.create(settings, getOutputStream(), getErrorStream());
        }
    }

    /**
     * Gets Icon.
     * @return Icon.
     */
    @Override
    public Icon getIcon() {
        return getImage("/images/vss.gif");
    }

    /**
     * Resolves an absolute classpath resource; a missing image gives null, so getIcon may return
     * null.
     */
    private ImageIcon getImage(String path) {
        URL url = VSSSourceControlUI.class.getResource(path);
        if (url != null) {
            return new ImageIcon(url);
        } else {
            return null;
        }
    }
    
    /**
     * Gets SourceControlSettingsPanel.
     * @return SourceControlSettingsPanel.
     */
    @Override
    public SourceControlSettingsPanel getSettingsPanel() {
        Hashtable settings = readSettings();
        // The panel layout comes from Settings.xml in this class's package, prefilled with the
        // stored settings.
        InputStream is = VSSSourceControlUI.class.getResourceAsStream(VSSUIConstants.SETTINGS_XML);
        final GenericPanelXml genericPanelXml = new GenericPanelXml(is, settings);

        SourceControlSettingsPanel settingsPanel = new SourceControlSettingsPanel() {
            {
                setLayout(new BorderLayout());
                add(genericPanelXml, BorderLayout.CENTER);
            }

            // Returns true when getUpdatedComponent(true) gives a non-null object; nothing is
            // saved here.
            public boolean updateSettings() {
                Object obj = genericPanelXml.getUpdatedComponent(true);
                if (obj != null) {
                    return true;
                }
                return false;
            }

            /**
             * Saves the settings to the configuration.
             */
            public void saveSettings() {
                // Only a Hashtable result is written back; any other object is dropped without
                // saving.
                Object obj = genericPanelXml.getUpdatedComponent(false);
                if (obj instanceof Hashtable) {
                    VSSSourceControlUI.this.writeSettings((Hashtable)obj);
                }
            }

        };
        
        // The stream is closed once the panel has been built, and a failing close is ignored.
        try {
            is.close();
        } catch (IOException ex) {
            // Ignore
        }
        return settingsPanel;
    }

    private Hashtable readSettings() {
        // Filled from the configuration section using the keys in ALL_SETTINGS; RECURSIVE,
        // WRITABLE and SMARTMODE are then turned into Boolean values, which checkIn and checkOut
        // rely on when they cast RECURSIVE to Boolean.
        Hashtable settings = new Hashtable();
        SourceControlSettingsUtil.readSettingsFromConfig(getConfig(), VSS_SOURCE_CONTROL_SETTINGS_SECTION, settings, VSSUIConstants.ALL_SETTINGS);
        SourceControlSettingsUtil.convertSettingsFromStringToBoolean(VSSUIConstants.BOOLEAN_SETTINGS, settings);
        return settings;
    }

    private void writeSettings(Hashtable settings) {
        // Booleans become strings only for the write and are converted back afterwards, so the
        // Hashtable handed to the VSS operations still holds Boolean values after saving.
        SourceControlSettingsUtil.convertSettingsFromBooleanToString(VSSUIConstants.BOOLEAN_SETTINGS, settings);
        SourceControlSettingsUtil.writeSettingsIntoConfig(getConfig(), VSS_SOURCE_CONTROL_SETTINGS_SECTION, settings);
        SourceControlSettingsUtil.convertSettingsFromStringToBoolean(VSSUIConstants.BOOLEAN_SETTINGS, settings);
    }

    private Hashtable showSettingsDialog(String title, String resource) {
        Hashtable settings = readSettings();
        // The name has no leading slash, so it resolves inside this class's package; for example,
        // CheckIn.xml becomes com/ixnodor/sourcecontrol/vss/ui/CheckIn.xml.
        InputStream is = VSSSourceControlUI.class.getResourceAsStream(resource);
        try {
            GenericDialog dialog = new GenericDialog(getFrame(), title, is, settings);
            return showSettingsDialog(dialog);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    private Hashtable showSettingsDialog(GenericDialog dialog) {
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
        // Confirmed settings are saved before they are returned, so the next dialog or the
        // settings panel opens with them prefilled.
        if (dialog.isOK()) {
            Object obj = dialog.getComponentObject();
            if (obj != null && obj instanceof Hashtable) {
                Hashtable settings = (Hashtable) obj;
                writeSettings(settings);
                return settings;
            }
        }
        // Dialog is cancelled or gave no settings.
        return null;
    }

}
