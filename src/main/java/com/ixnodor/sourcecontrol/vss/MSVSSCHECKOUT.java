package com.ixnodor.sourcecontrol.vss;

import com.ixnodor.sourcecontrol.SourceControlException;
import com.ixnodor.sourcecontrol.types.Commandline;

/**
 * Checks a VSS project or file out into a local folder.
 */
public class MSVSSCHECKOUT extends MSVSS {

    private String m_LocalPath;
    private boolean m_Recursive = false;

    /**
     * Sets the local folder the files go to.
     */
    public void setLocalpath(String localPath) {
        m_LocalPath = localPath;
    }

    public void setRecursive(boolean recursive) {
        m_Recursive = recursive;
    }

    /**
     * Executes "ss Checkout vsspath -GLlocalpath [-R]" in the dest folder, which is made when
     * missing.
     */
    public void execute() throws SourceControlException {
        Commandline cmd = createCommandline("Checkout", getVsspath());
        cmd.createArgument().setValue("-GL" + m_LocalPath);
        if (m_Recursive) {
            cmd.createArgument().setValue("-R");
        }
        runCommand(cmd);
    }
}
