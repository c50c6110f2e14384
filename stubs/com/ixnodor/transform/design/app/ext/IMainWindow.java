/*
 * Stand-in for the host application's main window as its add-ins see it: no host can be had.
 */
package com.ixnodor.transform.design.app.ext;

import java.awt.Frame;
import java.io.PrintWriter;

import javax.swing.Action;

public interface IMainWindow {

    OutputTab getOutputTab();

    Frame getFrameWindow();

    /**
     * Removes every item named name from the main menu called menu.
     */
    void removeAllMenus(String menu, String name);

    /**
     * Adds a submenu called name to menu, before the item called before; a null name adds a
     * separator.
     */
    void addMainMenuBefore(String name, String menu, String before);

    /**
     * Adds the action to the submenu of menu; a null action adds a separator.
     */
    void addMainMenu(Action action, String menu, String subMenu);

    /**
     * The output tab of the main window.
     */
    interface OutputTab {

        /**
         * Each write shows at once, without a flush.
         */
        PrintWriter getAsWriter();
    }
}
