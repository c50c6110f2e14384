package com.ixnodor.sourcecontrol.vss;

import com.ixnodor.sourcecontrol.SourceControlException;
import com.ixnodor.sourcecontrol.types.Commandline;
import com.ixnodor.sourcecontrol.types.Environment;
import com.ixnodor.sourcecontrol.types.Execute;

import java.io.File;
import java.io.OutputStream;

/**
 * Base of the Visual SourceSafe tasks: runs the ss program on a VSS database.
 */
public abstract class MSVSS {

    private String m_vssPath;
    private String m_login;
    private String m_ssDir;
    private String m_serverPath;
    private int m_timeout = 0;
    private File m_dest;
    private OutputStream m_outputStream;
    private OutputStream m_errorStream;

    /**
     * Sets the VSS project path; a path typed without its leading "$" gets it.
     */
    public void setVsspath(String vssPath) {
        if (vssPath.startsWith("$")) {
            m_vssPath = vssPath;
        } else {
            m_vssPath = (vssPath.startsWith("/") ? "$" : "$/") + vssPath;
        }
    }

    public String getVsspath() {
        return m_vssPath;
    }

    /**
     * Sets the login as "user,password".
     */
    public void setLogin(String login) {
        m_login = login;
    }

    /**
     * Adds the login flag -Yuser,password to the command line when a login is set.
     */
    public void getLoginCommand(Commandline cmd) {
        if (m_login != null) {
            cmd.createArgument().setValue("-Y" + m_login);
        }
    }

    /**
     * Sets the folder that holds the ss program.
     */
    public void setSsdir(String ssDir) {
        m_ssDir = ssDir;
    }

    /**
     * Returns the ss program of the ss folder, or plain "ss" when none is set.
     */
    public String getSSCommand() {
        if (m_ssDir == null) {
            return "ss";
        }
        return new File(m_ssDir, "ss").getPath();
    }

    /**
     * Sets the folder of the VSS database, which ss is given as SSDIR.
     */
    public void setServerpath(String serverPath) {
        m_serverPath = serverPath;
    }

    /**
     * Sets the time in milliseconds after which a run still going is stopped.
     */
    public void setTimeout(int timeout) {
        m_timeout = timeout;
    }

    /**
     * Sets the folder ss runs in.
     */
    public void setDest(File dest) {
        m_dest = dest;
    }

    public void setOutputStream(OutputStream outputStream) {
        m_outputStream = outputStream;
    }

    public void setErrorStream(OutputStream errorStream) {
        m_errorStream = errorStream;
    }

    /**
     * Runs the command line in the dest folder.
     * @return the exit code of ss.
     */
    public int run(Commandline cmd) throws SourceControlException {
        Environment env = new Environment();
        if (m_serverPath != null) {
            Environment.Variable ssdir = new Environment.Variable();
            ssdir.setKey("SSDIR");
            ssdir.setPath(m_serverPath);
            env.addVariable(ssdir);
        }
        return Execute.run(cmd, env, m_dest, m_outputStream, m_errorStream, m_timeout);
    }

    /**
     * Starts the command line "ss command item".
     */
    protected Commandline createCommandline(String command, String item) {
        Commandline cmd = new Commandline();
        cmd.setExecutable(getSSCommand());
        cmd.createArgument().setValue(command);
        cmd.createArgument().setValue(item);
        return cmd;
    }

    /**
     * Returns the comment flag: -C with the comment, or -C- for none.
     */
    protected static String getCommentFlag(String comment) {
        return (comment == null || comment.equals("")) ? "-C-" : "-C" + comment;
    }

    /**
     * Adds the -I- and login flags, then runs the command line.
     * @exception SourceControlException if ss fails.
     */
    protected void runCommand(Commandline cmd) throws SourceControlException {
        cmd.createArgument().setValue("-I-");
        getLoginCommand(cmd);
        int result = run(cmd);
        if (result != 0) {
            throw new SourceControlException("Failed executing: " + cmd.toString());
        }
    }

    /**
     * Executes the task.
     */
    public abstract void execute() throws SourceControlException;
}
