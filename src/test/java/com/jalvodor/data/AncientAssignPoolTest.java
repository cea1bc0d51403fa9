package com.jalvodor.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.jalvodor.common.IMatcher;

import java.util.Arrays;
import java.util.NoSuchElementException;

import org.junit.Test;

public class AncientAssignPoolTest {

    private static final IMatcher<String, String> PREFIX = new IMatcher<String, String>() {
        // This matches items whose text starts with the pattern.
        public boolean onMacth(String item, String pattern) { return item.startsWith(pattern); }
    };

    @Test
    public void assignRotatesThroughTheLeastRecentlyAssigned() {
        AncientAssignPool<Integer, String> pool = new AncientAssignPool<Integer, String>();
        pool.add(1, "one");
        pool.add(2, "two");
        pool.add(3, "three");
        // new entries go to the head, so the newest is handed out first
        assertEquals("three", pool.assign());
        assertEquals("two", pool.assign());
        assertEquals("one", pool.assign());
        // Each assign moves the handed-out entry to the tail, so after all three the rotation
        // starts over.
        assertEquals("three", pool.assign());
        // Keys are listed from head to tail.
        assertEquals(Arrays.asList(2, 1, 3), pool.getKeys());

        // the first match from the head is handed out and moved to the tail
        assertEquals("two", pool.assign(PREFIX, "t"));
        assertEquals(Arrays.asList(1, 3, 2), pool.getKeys());
        // With no match, the given default is returned instead of throwing.
        assertEquals("none", pool.assign(PREFIX, "x", "none"));
    }

    @Test
    public void addReplacesValueRemoveRelinksAndEmptyPoolRefuses() {
        AncientAssignPool<Integer, String> pool = new AncientAssignPool<Integer, String>();
        pool.add(1, "one");
        pool.add(2, "two");
        pool.add(3, "three");
        // Re-adding a key replaces its value but keeps its place, so the order is still 3, 2, 1.
        pool.add(2, "TWO");
        assertEquals(Arrays.asList(3, 2, 1), pool.getKeys());
        assertEquals("TWO", pool.get(2));
        pool.remove(3);
        pool.remove(1);
        assertEquals(Arrays.asList(2), pool.getKeys());
        assertEquals("TWO", pool.assign());
        pool.add(4, "four");
        // After removals the links stay whole, and a new key still goes to the head.
        assertEquals(Arrays.asList(4, 2), pool.getKeys());

        pool.clear();
        assertEquals("empty", pool.assign("empty"));
        assertEquals("d", pool.get(9, "d"));
        // Without a default, an empty pool or missing key throws NoSuchElementException.
        try { pool.assign(); fail(); } catch (NoSuchElementException expected) { }
        try { pool.get(9); fail(); } catch (NoSuchElementException expected) { }
        try { pool.assign(PREFIX, "t"); fail(); } catch (NoSuchElementException expected) { }
    }
}
