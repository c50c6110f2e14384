/*
 * Keeps the registered SourceControl systems and gives each one this object as its context, so
 * they share the configuration and the output and error writers. Systems are found by name, and a
 * default is tracked, falling back to the first one registered. The chosen default's name is
 * written into the configuration, so setConfig must be called before setDefaultSourceControl.
 */
package com.ixnodor.sourcecontrol;

import com.ixnodor.transform.util.IConfiguration;

import java.io.PrintWriter;
import java.util.List;
import java.util.Vector;

/**
 * Holds the available source control systems together with the configuration
 * and the output and error writers they share.
 */
public abstract class SourceControlManager implements SourceControlContext {

    private IConfiguration config;

    public void setConfig(IConfiguration config) {
        this.config = config;
    }

    public IConfiguration getConfig() {
        return config;
    }

    public static final String SOURCE_CONTROL_SETTINGS_SECTION = "SOURCE_CONTROL_SETTINGS";
    public static final String CURRENT_SOURCE_CONTROL_NAME = "CURRENT_SOURCE_CONTROL_NAME";

    private PrintWriter outputStream;

    private PrintWriter errorStream;

    public void setOutputStream(PrintWriter outputStream) {
        this.outputStream = outputStream;
    }

    public PrintWriter getOutputStream() {
        return outputStream;
    }

    public void setErrorStream(PrintWriter errorStream) {
        this.errorStream = errorStream;
    }

    public PrintWriter getErrorStream() {
        return errorStream;
    }

    /**
     * Add another source control system.
     */
    public void addSourceControl(SourceControl sourceControl) {
        sourceControl.setSourceControlContext(this);
        sourceControlList.add(sourceControl);
    }

    public List getSourceControls() {
        return sourceControlList;
    }

    /**
     * Searches the list in order, comparing each getName() with equals. It returns the first match
     * when names repeat, and null when nothing matches.
     */
    public SourceControl getSourceControl(String name) {
        for (int idx = 0; idx < sourceControlList.size(); idx++) {
            SourceControl sourceControl = (SourceControl) sourceControlList.get(idx);
            if (sourceControl.getName().equals(name)) {
                return sourceControl;
            }
        }
        return null;
    }

    public void setDefaultSourceControl(SourceControl defaultSourceControl) {
        this.defaultSourceControl = defaultSourceControl;
        String sourceControlName = defaultSourceControl.getName();
        // Records the chosen name under CURRENT_SOURCE_CONTROL_NAME in the SOURCE_CONTROL_SETTINGS
        // section of the configuration.
        config.getSection(SOURCE_CONTROL_SETTINGS_SECTION).addKeyValue(CURRENT_SOURCE_CONTROL_NAME, sourceControlName);
    }

    public SourceControl getDefaultSourceControl() {
        // If no default has been set, the first registered system becomes the default and stays
        // so. If the list is empty, this returns null.
        if ((defaultSourceControl == null)
                && (sourceControlList.size() > 0)) {
            defaultSourceControl = (SourceControl) sourceControlList.get(0);
        }
        return defaultSourceControl;
    }

    private Vector sourceControlList = new Vector();

    SourceControl defaultSourceControl;
}
