/*
 * Stand-in for the host application as its add-ins see it: no host can be had.
 */
package com.ixnodor.transform.design.app.ext;

import com.ixnodor.transform.util.IConfiguration;

public interface IApplication {

    boolean isCommandLineMode();

    IConfiguration getConfig();

    IMainWindow getMainWindow();
}
