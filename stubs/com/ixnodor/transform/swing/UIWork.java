/*
 * Stand-in for the host's UI library background work: no host can be had.
 */
package com.ixnodor.transform.swing;

/**
 * construct runs on a background thread, then finished on the Swing thread.
 */
public interface UIWork {

    Object construct();

    void finished();
}
