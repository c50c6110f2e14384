/*
 * Shows a source control element hierarchy as a lazily loaded Swing tree and reports selection and
 * double-click events to one optional listener. Each directory node starts with a single
 * placeholder child so the tree draws it as expandable. Expanding a directory fires the expansion
 * handler, which drops the placeholder, asks the element to refresh its children and rebuilds the
 * node from them. The constructor loads the root's children at once, select walks a
 * slash-separated path by expanding each folder in turn, and the renderer picks a folder or file
 * icon from the node's element.
 */
package com.ixnodor.sourcecontrol.ui;

import com.ixnodor.sourcecontrol.SourceControlElement;
import com.ixnodor.sourcecontrol.SourceControlException;
import com.ixnodor.transform.swing.DetailMessagePane;
import com.ixnodor.transform.util.log.Log;
import com.ixnodor.transform.util.log.LogFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class SourceControlBrowserPanel extends JPanel {

    static Log log = LogFactory.getLog("com.ixnodor.sourcecontrol.ui");

    private SourceControlElement rootElement;
    /**
     * Wraps rootElement; every other node in the tree is built beneath it by addChildren.
     */
    private SourceControlElementNode rootNode;
    private DefaultTreeModel model;
    JTree sourceControlTree;
    /**
     * Null until setSelectionListener is called; both event hooks check for null, so events before
     * then are dropped.
     */
    SourceControlTreeSelectionListener selListener;

    public SourceControlBrowserPanel(SourceControlElement rootElement) {
        this.rootElement = rootElement;
        this.rootNode = new SourceControlElementNode(rootElement);
        this.model = new DefaultTreeModel(rootNode);
        this.sourceControlTree = new JTree(model);
        this.setLayout(new BorderLayout(0, 0));
        sourceControlTree.addTreeExpansionListener(new SourceControlTreeExpansionHandler());
        sourceControlTree.setCellRenderer(new SourceControlElementNodeRenderer());
        sourceControlTree.putClientProperty("JTree.lineStyle", "Angled");
        sourceControlTree.setRowHeight(18);
        JScrollPane scrollPane = new JScrollPane(sourceControlTree);
        this.add(scrollPane);
        // Loads the root's children immediately so the top level shows without any user action; a
        // refresh failure here shows the error dialog and leaves the root empty.
        updateNode(rootNode);
        hookListener();
    }

    public void setSelectionListener(SourceControlTreeSelectionListener selListener) {
        this.selListener = selListener;
    }

    void hookListener() {
        sourceControlTree.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Any double click on the tree counts as opening, whatever the selection.
                if (e.getClickCount() == 2 && selListener != null) {
                    selListener.fileOpened();
                }
            }

        });
        sourceControlTree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
               if (selListener != null) {
                   selListener.fileSelectionChanged();
               }

            }

        });
    }

    static Class browserPanelClass;

    /**
     * Opens a file-only selection dialog with no owner and prints the chosen path if the user
     * confirms.
     */
    public static void cmtmain(String args[]) {
        SourceControlBrowserDialog dlg = new SourceControlBrowserDialog(null, "Select File", null);
        dlg.setAllowDirectorySelection(false);
        dlg.setVisible(true);
        if (dlg.isOK()) {
            System.out.println(dlg.getSelectedPath());
        }
    }

    /**
     * Expands the tree along the folders of path, such as "proj/sub", and selects its node.
     * Nothing is selected when an element of the path is not found.
     */
    public void select(String path) {
        if (path == null) {
            return;
        }
        SourceControlElementNode node = rootNode;
        // For "proj/sub" the tokens are "proj" then "sub": "proj" is matched among the root's
        // children and expanded, then "sub" is matched among the children that expansion loaded
        // and becomes the selection. Repeated or edge slashes yield no empty tokens, and an empty
        // path selects the root.
        StringTokenizer st = new StringTokenizer(path, "/");
        while (st.hasMoreTokens()) {
            String name = st.nextToken();
            SourceControlElementNode child = null;
            for (int i = 0; i < node.getChildCount() && child == null; i++) {
                SourceControlElementNode n = (SourceControlElementNode) node.getChildAt(i);
                // Placeholder nodes carry a null element and getName would dereference it, so they
                // are skipped; the first child whose name matches wins.
                if (n.getElement() != null && n.getName().equals(name)) {
                    child = n;
                }
            }
            if (child == null) {
                return;
            }
            node = child;
            // Expanding a folder loads its children through the expansion handler.
            if (st.hasMoreTokens()) {
                sourceControlTree.expandPath(new TreePath(node.getPath()));
            }
        }
        // The last matched node is selected and scrolled into view but not itself expanded.
        TreePath treePath = new TreePath(node.getPath());
        sourceControlTree.setSelectionPath(treePath);
        sourceControlTree.scrollPathToVisible(treePath);
    }

    public SourceControlElement getSelectedElement() {
        TreePath [] paths = sourceControlTree.getSelectionPaths();
        // Null when nothing or more than one node is selected, and also for a placeholder, whose
        // element is null.
        if (paths != null && paths.length == 1) {
            TreeNode node = (TreeNode) paths[0].getLastPathComponent();
            if (node != null && node instanceof SourceControlElementNode) {
                return ((SourceControlElementNode) node).getElement();
            }
        }
        return null;
    }


    /**
     * Rebuilds node's children from its element and, on success, tells the model the subtree
     * changed and expands the node; returns false for a null node or a failed refresh, leaving the
     * node with no children.
     */
    boolean updateNode(SourceControlElementNode node) {
         if (node != null) {
            node.removeAllChildren();
            if (addChildren(node)) {
                model.nodeStructureChanged(node);
                sourceControlTree.expandPath(new TreePath(node.getPath()));
                return true;
            }
        }
        return false;
    }

    /**
     * Asks the element to re-read its children and appends one node per child in list order; on a
     * SourceControlException it shows the message in an error dialog and returns false before
     * adding anything.
     */
    boolean addChildren(SourceControlElementNode node) {
        SourceControlElement element = node.getElement();
        try {
            element.refreshChildren();
        } catch (SourceControlException e) {
            DetailMessagePane.showMessageDialog(this, e.getMessage(),
                    "Source Control Browser Error", JOptionPane.ERROR_MESSAGE, null);
            return false;
        }
        List list = element.getChildren();
        for (int i = 0; i < list.size(); i++) {
            SourceControlElement e = (SourceControlElement) list.get(i);
            SourceControlElementNode tnode = new SourceControlElementNode(e);
            node.add(tnode);
            // placeholder child so the directory shows as expandable until it is loaded
            if (tnode.isDirectory()) {
                tnode.add(new SourceControlElementNode(null));
            }
        }
        return true;
    }

    /**
     * Loads an icon from a resource path relative to this class, caching the Class object in
     * browserPanelClass after the first lookup; a path starting with "/" resolves from the
     * classpath root, and a missing resource gives null.
     */
    static ImageIcon getImage(String path) {
        Class clazz = browserPanelClass;
        if (clazz == null) {
            try {
                clazz = Class.forName("com.ixnodor.sourcecontrol.ui.SourceControlBrowserPanel");
            }
            catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            browserPanelClass = clazz;
        }
        URL url = clazz.getResource(path);
        if (url != null) {
            return new ImageIcon(url);
        }
        return null;
    }


    /**
     * Reloads the node from source control, so each expansion shows current contents rather than
     * an earlier list.
     */
    void expandNode(SourceControlElementNode node) {
        node.removeAllChildren();
        updateNode(node);
        model.nodeStructureChanged(node);
    }

    /**
     * Reloads the selected node; does nothing when no node is selected.
     */
    void expandCurrentNode() {
        TreePath tpath = sourceControlTree.getSelectionPath();
        if (tpath != null) {
            SourceControlElementNode node = (SourceControlElementNode) tpath.getLastPathComponent();
            expandNode(node);
        }
    }


    private class SourceControlTreeExpansionHandler implements TreeExpansionListener {
        public void treeExpanded(TreeExpansionEvent event) {
            TreePath tpath = event.getPath();
            SourceControlElementNode node = (SourceControlElementNode) tpath.getLastPathComponent();
            // Only directories reload; files and placeholders have nothing to fetch.
            if (node.isDirectory()) {
                expandNode(node);
            }
        }

        /**
         * Collapsing keeps the loaded children; the next expansion replaces them anyway.
         */
        public void treeCollapsed(TreeExpansionEvent event) {
        }
    }

    class SourceControlElementNodeRenderer extends DefaultTreeCellRenderer {

        ImageIcon folderImage;
        ImageIcon fileImage;

        public SourceControlElementNodeRenderer() {
            folderImage = SourceControlBrowserPanel.getImage("/images/folder.gif");
            fileImage = SourceControlBrowserPanel.getImage("/images/file.gif");
        }

        public Component getTreeCellRendererComponent(
                JTree tree,
                Object value,
                boolean sel,
                boolean expanded,
                boolean leaf,
                int row,
                boolean hasFocus) {
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            // Paints unselected cells with the tree's own background instead of the renderer
            // default.
            setBackground(tree.getBackground());
            backgroundNonSelectionColor = tree.getBackground();
            ImageIcon icon;
            SourceControlElementNode node = (SourceControlElementNode) value;
            if (node.isDirectory()) {
                icon = folderImage;
            } else {
                icon = fileImage;
            }
            // A missing image leaves the icon the superclass already chose.
            if (icon != null) {
                setIcon(icon);
            }
            return this;
        }

    }


    /**
     * Tree node tied to one source control element; a null element marks the placeholder child
     * that makes an unloaded directory expandable.
     */
    class SourceControlElementNode extends DefaultMutableTreeNode {
        SourceControlElement elm;

        SourceControlElementNode (SourceControlElement elm) {
            this.elm = elm;
        }

        /**
         * JTree displays this text, so a placeholder row is blank.
         */
        public String toString() {
            if (elm != null) {
                return getName();
            } else {
                return "";
            }
        }

        /**
         * Requires a non-null element.
         */
        String getName() {
            return elm.getName();
        }

        SourceControlElement getElement() {
            return elm;
        }

        boolean isDirectory() {
            if (elm != null) {
                return elm.isDirectory();
            }
            return false;
        }

    }

    /**
     * Callbacks from the panel: fileOpened on a double click, fileSelectionChanged on every
     * selection change.
     */
    public interface SourceControlTreeSelectionListener {
        public void fileOpened();

        public void fileSelectionChanged();
    }

}
