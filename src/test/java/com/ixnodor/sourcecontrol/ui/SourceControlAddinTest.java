/*
 * Drives the source-control add-in through ExampleHost. Each test writes a properties file, builds
 * the host on it, runs the add-in's init, and then reads the Swing menus and dialogs that init
 * added. Menu commands open modal dialogs, so choose clicks them on a thread of its own. Meanwhile
 * the test thread polls Window.getWindows through waitForDialog, fills fields found by name with
 * find and type, and clicks buttons. errorMessage closes the error box and joins the command
 * thread, and tearDown disposes every window so the next test cannot find a leftover dialog.
 */
package com.ixnodor.sourcecontrol.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixnodor.transform.design.app.ExampleHost;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The start, Settings... and the error message box, through the add-in as the example host loads it.
 */
public class SourceControlAddinTest {

    /**
     * Expected texts of the Source Control submenu when CVS is the default. "-" marks a separator
     * as texts reports it, and assertEquals compares the whole list, so order and separators both
     * count.
     */
    static final List CVS_MENU = Arrays.asList("Import Module...", "-", "Add Module...", "Delete Module...", "-",
            "Check Out...", "Commit...", "-", "Settings...");
    /**
     * The same list for Visual Source Safe: the add, delete and check-in entries differ from
     * CVS_MENU, while Check Out... and Settings... keep their places.
     */
    static final List VSS_MENU = Arrays.asList("Import New Project...", "-", "Add Files/Folder...",
            "Delete Files/Folder...", "-", "Check Out...", "Check In...", "-", "Settings...");

    /**
     * A fresh folder for each test, holding host.properties and the local paths the commands use;
     * JUnit deletes it after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set by start, and read by fileMenu and sourceControlMenu, so start must run before any menu
     * helper.
     */
    ExampleHost host;

    @After
    public void tearDown() {
        // Window.getWindows is process-wide, so dialogs that a failed test left showing would
        // otherwise still match waitForDialog in later tests.
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
    }

    /** Starts the host on a configuration holding these "section.key=value" lines. */
    ExampleHost start(boolean commandLine, String... config) throws Exception {
        // newFile refuses a name that already exists, so start can run only once per test.
        File file = tmp.newFile("host.properties");
        FileWriter writer = new FileWriter(file);
        for (int i = 0; i < config.length; i++) {
            writer.write(config[i] + "\n");
        }
        writer.close();
        // The host reads the file in its constructor, so every line must be written and the writer
        // closed before this point.
        host = new ExampleHost(file, commandLine);
        // The test initialises its own SourceControlAddin against the host, and init must answer
        // true for the test to go on.
        assertTrue(new SourceControlAddin().init(host));
        return host;
    }

    JMenu fileMenu() {
        // Menu 0 is the host's File menu. In command-line mode the frame is null, and this call
        // throws a NullPointerException.
        return ((JFrame) host.getFrameWindow()).getJMenuBar().getMenu(0);
    }

    JMenu sourceControlMenu() {
        // Item 0 is the submenu that init inserted before Close, as
        // initPutsTheDefaultActionsBeforeClose checks.
        return (JMenu) fileMenu().getItem(0);
    }

    static List texts(JMenu menu) {
        List texts = new ArrayList();
        // getMenuComponents includes separators, which JMenu.getItem would return as null. Mapping
        // them to "-" lets the result compare with CVS_MENU and VSS_MENU.
        Component[] items = menu.getMenuComponents();
        for (int i = 0; i < items.length; i++) {
            texts.add(items[i] instanceof JPopupMenu.Separator ? "-" : ((JMenuItem) items[i]).getText());
        }
        return texts;
    }

    /** Chooses a menu item; its dialog blocks the thread that chose it, so that is a thread of its own. */
    Thread choose(String item) {
        // indexOf gives -1 for a text that is not in the menu, and getItem(-1) then throws, so the
        // item must exist in the current default's submenu.
        List texts = texts(sourceControlMenu());
        final JMenuItem menuItem = sourceControlMenu().getItem(texts.indexOf(item));
        Thread thread = new Thread() {
            public void run() {
                // doClick runs the action on this thread, which stays blocked until the modal
                // dialog closes. Callers join it only after answering that dialog.
                menuItem.doClick();
            }
        };
        thread.start();
        return thread;
    }

    public static Dialog waitForDialog(String title) throws InterruptedException {
        // Polls up to 100 times at 100 ms, about ten seconds in all, for a showing Dialog with
        // exactly this title. The first match in getWindows order wins.
        for (int i = 0; i < 100; i++) {
            Window[] windows = Window.getWindows();
            for (int w = 0; w < windows.length; w++) {
                if (windows[w].isShowing() && windows[w] instanceof Dialog && title.equals(((Dialog) windows[w]).getTitle())) {
                    return (Dialog) windows[w];
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog " + title);
    }

    /** The first component under c that has the name, or the button with the text. */
    public static Component find(Container c, String name) {
        // Searches depth-first, so a child's descendants are searched before its later siblings. A
        // component matches by its name, or a button matches by its text.
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (name.equals(children[i].getName())
                    || (children[i] instanceof AbstractButton && name.equals(((AbstractButton) children[i]).getText()))) {
                return children[i];
            }
            if (children[i] instanceof Container) {
                Component found = find((Container) children[i], name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Throws a ClassCastException if the match is not a text component, and a NullPointerException
     * if nothing matches.
     */
    static void type(Container c, String field, String text) {
        ((JTextComponent) find(c, field)).setText(text);
    }

    /** Answers the error message box that the command gives and returns its message. */
    static String errorMessage(Thread command) throws Exception {
        Dialog box = waitForDialog("Source Control Error");
        // JOptionPane.showMessageDialog puts the option pane first in the dialog's content pane.
        // The cast to String holds only for a String message.
        String message = (String) ((JOptionPane) ((JDialog) box).getContentPane().getComponent(0)).getMessage();
        ((AbstractButton) find(box, "OK")).doClick();
        // Clicking OK closes the box, which lets the command's doClick return. The join waits up
        // to ten seconds, and assertFalse then checks that the thread really ended.
        command.join(10000);
        assertFalse(command.isAlive());
        return message;
    }

    @Test
    public void initPutsTheDefaultActionsBeforeClose() throws Exception {
        start(false);
        // init is expected to insert the submenu and one separator ahead of the host's own Close
        // item.
        assertEquals(Arrays.asList("Source Control", "-", "Close"), texts(fileMenu()));
        assertEquals(CVS_MENU, texts(sourceControlMenu()));
    }

    @Test
    public void configuredSourceControlIsTheDefault() throws Exception {
        // This config line names Visual Source Safe, so the submenu is built with the VSS items
        // instead of the CVS ones.
        start(false, "SOURCE_CONTROL_SETTINGS.CURRENT_SOURCE_CONTROL_NAME=Visual Source Safe");
        assertEquals(VSS_MENU, texts(sourceControlMenu()));
    }

    @Test
    public void commandLineModeBuildsNoUserInterface() throws Exception {
        start(true);
        // In command-line mode no frame is built, yet init must still return true inside start.
        assertEquals(null, host.getFrameWindow());
    }

    @Test
    public void settingsSwitchTheDefaultAndSaveEveryPanel() throws Exception {
        start(false);
        // Settings... runs on its own thread because the settings dialog is modal.
        Thread command = choose("Settings...");
        SettingsDialog dialog = (SettingsDialog) waitForDialog("Source Control Settings");
        assertEquals(2, dialog.jSourceControlList.getModel().getSize());
        assertNotNull(((SourceControlUI) dialog.jSourceControlList.getModel().getElementAt(1)).getIcon());
        // With CVS both selected and already the default, the check box is expected to be
        // disabled.
        assertFalse(dialog.setAsDefaultCheckBox.isEnabled());
        type(dialog, "cvsPath", "cvs");

        // Selecting the second entry swaps in the VSS panel. Each panel gets a typed field so that
        // OK's saving of both can be checked.
        dialog.jSourceControlList.setSelectedIndex(1);
        assertEquals("Visual Source Safe Settings", dialog.settingPanelTitle.getTitle());
        type(dialog, "username", "alice");
        // Checking the box switches the default at once. The submenu is rebuilt with the VSS
        // items, and the File menu still holds one submenu and one separator.
        dialog.setAsDefaultCheckBox.doClick();
        assertEquals(VSS_MENU, texts(sourceControlMenu()));
        assertEquals(Arrays.asList("Source Control", "-", "Close"), texts(fileMenu()));

        // The config is read from memory afterwards, because the host writes its file only on
        // Close.
        dialog.jOKButton.doClick();
        command.join(10000);
        // Each source control keeps its own section, and the chosen default goes to
        // SOURCE_CONTROL_SETTINGS.
        assertEquals("cvs", host.getConfig().getSection("CVS_SOURCE_CONTROL_SETTINGS").getKeyValue("cvsPath", null));
        assertEquals("alice", host.getConfig().getSection("VSS_SOURCE_CONTROL_SETTINGS").getKeyValue("username", null));
        assertEquals("Visual Source Safe", host.getConfig().getSection("SOURCE_CONTROL_SETTINGS")
                .getKeyValue("CURRENT_SOURCE_CONTROL_NAME", null));
    }

    @Test
    public void failedVssCommandShowsTheErrorMessageBox() throws Exception {
        start(false, "SOURCE_CONTROL_SETTINGS.CURRENT_SOURCE_CONTROL_NAME=Visual Source Safe");
        // With VSS as the default, Check In... opens its form, and its two fields are filled by
        // name before OK.
        Thread command = choose("Check In...");
        Dialog dialog = waitForDialog("Check In Files/Folder-[VSS]");
        type(dialog, "vsspath", "$/proj");
        type(dialog, "localpath", tmp.getRoot().getPath());
        ((AbstractButton) find(dialog, "OK")).doClick();
        // No username is configured, so the error box is expected to end with the login refusal.
        assertTrue(errorMessage(command).endsWith("SourceControlException:Invalid username and password"));
    }

    @Test
    public void failedCvsCommandShowsTheErrorMessageBox() throws Exception {
        // CVS is the default and no cvsPath is configured; the test expects the failure to start
        // cvs.exe to reach the error box.
        start(false);
        Thread command = choose("Check Out...");
        Dialog dialog = waitForDialog("Check Out Module-[CVS]");
        type(dialog, "package", "proj");
        type(dialog, "localpath", tmp.getRoot().getPath());
        ((AbstractButton) find(dialog, "OK")).doClick();
        assertTrue(errorMessage(command).contains("Cannot run cvs.exe"));
    }
}
