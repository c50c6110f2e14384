/*
 * Stand-in for the host's UI library list: a plain JList.
 */
package com.ixnodor.transform.swing.list;

import javax.swing.JList;

public class JListExt extends JList {
}
