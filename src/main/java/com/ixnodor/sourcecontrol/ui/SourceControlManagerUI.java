/*
 * Builds the File menu's Source Control submenu for the main window and runs menu commands against
 * the current default source control. init registers the CVS and VSS implementations and makes the
 * one named in configuration the default. Every change of default rebuilds the submenu, using the
 * implementation's own actions when it supplies them and a built-in set otherwise. Built-in
 * actions route their command name through onCommand, which calls the matching operation and turns
 * a SourceControlException into an error dialog.
 */
package com.ixnodor.sourcecontrol.ui;

import com.ixnodor.sourcecontrol.SourceControl;
import com.ixnodor.sourcecontrol.SourceControlException;
import com.ixnodor.sourcecontrol.SourceControlManager;
import com.ixnodor.sourcecontrol.cvcs.ui.CVSSourceControlUI;
import com.ixnodor.sourcecontrol.vss.ui.VSSSourceControlUI;
import com.ixnodor.transform.design.app.ext.IMainWindow;
import com.ixnodor.transform.swing.DetailMessagePane;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class SourceControlManagerUI extends SourceControlManager  {

    /**
     * Main Menu names constants.
     */
    public static final String FILE_MENU = "File";
    /**
     * Owner for the error and settings dialogs; null until addSourceControlMenus runs.
     */
    private Frame frame;

    /**
     * Name of the Source Control menu.
     */
    private static final String SOURCE_CONTROL_MENU_NAME = "Source Control";

    IMainWindow mainWindow;

    public void init() {
        this.addSourceControl(new CVSSourceControlUI());
        this.addSourceControl(new VSSSourceControlUI());
        // Falls back to "CVS" when no name is stored.
        String scName = getConfig().getSection("SOURCE_CONTROL_SETTINGS").getKeyValue("CURRENT_SOURCE_CONTROL_NAME", "CVS");
        if (scName != null) {
            SourceControl sc = getSourceControl(scName);
            // Rebuilds the menus through populateMenuItems, which uses mainWindow, so
            // addSourceControlMenus must have been called first.
            this.setDefaultSourceControl(sc);
        }
    }

    public void setDefaultSourceControl(SourceControl sc) {
        super.setDefaultSourceControl(sc);
        populateMenuItems();
    }

    private Action [] getDefaultActions() {
        // Seven slots with indices 1 and 4 left null, giving Create, null, Add, Delete, null,
        // Check Out, Check In; the null entries reach addMainMenu like the null added before
        // Settings.
        Action [] defaultActions = new Action[7];
        defaultActions[0] = new MenuAction(SourceControlUIConstants.CREATE_MENUITEM_NAME);
        defaultActions[2] = new MenuAction(SourceControlUIConstants.ADD_MENUITEM_NAME);
        defaultActions[3] = new MenuAction(SourceControlUIConstants.DELETE_MENUITEM_NAME);
        defaultActions[5] = new MenuAction(SourceControlUIConstants.CHECKOUT_MENUITEM_NAME);
        defaultActions[6] = new MenuAction(SourceControlUIConstants.CHECKIN_MENUITEM_NAME);
        return defaultActions;

    }

    /**
     * Adds the source control menu items to the File menu of the main window.
     * @param mainWindow the main application window
     */
    public void addSourceControlMenus(IMainWindow mainWindow) {
        this.mainWindow = mainWindow;
        this.frame = mainWindow.getFrameWindow();
        populateMenuItems();
    }

    void populateMenuItems() {
        // Removes the previous submenu items first, so calling this on each default change
        // rebuilds the menu rather than duplicating it.
        mainWindow.removeAllMenus(FILE_MENU, SOURCE_CONTROL_MENU_NAME);
        mainWindow.addMainMenuBefore(SOURCE_CONTROL_MENU_NAME, FILE_MENU, "Close");
        mainWindow.addMainMenuBefore(null, FILE_MENU, "Close");
        SourceControl sc = getDefaultSourceControl();
        Action [] actions = null;
        if (sc instanceof SourceControlUI) {
            actions = ((SourceControlUI)sc).getActions();
        }
        // Also taken when the default is null, is not a SourceControlUI, or returns null actions.
        if (actions == null) {
            actions = getDefaultActions();
        }
        for (int i = 0; i < actions.length; i++) {
            mainWindow.addMainMenu(actions[i], FILE_MENU, SOURCE_CONTROL_MENU_NAME);
        }
        mainWindow.addMainMenu(null, FILE_MENU, SOURCE_CONTROL_MENU_NAME);
        mainWindow.addMainMenu(new SettingsAction(), FILE_MENU, SOURCE_CONTROL_MENU_NAME);
    }

    public Frame getMainWindow() {
        return frame;
    }

    public Frame getFrame() {
        return frame;
    }

    void showErrorMessage(SourceControlException ex) {
        // For an exception whose message is "timeout", the body ends with the exception's class
        // name, a colon and "timeout".
        DetailMessagePane.showMessageDialog(this.getFrame(),
                new StringBuffer("Error executing source control command.\n\n")
                .append(" Error Message:\n").append(ex.getClass().getName())
                .append(":").append(ex.getMessage()).toString(), "Source Control Error",
                JOptionPane.ERROR_MESSAGE,  null);
    }

    void onSettings() {
        SettingsDialog sd = new SettingsDialog(this);
        sd.setVisible(true);
    }

    private static JMenuItem createMenuItem(Action action) {
        return new JMenuItem(action);
    }

    /**
     * Matches the action command against the menu names; a JMenuItem built from a MenuAction with
     * no explicit command uses its text, which is the name given to MenuAction. Returns false with
     * no default source control or an unknown command, and true when the operation ran or its
     * error was shown.
     */
    boolean onCommand(String command) {
        SourceControl sc = this.getDefaultSourceControl();
        try {
            if (sc == null) {
                return false;
            }
            if (command.equals(SourceControlUIConstants.CREATE_MENUITEM_NAME)) {
                sc.create();
                return true;
            } else if (command.equals(SourceControlUIConstants.ADD_MENUITEM_NAME)) {
                sc.add();
                return true;
            } else if (command.equals(SourceControlUIConstants.DELETE_MENUITEM_NAME)) {
                sc.delete();
                return true;
            } else if (command.equals(SourceControlUIConstants.CHECKIN_MENUITEM_NAME)) {
                sc.checkIn();
                return true;
            } else if (command.equals(SourceControlUIConstants.CHECKOUT_MENUITEM_NAME)) {
                sc.checkOut();
                return true;
            }
        } catch (SourceControlException ex) {
            showErrorMessage(ex);
            return true;
        }
        return false;
    }

    class SettingsAction extends AbstractAction {
        SettingsAction() {
            super(SourceControlUIConstants.SETTINGS_MENUITEM_NAME);
        }
        public void actionPerformed(ActionEvent e) {
            onSettings();
        }
    }

    /**
     * Defers to onCommand, so only names it recognises do anything.
     */
    class MenuAction extends AbstractAction {
        MenuAction(String name) {
            super(name);
        }
        public void actionPerformed(ActionEvent e) {
            onCommand(e.getActionCommand());
        }
    }

}
