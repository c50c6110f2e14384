package com.ixnodor.sourcecontrol.types;

import java.util.Vector;

/**
 * A program and its arguments, in the order they were added.
 */
public class Commandline {

    private String executable;
    private Vector arguments = new Vector();

    public void setExecutable(String executable) {
        this.executable = executable;
    }

    /**
     * Adds an argument after the ones already there; its value is set on the answer.
     */
    public Argument createArgument() {
        Argument argument = new Argument();
        arguments.add(argument);
        return argument;
    }

    /**
     * Returns the program followed by its arguments, ready to run.
     */
    public String[] getCommandline() {
        String[] line = new String[arguments.size() + 1];
        line[0] = executable;
        for (int i = 0; i < arguments.size(); i++) {
            line[i + 1] = ((Argument) arguments.get(i)).value;
        }
        return line;
    }

    /**
     * Returns the command line with its parts separated by spaces.
     */
    public String toString() {
        String[] line = getCommandline();
        StringBuffer sb = new StringBuffer(line[0]);
        for (int i = 1; i < line.length; i++) {
            sb.append(' ').append(line[i]);
        }
        return sb.toString();
    }

    /**
     * One argument of the command line.
     */
    public static class Argument {

        private String value;

        public void setValue(String value) {
            this.value = value;
        }
    }
}
