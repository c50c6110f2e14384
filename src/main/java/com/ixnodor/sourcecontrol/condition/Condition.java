package com.ixnodor.sourcecontrol.condition;

import com.ixnodor.sourcecontrol.SourceControlException;

/**
 * A condition can be applied to a tag. A tag is applied to a directory and
 * marks all the files and directories in a directory. In addition, it is
 * conditionally applied to all files and directories bellow that directory.
 * <p/>
 * Types of various conditions: 1) Nodes have been modified 2) Branch tags have
 * >= versions than the current copy
 */
public interface Condition {

	/**
	 * Returns true when the condition holds. A failure to evaluate surfaces as
	 * SourceControlException rather than false.
	 */
	public boolean eval() throws SourceControlException;

}
