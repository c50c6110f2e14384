/*
 * Tests the CVS jobs against the real cvs program. setUp runs "cvs init" in a JUnit temporary
 * folder and registers a CVSSourceControlUI on a manager whose output and error output share one
 * StringWriter. Most tests import a small project through cvs.create, wait for that background
 * import to finish, then check out, add, commit or delete. Results are checked by running cvs
 * itself (rls, status, log) through read. The dialog test answers the Check Out dialog from the
 * test thread and checks the folder saved in the config section.
 */
package com.ixnodor.sourcecontrol.cvcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixnodor.sourcecontrol.SourceControlException;
import com.ixnodor.sourcecontrol.cvcs.ui.CVSSourceControlUI;
import com.ixnodor.sourcecontrol.ui.SourceControlAddinTest;
import com.ixnodor.sourcecontrol.ui.SourceControlManagerUI;
import com.ixnodor.transform.design.app.ExampleHost;

import java.awt.Dialog;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.List;
import java.util.Scanner;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The CVS jobs, run on real cvs and a repository made in a temporary folder.
 */
public class CVSSourceControlTest {

    /**
     * A fresh folder for each test holds the repository, the sources and the working copies.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    File repo;
    ExampleHost.Config config;
    /**
     * Collects both output and error output of every job, so tests search one text for cvs
     * messages.
     */
    StringWriter output = new StringWriter();
    CVSSourceControlUI cvs = new CVSSourceControlUI();

    @Before
    public void setUp() throws Exception {
        repo = new File(tmp.getRoot(), "repo");
        // Creates an empty repository. Its output and exit code are ignored.
        read(tmp.getRoot(), "cvs", "-d", repo.getPath(), "init");
        SourceControlManagerUI manager = new SourceControlManagerUI();
        config = new ExampleHost.Config(null);
        manager.setConfig(config);
        manager.setOutputStream(new PrintWriter(output));
        manager.setErrorStream(new PrintWriter(output));
        manager.addSourceControl(cvs);
    }

    /**
     * Returns the command's combined output and error output. The "\A" delimiter makes next()
     * return the whole stream, and an empty stream gives "". The stream is read to its end before
     * waitFor, so a full pipe cannot stall the process.
     */
    static String read(File dir, String... command) throws Exception {
        Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
        Scanner scanner = new Scanner(process.getInputStream(), "UTF-8").useDelimiter("\\A");
        String text = scanner.hasNext() ? scanner.next() : "";
        process.waitFor();
        return text;
    }

    static File write(File file, String text) throws IOException {
        // Missing parent folders are made first, so a path such as "sub/c.txt" can be written
        // directly.
        file.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
        return file;
    }

    /**
     * Settings every job needs: the cvs program, the repository as root and the local path.
     * Callers add the job's own keys.
     */
    Hashtable settings(String localpath) {
        Hashtable settings = new Hashtable();
        settings.put("cvsPath", "cvs");
        settings.put("cvsRoot", repo.getPath());
        settings.put("localpath", localpath);
        return settings;
    }

    String rls(String path) throws Exception {
        // -e prints each entry in the CVS/Entries layout of slash-separated name, revision and
        // options, which the assertions match. -R descends into subfolders and -q drops progress
        // lines.
        return read(tmp.getRoot(), "cvs", "-d", repo.getPath(), "-q", "rls", "-e", "-R", path);
    }

    /** Imports a folder holding a.txt, B.txt, lib-2.6.jar, jquery.min.js, sub/c.txt and empty/ as "proj". */
    void importProject() throws Exception {
        File src = tmp.newFolder("src");
        write(new File(src, "a.txt"), "a");
        write(new File(src, "B.txt"), "b");
        write(new File(src, "lib-2.6.jar"), "jar");
        write(new File(src, "jquery.min.js"), "js");
        write(new File(src, "sub/c.txt"), "c");
        new File(src, "empty").mkdir();
        // Import settings: names ending in .js are left out, and .jar files are stored as binary.
        Hashtable settings = settings(src.getPath());
        settings.put("package", "proj");
        settings.put("vendortag", "vendor");
        settings.put("releasetag", "start");
        settings.put("comment", "first");
        settings.put("ignore", "*.js");
        settings.put("binary", "*.jar");
        cvs.create(settings);
        // the import runs in the background; cvs holds its locks until it ends
        for (int i = 0; i < 200 && !(output.toString().contains("No conflicts") && !locked(new File(repo, "proj"))); i++) {
            Thread.sleep(50);
        }
    }

    /**
     * Looks through the folder tree for cvs lock entries, whose names start with "#cvs". listFiles
     * gives null for a missing folder, so dir must exist.
     */
    static boolean locked(File dir) {
        File[] files = dir.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].getName().startsWith("#cvs") || (files[i].isDirectory() && locked(files[i]))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks proj out under tmp/folder and returns the module folder, folder/proj. removeemptydir
     * is passed as a Boolean.
     */
    File checkOut(String folder, boolean removeEmptyDir) throws Exception {
        File local = new File(tmp.getRoot(), folder);
        Hashtable settings = settings(local.getPath());
        settings.put("package", "proj");
        settings.put("removeemptydir", Boolean.valueOf(removeEmptyDir));
        cvs.checkOut(settings);
        return new File(local, "proj");
    }

    void add(File file, boolean recursive) {
        Hashtable settings = settings(file.getPath());
        settings.put("recursive", Boolean.valueOf(recursive));
        // Two patterns separated by a comma and a space.
        settings.put("ignore", "*.js, *.tmp");
        settings.put("binary", "*.jar");
        cvs.add(settings);
    }

    @Test
    public void importAppliesIgnoreAndBinaryPatterns() throws Exception {
        importProject();
        String listing = rls("proj");
        assertTrue(listing, listing.contains("/a.txt/1.1.1.1/"));
        // (?s) lets .* span lines. The jar's entry must carry the -kb binary option.
        assertTrue(listing, listing.matches("(?s).*/lib-2\\.6\\.jar/[^\n]*/-kb/.*"));
        assertFalse(listing, listing.contains("jquery"));
        assertTrue(listing, listing.contains("/c.txt/"));
    }

    @Test
    public void checkOutPrunesEmptyFoldersOnlyWhenAsked() throws Exception {
        importProject();
        File pruned = checkOut("wc1", true);
        assertTrue(new File(pruned, "sub/c.txt").isFile());
        // With pruning, the empty folder is gone. The next checkout, without pruning, must keep
        // it.
        assertFalse(new File(pruned, "empty").exists());
        assertTrue(new File(checkOut("wc2", false), "empty").isDirectory());
    }

    @Test
    public void checkOutDialogRemembersTheModuleFolder() throws Exception {
        importProject();
        File local = new File(tmp.getRoot(), "wc");
        // Stored before the dialog opens, so the test types only the module and the local folder.
        config.getSection("CVS_SOURCE_CONTROL_SETTINGS").addKeyValue("cvsPath", "cvs");
        config.getSection("CVS_SOURCE_CONTROL_SETTINGS").addKeyValue("cvsRoot", repo.getPath());
        // The job runs on its own thread because this thread finds and answers the dialog.
        Thread command = checkOutInBackground();
        Dialog dialog = SourceControlAddinTest.waitForDialog("Check Out Module-[CVS]");
        ((JTextField) SourceControlAddinTest.find(dialog, "package")).setText("proj");
        ((JTextField) SourceControlAddinTest.find(dialog, "localpath")).setText(local.getPath());
        ((JButton) SourceControlAddinTest.find(dialog, "OK")).doClick();
        // Waits at most 20 seconds for the job to end.
        command.join(20000);
        assertTrue(new File(local, "proj/a.txt").isFile());
        // After the job, the config's localpath holds the module folder, local/proj.
        assertEquals(new File(local, "proj").getPath(),
                config.getSection("CVS_SOURCE_CONTROL_SETTINGS").getKeyValue("localpath", null));

        // the next Check Out offers the folder above the module again
        command = checkOutInBackground();
        dialog = SourceControlAddinTest.waitForDialog("Check Out Module-[CVS]");
        // The next dialog is expected to show local, the folder above proj, rather than the saved
        // local/proj.
        assertEquals(local.getPath(), ((JTextField) SourceControlAddinTest.find(dialog, "localpath")).getText());
        ((JButton) SourceControlAddinTest.find(dialog, "Cancel")).doClick();
        command.join(20000);
    }

    /**
     * Returns the started thread so the test can join it after closing the dialog.
     */
    Thread checkOutInBackground() {
        Thread thread = new Thread() {
            public void run() {
                cvs.checkOut();
            }
        };
        thread.start();
        return thread;
    }

    @Test
    public void addMatchesPatternsAtTheEndOfTheName() throws Exception {
        importProject();
        File wc = checkOut("wc", true);
        // Names with dots inside, so "*.jar" and "*.js" are shown to match only at the end, as in
        // commons-lang-2.6.jar and app.min.js.
        write(new File(wc, "commons-lang-2.6.jar"), "jar");
        write(new File(wc, "app.min.js"), "js");
        write(new File(wc, "new.txt"), "n");
        write(new File(wc, "deep/d.txt"), "d");
        add(wc, true);
        String status = read(wc, "cvs", "-q", "status");
        assertTrue(status, status.matches("(?s).*commons-lang-2\\.6\\.jar\\s+Status: Locally Added.*?Sticky Options:\\s+-kb.*"));
        assertTrue(status, status.matches("(?s).*new\\.txt\\s+Status: Locally Added.*"));
        assertTrue(status, status.matches("(?s).*d\\.txt\\s+Status: Locally Added.*"));
        assertFalse(status, status.contains("app.min.js"));
        // cvs refuses the files already there and goes on; CVS folders are not offered
        assertTrue(output.toString(), output.toString().contains("cvs exited with error code"));
        assertFalse(output.toString(), output.toString().contains("special file"));
    }

    @Test
    public void addWithoutRecursionSkipsSubfolders() throws Exception {
        importProject();
        File wc = checkOut("wc", true);
        write(new File(wc, "new.txt"), "n");
        write(new File(wc, "deep/d.txt"), "d");
        // Without recursion, only files directly in wc are added, and deep/d.txt stays unknown to
        // cvs.
        add(wc, false);
        String status = read(wc, "cvs", "-q", "status");
        assertTrue(status, status.contains("new.txt"));
        assertFalse(status, status.contains("d.txt"));
    }

    @Test
    public void commitFolderAndSingleFile() throws Exception {
        importProject();
        File wc = checkOut("wc", true);
        write(new File(wc, "a.txt"), "changed");
        write(new File(wc, "sub/c.txt"), "changed");
        Hashtable settings = settings(new File(wc, "sub/c.txt").getPath());
        settings.put("comment", "one file");
        // Committing one file raises only c.txt to 1.2. a.txt keeps its import revision.
        cvs.checkIn(settings);
        assertTrue(rls("proj/sub").contains("/c.txt/1.2/"));
        assertTrue(rls("proj").contains("/a.txt/1.1.1.1/"));

        settings = settings(wc.getPath());
        settings.put("comment", "whole folder");
        // Committing the folder takes in the remaining change to a.txt, with this comment in its
        // log.
        cvs.checkIn(settings);
        assertTrue(rls("proj").contains("/a.txt/1.2/"));
        assertTrue(read(wc, "cvs", "log", "a.txt").contains("whole folder"));
    }

    @Test
    public void deleteRemovesFilesOfFolderOrOneFile() throws Exception {
        importProject();
        File wc = checkOut("wc", true);
        // Deleting a file removes it locally and schedules its removal. Nothing is committed.
        cvs.delete(settings(new File(wc, "a.txt").getPath()));
        assertFalse(new File(wc, "a.txt").exists());
        assertTrue(read(wc, "cvs", "-q", "status", "a.txt").contains("Locally Removed"));

        // Deleting a folder schedules removal of the files in it, here sub/c.txt.
        cvs.delete(settings(new File(wc, "sub").getPath()));
        assertTrue(read(wc, "cvs", "-q", "status", "sub/c.txt").contains("Locally Removed"));

        try {
            // The parent folder "gone" does not exist, so the job is expected to throw.
            cvs.delete(settings(new File(wc, "gone/x.txt").getPath()));
            fail("a missing folder is refused");
        } catch (SourceControlException ex) {
            assertTrue(ex.getMessage().contains("is not an existing folder"));
        }
    }

    @Test
    public void unknownCvsProgramIsAnError() throws Exception {
        Hashtable settings = settings(tmp.getRoot().getPath());
        // The error raised for a program that cannot be started must name the program.
        settings.put("cvsPath", "cvs.exe");
        settings.put("package", "proj");
        try {
            cvs.checkOut(settings);
            fail("cvs.exe cannot be started here");
        } catch (SourceControlException ex) {
            assertTrue(ex.getMessage(), ex.getMessage().contains("cvs.exe"));
        }
    }

    @Test
    public void elementsListTheRepositoryFoldersFirst() throws Exception {
        importProject();
        // Browses the repository directly from the program and root, with no working copy.
        CVSElement root = new CVSElement("CVS", true, null, new CVSConfig("cvs", repo.getPath()));
        root.refreshChildren();
        CVSElement proj = (CVSElement) find(root.getChildren(), "proj");
        proj.refreshChildren();
        List children = proj.getChildren();
        // Folders first, then files. jquery.min.js is absent because the import ignored it.
        String[] names = {"empty", "sub", "a.txt", "B.txt", "lib-2.6.jar"};
        assertEquals(names.length, children.size());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((CVSElement) children.get(i)).getName());
        }
        CVSElement sub = (CVSElement) children.get(1);
        assertTrue(sub.isDirectory());
        sub.refreshChildren();
        // Qualified paths run from the module down, joined by "/".
        assertEquals("proj/sub/c.txt", ((CVSElement) sub.getChildren().get(0)).getQualifiedPath());
    }

    @Test(expected = SourceControlException.class)
    public void listingAMissingRepositoryIsAnError() {
        // Listing a root that was never initialised must throw SourceControlException.
        new CVSElement("CVS", true, null, new CVSConfig("cvs", tmp.getRoot() + "/none")).refreshChildren();
    }

    /**
     * Fails with the listed elements when none has the given name.
     */
    static Object find(List elements, String name) {
        for (int i = 0; i < elements.size(); i++) {
            if (((CVSElement) elements.get(i)).getName().equals(name)) {
                return elements.get(i);
            }
        }
        throw new AssertionError(name + " not in " + elements);
    }
}
