/*
 * Checks SourceReader.scanOrFail against a temporary folder tree. It must descend into subfolders
 * and parse only files ending in .java. A file it cannot open must make it throw a
 * RuntimeException whose message ends with that file's name.
 */
package com.torvalio.reader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class SourceReaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void scanDirectoryReadsJavaFilesInSubfolders() throws Exception {
        File sub = tmp.newFolder("src");
        Files.write(new File(sub, "A.java").toPath(), "class A {}".getBytes());
        // This text would not parse as Java, so a result count of one shows the .txt file was
        // skipped, not read.
        Files.write(new File(sub, "notes.txt").toPath(), "not java {".getBytes());
        SourceReader reader = new SourceReader();
        reader.scanOrFail(tmp.getRoot());
        assertEquals(1, reader.getResults().size());
        assertEquals("A", reader.getResults().iterator().next().getName());
    }

    @Test
    public void scanOrFailNamesUnreadableFile() throws Exception {
        // A symbolic link to a path that does not exist: it carries the .java name, but opening it
        // fails.
        Files.createSymbolicLink(new File(tmp.getRoot(), "Broken.java").toPath(), new File(tmp.getRoot(), "gone").toPath());
        try {
            new SourceReader().scanOrFail(tmp.getRoot());
            // Reached only if scanning did not throw.
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().endsWith("Broken.java"));
        }
    }
}
