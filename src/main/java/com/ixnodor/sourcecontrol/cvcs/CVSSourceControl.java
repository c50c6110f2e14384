/*
 * Builds and runs cvs command lines for import, commit, checkout, add and remove, each driven by a
 * Hashtable of string-keyed settings. Every command starts from getCvs, which makes a new Cvs task
 * carrying the executable, repository root, rsh, port and password file from the settings, plus
 * the context's output and error streams. The command method then sets the command name, the
 * working directory and the arguments, and executes the task. The shared context must be set
 * through setSourceControlContext before any command runs. Directories are handled as a whole or
 * walked, while single files are run from their parent folder with the file name as argument.
 */
package com.ixnodor.sourcecontrol.cvcs;

import com.ixnodor.sourcecontrol.SourceControl;
import com.ixnodor.sourcecontrol.SourceControlContext;
import com.ixnodor.sourcecontrol.SourceControlException;
import com.ixnodor.sourcecontrol.WriteUtil;
import com.ixnodor.transform.swing.UIWork;
import com.ixnodor.transform.swing.UIWorker;
import com.ixnodor.transform.util.IConfiguration;
import com.ixnodor.transform.util.log.Log;
import com.ixnodor.transform.util.log.LogFactory;

import java.io.File;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public abstract class CVSSourceControl implements SourceControl {
    static Log log = LogFactory.getLog("com.ixnodor.sourcecontrol.cvs");

    /**
     * Context supplying the streams and the configuration; it is null until
     * setSourceControlContext is called, and getOutputStream, getErrorStream and getConfig all
     * dereference it.
     */
    SourceControlContext cxt;

    public void setSourceControlContext(SourceControlContext cxt) {
        this.cxt = cxt;
    }

    protected OutputStream getOutputStream() {
        return WriteUtil.getAsStream(cxt.getOutputStream());
    }

    protected OutputStream getErrorStream() {
        return WriteUtil.getAsStream(cxt.getErrorStream());
    }

    protected IConfiguration getConfig() {
        return cxt.getConfig();
    }

    protected SourceControlContext getSourceControlContext() {
        return cxt;
    }

    //add directory or file to CVS 
    protected void create(Hashtable settings) throws SourceControlException {
        final Cvs cvs = getCvs(settings);
        cvs.setCommand("import");
        //add the CVS module
        File path = new File((String)settings.get("localpath"));
        cvs.setDest(path);
        // Options go before the message because cvs import reads its last three arguments as the
        // repository path, vendor tag and release tag, in that order.
        addIgnoreOptions(cvs, settings);
        addBinaryOptions(cvs, settings);
        String comment = (String)settings.get("comment");
        cvs.addCommandArgument("-m");
        cvs.addCommandArgument(comment);
        cvs.addCommandArgument((String)settings.get("package"));
        cvs.addCommandArgument((String)settings.get("vendortag"));
        cvs.addCommandArgument((String)settings.get("releasetag"));
        // Unlike the other commands, execute is handed to a UIWorker inside construct instead of
        // being called directly; finished does nothing, so no result reaches the caller.
        new UIWorker(new UIWork() {
            public Object construct() {
                cvs.execute();
                return null;
            }

            public void finished() {

            }
        });
    }

    protected void checkIn(Hashtable settings) throws SourceControlException {
        Cvs cvs = getCvs(settings);
        cvs.setCommand("commit");

        File path = new File((String)settings.get("localpath"));
        // A directory is committed as a whole by running commit inside it with no file arguments;
        // a file is committed from its parent folder by name.
        if (path.isDirectory()) {
            checkInDirectory(path, cvs, settings);
        } else {
            checkInFiles(path, cvs, settings);
        }
    }

    private void checkInDirectory(File path, Cvs cvs, Hashtable settings) {
        cvs.setDest(path);
        String comment = (String)settings.get("comment");
        cvs.addCommandArgument("-m");
        // A null or blank comment still yields a -m argument, the quoted empty string, so the
        // message argument is never missing; otherwise the comment is wrapped in double quotes.
        if (comment == null || comment.trim().equals("")) {
            cvs.addCommandArgument("\"\"");
        } else {
            cvs.addCommandArgument("\"" + comment + "\"");
        }
        cvs.execute();
    }

    private void checkInFiles(File path, Cvs cvs, Hashtable settings) {
        cvs.setDest(path.getParentFile());
        String comment = (String)settings.get("comment");
        cvs.addCommandArgument("-m");
        // Same message rule as checkInDirectory; for /w/mod/a.txt the command runs in /w/mod with
        // a.txt as its only file argument.
        if (comment == null || comment.trim().equals("")) {
            cvs.addCommandArgument("\"\"");
        } else {
            cvs.addCommandArgument("\"" + comment + "\"");
        }
        cvs.addCommandArgument(path.getName());
        cvs.execute();
    }

    protected void checkOut(Hashtable settings) throws SourceControlException {
        Cvs cvs = getCvs(settings);
        cvs.setCommand("checkout");
        // -P prunes empty directories from the checked-out tree; the value must be a Boolean, and
        // a missing one counts as false.
        Boolean removeEmptyDir = (Boolean)settings.get("removeemptydir");
        if (removeEmptyDir != null && removeEmptyDir.booleanValue()) {
            cvs.addCommandArgument("-P");
        }
        cvs.addCommandArgument((String)settings.get("package"));
        cvs.setDest(new File((String)settings.get("localpath")));
        cvs.execute();
    }

    protected void add(Hashtable settings) throws SourceControlException {
        File path = new File((String)settings.get("localpath"));
        // recursive must be present as a Boolean; it decides whether subdirectories are walked.
        add(settings, path, ((Boolean)settings.get("recursive")).booleanValue());
    }

    private void add(Hashtable settings, File file, boolean recursive) {
        if (file.isDirectory()) {
            addDirectory(settings, file, recursive);
        } else {
            addToCVS(settings, file);
        }
    }

    protected void delete(Hashtable settings) throws SourceControlException {
        Cvs cvs = getCvs(settings);
        cvs.setCommand("remove");
        File path = new File((String)settings.get("localpath"));

        // -f makes cvs remove delete the local files before scheduling their removal; a directory
        // is handled from inside itself, a file from its parent folder by name.
        if (path.isDirectory()) {
            cvs.setDest(path);
            cvs.addCommandArgument("-f");
        } else {
            File parent = path.getParentFile();
            if (!parent.isDirectory()) {
                throw new SourceControlException("Folder " + parent + " is not an existing folder.");
            }
            cvs.setDest(parent);
            cvs.addCommandArgument("-f");
            cvs.addCommandArgument(path.getName());
        }
        cvs.execute();
    }

    private Cvs getCvs(Hashtable settings) {
        // A new task per command keeps the arguments of one command out of the next.
        Cvs cvs = new Cvs();
        setGeneralSettings(settings, cvs);
        cvs.setOutputStream(getOutputStream());
        cvs.setErrorStream(getErrorStream());
        return cvs;
    }

    private void setGeneralSettings(Hashtable settings, Cvs cvs) {
        cvs.setCvsExecutable((String)settings.get("cvsPath"));
        cvs.setCvsRoot((String)settings.get("cvsRoot"));
        cvs.setCvsRsh((String)settings.get("cvsRsh"));
        // A missing or non-numeric port makes parseInt throw NumberFormatException, which is
        // swallowed, so the task's port stays unset.
        try {
            cvs.setPort(Integer.parseInt((String)settings.get("port")));
        } catch (NumberFormatException ex) {
        }
        String passfile = (String)settings.get("passfile");
        if (passfile != null && !passfile.trim().equals("")) {
            cvs.setPassfile(new File(passfile));
        }
    }

    private void addDirectory(Hashtable settings, File directory, boolean recursive) {
        // Skips the CVS administrative folders that cvs keeps in working directories, so they are
        // never added.
        if (directory.getName().equalsIgnoreCase("cvs")) {
            return;
        }
        // The directory is added before its children, so it is under version control when their
        // add commands run inside it.
        addToCVS(settings, directory);
        File[] list = directory.listFiles();
        for (int i = 0; i < list.length; i++) {
            File child = list[i];
            // Without recursion only the plain files directly inside are added; with it every
            // child, directories included, goes back through add.
            if (recursive == false) {
                if (!child.isDirectory()) {
                    add(settings, child, recursive);
                }
            } else {
                add(settings, child, recursive);
            }
        }
    }

    private void addToCVS(Hashtable settings, File fileOrDirectory) {
        // Only files are filtered: a name ending in an ignored extension is skipped, e.g. ignore
        // "*.log" skips build.log.
        if (!fileOrDirectory.isDirectory()) {
            String ignore = (String)settings.get("ignore");
            if (ignore != null && !ignore.trim().equals("")) {
                List extensionList = getExtensions(ignore);
                if (containsSpecifiedExtension(fileOrDirectory, extensionList)) {
                    return;
                }
            }
        }

        Cvs cvs = getCvs(settings);
        cvs.setCommand("add");
        cvs.setDest(fileOrDirectory.getParentFile());

        // Files matching a binary pattern get -kb, so cvs stores them without keyword expansion.
        if (!fileOrDirectory.isDirectory()) {
            String binary = (String)settings.get("binary");
            if (binary == null || binary.trim().equals("")) {
            } else {
                List binaryList = getExtensions(binary);
                if (containsSpecifiedExtension(fileOrDirectory, binaryList)) {
                    cvs.addCommandArgument("-kb");
                }
            }
        }
        //add the CVS module
        cvs.addCommandArgument(fileOrDirectory.getName());
        cvs.execute();
    }

    private List getExtensions(String ignore) {
        // Splits on commas and spaces and keeps only tokens starting with *, minus the star:
        // "*.class, *.log, tmp" gives [".class", ".log"], and tmp is dropped. With no such token
        // the list is empty and nothing matches.
        List extensionList = new Vector();
        StringTokenizer st = new StringTokenizer(ignore, ", ");
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            if (token.startsWith("*")) {
                extensionList.add(token.substring(1).trim());
            }
        }
        return extensionList;
    }

    private boolean containsSpecifiedExtension(File fileOrDirectory, List extensionList) {
        String fileOrDirectoryName = fileOrDirectory.getName();
        // The name's end is matched against each extension, as cvs matches the import patterns:
        // "a.tar.gz" matches both "*.tar.gz" and "*.gz".
        for (int i = 0; i < extensionList.size(); i++) {
            if (fileOrDirectoryName.endsWith((String) extensionList.get(i))) {
                return true;
            }
        }
        return false;
    }

    private void addIgnoreOptions(Cvs cvs, Hashtable settings) {
        // -I ! clears cvs's default ignore list first, so only the configured patterns are ignored
        // by the import; each extension then adds its own -I *ext pair.
        cvs.addCommandArgument("-I");
        cvs.addCommandArgument("!");
        String ignore = (String)settings.get("ignore");
        if (ignore == null || ignore.trim().equals("")) {
        } else {
            List ignoreList = getExtensions(ignore);
            for (int i = 0; i < ignoreList.size(); i++) {
                cvs.addCommandArgument("-I");
                cvs.addCommandArgument("*" + ignoreList.get(i));
            }
        }
    }

    private void addBinaryOptions(Cvs cvs, Hashtable settings) {
        String binary = (String)settings.get("binary");
        if (binary == null || binary.trim().equals("")) {
        } else {
            List binaryList = getExtensions(binary);
            for (int i = 0; i < binaryList.size(); i++) {
                // Each binary extension adds a -W wrapper option built from its star pattern
                // followed by the binary keyword option text.
                cvs.addCommandArgument("-W");
                cvs.addCommandArgument("*" + binaryList.get(i) + " -k 'b'");
            }
        }
    }
}
