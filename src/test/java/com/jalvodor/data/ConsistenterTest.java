package com.jalvodor.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

import org.junit.Test;

public class ConsistenterTest {

    /**
     * 200 fixed keys are placed so that placements before and after a change can be compared.
     */
    private static Map<String, String> locateAll(Consistenter ring) {
        Map<String, String> m = new HashMap<String, String>();
        for (int i = 0; i < 200; i++) m.put("key" + i, ring.locate("key" + i));
        return m;
    }

    @Test
    public void addingANodeMovesKeysOnlyToIt() {
        Consistenter ring = new Consistenter();
        ring.add("A");
        ring.add("B");
        Map<String, String> before = locateAll(ring);
        ring.add("C");
        Map<String, String> after = locateAll(ring);
        int moved = 0;
        for (String key : before.keySet()) {
            // A key may only move to the new node, never between A and B.
            if (!before.get(key).equals(after.get(key))) {
                assertEquals(key, "C", after.get(key));
                moved++;
            }
        }
        // With 200 keys, C must take some, and A and B must each hold some before.
        assertTrue(moved > 0);
        assertTrue(before.containsValue("A") && before.containsValue("B"));
        ring.remove("C");
        // Removing C must restore exactly the earlier placement.
        assertEquals(before, locateAll(ring));
    }

    @Test
    public void replicaCountRemovalAndEmptyRing() {
        // 6 replicas span two digests; removal must take every one of them
        Consistenter ring = new Consistenter(6);
        ring.add("only");
        ring.add("gone");
        ring.remove("gone");
        // Removing a null or absent node does nothing.
        ring.remove(null);
        for (String node : locateAll(ring).values()) assertEquals("only", node);

        ring.clear();
        try { ring.locate("k"); fail(); } catch (NoSuchElementException expected) { }
        // The replica count must be positive.
        try { new Consistenter(0); fail(); } catch (IllegalArgumentException expected) { }
        // Unlike remove, add refuses null.
        try { ring.add(null); fail(); } catch (NullPointerException expected) { }
    }
}
