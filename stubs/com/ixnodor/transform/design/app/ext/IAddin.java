/*
 * Stand-in for the host application's add-in interface: no host can be had.
 */
package com.ixnodor.transform.design.app.ext;

/**
 * An add-in that the host loads: init when it starts, exit when it closes.
 */
public interface IAddin {

    boolean init(IApplication app);

    void exit(IApplication app);
}
