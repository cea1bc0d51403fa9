package com.jalvodor.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class JsonMapTest {

    private static JsonMap sample() {
        JsonMap map = new JsonMap();
        map.setString("s", "text");
        map.setNumber("n", 5);
        map.setBoolean("b", true);
        // A key holding null is stored, which is not the same as an absent key.
        map.setString("nil", null);
        JsonMap inner = new JsonMap();
        inner.setNumber("x", 1);
        map.setMap("m", inner);
        return map;
    }

    @Test
    public void typedGettersWithDefaults() {
        JsonMap map = sample();
        assertEquals("text", map.getString("s", "d"));
        assertEquals(5, map.getNumber("n", 0).intValue());
        assertTrue(map.getBoolean("b", false));
        // missing key and wrong type both give the default
        assertEquals("d", map.getString("absent", "d"));
        assertEquals("d", map.getString("n", "d"));
        assertEquals(9, map.getNumber("s", 9).intValue());
        assertFalse(map.getBoolean("n", false));
        // A map is not a list, so the default is returned.
        assertNull(map.getList("m", null));
        // a stored null is returned as null, not as the default
        assertNull(map.getString("nil", "d"));
    }

    @Test
    public void throwingGettersRefuseMissingWrongTypeAndNullPrimitives() throws Exception {
        JsonMap map = sample();
        assertEquals("text", map.getString("s"));
        assertNull(map.getString("nil"));
        assertEquals(1, map.getMap("m").getNumber("x").intValue());
        // A stored null is accepted as a string but refused as a number or boolean, which have no
        // null.
        String[][] refused = { {"absent", "string"}, {"s", "number"}, {"nil", "boolean"}, {"nil", "number"} };
        for (String[] r : refused) {
            try {
                if (r[1].equals("string")) map.getString(r[0]);
                else if (r[1].equals("number")) map.getNumber(r[0]);
                else map.getBoolean(r[0]);
                fail(r[0] + " as " + r[1]);
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void setKeepsPositionMergeOverwritesAndCloneIsDeep() throws Exception {
        JsonMap map = sample();
        // Setting an existing key keeps its position, so the size stays at 5.
        map.setString("s", "again");
        assertEquals("s", map.getKey(0));
        assertEquals(5, map.size());

        JsonMap other = new JsonMap();
        other.setNumber("n", 6);
        other.setString("new", "v");
        // Merge overwrites n in place and appends new keys after the existing five.
        map.merge(other);
        assertEquals(6, map.getNumber("n").intValue());
        assertEquals("new", map.getKey(5));

        // Clone must copy nested maps, so changing the copy's inner map leaves the original.
        JsonMap copy = (JsonMap) map.clone();
        copy.getMap("m").setNumber("x", 2);
        assertEquals(1, map.getMap("m").getNumber("x").intValue());

        // Removing an absent key is a no-op. Removing s shifts the rest up, so the size goes from
        // 6 to 5.
        map.remove("absent");
        map.remove("s");
        assertEquals(5, map.size());
        assertEquals("n", map.getKey(0));
        assertEquals(6, map.getNumber("n").intValue());
    }
}
