package com.ixnodor.sourcecontrol.util;

import java.io.File;

/**
 * Turns paths typed with either separator into paths of this platform.
 */
public class PathHandler {

    /**
     * Returns the path with "/" and "\" turned into this platform's separator. A null path stays
     * null.
     */
    public static String translatePath(String path) {
        if (path == null) {
            return null;
        }
        return path.replace('/', File.separatorChar).replace('\\', File.separatorChar);
    }
}
