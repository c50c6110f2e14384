package com.ixnodor.sourcecontrol.vss;

import com.ixnodor.sourcecontrol.SourceControlException;

/**
 * Checks local files in to the current VSS project. The local path is a file name in the dest
 * folder, or "*" for all its files.
 */
public class MSVSSCHECKIN extends MSVSSADD {

    /**
     * Executes "ss Checkin localpath [-R] -Ccomment" in the dest folder.
     */
    public void execute() throws SourceControlException {
        execute("Checkin");
    }
}
