/*
 * Checks how SourceControlBrowserDialog picks a path from a tree held in a Hashtable, built anew
 * by setUp and passed in through SourceControlManagerTest.Element. setSelectedPath selects a node,
 * and jOKButton_actionPerformed is called directly in place of a click. isOK and getSelectedPath
 * then show whether the choice was taken.
 */
package com.ixnodor.sourcecontrol.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixnodor.sourcecontrol.SourceControlManagerTest;

import java.util.Hashtable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Selecting a folder or a file in the browser dialog.
 */
public class SourceControlBrowserDialogTest {

    SourceControlBrowserDialog dialog;

    @Before
    public void setUp() {
        // Each key is a folder path, with "" as the root, and its value lists the entries under
        // it, folders ending in a slash; proj/sub/b.txt therefore sits three levels down.
        Hashtable tree = new Hashtable();
        tree.put("", new String[] {"proj/", "top.txt"});
        tree.put("proj", new String[] {"sub/", "a.txt"});
        tree.put("proj/sub", new String[] {"b.txt"});
        dialog = new SourceControlBrowserDialog(null, "Select", new SourceControlManagerTest.Element(tree, "CVS", true, null));
    }

    @After
    public void tearDown() {
        dialog.dispose();
    }

    @Test
    public void presetPathIsSelectedAndReturned() {
        dialog.setSelectedPath("proj/sub/b.txt");
        assertEquals("proj/sub/b.txt", dialog.browserPanel.getSelectedElement().getQualifiedPath());
        // A second call replaces the file selection with the folder, and that folder is what OK
        // returns.
        dialog.setSelectedPath("proj/sub");
        dialog.jOKButton_actionPerformed();
        assertTrue(dialog.isOK());
        assertEquals("proj/sub", dialog.getSelectedPath());
    }

    @Test
    public void unknownPathSelectsNothing() {
        // A path that is not in the tree leaves nothing selected, and OK is then not taken.
        dialog.setSelectedPath("proj/none");
        assertNull(dialog.browserPanel.getSelectedElement());
        dialog.jOKButton_actionPerformed();
        assertFalse(dialog.isOK());
    }

    @Test
    public void folderIsExpandedWhenOnlyFilesMayBeSelected() {
        dialog.setAllowDirectorySelection(false);
        // With folders barred, OK on a folder does not close the dialog; it expands the selected
        // folder instead.
        dialog.setSelectedPath("proj");
        dialog.jOKButton_actionPerformed();
        assertFalse(dialog.isOK());
        assertTrue(dialog.browserPanel.sourceControlTree.isExpanded(dialog.browserPanel.sourceControlTree.getSelectionPath()));
        dialog.setSelectedPath("top.txt");
        dialog.jOKButton_actionPerformed();
        assertTrue(dialog.isOK());
        assertEquals("top.txt", dialog.getSelectedPath());
    }

    @Test
    public void fileIsNotTakenWhenOnlyFoldersMayBeSelected() {
        // With files barred, OK on a file is refused.
        dialog.setAllowFileSelection(false);
        dialog.setSelectedPath("top.txt");
        dialog.jOKButton_actionPerformed();
        assertFalse(dialog.isOK());
    }
}
