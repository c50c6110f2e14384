/*
 * Runs the Visual SourceSafe jobs of VSSSourceControlUI (create, checkOut, checkIn, add and
 * delete) against a db folder and a src folder that setUp makes in a temporary folder. ssdir
 * points at the project's stubs folder. Every job takes a Hashtable built by settings and writes
 * both its streams to one shared buffer. Results are checked as files under db laid out like
 * project paths, so db/proj/src/one.txt holds $/proj/src/one.txt. The last two tests drive
 * MSVSSDELETE's flag building and MSVSSCP's timeout directly.
 */
package com.ixnodor.sourcecontrol.vss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixnodor.sourcecontrol.SourceControlException;
import com.ixnodor.sourcecontrol.types.Commandline;
import com.ixnodor.sourcecontrol.ui.SourceControlManagerUI;
import com.ixnodor.sourcecontrol.vss.ui.VSSSourceControlUI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Hashtable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Visual SourceSafe jobs, run on the stand-in ss and a database in a temporary folder.
 */
public class VSSSourceControlTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    File db;
    File src;
    /**
     * A single buffer serves both streams and collects the messages of every call in a test, so
     * the assertions use contains.
     */
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    VSSSourceControlUI vss = new VSSSourceControlUI();

    @Before
    public void setUp() throws Exception {
        db = tmp.newFolder("db");
        src = tmp.newFolder("src");
        write(new File(src, "one.txt"), "one");
        write(new File(src, "sub/two.txt"), "two");
        // JUnit makes a new instance, and with it a new vss, for every test, so registration is
        // repeated here each time.
        new SourceControlManagerUI().addSourceControl(vss);
    }

    static void write(File file, String text) throws IOException {
        // Creates missing parent folders, which sub/two.txt needs.
        file.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
    }

    static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()));
    }

    Hashtable settings(String vsspath, String localpath) {
        Hashtable settings = new Hashtable();
        settings.put("username", "alice");
        settings.put("password", "secret");
        // A relative path is resolved against the working directory, so the tests must run from
        // the folder that holds stubs.
        settings.put("ssdir", new File("stubs").getAbsolutePath());
        settings.put("serverpath", db.getPath());
        settings.put("vsspath", vsspath);
        // A null localpath leaves the key out altogether, as delete uses only the VSS path.
        if (localpath != null) {
            settings.put("localpath", localpath);
        }
        return settings;
    }

    void importProject() {
        // Importing src into $/proj puts it under the project as $/proj/src, as the first test
        // checks.
        vss.create(settings("$/proj", src.getPath()), output, output);
    }

    File checkOut(String vsspath, boolean recursive) throws IOException {
        File local = new File(tmp.getRoot(), "out");
        Hashtable settings = settings(vsspath, local.getPath());
        // recursive is stored as a Boolean object, not as a string.
        settings.put("recursive", Boolean.valueOf(recursive));
        vss.checkOut(settings, output, output);
        return local;
    }

    @Test
    public void importPutsTheFolderWithItsSubfoldersInANewProject() throws Exception {
        importProject();
        assertEquals("one", read(new File(db, "proj/src/one.txt")));
        assertEquals("two", read(new File(db, "proj/src/sub/two.txt")));
        assertTrue(output.toString(), output.toString().contains("Created $/proj"));
    }

    @Test
    public void checkOutCopiesSubprojectsOnlyWhenRecursive() throws Exception {
        importProject();
        // Without recursion only the project's own files come out, not sub. The recursive
        // check-out reuses the same out folder and gives the path without the $/ prefix.
        File flat = checkOut("$/proj/src", false);
        assertTrue(new File(flat, "one.txt").isFile());
        assertFalse(new File(flat, "sub").exists());
        assertEquals("two", read(new File(checkOut("proj/src", true), "sub/two.txt")));
    }

    @Test
    public void checkInFolderOrFile() throws Exception {
        importProject();
        File local = checkOut("$/proj/src", true);
        write(new File(local, "one.txt"), "one changed");
        write(new File(local, "sub/two.txt"), "two changed");
        Hashtable settings = settings("$/proj/src", local.getPath());
        settings.put("recursive", Boolean.FALSE);
        vss.checkIn(settings, output, output);
        assertEquals("one changed", read(new File(db, "proj/src/one.txt")));
        assertEquals("two", read(new File(db, "proj/src/sub/two.txt")));

        // Here localpath names a single file, and only that file goes into $/proj/src/sub.
        vss.checkIn(settings("$/proj/src/sub", new File(local, "sub/two.txt").getPath()), output, output);
        assertEquals("two changed", read(new File(db, "proj/src/sub/two.txt")));
    }

    @Test
    public void addThenDeleteAFile() throws Exception {
        importProject();
        File added = new File(tmp.getRoot(), "new.txt");
        write(added, "new");
        vss.add(settings("$/proj", added.getPath()), output, output);
        assertEquals("new", read(new File(db, "proj/new.txt")));

        vss.delete(settings("$/proj/new.txt", null), output, output);
        assertFalse(new File(db, "proj/new.txt").exists());
        try {
            // A second delete of the same file must fail. Its message is expected to carry the
            // command, with -I- and the -Y login flag.
            vss.delete(settings("$/proj/new.txt", null), output, output);
            fail("a missing file is refused");
        } catch (SourceControlException ex) {
            assertTrue(ex.getMessage(), ex.getMessage().startsWith("Failed executing: "));
            assertTrue(ex.getMessage(), ex.getMessage().contains("Delete $/proj/new.txt -I- -Yalice,secret"));
        }
    }

    @Test
    public void blankLoginStopsTheCommand() {
        Hashtable settings = settings("$/proj", src.getPath());
        // A password of one space counts as blank. Removing the username as well changes the
        // message.
        settings.put("password", " ");
        assertLoginRefused(settings, "Invalid password");
        settings.remove("username");
        assertLoginRefused(settings, "Invalid username and password");
        // Neither refused attempt may have created the project.
        assertFalse(new File(db, "proj").exists());
    }

    void assertLoginRefused(Hashtable settings, String message) {
        try {
            vss.create(settings, output, output);
            fail("a blank login is refused");
        } catch (SourceControlException ex) {
            assertEquals(message, ex.getMessage());
        }
    }

    @Test
    public void deleteFlags() {
        MSVSSDELETE delete = new MSVSSDELETE();
        delete.setLogin("u,p");
        // Y gives -I-Y and lowercase n gives -I-N, while "null" and any other value give a bare
        // -I-.
        String[] responses = {"Y", "n", "null", "x"};
        String[] flags = {"-I-Y", "-I-N", "-I-", "-I-"};
        for (int i = 0; i < responses.length; i++) {
            delete.setAutoresponse(responses[i]);
            Commandline cmd = new Commandline();
            delete.getAutoresponse(cmd);
            assertEquals(flags[i], cmd.getCommandline()[1]);
        }
        delete.setSmartMode(true);
        Commandline cmd = new Commandline();
        cmd.setExecutable("ss");
        delete.getSmartMode(cmd);
        delete.getLoginCommand(cmd);
        // -S comes from smart mode and -Y from setLogin's value, in the order the two getters were
        // called.
        assertEquals("ss -S -Yu,p", cmd.toString());
    }

    @Test
    public void runPastTheTimeoutIsStopped() {
        MSVSSCP task = new MSVSSCP();
        // sleep 20 would take twenty seconds. The run must end with a non-zero code in under ten,
        // so the timeout has to stop it.
        task.setTimeout(300);
        task.setOutputStream(output);
        task.setErrorStream(output);
        Commandline cmd = new Commandline();
        cmd.setExecutable("sleep");
        cmd.createArgument().setValue("20");
        long start = System.currentTimeMillis();
        assertTrue(task.run(cmd) != 0);
        assertTrue(System.currentTimeMillis() - start < 10000);
    }
}
