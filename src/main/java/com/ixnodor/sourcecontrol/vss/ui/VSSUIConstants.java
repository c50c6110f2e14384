/*
 * Extends the VSS settings keys with the names of the XML resources that lay out each dialog and
 * the settings panel, the key lists VSSSourceControlUI reads and converts, and the dialog titles.
 */
package com.ixnodor.sourcecontrol.vss.ui;

import com.ixnodor.sourcecontrol.vss.VSSConstants;

public interface VSSUIConstants extends VSSConstants {

/** Constants for xml file names.*/
    public static final String CHECKIN_XML = "CheckIn.xml";
    public static final String CHECKOUT_XML = "CheckOut.xml";
    public static final String ADD_XML = "Add.xml";
    public static final String DELETE_XML = "Delete.xml";
    public static final String SETTINGS_XML = "Settings.xml";
    public static final String CREATE_XML = "Create.xml";
/** Constants for keys for settings.*/
    public static final String[] ALL_SETTINGS = {VSSConstants.VSSPATH, VSSConstants.LOCALPATH, VSSConstants.COMMENT,
        VSSConstants.RECURSIVE, VSSConstants.WRITABLE, VSSConstants.SMARTMODE, 
        VSSConstants.USERNAME, VSSConstants.PASSWORD, VSSConstants.SSDIR, VSSConstants.SERVERPATH,
        VSSConstants.WORKINGDIR, VSSConstants.TIMEOUT};
    /**
     * Keys held as Boolean values in memory and written to the configuration as strings; each one
     * also appears in ALL_SETTINGS.
     */
    public static final String[] BOOLEAN_SETTINGS = {VSSConstants.RECURSIVE, VSSConstants.WRITABLE, VSSConstants.SMARTMODE};
    
    /**
     * Titles passed to GenericDialog, paired with the XML resource of the same operation.
     */
    String CHECKIN_DIALOG_TITLE = "Check In Files/Folder-[VSS]";
    String CHECKOUT_DIALOG_TITLE = "Check Out Files/Folder-[VSS]";
    String ADD_DIALOG_TITLE = "Add Files/Folder-[VSS]";
    String DELETE_DIALOG_TITLE = "Delete Files/Folder-[VSS]";
    String SETTINGS_DIALOG_TITLE = "General Settings-[VSS]";
    String CREATE_DIALOG_TITLE = "Import New Project-[VSS]";
}
