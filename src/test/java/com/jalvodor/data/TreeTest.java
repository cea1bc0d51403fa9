package com.jalvodor.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jalvodor.common.IMatcher;
import com.jalvodor.common.ITraverser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class TreeTest {

    /** r -> (a -> (a1 -> x, a2), b) */
    private static TreeSimple build() {
        TreeSimple r = new TreeSimple("r");
        TreeSimple a = r.add("a");
        r.add("b");
        a.add("a1").add("x");
        a.add("a2");
        return r;
    }

    /**
     * Walks the tree and returns node values in visit order. The visitor answers false on the node
     * whose value equals stopAt, so a non-null stopAt must be a value in the tree, or the
     * assertion on the walk's result fails.
     */
    private static List<Object> visit(TreeSimple root, boolean pre, final Object stopAt) {
        final List<Object> seen = new ArrayList<Object>();
        ITraverser<TreeSimple> t = new ITraverser<TreeSimple>() {
            public boolean onVisit(TreeSimple node, Object tag) {
                seen.add(node.getValue());
                // The tag is the stopAt handed to preorder or postorder; with a null tag, equals
                // never matches and the walk covers every node.
                return !node.getValue().equals(tag);
            }
        };
        boolean whole = pre ? root.preorder(t, stopAt) : root.postorder(t, stopAt);
        // preorder and postorder return true only when no visit answered false.
        assertEquals(stopAt == null, whole);
        return seen;
    }

    @Test
    public void addedNodesKeepDepthHeightAndPosterity() {
        TreeSimple r = build();
        TreeSimple a = r.first(), a1 = a.first(), x = a1.first();
        // Posterity counts descendants without the root: a, b, a1, x, a2 is 5. Height is the
        // longest path r, a, a1, x, which is 3 edges.
        assertEquals(5, r.posterity());
        assertEquals(3, r.height());
        assertEquals(3, x.depth());
        assertEquals(0, x.height());
        assertTrue(x.isLeaf());
        assertSame(r.last(), a.nextSibling());
        assertNull(a.previousSibling());
        assertEquals(Arrays.asList("x", "a2", "b"), values(r.getLeafs()));
    }

    @Test
    public void removeAndClearRevisePosterityHeightAndDepth() {
        TreeSimple r = build();
        TreeSimple a = r.first();
        // Removing a1 also takes x with it: posterity drops to a, b, a2 = 3 and height to r, a, a2
        // = 2.
        TreeSimple a1 = a.remove(0);
        assertTrue(a1.isRoot());
        // A removed node becomes a root, and its subtree's depths are counted from it.
        assertEquals(0, a1.depth());
        assertEquals(1, a1.first().depth());
        assertEquals(3, r.posterity());
        assertEquals(2, r.height());
        // Index 5 is past r's two children, so nothing is removed. a1 is no longer a child of r,
        // so removing it by reference gives false.
        assertNull(r.remove(5));
        assertFalse(r.remove(a1));

        // The chain r, c, d, e raises the height to 3. Clearing c drops d and e, leaving c, a, a2,
        // b = 4 and height 2 through a.
        r.add(0, "c").add("d").add("e");
        assertEquals(3, r.height());
        r.first().clear();
        assertEquals(4, r.posterity());
        assertEquals(2, r.height());
        r.clear();
        assertEquals(0, r.posterity());
        assertEquals(0, r.height());
        // clear detaches children as roots, so a's depth restarts at 0.
        assertEquals(0, a.depth());
    }

    @Test
    public void findAndTraversals() {
        TreeSimple r = build();
        r.first().first().add("a2");
        // preorder: the a2 under a1 comes before the a2 under a
        assertSame(r.first().first().last(), r.find("a2"));
        assertEquals(2, r.findAll("a2").size());
        assertNull(r.find("none"));
        TreeSimple b = r.find(new IMatcher<TreeSimple, String>() {
            public boolean onMacth(TreeSimple node, String p) { return p.equals(node.getValue()); }
        }, "b");
        assertSame(r.last(), b);

        // Preorder visits a node before its children, first child first.
        assertEquals(Arrays.asList("r", "a", "a1", "x", "a2", "a2", "b"), visit(r, true, null));
        List<Object> post = visit(r, false, null);
        assertEquals(7, post.size());
        // every child is visited before its parent
        assertTrue(post.indexOf("x") < post.indexOf("a1"));
        assertTrue(post.indexOf("a1") < post.indexOf("a"));
        assertTrue(post.indexOf("b") < post.indexOf("r"));
        assertEquals("r", post.get(6));
        // a visitor answering false ends the walk
        assertEquals(Arrays.asList("r", "a", "a1"), visit(r, true, "a1"));
    }

    private static List<Object> values(List<TreeSimple> nodes) {
        List<Object> list = new ArrayList<Object>();
        for (TreeSimple n : nodes) list.add(n.getValue());
        return list;
    }
}
