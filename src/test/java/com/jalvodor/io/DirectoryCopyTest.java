package com.jalvodor.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalvodor.common.WalkAction;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DirectoryCopyTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File source;

    @Before
    public void tree() throws Exception {
        source = folder.newFolder("src");
        folder.newFolder("src", "sub", "deep");
        folder.newFolder("src", "skip");
        Files.write(new File(source, "a.txt").toPath(), "内容A".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(source, "sub/deep/d.bin").toPath(), new byte[] { 1, 2, 3 });
        Files.write(new File(source, "skip/e.txt").toPath(), new byte[] { 9 });
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void copiesTheTreeExceptSkippedEntries() throws Exception {
        File target = new File(folder.getRoot(), "out/copy");
        new DirectoryCopy(new IWalkFile() {
            public WalkAction onVisit(File item, int layer, Object tag) {
                return item.getName().equals("skip") ? WalkAction.Skip : WalkAction.Continue;
            }
        }).copy(source.getPath(), target.getPath(), null);
        assertEquals("内容A", read(new File(target, "a.txt")));
        assertEquals(3, new File(target, "sub/deep/d.bin").length());
        assertFalse(new File(target, "skip").exists());
    }

    @Test
    public void copiesIntoAFolderBelowTheSource() throws Exception {
        File target = new File(source, "sub/out");
        new DirectoryCopy(null).copy(source.getPath(), target.getPath(), null);
        assertEquals(3, new File(target, "sub/deep/d.bin").length());
        assertFalse(new File(target, "sub/out").exists());
    }

    @Test
    public void flatCopyStopAndCopyOntoItself() throws Exception {
        File flat = new File(folder.getRoot(), "flat");
        new DirectoryCopy(null).copy(source.getPath(), flat.getPath(), false, null);
        assertTrue(new File(flat, "a.txt").isFile());
        assertFalse(new File(flat, "sub").exists());

        File stopped = new File(folder.getRoot(), "stopped");
        new DirectoryCopy(new IWalkFile() {
            public WalkAction onVisit(File item, int layer, Object tag) {
                return item.getName().equals("deep") ? WalkAction.Stop : WalkAction.Continue;
            }
        }).copy(new File(source, "sub").getPath(), stopped.getPath(), null);
        assertTrue(stopped.isDirectory());
        assertFalse(new File(stopped, "deep").exists());

        try {
            new DirectoryCopy(null).copy(source.getPath(), source.getPath() + "/../src", null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
