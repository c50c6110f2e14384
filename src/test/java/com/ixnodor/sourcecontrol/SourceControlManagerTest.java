/*
 * Tests the manager, the element tree, Environment and WriteUtil. Element is a test subclass fed
 * from a Hashtable, so child ordering and qualified paths are checked without any repository. The
 * manager test registers the CVS and VSS UI classes on a config built from null. The other tests
 * check values directly on Environment and on the stream that WriteUtil returns.
 */
package com.ixnodor.sourcecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.ixnodor.sourcecontrol.cvcs.ui.CVSSourceControlUI;
import com.ixnodor.sourcecontrol.types.Environment;
import com.ixnodor.sourcecontrol.ui.SourceControlManagerUI;
import com.ixnodor.sourcecontrol.vss.ui.VSSSourceControlUI;
import com.ixnodor.transform.design.app.ExampleHost;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.List;

import org.junit.Test;

/**
 * The public calls: the manager, elements, environment variables and WriteUtil.
 */
public class SourceControlManagerTest {

    /**
     * An element over a table of folder path to entries; a folder's entry ends with "/".
     */
    public static class Element extends SourceControlElement {

        /**
         * One table shared by every element of a tree. It maps a qualified path to that folder's
         * entries.
         */
        Hashtable tree;

        public Element(Hashtable tree, String name, boolean dir, SourceControlElement parent) {
            super(name, dir, parent);
            this.tree = tree;
        }

        /**
         * A folder whose path has no key in the table gives null entries, so every folder that is
         * refreshed needs its own key.
         */
        protected void populateChildren() {
            String path = getQualifiedPath();
            // The root's qualified path is null, as a later assertion expects, so the root is
            // looked up under the empty key.
            String[] entries = (String[]) tree.get(path == null ? "" : path);
            for (int i = 0; i < entries.length; i++) {
                boolean dir = entries[i].endsWith("/");
                // A trailing "/" marks a folder and is cut from the name, so "Main/" becomes the
                // folder "Main" and "A.txt" stays a file.
                addChild(new Element(tree, dir ? entries[i].substring(0, entries[i].length() - 1) : entries[i], dir, this));
            }
        }
    }

    @Test
    public void managerFindsSourceControlsByExactName() throws Exception {
        SourceControlManagerUI manager = new SourceControlManagerUI();
        manager.setConfig(new ExampleHost.Config(null));
        // No source control has been added yet, so no default is expected.
        assertNull(manager.getDefaultSourceControl());
        CVSSourceControlUI cvs = new CVSSourceControlUI();
        VSSSourceControlUI vss = new VSSSourceControlUI();
        manager.addSourceControl(cvs);
        manager.addSourceControl(vss);
        assertSame(vss, manager.getSourceControl("Visual Source Safe"));
        // Expects null here, because lookup is by exact name.
        assertNull(manager.getSourceControl("cvs"));
        // The first control added is expected to stay the default.
        assertSame(cvs, manager.getDefaultSourceControl());
    }

    @Test
    public void childrenSortFoldersFirstThenByNameIgnoringCase() {
        Hashtable tree = new Hashtable();
        tree.put("", new String[] {"src/"});
        tree.put("src", new String[] {"b.txt", "Main/", "A.txt", "lib/"});
        Element root = new Element(tree, "root", true, null);
        root.refreshChildren();
        // Refreshing a second time must not duplicate children, so the count is still 1.
        root.refreshChildren();
        assertEquals(1, root.getChildren().size());
        Element src = (Element) root.getChildren().get(0);
        src.refreshChildren();
        List children = src.getChildren();
        // Expected order is folders first, then files, each ignoring case: "lib" before "Main",
        // and "A.txt" before "b.txt".
        String[] names = {"lib", "Main", "A.txt", "b.txt"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((Element) children.get(i)).getName());
        }
        assertNull(root.getQualifiedPath());
        assertEquals("src", src.getQualifiedPath());
        // Qualified paths join names with "/" and leave out the root's own name.
        assertEquals("src/Main", ((Element) children.get(1)).getQualifiedPath());
    }

    @Test
    public void environmentGivesKeyValuePairs() {
        Environment env = new Environment();
        // An environment with no variables gives null, not an empty array.
        assertNull(env.getVariables());
        Environment.Variable path = new Environment.Variable();
        path.setKey(" PATH ");
        path.setValue(" /bin ");
        env.addVariable(path);
        // Key and value are trimmed before being joined with "=".
        assertEquals("PATH=/bin", env.getVariables()[0]);
        // A variable with neither key nor value makes the next getVariables call throw.
        env.addVariable(new Environment.Variable());
        try {
            env.getVariables();
            fail("a variable without key and value is refused");
        } catch (SourceControlException ex) {
            assertEquals("key and value must be specified for environment variables.", ex.getMessage());
        }
    }

    @Test
    public void writeUtilPassesBytesToTheWriter() throws Exception {
        StringWriter text = new StringWriter();
        // The assertion expects every write, single byte or array, to show in the StringWriter
        // with no explicit flush.
        OutputStream out = WriteUtil.getAsStream(new PrintWriter(text));
        out.write('a');
        out.write("bc\n".getBytes());
        assertEquals("abc\n", text.toString());
    }
}
