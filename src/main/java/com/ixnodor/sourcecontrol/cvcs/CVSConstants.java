/*
 * Holds the string keys used by the CVS code. Interface fields are implicitly public static final,
 * so implementing classes can use them unqualified.
 */
package com.ixnodor.sourcecontrol.cvcs;

public interface CVSConstants {

    static String CVSPATH = "cvsPath";
    static String CVSROOT = "cvsRoot";
    static String CVSRSH = "cvsRsh";
    static String PASSFILE = "passfile";
    static String PORT = "port";

    /**
     * The keys from here on name output, error, path and per-operation settings such as comment,
     * recursion, tags and binary handling.
     */
    static String OUTPUT = "output";
    static String ERROR = "error";
    static String LOCALPATH = "localpath";
    static String COMMENT = "comment";
    static String RECURSIVE = "recursive";
    static String BINARYFILE = "binaryfile";
    static String PACKAGE = "package";
    static String REMOVE_EMPTY_DIR = "removeemptydir";
    static String VENDOR_TAG = "vendortag";
    static String RELEASE_TAG = "releasetag";
    static String BINARY = "binary";
    static String IGNORE = "ignore";

}
