package com.ixnodor.sourcecontrol.vss;

import com.ixnodor.sourcecontrol.SourceControlException;

/**
 * Sets the current VSS project.
 */
public class MSVSSCP extends MSVSS {

    /**
     * Executes "ss CP vsspath".
     */
    public void execute() throws SourceControlException {
        runCommand(createCommandline("CP", getVsspath()));
    }
}
