/*
 * Stand-in for the host's UI library form panel: no host can be had, so this holds only the
 * members the add-in calls.
 */
package com.ixnodor.transform.swing;

import java.awt.Component;
import java.util.Hashtable;

import javax.swing.JPanel;

public class GenericPanel extends JPanel {

    /**
     * Browser classes by field type, looked up when a field's "..." button is pressed.
     */
    static Hashtable browsers = new Hashtable();

    /**
     * Makes fields of that type offer a "..." button that opens the browser class.
     */
    public static void registerBrowser(String type, Class browserClass) {
        browsers.put(type, browserClass);
    }

    /**
     * Picks a value for a text field.
     */
    public interface TextBrowser {

        /**
         * Returns the value picked, or null to keep the field as it is.
         *
         * @param s the field's key
         * @param selectedPath the field's current text
         * @param obj the form's values table
         * @param parent the button pressed
         */
        String browse(String s, String selectedPath, Object obj, Component parent);
    }
}
