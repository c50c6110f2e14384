package com.ixnodor.sourcecontrol.types;

import com.ixnodor.sourcecontrol.SourceControlException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * Runs the source control programs, passing their output on as it comes.
 */
public class Execute {

    /**
     * Runs the command in dir, which is made when missing, with this process's environment plus
     * the variables of env. The program's output goes to out and its error output to err. A run
     * still going after timeout milliseconds (0 for no limit) is stopped.
     *
     * @return the program's exit code
     * @exception SourceControlException if the program cannot be started
     */
    public static int run(Commandline cmd, Environment env, File dir, OutputStream out, OutputStream err, long timeout) throws SourceControlException {
        ProcessBuilder builder = new ProcessBuilder(cmd.getCommandline());
        if (dir != null) {
            dir.mkdirs();
            builder.directory(dir);
        }
        String[] variables = env.getVariables();
        for (int i = 0; variables != null && i < variables.length; i++) {
            int index = variables[i].indexOf('=');
            builder.environment().put(variables[i].substring(0, index), variables[i].substring(index + 1));
        }
        Process process;
        try {
            process = builder.start();
            process.getOutputStream().close();
        } catch (IOException ex) {
            throw new SourceControlException("Cannot run " + cmd + ": " + ex.getMessage());
        }
        Thread outCopy = copy(process.getInputStream(), out);
        Thread errCopy = copy(process.getErrorStream(), err);
        try {
            if (timeout > 0 && !process.waitFor(timeout, TimeUnit.MILLISECONDS)) {
                process.destroy();
            }
            int exitValue = process.waitFor();
            outCopy.join();
            errCopy.join();
            return exitValue;
        } catch (InterruptedException ex) {
            process.destroy();
            throw new SourceControlException("Interrupted while running " + cmd);
        }
    }

    private static Thread copy(final InputStream in, final OutputStream out) {
        Thread thread = new Thread() {
            public void run() {
                byte[] buff = new byte[1024];
                try {
                    int n;
                    while ((n = in.read(buff)) != -1) {
                        out.write(Arrays.copyOf(buff, n));
                    }
                } catch (IOException e) {
                    // the program's output ends here
                }
            }
        };
        thread.start();
        return thread;
    }
}
