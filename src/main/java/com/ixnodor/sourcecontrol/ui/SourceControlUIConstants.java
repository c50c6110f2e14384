/*
 * Menu labels for the source control commands; MenuAction takes them as action names, and
 * onCommand compares the incoming action command against them to choose the operation.
 */
package com.ixnodor.sourcecontrol.ui;

public interface SourceControlUIConstants {

    /**
     * Source control menu commands.
     */
    public static final String CREATE_MENUITEM_NAME = "Import New Project...";
    public static final String ADD_MENUITEM_NAME = "Add Files/Folder...";
    public static final String DELETE_MENUITEM_NAME = "Delete Files/Folder...";
    public static final String CHECKIN_MENUITEM_NAME = "Check In...";
    public static final String CHECKOUT_MENUITEM_NAME = "Check Out...";
    public static final String SETTINGS_MENUITEM_NAME = "Settings...";

}
