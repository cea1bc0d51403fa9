package com.jalvodor.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.NoSuchElementException;

import org.junit.Test;

public class RecentVisitPoolTest {

    @Test
    public void fullPoolPurgesTheLeastRecentlyVisited() {
        RecentVisitPool<String, Integer> pool = new RecentVisitPool<String, Integer>(3);
        pool.add("a", 1);
        pool.add("b", 2);
        pool.add("c", 3);
        // visit returns the value and moves a to the newest end.
        assertEquals(Integer.valueOf(1), pool.visit("a"));
        pool.add("d", 4);                      // b is now the oldest
        // Keys are listed from oldest to newest.
        assertEquals(Arrays.asList("c", "a", "d"), pool.getKeys());
        assertEquals(Integer.valueOf(0), pool.get("b", 0));
        // get does not promote, access does
        pool.get("c");
        assertTrue(pool.access("c"));
        // access on a missing key returns false.
        assertFalse(pool.access("b"));
        pool.add("e", 5);
        // The access promoted c, so d is now the oldest and is purged.
        assertEquals(Arrays.asList("d", "c", "e"), pool.getKeys());
    }

    @Test
    public void replaceShrinkSingleSlotAndMissingKeys() {
        RecentVisitPool<String, Integer> pool = new RecentVisitPool<String, Integer>(0);
        for (int i = 0; i < 5; i++) pool.add("k" + i, i);
        assertEquals(5, pool.size());                   // 0 = unlimited
        pool.add("k0", 10);                             // value replaced, order kept
        assertEquals("k0", pool.getKeys().get(0));
        assertEquals(Integer.valueOf(10), pool.get("k0"));
        // Shrinking drops from the oldest end.
        pool.setMaxSize(2);
        assertEquals(Arrays.asList("k3", "k4"), pool.getKeys());
        pool.setMaxSize(-1);                            // ignored
        assertEquals(2, pool.getMaxSize());
        pool.remove("k4");
        pool.add("k5", 5);
        pool.add("k6", 6);
        // With k4 removed, k5 fits beside k3. Adding k6 then purges k3.
        assertEquals(Arrays.asList("k5", "k6"), pool.getKeys());

        RecentVisitPool<String, Integer> one = new RecentVisitPool<String, Integer>(1);
        one.add("x", 1);
        one.add("y", 2);
        assertEquals(Arrays.asList("y"), one.getKeys());
        // A missing key gives the default if one is passed, and throws otherwise.
        assertEquals(Integer.valueOf(-1), one.visit("x", -1));
        try { one.visit("x"); fail(); } catch (NoSuchElementException expected) { }
        try { one.get("x"); fail(); } catch (NoSuchElementException expected) { }
    }
}
