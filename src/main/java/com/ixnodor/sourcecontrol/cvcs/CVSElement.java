package com.ixnodor.sourcecontrol.cvcs;

import com.ixnodor.sourcecontrol.SourceControlElement;
import com.ixnodor.sourcecontrol.SourceControlException;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class CVSElement extends SourceControlElement {

    String version;
    String modified;

    CVSConfig cvsConfig;

    public CVSElement(String name, boolean dir, CVSElement parent, CVSConfig cvsConfig) {
        super(name, dir, parent);
        this.cvsConfig = cvsConfig;
    }

    /**
     * Uses no state of this element; parent and cvsConfig come only from the arguments.
     */
    public CVSElement createCVSElement(String listEntry, CVSElement parent, CVSConfig cvsConfig) {
        boolean isDirectory = false;
        String name = null;

        // An entry is split on "/": the first field is the indicator ("D" for
        // a directory), the second the name. Entries with fewer fields are
        // taken as a file named by the whole entry.
        List entries = smartTokenize(listEntry, "/");
        // "D/src////" gives ["D","src"], a directory "src". "/Main.java/1.2//" gives
        // ["","Main.java","1.2"], a file.
        if (entries.size() >= 2) {
            name = (String) entries.get(1);
            String indicator = (String) entries.get(0);
            isDirectory = indicator.equals("D");
        } else {
            name = listEntry;
        }

        return new CVSElement(name, isDirectory, parent, cvsConfig);
    }

    /**
     * Splits str on sep, keeping an empty entry for each separator that comes
     * before the first token.
     */
    private List smartTokenize(String str, String sep) {
        // Example: "//a//b" gives ["","","a","b"], because separators after the first token are
        // dropped. sep must be a single character, since StringTokenizer returns delimiters one
        // character at a time.
        boolean seenToken = false;
        List tokens = new ArrayList();
        StringTokenizer t = new StringTokenizer(str, sep, true);
        while (t.hasMoreTokens()) {
            String token = t.nextToken();
            if (!token.equals(sep)) {
                tokens.add(token);
                seenToken = true;
            } else {
                if (!seenToken) {
                    tokens.add("");
                }
            }
        }
        return tokens;
    }

    /**
     * Declaring SourceControlException here is legal only because it is unchecked.
     */
    protected void populateChildren() throws SourceControlException {
        // The root's path is null, which lists the repository top.
        String parentPath = getQualifiedPath();
        // list the entries below this path
        String[] strings = cvsConfig.executeLS(parentPath);

        // to turn each of these into a CVSElements
        for (int idx = 0; idx < strings.length; idx++) {
            createChild(strings[idx]);
        }
    }

    private void createChild(String line) {
        addChild(createCVSElement(line, this, cvsConfig));
    }

}
