/*
 * Environment variables are held as key/value pairs and turned into "key=value" strings, in the
 * order they were added. Values can be set directly, from a path passed through
 * PathHandler.translatePath, or from a File's absolute path. getVariables converts every stored
 * Variable through getContent.
 */
package com.ixnodor.sourcecontrol.types;

import com.ixnodor.sourcecontrol.SourceControlException;
import com.ixnodor.sourcecontrol.util.PathHandler;

import java.io.File;
import java.util.Vector;

public class Environment {

    /**
     * Either key or value may still be null until set; getContent is where a missing one is
     * caught.
     */
    public static class Variable {

        private String key;
        private String value;

        public Variable() {
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public void setPath(String path) {
            this.value = PathHandler.translatePath(path);
        }

        public void setFile(File file) {
            this.value = file.getAbsolutePath();
        }

        /**
         * Both parts are trimmed around the "=", so key " PATH " with value "/usr/bin " gives
         * "PATH=/usr/bin". It throws when either is null.
         */
        public String getContent() throws SourceControlException {
            if (key != null && value != null) {
                StringBuffer sb = new StringBuffer(key.trim());
                sb.append("=");
                sb.append(value.trim());
                return sb.toString();
            }
            throw new SourceControlException("key and value must be specified for environment variables.");
        }
    }

    // Instance Variable
    protected Vector variables;

    public Environment() {
        this.variables = new Vector();
    }

    public void addVariable(Variable var) {
        variables.addElement(var);
    }

    /**
     * It returns null, not an empty array, when nothing was added. The first incomplete Variable
     * throws and aborts the whole conversion.
     */
    public String[] getVariables() throws SourceControlException {

        if (variables.size() == 0) {
            return null;
        }

        String []vars = new String[variables.size()];
        for(int i = 0; i < vars.length; i++){
            vars[i] = ((Variable) variables.elementAt(i)).getContent();
        }
        return vars;
    }
}
