/*
 * Stand-in for the host application's log: hands on to java.util.logging.
 */
package com.ixnodor.transform.util.log;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Log {

    private Logger logger;

    Log(String name) {
        logger = Logger.getLogger(name);
    }

    public void warn(Object message, Throwable t) {
        logger.log(Level.WARNING, String.valueOf(message), t);
    }
}
