/*
 * Names shared by the CVS UI: the dialog XML resources (loaded relative to this package by
 * CVSSourceControlUI), the settings keys, the menu labels that double as dispatch commands, and
 * the dialog titles.
 */
package com.ixnodor.sourcecontrol.cvcs.ui;

import com.ixnodor.sourcecontrol.cvcs.CVSConstants;

public interface CVSUIConstants extends CVSConstants {
    String CHECKIN_XML = "CheckIn.xml";
    String CHECKOUT_XML = "CheckOut.xml";
    String ADD_XML = "Add.xml";
    String DELETE_XML = "Delete.xml";
    String SETTINGS_XML = "Settings.xml";
    String CREATE_XML = "Create.xml";

    /**
     * Every key read from the settings section; readSettings does not load a key that is absent
     * here.
     */
    String[] ALL_SETTINGS = {
        "cvsPath", "cvsRoot",
        "cvsRsh", "passfile", "port",
        "output",
        "error",
        "localpath", "comment",
        "recursive", "package",
        "binary", "ignore",
        "removeemptydir",
        "vendortag", "releasetag" };

    /**
     * Keys stored as strings in the configuration but held as Boolean objects in memory.
     */
    String[] BOOLEAN_SETTINGS = {
        "recursive", "removeemptydir" };

    //menu items
    String CREATE_MENUITEM_NAME = "Import Module...";
    String ADD_MENUITEM_NAME = "Add Module...";
    String DELETE_MENUITEM_NAME = "Delete Module...";
    String CHECKIN_MENUITEM_NAME = "Commit...";
    String CHECKOUT_MENUITEM_NAME = "Check Out...";

    String CHECKIN_DIALOG_TITLE = "Commit-[CVS]";
    String CHECKOUT_DIALOG_TITLE = "Check Out Module-[CVS]";
    String ADD_DIALOG_TITLE = "Add Module-[CVS]";
    String DELETE_DIALOG_TITLE = "Delete Module-[CVS]";
    String CREATE_DIALOG_TITLE = "Import New Module-[CVS]";
}
