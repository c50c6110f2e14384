package com.ixnodor.sourcecontrol.cvcs;

/**
 * Concrete CVS task used to run cvs commands.
 */
public class Cvs extends AbstractCvsTask {
    
}
