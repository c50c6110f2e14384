/*
 * Keys of the settings Hashtable: VSSSourceControl looks up the VSS and local paths, comment,
 * recursion flag, login, timeout and server settings under these strings, and the UI layer stores
 * and reloads them.
 */
package com.ixnodor.sourcecontrol.vss;

public interface VSSConstants {

/** Constants for keys for settings.*/
    public static final String SERVERPATH = "serverpath";
    public static final String WORKINGDIR = "workingdir";
    public static final String VSSPATH = "vsspath";
    public static final String LOCALPATH = "localpath";
    public static final String COMMENT = "comment";
    public static final String RECURSIVE = "recursive";
    public static final String WRITABLE = "writable";
    public static final String SMARTMODE = "smartmode";
    public static final String SSDIR = "ssdir";
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    public static final String TIMEOUT = "timeout";

}
