package com.ixnodor.sourcecontrol.vss;

import com.ixnodor.sourcecontrol.SourceControl;
import com.ixnodor.sourcecontrol.SourceControlContext;
import com.ixnodor.sourcecontrol.SourceControlException;
import com.ixnodor.sourcecontrol.WriteUtil;
import com.ixnodor.transform.util.IConfiguration;

import java.io.File;
import java.io.OutputStream;
import java.util.Hashtable;

/**
 * Turns a settings Hashtable into VSS commands. setSourceControlContext must be called before the
 * stream and config getters, which dereference the context.
 */
public abstract class VSSSourceControl implements SourceControl {

    SourceControlContext cxt;
    /**
     * Sets SourceControlContext.
     * @param sourceControlContext the SourceControlContext.
     */
    public void setSourceControlContext(SourceControlContext sourceControlContext) {
        this.cxt = sourceControlContext;
    }
    
    /**
     * Gets OutputStream.
     * @return OutputStream.
     */
    protected OutputStream getOutputStream() {
        return WriteUtil.getAsStream(cxt.getOutputStream());
    }
    
    /**
     * Gets Error Stream.
     * @return Error Stream.
     */
    protected OutputStream getErrorStream() {
        return WriteUtil.getAsStream(cxt.getErrorStream());
    }
    
    /**
     * Gets IConfiguration.
     * @return IConfiguration.
     */
    protected IConfiguration getConfig() {
        return cxt.getConfig();
    }
    
    /**
     * Gets SourceControlContext.
     * @return SourceControlContext.
     */
    protected SourceControlContext getSourceControlContext() {
        return cxt;
    }

    /**
     * Creates new project.
     * @param settings the settings.
     * @param outputStream the outputStream.
     * @param errorStream the errorStream.
     * @throws SourceControlException when error occurs while creating.
     */
    protected void create(Hashtable settings, OutputStream outputStream, OutputStream errorStream) throws SourceControlException {
        // The project is created first. RECURSIVE is then forced to true in the caller's map,
        // which stays changed afterwards, and add changes into the project and adds the local
        // path.
        createVssPath(settings, outputStream, errorStream);
        settings.put(VSSConstants.RECURSIVE, new Boolean(true));
        add(settings, outputStream, errorStream);
    }

    private void createVssPath(Hashtable settings, OutputStream outputStream, OutputStream errorStream) throws SourceControlException {
        MSVSSCREATE msvsscreate = new MSVSSCREATE();
        String vsspath = (String) settings.get(VSSConstants.VSSPATH);
        msvsscreate.setVsspath(vsspath);
        String comment = (String) settings.get(VSSConstants.COMMENT);
        if (comment != null) {
            msvsscreate.setComment(comment.trim());
        } else {
            msvsscreate.setComment("");
        }

        setGeneralSettings(msvsscreate, settings);

        msvsscreate.setOutputStream(outputStream);
        msvsscreate.setErrorStream(errorStream);
        msvsscreate.execute();
    }

    /**
     * Checks In  to project.
     * @param settings the settings.
     * @param outputStream the outputStream.
     * @param errorStream the errorStream.
     * @throws SourceControlException when error occurs while checking in.
     */
    protected void checkIn(Hashtable settings, OutputStream outputStream, OutputStream errorStream) throws SourceControlException {
        MSVSSCHECKIN msvsscheckin = new MSVSSCHECKIN();
        String vsspath = (String) settings.get(VSSConstants.VSSPATH);
        // The current project is set to vsspath before check-in, so the local name below is
        // checked in there.
        changeProject(vsspath, settings, outputStream, errorStream);
        String localPath = (String) settings.get(VSSConstants.LOCALPATH);
        File file = new File(localPath);
        // A directory checks in all its items as "*". A file is split into parent and name, e.g.
        // "C:\w\a.txt" gives dest "C:\w" and localpath "a.txt".
        if (file.isDirectory()) {
            msvsscheckin.setDest(new File(localPath));
            msvsscheckin.setLocalpath("*");
        } else {
            msvsscheckin.setDest(new File(localPath).getParentFile());
            msvsscheckin.setLocalpath(new File(localPath).getName());
        }
        String comment = (String) settings.get(VSSConstants.COMMENT);
        if (comment != null) {
            msvsscheckin.setComment(comment.trim());
        } else {
            msvsscheckin.setComment("");
        }
        // Recursion is set only for directories. The value is cast to Boolean, so a RECURSIVE
        // stored as a string throws ClassCastException.
        if (new File(localPath).isDirectory()) {
            msvsscheckin.setRecursive((Boolean)settings.get(VSSConstants.RECURSIVE));
        }

        setGeneralSettings(msvsscheckin, settings);

        msvsscheckin.setOutputStream(outputStream);
        msvsscheckin.setErrorStream(errorStream);
        msvsscheckin.execute();
    }

    /**
     * Checks out that file from the source control repository.
     * @param settings the settings.
     * @param outputStream the outputStream.
     * @param errorStream the errorStream.
     * @throws SourceControlException when error occurs while checking out.
     */
    protected void checkOut(Hashtable settings, OutputStream outputStream, OutputStream errorStream) throws SourceControlException {
        MSVSSCHECKOUT msvsscheckout = new MSVSSCHECKOUT();
        String vsspath = (String)settings.get(VSSConstants.VSSPATH);
        msvsscheckout.setVsspath(vsspath);
        String localPath = (String)settings.get(VSSConstants.LOCALPATH);
        msvsscheckout.setLocalpath(localPath);
        msvsscheckout.setDest(new File(localPath));
        // RECURSIVE must already be a Boolean or null here; the UI converts it on read.
        msvsscheckout.setRecursive((Boolean)settings.get(VSSConstants.RECURSIVE));

        setGeneralSettings(msvsscheckout, settings);

        msvsscheckout.setOutputStream(outputStream);
        msvsscheckout.setErrorStream(errorStream);
        msvsscheckout.execute();
    }

    /**
     * Sets the current VSS project that the following add or check-in acts in.
     */
    private void changeProject(String path, Hashtable settings, OutputStream outputStream, OutputStream errorStream) throws SourceControlException {
        MSVSSCP msvsscp = new MSVSSCP();
        msvsscp.setVsspath(path);

        setGeneralSettings(msvsscp, settings);

        msvsscp.setOutputStream(outputStream);
        msvsscp.setErrorStream(errorStream);
        msvsscp.execute();
    }

    /**
     * Adds the files to the project in the source control repository.
     * @param settings the settings.
     * @param outputStream the outputStream.
     * @param errorStream the errorStream.
     * @throws SourceControlException when error occurs while adding.
     */
    protected void add(Hashtable settings, OutputStream outputStream, OutputStream errorStream) throws SourceControlException {
        String vssPath = (String) settings.get(VSSConstants.VSSPATH);
        changeProject(vssPath, settings, outputStream, errorStream);
        MSVSSADD msvssadd = new MSVSSADD();
        String localPath = (String) settings.get(VSSConstants.LOCALPATH);
        msvssadd.setLocalpath(localPath);
        File file = new File(localPath);
        // localPath is passed unchanged; dest is the directory itself or the file's parent.
        if (file.isDirectory()) {
            msvssadd.setDest(new File(localPath));
        } else {
            msvssadd.setDest(new File(localPath).getParentFile());
        }
        String comment = (String) settings.get(VSSConstants.COMMENT);
        if (comment != null) {
            msvssadd.setComment(comment.trim());
        } else {
            msvssadd.setComment("");
        }
        // Directories are always added recursively, whatever RECURSIVE says.
        if (new File(localPath).isDirectory()) {
            msvssadd.setRecursive(true);
        }

        setGeneralSettings(msvssadd, settings);

        msvssadd.setOutputStream(outputStream);
        msvssadd.setErrorStream(errorStream);
        msvssadd.execute();
    }

    /**
     * Deletes a file/folder from the source control repository.
     * @param settings the settings.
     * @param outputStream the outputStream.
     * @param errorStream the errorStream.
     * @throws SourceControlException when error occurs while deleting.
     */
    protected void delete(Hashtable settings, OutputStream outputStream, OutputStream errorStream) throws SourceControlException {
        MSVSSDELETE msvssdelete = new MSVSSDELETE();

        String path = (String)settings.get(VSSConstants.VSSPATH);
        msvssdelete.setVsspath(path);

        setGeneralSettings(msvssdelete, settings);

        msvssdelete.setOutputStream(outputStream);
        msvssdelete.setErrorStream(errorStream);
        msvssdelete.execute();
    }

    /**
     * Applies the timeout, login, ssdir and serverpath shared by every command. It throws before
     * any command runs if the username or password is blank.
     */
    private void setGeneralSettings(MSVSS msvss, Hashtable settings) throws SourceControlException {
        String userName =  (String)settings.get(VSSConstants.USERNAME);
        String password = (String)settings.get(VSSConstants.PASSWORD);
        String strTimeout = (String)settings.get(VSSConstants.TIMEOUT);
        try {
            // A null or non-numeric timeout falls back to 30000, since Integer.parseInt(null) also
            // throws NumberFormatException.
            msvss.setTimeout(Integer.parseInt(strTimeout));
        } catch (NumberFormatException ex) {
            msvss.setTimeout(30000);
        }
        // The message parts are concatenated: a blank username alone gives "Invalid username ",
        // a blank password alone gives "Invalid password", and both blank give
        // "Invalid username and password".
        String invalidLogin = "";
        if (userName == null || userName.trim().equals("")) {
            invalidLogin += "Invalid username ";
        }
        if (password == null || password.trim().equals("")) {
            invalidLogin += invalidLogin.equals("") ? "Invalid password" : "and password";
        }
        if (!invalidLogin.equals("")) {
            throw new SourceControlException(invalidLogin);
        }
        // The login is passed as "user,pw".
        msvss.setLogin(userName + "," + password);

        String ssdir = (String)settings.get(VSSConstants.SSDIR);
        // ssdir and serverpath are set only when not blank, and are passed untrimmed.
        if (ssdir != null && !ssdir.trim().equals("")) {
            msvss.setSsdir(ssdir);
        }
        String serverPath = (String)settings.get(VSSConstants.SERVERPATH);
        if (serverPath != null && !serverPath.trim().equals("")) {
            msvss.setServerpath(serverPath);
        }
    }

}
