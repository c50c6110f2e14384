package com.ixnodor.sourcecontrol;

import com.ixnodor.transform.util.IConfiguration;

import java.awt.Frame;
import java.io.PrintWriter;

/**
 * Gives a source control system access to the output and error writers, the
 * configuration and the main window.
 */
public interface SourceControlContext {

    /**
     * These return PrintWriters for text output, not byte streams.
     */
    PrintWriter getOutputStream();

    PrintWriter getErrorStream();

    IConfiguration getConfig();

    Frame getMainWindow();

}
