package com.ixnodor.sourcecontrol.cvcs;

import com.ixnodor.sourcecontrol.SourceControlException;
import com.ixnodor.sourcecontrol.types.Commandline;
import com.ixnodor.sourcecontrol.types.Environment;
import com.ixnodor.sourcecontrol.types.Execute;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Runs one cvs command: "cvs [-d root] command arguments" in the dest folder, with cvs's output
 * and error output sent to the given streams.
 */
public abstract class AbstractCvsTask {

    private String cvsExecutable;
    private String cvsRoot;
    private String cvsRsh;
    private int port = 0;
    private File passfile;
    private File dest;
    private String command;
    private Vector arguments = new Vector();
    private OutputStream outputStream;
    private OutputStream errorStream;

    public void setCvsExecutable(String cvsExecutable) {
        this.cvsExecutable = cvsExecutable;
    }

    public void setCvsRoot(String cvsRoot) {
        this.cvsRoot = cvsRoot;
    }

    public void setCvsRsh(String cvsRsh) {
        this.cvsRsh = cvsRsh;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setPassfile(File passfile) {
        this.passfile = passfile;
    }

    /**
     * The folder cvs runs in; it is made when missing.
     */
    public void setDest(File dest) {
        this.dest = dest;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    /**
     * Adds an argument after the command and the arguments already added.
     */
    public void addCommandArgument(String argument) {
        arguments.add(argument);
    }

    public void setOutputStream(OutputStream outputStream) {
        this.outputStream = outputStream;
    }

    public void setErrorStream(OutputStream errorStream) {
        this.errorStream = errorStream;
    }

    /**
     * Runs the command. A non-zero exit is reported on the error stream only, so that a series of
     * commands goes on past the items cvs refuses.
     *
     * @exception SourceControlException if cvs cannot be started
     */
    public void execute() throws SourceControlException {
        Commandline cmd = new Commandline();
        cmd.setExecutable(cvsExecutable);
        if (cvsRoot != null && cvsRoot.trim().length() > 0) {
            cmd.createArgument().setValue("-d" + cvsRoot);
        }
        cmd.createArgument().setValue(command);
        for (int i = 0; i < arguments.size(); i++) {
            cmd.createArgument().setValue((String) arguments.get(i));
        }

        Environment env = new Environment();
        if (cvsRsh != null && cvsRsh.trim().length() > 0) {
            addVariable(env, "CVS_RSH").setValue(cvsRsh);
        }
        if (passfile != null) {
            addVariable(env, "CVS_PASSFILE").setFile(passfile);
        }
        if (port > 0) {
            addVariable(env, "CVS_CLIENT_PORT").setValue(String.valueOf(port));
        }

        int exitValue = Execute.run(cmd, env, dest, outputStream, errorStream, 0);
        if (exitValue != 0) {
            try {
                errorStream.write(("cvs exited with error code " + exitValue + "\n").getBytes());
            } catch (IOException ex) {
                // the error stream is gone; nothing more to report
            }
        }
    }

    private static Environment.Variable addVariable(Environment env, String key) {
        Environment.Variable variable = new Environment.Variable();
        variable.setKey(key);
        env.addVariable(variable);
        return variable;
    }
}
