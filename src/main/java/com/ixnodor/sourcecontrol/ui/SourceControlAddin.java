/*
 * An add-in for the host application that wires up source control support at start-up, only when
 * the application is not in command-line mode. A SourceControlManagerUI gets the application's
 * config, console streams and menus, and init is called last. exit does nothing.
 */
package com.ixnodor.sourcecontrol.ui;

import com.ixnodor.transform.design.app.ext.IAddin;
import com.ixnodor.transform.design.app.ext.IApplication;

import java.io.PrintWriter;

public class SourceControlAddin implements IAddin {

    IApplication app;

    @Override
    public boolean init(IApplication app) {
        this.app = app;
        if (!app.isCommandLineMode()) {
            initUI(app);
        }
        // Start-up is reported as successful in both modes.
        return true;
    }

    @Override
    public void exit(IApplication app) {
    }

    private static void initUI(IApplication app) {
        final SourceControlManagerUI sourceControlManagerUI = new SourceControlManagerUI();
        sourceControlManagerUI.setConfig(app.getConfig());

        // The same writer is used for both output and errors, so both appear in the main window's
        // output tab.
        PrintWriter consoleWriter = app.getMainWindow().getOutputTab().getAsWriter();
        sourceControlManagerUI.setOutputStream(consoleWriter);
        sourceControlManagerUI.setErrorStream(consoleWriter);

        sourceControlManagerUI.addSourceControlMenus(app.getMainWindow());
        sourceControlManagerUI.init();
    }
}
