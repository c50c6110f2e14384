package com.ixnodor.sourcecontrol;

/**
 * Thrown when a source control command fails. It is unchecked, so it passes through methods that
 * do not declare it.
 */
public class SourceControlException extends RuntimeException {

    public SourceControlException(String message) {
        super(message);
    }
}
