package com.jalvodor.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jalvodor.homework.model.Class;
import com.jalvodor.homework.model.Classes;

import org.junit.Test;

public class DatumTest {

    private static Class newClass(String code, String name, int bound, long created) {
        Class c = new Class();
        c.setClassCode(code);
        c.setClassName(name);
        c.setClassBound(bound);
        c.setCreateTime(created);
        return c;
    }

    private static void assertSame(Class expected, Class actual) {
        assertEquals(expected.getClassCode(), actual.getClassCode());
        assertEquals(expected.getClassName(), actual.getClassName());
        assertEquals(expected.getClassBound(), actual.getClassBound());
        assertEquals(expected.getCreateTime(), actual.getCreateTime());
    }

    @Test
    public void composedDatumDecomposesToEqualFields() throws Exception {
        // A create time above 2^53 must survive, as Class's comment promises.
        Class saved = newClass("c01", "一年级\"1\"班", 42, 9007199254740993L);
        Class loaded = new Class();
        loaded.jsonDecompose(saved.jsonCompose());
        assertSame(saved, loaded);
    }

    @Test
    public void aClonedParticularHasItsOwnNestedValues() {
        Particular original = new Particular();
        JsonMap nested = new JsonMap();
        nested.setString("k", "v");
        original.setMap("m", nested);
        Particular copy = (Particular) original.clone();
        copy.getMap("m", null).setString("k", "changed");
        assertEquals("v", original.getMap("m", null).getString("k", null));
    }

    @Test
    public void datumListKeepsOrderAndNullElements() throws Exception {
        Classes saved = new Classes();
        saved.add(newClass("a", "A", 1, 10L));
        saved.add(newClass("b", "B", 2, 20L));
        Classes loaded = new Classes();
        loaded.jsonDecompose(saved.jsonCompose());
        assertEquals(2, loaded.size());
        assertSame(saved.get(0), loaded.get(0));
        assertSame(saved.get(1), loaded.get(1));

        // a JSON null keeps its slot
        loaded.jsonDecompose("[null,{\"classcode\":\"z\"}]");
        assertNull(loaded.get(0));
        assertEquals("z", loaded.get(1).getClassCode());
        // and is saved back as null
        Classes again = new Classes();
        again.jsonDecompose(loaded.jsonCompose());
        assertNull(again.get(0));
    }

    @Test
    public void missingKeysLoadAsDefaultsAndNonObjectsAreRefused() throws Exception {
        Class loaded = newClass("x", "y", 7, 7L);
        loaded.jsonDecompose("{\"classname\":\"n\",\"classbound\":3.9}");
        assertEquals("", loaded.getClassCode());
        assertEquals("n", loaded.getClassName());
        assertEquals(3, loaded.getClassBound());
        assertEquals(0L, loaded.getCreateTime());

        try {
            loaded.jsonDecompose("[1,2]");
            org.junit.Assert.fail("an array is not a datum");
        } catch (ClassCastException expected) {
        }
        try {
            loaded.jsonDecompose("{not json");
            org.junit.Assert.fail("broken text must throw");
        } catch (Exception expected) {
        }
    }

    @Test
    public void failedListLoadLeavesContentsUnchanged() throws Exception {
        Classes list = new Classes();
        list.add(newClass("keep", "K", 1, 1L));
        try {
            list.jsonDecompose("[{\"classcode\":\"new\"}, 5]");
            org.junit.Assert.fail("a number is not a class");
        } catch (ClassCastException expected) {
        }
        assertEquals(1, list.size());
        assertEquals("keep", list.get(0).getClassCode());
    }
}
