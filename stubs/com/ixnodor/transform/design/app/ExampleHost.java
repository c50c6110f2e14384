/*
 * Example host: stands in for the host application, which can't be had. It does the host's part
 * and no more: a main window whose File menu holds Close and whose Output tab shows the add-in's
 * output, a configuration read from the properties file named on the command line and written
 * back to it on Close, and the add-in's init and exit. With -commandline it opens no window,
 * prints init's answer and ends.
 */
package com.ixnodor.transform.design.app;

import com.ixnodor.sourcecontrol.ui.SourceControlAddin;
import com.ixnodor.transform.design.app.ext.IApplication;
import com.ixnodor.transform.design.app.ext.IMainWindow;
import com.ixnodor.transform.util.IConfiguration;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class ExampleHost implements IApplication, IMainWindow {

    private boolean commandLine;
    private Config config;
    private JFrame frame;
    private JMenu fileMenu = new JMenu("File");
    private JTextArea output = new JTextArea();
    private SourceControlAddin addin = new SourceControlAddin();

    /**
     * Builds the host with its configuration file (null for none) and, unless in command-line
     * mode, its main window.
     */
    public ExampleHost(File configFile, boolean commandLine) throws IOException {
        this.commandLine = commandLine;
        this.config = new Config(configFile);
        if (!commandLine) {
            frame = new JFrame("Example Host");
            fileMenu.add(new JMenuItem(new AbstractAction("Close") {
                public void actionPerformed(ActionEvent e) {
                    close();
                }
            }));
            JMenuBar menuBar = new JMenuBar();
            menuBar.add(fileMenu);
            frame.setJMenuBar(menuBar);
            output.setEditable(false);
            JTabbedPane tabs = new JTabbedPane();
            tabs.addTab("Output", new JScrollPane(output));
            frame.getContentPane().add(tabs);
            frame.setSize(800, 500);
            frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            frame.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    close();
                }
            });
        }
    }

    /**
     * Starts the host: [-commandline] [settings.properties].
     */
    public static void main(String[] args) throws Exception {
        boolean commandLine = false;
        File configFile = null;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-commandline")) {
                commandLine = true;
            } else {
                configFile = new File(args[i]);
            }
        }
        final ExampleHost host = new ExampleHost(configFile, commandLine);
        if (commandLine) {
            System.out.println("init: " + host.addin.init(host));
            return;
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                host.addin.init(host);
                host.frame.setVisible(true);
            }
        });
    }

    void close() {
        try {
            config.save();
        } catch (IOException ex) {
            System.err.println("Cannot save the configuration: " + ex);
        }
        addin.exit(this);
        frame.dispose();
        System.exit(0);
    }

    public boolean isCommandLineMode() {
        return commandLine;
    }

    public IConfiguration getConfig() {
        return config;
    }

    public IMainWindow getMainWindow() {
        return this;
    }

    public OutputTab getOutputTab() {
        return new OutputTab() {
            public PrintWriter getAsWriter() {
                return new PrintWriter(new Writer() {
                    public void write(char[] cbuf, int off, int len) {
                        output.append(new String(cbuf, off, len));
                    }

                    public void flush() {
                    }

                    public void close() {
                    }
                });
            }
        };
    }

    public Frame getFrameWindow() {
        return frame;
    }

    /**
     * Removes each item of that name, with the separator right after it.
     */
    public void removeAllMenus(String menu, String name) {
        JPopupMenu popup = getMenu(menu).getPopupMenu();
        for (int i = popup.getComponentCount() - 1; i >= 0; i--) {
            Component item = popup.getComponent(i);
            if (item instanceof JMenuItem && name.equals(((JMenuItem) item).getText())) {
                if (i + 1 < popup.getComponentCount() && popup.getComponent(i + 1) instanceof JPopupMenu.Separator) {
                    popup.remove(i + 1);
                }
                popup.remove(i);
            }
        }
    }

    public void addMainMenuBefore(String name, String menu, String before) {
        JMenu parent = getMenu(menu);
        int index = indexOf(parent, before);
        if (name == null) {
            parent.insertSeparator(index);
        } else {
            parent.insert(new JMenu(name), index);
        }
    }

    public void addMainMenu(Action action, String menu, String subMenu) {
        JMenu sub = (JMenu) getMenu(menu).getItem(indexOf(getMenu(menu), subMenu));
        if (action == null) {
            sub.addSeparator();
        } else {
            sub.add(new JMenuItem(action));
        }
    }

    private JMenu getMenu(String name) {
        JMenuBar menuBar = frame.getJMenuBar();
        for (int i = 0; i < menuBar.getMenuCount(); i++) {
            if (menuBar.getMenu(i).getText().equals(name)) {
                return menuBar.getMenu(i);
            }
        }
        throw new IllegalArgumentException("No menu " + name);
    }

    private int indexOf(JMenu menu, String name) {
        for (int i = 0; i < menu.getItemCount(); i++) {
            if (menu.getItem(i) != null && menu.getItem(i).getText().equals(name)) {
                return i;
            }
        }
        throw new IllegalArgumentException("No item " + name + " in " + menu.getText());
    }

    /**
     * The host's configuration: "section.key" entries of a properties file.
     */
    public static class Config implements IConfiguration {

        private Properties properties = new Properties();
        private File file;

        public Config(File file) throws IOException {
            this.file = file;
            if (file != null && file.exists()) {
                InputStream in = new FileInputStream(file);
                try {
                    properties.load(in);
                } finally {
                    in.close();
                }
            }
        }

        public Section getSection(final String name) {
            return new Section() {
                public void addKeyValue(String key, String value) {
                    properties.setProperty(name + "." + key, value);
                }

                public String getKeyValue(String key, String defaultValue) {
                    return properties.getProperty(name + "." + key, defaultValue);
                }
            };
        }

        void save() throws IOException {
            if (file != null) {
                OutputStream out = new FileOutputStream(file);
                try {
                    properties.store(out, "Example host settings");
                } finally {
                    out.close();
                }
            }
        }
    }
}
