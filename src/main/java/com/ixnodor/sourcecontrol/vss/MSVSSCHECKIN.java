package com.ixnodor.sourcecontrol.vss;

import com.ixnodor.sourcecontrol.SourceControlException;
import com.ixnodor.sourcecontrol.types.Commandline;

/**
 * Checks local files in to the current VSS project.
 */
public class MSVSSCHECKIN extends MSVSS {

    private String m_LocalPath;
    private boolean m_Recursive = false;
    private String m_Comment = "";

    /**
     * Sets the file name in the dest folder, or "*" for all its files.
     */
    public void setLocalpath(String localPath) {
        m_LocalPath = localPath;
    }

    public void setRecursive(boolean recursive) {
        m_Recursive = recursive;
    }

    public void setComment(String comment) {
        m_Comment = comment;
    }

    /**
     * Executes "ss Checkin localpath [-R] -Ccomment" in the dest folder.
     */
    public void execute() throws SourceControlException {
        Commandline cmd = createCommandline("Checkin", m_LocalPath);
        if (m_Recursive) {
            cmd.createArgument().setValue("-R");
        }
        cmd.createArgument().setValue(getCommentFlag(m_Comment));
        runCommand(cmd);
    }
}
