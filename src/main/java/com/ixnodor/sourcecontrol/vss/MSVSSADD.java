package com.ixnodor.sourcecontrol.vss;

import com.ixnodor.sourcecontrol.SourceControlException;
import com.ixnodor.sourcecontrol.types.Commandline;

/**
 * Adds a local file or folder to the current VSS project.
 */
public class MSVSSADD extends MSVSS {

    private String m_LocalPath;
    private boolean m_Recursive = false;
    private String m_Comment = "";

    public void setLocalpath(String localPath) {
        m_LocalPath = localPath;
    }

    /**
     * With recursive on, a folder's subfolders are added too.
     */
    public void setRecursive(boolean recursive) {
        m_Recursive = recursive;
    }

    public void setComment(String comment) {
        m_Comment = comment;
    }

    /**
     * Executes "ss Add localpath [-R] -Ccomment" in the dest folder.
     */
    public void execute() throws SourceControlException {
        execute("Add");
    }

    /**
     * Executes "ss command localpath [-R] -Ccomment" in the dest folder.
     */
    protected void execute(String command) throws SourceControlException {
        Commandline cmd = createCommandline(command, m_LocalPath);
        if (m_Recursive) {
            cmd.createArgument().setValue("-R");
        }
        cmd.createArgument().setValue(getCommentFlag(m_Comment));
        runCommand(cmd);
    }
}
