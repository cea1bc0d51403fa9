package com.jalvodor.socket.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalvodor.active.model.Lesson;
import com.jalvodor.socket.utils.NarrateEndOfException;

import java.util.Arrays;

import org.junit.Test;

public class NarrateMessageTest {

    private static byte[] bytes(NarrateMessage m) {
        return Arrays.copyOf(m.getBuffer(), m.getSize());
    }

    @Test
    public void fieldsAreWrittenBigEndianWithLengthPrefixes() throws Exception {
        NarrateMessage m = new NarrateMessage();
        m.WriteInt16(517);
        m.WriteInt32(0x01020304);
        m.WriteInt64(0x0102030405060708L);
        m.WriteBoolean(true);
        m.WriteString(null);
        m.WriteBytes(new byte[0]);
        m.WriteString("é");
        m.WriteFloat(1.5f);
        assertArrayEquals(new byte[] { 0x02, 0x05, 1, 2, 3, 4, 1, 2, 3, 4, 5, 6, 7, 8, 1,
                -1, -1, -1, -1, 0, 0, 0, 0, 0, 0, 0, 2, (byte) 0xC3, (byte) 0xA9,
                0, 0, 0, 3, '1', '.', '5' }, bytes(m));
    }

    @Test
    public void aSavedLessonIsReadBackWithItsVersion() throws Exception {
        Lesson saved = new Lesson();
        saved.setLessonName("{\"classname\":\"Maths\",\"time\":60,\"chapter\":\"1\"}");
        saved.setClassCodes(new String[] { "c01" });
        saved.setVersion(7);
        NarrateMessage m = new NarrateMessage();
        saved.NarrateSave(m);
        Lesson read = new Lesson();
        read.NarrateLoad(new NarrateMessage(bytes(m)));
        assertEquals("Maths", read.getLessonName());
        assertEquals(7, read.getVersion());
    }

    @Test
    public void readsRefuseBadBooleansAndTruncatedOrExhaustedData() throws Exception {
        NarrateMessage m = new NarrateMessage(new byte[] { 2, 1 });
        try { m.ReadBoolean(); fail(); } catch (NarrateEndOfException e) { fail(); } catch (Exception expected) { }
        // the bad byte is not consumed
        assertEquals(2, m.ReadByte());
        assertTrue(m.ReadBoolean());
        assertTrue(m.EndOfReading());
        try { m.ReadInt16(); fail(); } catch (NarrateEndOfException expected) { }

        // a length prefix longer than the data, or a field cut short, is a format error
        for (byte[] cut : new byte[][] { { 0, 0, 0, 5, 'a' }, { 0, 0, 0 } }) {
            try {
                new NarrateMessage(cut).ReadBytes();
                fail();
            } catch (NarrateEndOfException e) {
                fail("format error expected");
            } catch (Exception expected) {
            }
        }
        try { new NarrateMessage(null); fail(); } catch (Exception expected) { }
    }

    @Test
    public void unparsableFloatRestoresCursorAndBookmarksRewind() throws Exception {
        NarrateMessage m = new NarrateMessage();
        m.WriteString("x");
        m.WriteString(null);
        NarrateMessage r = new NarrateMessage(bytes(m));
        try { r.ReadFloat(); fail(); } catch (NumberFormatException expected) { }
        assertEquals("x", r.ReadString());
        NarrateBookmark mark = r.GetReadingMark();
        assertNull(r.ReadBytes());
        r.SetReadingMark(mark);
        assertNull(r.ReadString());
        r.SetReadingMark(NarrateBookmark.getEnd());
        assertTrue(r.EndOfReading());
    }

    @Test
    public void bufferGrowsInKilobyteStepsKeepingContent() throws Exception {
        NarrateMessage m = new NarrateMessage();
        byte[] big = new byte[1500];
        Arrays.fill(big, (byte) 7);
        m.WriteByte((byte) 9);
        m.WriteBytes(big);
        assertEquals(2048, m.getBuffer().length);
        assertEquals(1505, m.getSize());
        NarrateMessage r = new NarrateMessage(bytes(m));
        assertEquals(9, r.ReadByte());
        assertArrayEquals(big, r.ReadBytes());
    }
}
