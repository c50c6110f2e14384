/*
 * Stand-in for the host application's log factory: hands on to java.util.logging.
 */
package com.ixnodor.transform.util.log;

public class LogFactory {

    public static Log getLog(String name) {
        return new Log(name);
    }
}
