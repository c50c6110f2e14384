/*
 * Stand-in for the host's UI library background worker: no host can be had.
 */
package com.ixnodor.transform.swing;

import javax.swing.SwingUtilities;

public class UIWorker {

    /**
     * Starts the work at once: construct on a new thread, then finished on the Swing thread.
     */
    public UIWorker(final UIWork work) {
        new Thread() {
            public void run() {
                work.construct();
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        work.finished();
                    }
                });
            }
        }.start();
    }
}
