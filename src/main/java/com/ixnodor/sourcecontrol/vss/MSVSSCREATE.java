/*
 * Creates a VSS project. execute builds "ss Create vsspath" plus the comment flag, and runCommand
 * then adds -I- and the login flag before running it.
 */
package com.ixnodor.sourcecontrol.vss;

import com.ixnodor.sourcecontrol.SourceControlException;
import com.ixnodor.sourcecontrol.types.Commandline;

/**
 * Creates a VSS project.
 */
public class MSVSSCREATE extends MSVSS {

    /**
     * Empty by default, which getCommentFlag turns into -C-.
     */
    private String m_Comment = "";

    public void setComment(String comment) {
        m_Comment = comment;
    }

    /**
     * Executes "ss Create vsspath -Ccomment".
     */
    public void execute() throws SourceControlException {
        Commandline cmd = createCommandline("Create", getVsspath());
        cmd.createArgument().setValue(getCommentFlag(m_Comment));
        runCommand(cmd);
    }
}
