package com.ixnodor.sourcecontrol.cvcs;

import com.ixnodor.sourcecontrol.SourceControlException;
import com.ixnodor.transform.util.log.Log;
import com.ixnodor.transform.util.log.LogFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Keeps together configuration information for a CVS repository
 */
public class CVSConfig {

    // get a logger
    protected static Log log = LogFactory.getLog("com.ixnodor.sourcecontrol.cvs");

    String cvsExecutable;
    String cvsRootEnv;


    public CVSConfig(String cvsExecutable, String cvsRootEnv) {
        this.cvsExecutable = cvsExecutable;
        this.cvsRootEnv = cvsRootEnv;
    }

    String[] executeLS(String path) {
        try {
            System.out.println("ls for " + path);
            ArrayList args = new ArrayList();
            args.add(cvsExecutable);
            // -d is added only for a non-blank root, joined as one argument: "/repo" gives
            // "-d/repo". Without it cvs uses its own CVSROOT setting.
            if (cvsRootEnv != null && cvsRootEnv.trim().length() > 0) {
                args.add("-d" + cvsRootEnv);
            }

            // Global options such as -d and -q must come before the rls command, which lists the
            // repository without a working copy. -e asks for CVS/Entries-style lines, which
            // CVSElement splits on "/".
            args.add("-q");
            args.add("rls");
            args.add("-e");

            // A null path lists the repository top, which is what the root element passes.
            if (path != null) {
                args.add(path);
            }


            // An argument array is not split by a shell, so a path with spaces stays one argument.
            String[] params = (String[]) args.toArray(new String[args.size()]);
            System.out.println(args);
            String[] strings = executeCommand(params);
            System.out.println("done");
            return strings;
        } catch (IOException e) {
            log.warn("Error executing cvs.exe ", e);
            // Thrown without a throws clause, which compiles only because SourceControlException
            // is unchecked.
            throw new SourceControlException("Error executing CVS. " + e.getMessage());
        }
    }

    private String[] executeCommand(String[] params) throws IOException {
        Vector output = new Vector();
        Process process = Runtime.getRuntime().exec(params);

        // first consume the stderr
        InputStream errorStream = process.getErrorStream();
        // The drain starts before the blocking read of stdout, so a full stderr pipe cannot stall
        // cvs while this thread waits.
        consumeStream(errorStream);

        InputStream inputStream = process.getInputStream();
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        String line = null;
        while ((line = reader.readLine()) != null) {
            output.add(line);
        }
        inputStream.close();
        // cvs may still be running once its stdout ends, so wait for its exit.
        int exitValue;
        try {
            exitValue = process.waitFor();
        } catch (InterruptedException e) {
            throw new SourceControlException("Interrupted while executing cvs");
        }
        // Any nonzero exit discards the collected output.
        if (exitValue != 0) {
            throw new SourceControlException("Error executing cvs. Check whether cvsroot is specified correctly");
        }
        return (String[]) output.toArray(new String[output.size()]);
    }

    /*
     * The stderr output is not used, but it must still be consumed. Too much
     * buffered in the stream can cause a process to block on writing to its
     * standard error pipe, so it is read as it comes on a separate thread.
     */
    private void consumeStream(final InputStream inputStream) {
        // The thread ends at end of stream and is never joined.
        Thread thread = new Thread() {

            public void run() {
                byte[] buff = new byte[1024];
                try {
                    while (inputStream.read(buff) != -1)
                        ;
                } catch (IOException e) {
                    // do nothing
                }
            }
        };
        thread.start();
    }

}
