/*
 * Keeps a fixed-size set of bits packed eight per byte, with bit k stored in byte k>>3 at position
 * k&7, lowest bit first. Callers set, clear, test and scan bits by index, and every index is
 * checked against the current size. resize grows or shrinks the mask and copies the bytes that
 * still fit. A cached count of set bits sits beside the buffer: operations that know the exact
 * count store it, and the others store -1 so that number() recomputes it lazily from a per-byte
 * lookup table. The bits in the last byte beyond the size are kept at zero, and both the count and
 * the scan for the next set bit depend on that.
 */
package com.jalvodor.data;

/** 位掩码类 */
public class BitMuster {
    /** Constructs a bitmask of the given size <br>
     * It's cleared by default.
     * @param size  bitmask size */
    public BitMuster(final int size) {
        // A size of zero is allowed and gives an empty buffer; only negative sizes are rejected.
        if(size < 0) throw new IllegalArgumentException();
        m_Size = size;
        // Rounds up to whole bytes: size 10 gives 1 + 1 = 2 bytes, size 16 gives exactly 2, and
        // size 0 gives none.
        m_Bytes = (m_Size >> 3) + ((m_Size & 7) == 0 ? 0 : 1);
        m_Buffer = new byte[m_Bytes];
        for(int i = 0; i < m_Bytes; i++)
            m_Buffer[i] = 0;
        // A fresh mask has no set bits, so the count is known without scanning.
        m_Number = 0;
    }

    /**
     * Used by clone(); it copies the buffer byte by byte, so the copy and the source don't share
     * storage. The byte count is taken from the array length, so the buffer must match the given
     * size.
     */
    private BitMuster(final int size, final byte[] buffer) {
        m_Size = size;
        m_Bytes = buffer.length;
        m_Buffer = new byte[m_Bytes];
        for(int i = 0; i < m_Bytes; i++)
            m_Buffer[i] = buffer[i];
        // The count is not carried over, so the copy recounts on its first number() call.
        m_Number = -1;
    }

    /** Returns the bitmask size */
    public int size() { return m_Size; }

    /** Resizes the bitmask <br>
     * Once changed, some bits are lost in case of shrinking, and some bits are cleared in the other case.
     * @param size  bitmask size */
    public void resize(final int size) {
        if(size < 0) throw new IllegalArgumentException();
        // Resizing to the current size does nothing, and the cached count is left as it is.
        if(size != m_Size) {
            final int tail = size & 7;
            // Uses the same rounding as the constructor; a new size with the same byte count, such
            // as 10 to 12, keeps the existing buffer.
            final int count = (size >> 3) + (tail == 0 ? 0 : 1);
            if(count != m_Bytes) {
                final byte[] buffer = new byte[count];
                for(int i = 0; i < count; i++) {
                    // On growth the old bytes are copied and the new ones stay zero; on shrink
                    // only the first count bytes survive, so whole bytes past the new end are
                    // dropped.
                    if(i < m_Bytes) {
                        buffer[i] = m_Buffer[i];
                    }
                    else {
                        buffer[i] = 0;
                    }
                }
                m_Bytes = count;
                m_Buffer = buffer;
            }
            if(size < m_Size) {
                // Clears the bits of the last kept byte that lie beyond the new size. Shrinking to
                // 10 gives tail 2 and mask 0xFF >> 6 = 0x03, which keeps bits 8 and 9 only. With
                // tail 0 the dropped bits were already cut off with their bytes.
                if(tail > 0) m_Buffer[m_Bytes - 1] &= 0xFF >> (8 - tail);
                // Shrinking may have removed set bits, so the count is invalidated, except that an
                // empty mask is known to hold none. Growing leaves the count unchanged because the
                // new bits are zero.
                m_Number = size != 0 ? -1 : 0;
            }
            m_Size = size;
        }
    }

    /** Counting the set bits */
    public int number() {
        // -1 marks the count as stale; it is recomputed once here and cached until the next
        // change.
        if(m_Number == -1) {
            int count = 0;
            for(int i = 0; i < m_Bytes; i++) {
                // Masking with 0xFF turns the signed byte into a table index from 0 to 255.
                count += BITCOUNT[m_Buffer[i] & 0xFF];
            }
            m_Number = count;
        }
        return m_Number;
    }

    /** Sets the bit at index <code>index</code>
     * @param   index   the bit index */
    public void set(final int index) {
        if(index < 0 || index >= m_Size) throw new IndexOutOfBoundsException();

        // Index 10 lands in byte 1 at bit 2, so this ORs in 0x04.
        m_Buffer[index >> 3] |= 1 << (index & 7);
        // The bit may already have been set, so the count might not change; the cache is
        // invalidated rather than adjusted.
        m_Number = -1;
    }

    /** Sets all bits to 1 */
    public void set() {
        for(int i = 0; i < m_Bytes; i++)
            m_Buffer[i] = (byte)0xFF;
        // Every byte was filled with ones, so the padding bits above the size in the last byte are
        // cleared again; size 10 leaves the last byte as 0x03.
        final int tail = m_Size & 7;
        if(tail > 0)
            m_Buffer[m_Bytes - 1] &= 0xFF >> (8 - tail);
        // After masking, exactly size bits are set, so the count is stored directly.
        m_Number = m_Size;
    }

    /** Clears the bit at index <code>index</code>
     * @param   index   the bit index */
    public void reset(final int index) {
        if(index < 0 || index >= m_Size) throw new IndexOutOfBoundsException();

        // Index 10 ANDs byte 1 with ~0x04, which clears bit 2 and leaves the other bits.
        m_Buffer[index >> 3] &= ~(1 << (index & 7));
        m_Number = -1;
    }

    /** Clears all bits to 0 */
    public void reset() {
        for(int i = 0; i < m_Bytes; i++)
            m_Buffer[i] = 0;
        m_Number = 0;
    }

    /** Returns the bit value at index <code>index</code>
     * @param   index   the bit index */
    public boolean get(final int index) {
        if(index < 0 || index >= m_Size) throw new IndexOutOfBoundsException();
        // Reads the single bit within its byte; any non-zero masked result means the bit is set.
        return (m_Buffer[index >> 3] & (1 << (index & 7))) == 0 ? false : true;
    }

    /** Find the next set bit index from the <code>index</code>
     * @param   index   the bit index to start searching
     * @return  the index of a set bit, or -1 if not any */
    public int next(final int index) {
        // Unlike get, this accepts an index equal to the size, so a scan can continue with
        // next(found + 1) after finding the last bit.
        if(index < 0 || index > m_Size) throw new IndexOutOfBoundsException();
        if(index == m_Size) return -1;

        int pos = index;
        // Only the first byte starts at the bit offset of index; after it pos is reset to 0, so
        // later bytes are checked from bit 0. Starting at 10 checks byte 1 from bit 2 onward, then
        // byte 2 from bit 0.
        for(int i = pos >> 3; i < m_Bytes; pos = 0, i++) {
            final int v = m_Buffer[i] & 0xFF;
            // Zero bytes are skipped whole. Padding bits are kept clear, so any match is below the
            // size.
            if(v == 0) continue;
            for(int j = pos & 7; j < 8; j++) {
                if((v & (1 << j)) != 0) {
                    // Converts the byte and bit back to a bit index: byte 1, bit 5 gives 13.
                    return (i << 3) + j;
                }
            }
        }
        // Reached when no set bit exists at or after index.
        return -1;
    }

    @Override
    public Object clone() {
        // The copy gets its own buffer and recounts its bits lazily.
        return new BitMuster(m_Size, m_Buffer);
    }

    private int m_Size;     // bitmask size
    private int m_Bytes;    // byte array size
    private byte[] m_Buffer;    // byte array
    /**
     * -1 means the count is stale and must be recomputed by number().
     */
    private int m_Number;   // the number of set bits in mask

    /**
     * Lookup table indexed by an unsigned byte value; number() adds up the entry for each buffer
     * byte.
     */
    private static final byte[] BITCOUNT;
    static {
        BITCOUNT = new byte[256];
        BITCOUNT[  1] = 1;
        BITCOUNT[  2] = 1;
        BITCOUNT[  3] = 2;
        BITCOUNT[  4] = 1;
        BITCOUNT[  5] = 2;
        BITCOUNT[  6] = 2;
        BITCOUNT[  7] = 3;
        BITCOUNT[  8] = 1;
        BITCOUNT[  9] = 2;
        BITCOUNT[ 10] = 2;
        BITCOUNT[ 11] = 3;
        BITCOUNT[ 12] = 2;
        BITCOUNT[ 13] = 3;
        BITCOUNT[ 14] = 3;
        BITCOUNT[ 15] = 4;
        BITCOUNT[ 16] = 1;
        BITCOUNT[ 17] = 2;
        BITCOUNT[ 18] = 2;
        BITCOUNT[ 19] = 3;
        BITCOUNT[ 20] = 2;
        BITCOUNT[ 21] = 3;
        BITCOUNT[ 22] = 3;
        BITCOUNT[ 23] = 4;
        BITCOUNT[ 24] = 2;
        BITCOUNT[ 25] = 3;
        BITCOUNT[ 26] = 3;
        BITCOUNT[ 27] = 4;
        BITCOUNT[ 28] = 3;
        BITCOUNT[ 29] = 4;
        BITCOUNT[ 30] = 4;
        BITCOUNT[ 31] = 5;
        BITCOUNT[ 32] = 1;
        BITCOUNT[ 33] = 2;
        BITCOUNT[ 34] = 2;
        BITCOUNT[ 35] = 3;
        BITCOUNT[ 36] = 2;
        BITCOUNT[ 37] = 3;
        BITCOUNT[ 38] = 3;
        BITCOUNT[ 39] = 4;
        BITCOUNT[ 40] = 2;
        BITCOUNT[ 41] = 3;
        BITCOUNT[ 42] = 3;
        BITCOUNT[ 43] = 4;
        BITCOUNT[ 44] = 3;
        BITCOUNT[ 45] = 4;
        BITCOUNT[ 46] = 4;
        BITCOUNT[ 47] = 5;
        BITCOUNT[ 48] = 2;
        BITCOUNT[ 49] = 3;
        BITCOUNT[ 50] = 3;
        BITCOUNT[ 51] = 4;
        BITCOUNT[ 52] = 3;
        BITCOUNT[ 53] = 4;
        BITCOUNT[ 54] = 4;
        BITCOUNT[ 55] = 5;
        BITCOUNT[ 56] = 3;
        BITCOUNT[ 57] = 4;
        BITCOUNT[ 58] = 4;
        BITCOUNT[ 59] = 5;
        BITCOUNT[ 60] = 4;
        BITCOUNT[ 61] = 5;
        BITCOUNT[ 62] = 5;
        BITCOUNT[ 63] = 6;
        BITCOUNT[ 64] = 1;
        BITCOUNT[ 65] = 2;
        BITCOUNT[ 66] = 2;
        BITCOUNT[ 67] = 3;
        BITCOUNT[ 68] = 2;
        BITCOUNT[ 69] = 3;
        BITCOUNT[ 70] = 3;
        BITCOUNT[ 71] = 4;
        BITCOUNT[ 72] = 2;
        BITCOUNT[ 73] = 3;
        BITCOUNT[ 74] = 3;
        BITCOUNT[ 75] = 4;
        BITCOUNT[ 76] = 3;
        BITCOUNT[ 77] = 4;
        BITCOUNT[ 78] = 4;
        BITCOUNT[ 79] = 5;
        BITCOUNT[ 80] = 2;
        BITCOUNT[ 81] = 3;
        BITCOUNT[ 82] = 3;
        BITCOUNT[ 83] = 4;
        BITCOUNT[ 84] = 3;
        BITCOUNT[ 85] = 4;
        BITCOUNT[ 86] = 4;
        BITCOUNT[ 87] = 5;
        BITCOUNT[ 88] = 3;
        BITCOUNT[ 89] = 4;
        BITCOUNT[ 90] = 4;
        BITCOUNT[ 91] = 5;
        BITCOUNT[ 92] = 4;
        BITCOUNT[ 93] = 5;
        BITCOUNT[ 94] = 5;
        BITCOUNT[ 95] = 6;
        BITCOUNT[ 96] = 2;
        BITCOUNT[ 97] = 3;
        BITCOUNT[ 98] = 3;
        BITCOUNT[ 99] = 4;
        BITCOUNT[100] = 3;
        BITCOUNT[101] = 4;
        BITCOUNT[102] = 4;
        BITCOUNT[103] = 5;
        BITCOUNT[104] = 3;
        BITCOUNT[105] = 4;
        BITCOUNT[106] = 4;
        BITCOUNT[107] = 5;
        BITCOUNT[108] = 4;
        BITCOUNT[109] = 5;
        BITCOUNT[110] = 5;
        BITCOUNT[111] = 6;
        BITCOUNT[112] = 3;
        BITCOUNT[113] = 4;
        BITCOUNT[114] = 4;
        BITCOUNT[115] = 5;
        BITCOUNT[116] = 4;
        BITCOUNT[117] = 5;
        BITCOUNT[118] = 5;
        BITCOUNT[119] = 6;
        BITCOUNT[120] = 4;
        BITCOUNT[121] = 5;
        BITCOUNT[122] = 5;
        BITCOUNT[123] = 6;
        BITCOUNT[124] = 5;
        BITCOUNT[125] = 6;
        BITCOUNT[126] = 6;
        BITCOUNT[127] = 7;
        BITCOUNT[128] = 1;
        BITCOUNT[129] = 2;
        BITCOUNT[130] = 2;
        BITCOUNT[131] = 3;
        BITCOUNT[132] = 2;
        BITCOUNT[133] = 3;
        BITCOUNT[134] = 3;
        BITCOUNT[135] = 4;
        BITCOUNT[136] = 2;
        BITCOUNT[137] = 3;
        BITCOUNT[138] = 3;
        BITCOUNT[139] = 4;
        BITCOUNT[140] = 3;
        BITCOUNT[141] = 4;
        BITCOUNT[142] = 4;
        BITCOUNT[143] = 5;
        BITCOUNT[144] = 2;
        BITCOUNT[145] = 3;
        BITCOUNT[146] = 3;
        BITCOUNT[147] = 4;
        BITCOUNT[148] = 3;
        BITCOUNT[149] = 4;
        BITCOUNT[150] = 4;
        BITCOUNT[151] = 5;
        BITCOUNT[152] = 3;
        BITCOUNT[153] = 4;
        BITCOUNT[154] = 4;
        BITCOUNT[155] = 5;
        BITCOUNT[156] = 4;
        BITCOUNT[157] = 5;
        BITCOUNT[158] = 5;
        BITCOUNT[159] = 6;
        BITCOUNT[160] = 2;
        BITCOUNT[161] = 3;
        BITCOUNT[162] = 3;
        BITCOUNT[163] = 4;
        BITCOUNT[164] = 3;
        BITCOUNT[165] = 4;
        BITCOUNT[166] = 4;
        BITCOUNT[167] = 5;
        BITCOUNT[168] = 3;
        BITCOUNT[169] = 4;
        BITCOUNT[170] = 4;
        BITCOUNT[171] = 5;
        BITCOUNT[172] = 4;
        BITCOUNT[173] = 5;
        BITCOUNT[174] = 5;
        BITCOUNT[175] = 6;
        BITCOUNT[176] = 3;
        BITCOUNT[177] = 4;
        BITCOUNT[178] = 4;
        BITCOUNT[179] = 5;
        BITCOUNT[180] = 4;
        BITCOUNT[181] = 5;
        BITCOUNT[182] = 5;
        BITCOUNT[183] = 6;
        BITCOUNT[184] = 4;
        BITCOUNT[185] = 5;
        BITCOUNT[186] = 5;
        BITCOUNT[187] = 6;
        BITCOUNT[188] = 5;
        BITCOUNT[189] = 6;
        BITCOUNT[190] = 6;
        BITCOUNT[191] = 7;
        BITCOUNT[192] = 2;
        BITCOUNT[193] = 3;
        BITCOUNT[194] = 3;
        BITCOUNT[195] = 4;
        BITCOUNT[196] = 3;
        BITCOUNT[197] = 4;
        BITCOUNT[198] = 4;
        BITCOUNT[199] = 5;
        BITCOUNT[200] = 3;
        BITCOUNT[201] = 4;
        BITCOUNT[202] = 4;
        BITCOUNT[203] = 5;
        BITCOUNT[204] = 4;
        BITCOUNT[205] = 5;
        BITCOUNT[206] = 5;
        BITCOUNT[207] = 6;
        BITCOUNT[208] = 3;
        BITCOUNT[209] = 4;
        BITCOUNT[210] = 4;
        BITCOUNT[211] = 5;
        BITCOUNT[212] = 4;
        BITCOUNT[213] = 5;
        BITCOUNT[214] = 5;
        BITCOUNT[215] = 6;
        BITCOUNT[216] = 4;
        BITCOUNT[217] = 5;
        BITCOUNT[218] = 5;
        BITCOUNT[219] = 6;
        BITCOUNT[220] = 5;
        BITCOUNT[221] = 6;
        BITCOUNT[222] = 6;
        BITCOUNT[223] = 7;
        BITCOUNT[224] = 3;
        BITCOUNT[225] = 4;
        BITCOUNT[226] = 4;
        BITCOUNT[227] = 5;
        BITCOUNT[228] = 4;
        BITCOUNT[229] = 5;
        BITCOUNT[230] = 5;
        BITCOUNT[231] = 6;
        BITCOUNT[232] = 4;
        BITCOUNT[233] = 5;
        BITCOUNT[234] = 5;
        BITCOUNT[235] = 6;
        BITCOUNT[236] = 5;
        BITCOUNT[237] = 6;
        BITCOUNT[238] = 6;
        BITCOUNT[239] = 7;
        BITCOUNT[240] = 4;
        BITCOUNT[241] = 5;
        BITCOUNT[242] = 5;
        BITCOUNT[243] = 6;
        BITCOUNT[244] = 5;
        BITCOUNT[245] = 6;
        BITCOUNT[246] = 6;
        BITCOUNT[247] = 7;
        BITCOUNT[248] = 5;
        BITCOUNT[249] = 6;
        BITCOUNT[250] = 6;
        BITCOUNT[251] = 7;
        BITCOUNT[252] = 6;
        BITCOUNT[253] = 7;
        BITCOUNT[254] = 7;
        BITCOUNT[255] = 8;
    };
}
