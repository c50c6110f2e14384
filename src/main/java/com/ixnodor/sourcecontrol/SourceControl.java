/*
 * Defines the operations a source control system offers, each of which can fail with
 * SourceControlException, plus the name it is found by and the context it uses.
 */
package com.ixnodor.sourcecontrol;

public interface SourceControl {

    public String getName();

    public void add() throws SourceControlException;

    public void delete() throws SourceControlException;

    public void checkIn() throws SourceControlException;

    public void checkOut() throws SourceControlException;

    public void create() throws SourceControlException;

    public void setSourceControlContext(SourceControlContext sourceControlContext);

}
