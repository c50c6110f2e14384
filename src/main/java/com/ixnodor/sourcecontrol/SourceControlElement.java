package com.ixnodor.sourcecontrol;

import com.ixnodor.transform.util.log.Log;
import com.ixnodor.transform.util.log.LogFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Represents an element in a source control system. It could be a folder or a file
 */
public abstract class SourceControlElement {

    // get a logger
    protected static Log log = LogFactory.getLog("com.ixnodor.sourcecontrol");

    String name;
    boolean dir;
    SourceControlElement parent;

    public SourceControlElement(String name, boolean dir, SourceControlElement parent) {
        this.name = name;
        this.dir = dir;
        this.parent = parent;
    }

    /**
     * refreshChildren calls this only for directories, on an already cleared list. Implementations
     * add entries through addChild.
     */
    protected abstract void populateChildren();


    /**
     * Retrieve a list of the children in this directory
     *
     * @return list of SourceControlElement
     */
    public List getChildren() {
        // Returns the live list, which stays empty until refreshChildren runs and changes with
        // every later refresh.
        return children;
    }

    public SourceControlElement getParent() {
        return parent;
    }

    protected void addChild(SourceControlElement sourceControlElement) {
        children.add(sourceControlElement);
    }

    public void refreshChildren() {
        // Clearing first makes a refresh replace the entries instead of appending. A file always
        // ends with no children.
        children.clear();
        if (dir)
            populateChildren();
        // sort: directories first, then by name ignoring case
        Collections.sort(children, new Comparator() {
            public int compare(Object o1, Object o2) {
                SourceControlElement a = (SourceControlElement) o1;
                SourceControlElement b = (SourceControlElement) o2;
                int i = a.getName().compareToIgnoreCase(b.getName());
                // Entries of the same kind sort by name ignoring case, so "a" comes before "B".
                // Otherwise the directory sorts first.
                if (a.isDirectory() == b.isDirectory())
                    return i;
                return (a.isDirectory() ? -1 : 1);
            }
        });
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the full qualified path of this element. There is an assumption
     * the directory seperator is /. The root element has no path.
     */
    public String getQualifiedPath() {
        if (isRoot())
            return null;
        // A child of the root gets its bare name, so paths have no leading separator. For example,
        // root > src > Main gives "src/Main".
        if ((parent != null) && parent.isRoot())
            return name;
        return (parent.getQualifiedPath() + "/" + name);
    }

    protected boolean isRoot() {
        if (getParent() == null) {
            return true;
        }
        return false;
    }

    public boolean isDirectory() {
        return dir;
    }

    // the children of this node. These are populated on demand
    List children = new ArrayList();

}
