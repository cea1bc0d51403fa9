package com.jalvodor.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalvodor.common.WalkAction;

import java.io.File;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DirectoryWalkerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Set<String> seen = new TreeSet<String>();

    /** root: a.TXT, b.log, sub/c.txt, sub/deep/d.txt, skip/e.txt */
    @Before
    public void tree() throws Exception {
        folder.newFile("a.TXT");
        folder.newFile("b.log");
        folder.newFolder("sub", "deep");
        folder.newFile("sub/c.txt");
        folder.newFile("sub/deep/d.txt");
        folder.newFolder("skip");
        folder.newFile("skip/e.txt");
    }

    private DirectoryWalker walker(final String stopAt) {
        return new DirectoryWalker(new IWalkFile() {
            public WalkAction onVisit(File item, int layer, Object tag) {
                seen.add(item.getName() + "@" + layer + (tag == null ? "" : tag));
                if (item.getName().equals(stopAt)) return WalkAction.Stop;
                return item.getName().equals("skip") ? WalkAction.Skip : WalkAction.Continue;
            }
        });
    }

    @Test
    public void walksMatchingFilesAtTheirLayersSkippingSkippedFolders() {
        walker(null).tranverse(folder.getRoot().getPath(), "*.txt", "#");
        assertEquals("[c.txt@1#, d.txt@2#, deep@1#, skip@0#, sub@0#]", seen.toString());

        // a missing folder walks nothing
        seen.clear();
        walker(null).tranverse(new File(folder.getRoot(), "missing").getPath(), null, null);
        assertTrue(seen.isEmpty());
    }

    @Test
    public void ignoreCaseNonOverallAndStop() {
        DirectoryWalker w = walker(null);
        w.setIgnoreCase(true);
        w.tranverse(folder.getRoot().getPath(), "*.txt", false, null);
        assertEquals("[a.TXT@0]", seen.toString());

        seen.clear();
        walker("deep").tranverse(new File(folder.getRoot(), "sub").getPath(), null, null);
        // stop at deep: nothing below it is visited
        assertFalse(seen.contains("d.txt@1"));
        assertTrue(seen.contains("deep@0"));
    }
}
