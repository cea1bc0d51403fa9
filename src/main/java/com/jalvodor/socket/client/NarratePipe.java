/*
 * Growable first-in-first-out byte buffer. Writes append at m_nTail, while reads and removals
 * advance m_nHead. The unread bytes always sit contiguously in m_btBuffer from head to tail, with
 * m_nSize equal to tail minus head. Array capacity is set in multiples of the constructor's
 * factor: writeReallocate compacts or grows the array before a write would pass its end, and
 * readReallocate moves the remaining data back to index 0 once head reaches the factor. Peek,
 * rewrite and startWidth address bytes by a position relative to head without consuming them, so
 * position 0 is the oldest unread byte.
 */
package com.jalvodor.socket.client;

import com.jalvodor.common.BitConvert;

/**
 * 此类旨在模拟“管道”，模拟此管道，可以使用不受客户端限制的缓冲区。
 */
public class NarratePipe {

    /**
     * Granule of capacity: each reallocation sizes the array as this value times a whole multiple,
     * and readReallocate uses it as the threshold for head.
     */
    private int m_nFactor;// 容量乘数。

    private byte[] m_btBuffer;// 数据缓冲区。

    private int m_nSize;// 管道中可读数据的大小。

    /**
     * Index of the oldest unread byte; tail minus head always equals m_nSize.
     */
    private int m_nHead;// 读指针位置。

    private int m_nTail;// 写指针位置。

    /**
     * A zero or negative factor is rejected because both reallocate methods divide by it; the
     * first array holds exactly factor bytes.
     */
    public NarratePipe(int factor) throws Exception {
        if (factor <= 0) {
            throw new Exception("factor");
        }
        m_nFactor = factor;
        m_btBuffer = new byte[m_nFactor];
        m_nSize = 0;
        m_nHead = 0;
        m_nTail = 0;
    }

    public NarratePipe() {

    }

    /**
     * 读数据时调整缓冲区实际大小，读指针大于容量系数。 (内部函数，父函数的来电责任)
     * 
     */
    private void readReallocate() {
        // Acts only after at least factor bytes have been consumed from the front. The remaining
        // size is rounded up to a multiple of factor, with a minimum of one factor. For example,
        // with factor 1024 and 1500 bytes left, 1500/1024 is 1 with a remainder, so multiple
        // becomes 2 and a 2048-byte array receives the data at index 0. With 0 bytes left,
        // multiple goes from 0 to 1, so the array can shrink back to one factor.
        if (m_nHead >= m_nFactor) {
            int multiple = m_nSize / m_nFactor;// multiple（乘）的整数部分。
            if (multiple == 0 || m_nSize % m_nFactor != 0) {// 没有乘数，或乘数包括小数。
                multiple++;// 尝试多个乘法。
            }

            int capacity = m_nFactor * multiple;
            byte[] buffer = new byte[capacity];
            System.arraycopy(m_btBuffer, m_nHead, buffer, 0, m_nSize);

            m_btBuffer = buffer;
            m_nHead = 0;
            m_nTail = m_nSize;
        }
    }

    /**
     * 写入数据时调整缓冲区的实际尺寸，写指针超过容量指标。(内部函数，父函数的来电责任)
     * 
     * @param growth
     */
    private void writeReallocate(int growth) {
        // Acts only when the write would run past the array end; size plus growth is rounded up to
        // a multiple of factor as in readReallocate. For example, with factor 1024, length 1024,
        // head 600, size 300 (tail 900) and growth 200: 1100 exceeds 1024, future is 500, capacity
        // is 1024, so the 300 bytes are moved down in place. A future of 1500 would give 2048 and
        // a new array.
        if (m_nTail + growth > m_btBuffer.length) {
            int future = m_nSize + growth;
            int multiple = future / m_nFactor;// multiple（乘）的整数部分。
            if (multiple == 0 || future % m_nFactor != 0) {// 没有乘数，或乘数包括小数。
                multiple++;// 尝试多个乘法。
            }

            int capacity = m_nFactor * multiple;
            if (capacity <= m_btBuffer.length) {
                // System.arraycopy copies overlapping ranges of the same array as if through a
                // temporary copy, so sliding the live bytes down in place keeps them intact.
                System.arraycopy(m_btBuffer, m_nHead, m_btBuffer, 0, m_nSize);

            } else {
                byte[] buffer = new byte[capacity];
                System.arraycopy(m_btBuffer, m_nHead, buffer, 0, m_nSize);

                m_btBuffer = buffer;
            }
            // After either branch the data starts at 0, and capacity is at least size plus growth,
            // so tail plus growth fits in the array.
            m_nHead = 0;
            m_nTail = m_nSize;
        }
    }

    /**
     * 获取容量乘数。
     * 
     * @return
     */
    public int getFactor() {
        return m_nFactor;
    }

    /**
     * 获取此管道中可读数据的实际大小。
     * 
     * @return
     */
    public int getSize() {
        return m_nSize; 
    }

    /**
     * 从管道读取数据到缓冲区，并返回从管道中读取的数量。
     * 
     * @param buffer
     * @param offset
     * @param count
     * @return
     * @throws Exception
     */
    public int read(byte[] buffer, int offset, int count) throws Exception {
        if (buffer == null) {
            throw new Exception("buffer is null");
        }
        if (offset < 0) {
            throw new Exception("offset less than zero");
        }
        if (count < 0) {
            throw new Exception("count less than zero");
        }
        if (count > buffer.length - offset) {
            throw new Exception("count is greater than the length of the buffer");
        }
        // Clamps to what the pipe holds, so an empty pipe returns 0 and leaves buffer untouched.
        if (count > m_nSize) {
            count = m_nSize;
        }
        if (count > 0) {
            System.arraycopy(m_btBuffer, m_nHead, buffer, offset, count);

            m_nSize -= count;
            m_nHead += count;
            // Must follow the head update, because readReallocate tests the new head.
            readReallocate();
        }
        return count;
    }

    /**
     * 从管道读取数据到缓冲区，并返回从管道中读取的数量。
     * 
     * @param buffer
     * @return
     * @throws Exception
     */
    public int read(byte[] buffer) throws Exception {
        if (buffer == null) {
            throw new Exception("buffer is null");
        }
        return read(buffer, 0, buffer.length);
    }

    /**
     * 从管道读取一个字节。
     * 
     * @return
     */
    public int readByte() {
        byte b;
        // An empty pipe yields -1; stored bytes are returned sign-extended from byte to int.
        if (m_nSize == 0) {
            b = -1;
        } else {
            b = m_btBuffer[m_nHead];

            m_nSize--;
            m_nHead++;
            readReallocate();
        }
        return b;
    }

    /**
     * 将数据从缓冲区写入管道。
     * 
     * @param buffer
     * @param offset
     * @param count
     * @throws Exception
     */
    public void write(byte[] buffer, int offset, int count) throws Exception {
        if (buffer == null) {
            throw new Exception("buffer is null");
        }
        if (offset < 0) {
            throw new Exception("offset less than zero");
        }
        if (count < 0) {
            throw new Exception("count less than zero");

        }
        if (count > buffer.length - offset) {
            throw new Exception("count is greater than the length of the buffer");
        }
        if (count > 0) {
            // Reallocation must come before the copy so that m_nTail plus count fits, and it may
            // move m_nTail.
            writeReallocate(count);

            System.arraycopy(buffer, offset, m_btBuffer, m_nTail, count);

            m_nSize += count;
            m_nTail += count;
        }
    }

    /**
     * 将数据从缓冲区写入管道。
     * 
     * @param buffer
     * @throws Exception
     */
    public void write(byte[] buffer) throws Exception {
        if (buffer == null) {
            throw new Exception("buffer is null");
        }
        write(buffer, 0, buffer.length);
    }

    /**
     * 在管道写一个字节。
     * 
     * @param value
     */
    public void writeByte(byte value) {
        // Same ordering for a single byte; there are no arguments to check.
        writeReallocate(1);

        m_btBuffer[m_nTail] = value;

        m_nSize++;
        m_nTail++;
    }

    /**
     * 在管道中选择一个位置，重写数据。
     * 
     * @param position
     * @param buffer
     * @param offset
     * @param count
     * @throws Exception
     */
    public void rewrite(int position, byte[] buffer, int offset, int count) throws Exception {
        if (position < 0) {
            throw new Exception("position");
        }
        if (buffer == null) {
            throw new Exception("buffer is null");
        }
        if (offset < 0) {
            throw new Exception("offset less than zero");
        }
        if (count < 0) {
            throw new Exception("count less than zero");
        }
        // Position is counted from head, and the second test keeps the overwrite inside readable
        // data, so size, head and tail never change. For example, size 10, position 8 and count 3
        // throws, because 3 is greater than 2.
        if (count > buffer.length - offset || count > m_nSize - position) {
            throw new Exception("count is greater than the length of the buffer");
        }
        if (count != 0) {
            System.arraycopy(buffer, offset, m_btBuffer, m_nHead + position, count);
        }
    }

    /**
     * 在管道中选择一个位置，重写数据。
     * 
     * @param position
     * @param buffer
     * @throws Exception
     */
    public void rewrite(int position, byte[] buffer) throws Exception {
        if (buffer == null) {
            throw new Exception("buffer is null");
        }
        rewrite(position, buffer, 0, buffer.length);
    }

    /**
     * 在管道中选择一个位置，重写数据。
     * 
     * @param position
     * @param value
     * @throws Exception
     */
    public void rewriteByte(int position, byte value) throws Exception {
        if (position < 0 || position >= m_nSize) {
            throw new Exception("position out of range");
        } 
        // Overwrites in place; the readable size is unchanged.
        m_btBuffer[m_nHead + position] = value;
    }

    /**
     * 从头部移除多个数据，并返回实际移除的数目。
     * 
     * @param count
     * @return
     * @throws Exception
     */
    public int remove(int count) throws Exception {
        if (count < 0) {
            throw new Exception("count out of range");
        }
        // Drops up to count bytes from the front without copying them out, with the same clamp and
        // reallocation as read.
        if (count > m_nSize) {
            count = m_nSize;
        }
        if (count > 0) {
            m_nSize -= count;
            m_nHead += count;
            readReallocate();
        }
        return count;
    }

    /**
     * 测试管道的头数据是否与某一字节片段匹配。
     * 
     * @param buffer
     * @param offset
     * @param count
     * @return
     * @throws Exception
     */
    public boolean startWidth(byte[] buffer, int offset, int count) throws Exception {
        if (buffer == null) {
            throw new Exception("buffer is null");
        }
        if (offset < 0) {
            throw new Exception("offset less than zero");
        }
        if (count < 0) {
            throw new Exception("count less than zero");
        }
        if (count > buffer.length - offset) {
            throw new Exception("count is greater than the length of the buffer");
        }
        // A prefix longer than the contents never matches, and a zero-length prefix always
        // matches. Bytes are compared one by one starting at head, and offset is a local copy, so
        // the caller's value is unaffected.
        if (m_nSize >= count) {
            int head = m_nHead;
            for (int i = 0; i < count; ++i) {
                if (m_btBuffer[head++] != buffer[offset++]) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 在管道中某个位置获取数据，但不删除，返回数据的实际数量。
     * 
     * @param position
     * @param buffer
     * @param offset
     * @param count
     * @return
     * @throws Exception
     */
    public int peekBytes(int position, byte[] buffer, int offset, int count) throws Exception {
        if (position < 0) {
            throw new Exception("position less than zero");
        }
        if (buffer == null) {
            throw new Exception("buffer is null");
        }
        if (offset < 0) {
            throw new Exception("offset less than zero");
        }
        if (count < 0) {
            throw new Exception("count less than zero");
        }
        if (count > buffer.length - offset) {
            throw new Exception("count is greater than the length of the buffer");
        }
        // A position at or past the end gives remain 0, so nothing is copied and 0 is returned.
        int remain = m_nSize > position ? m_nSize - position : 0;
        if (count > remain) {
            count = remain;
        }
        if (count > 0) {
            System.arraycopy(m_btBuffer, m_nHead + position, buffer, offset, count);
        }
        return count;
    }

    /**
     * 在管道中某个位置获取一个字节，但不删除，返回-1 没有数据。
     * 
     * @param position
     * @return
     * @throws Exception
     */
    public int peekByte(int position) throws Exception {
        if (position < 0) {
            throw new Exception("position less than zero");
        }
        // As in readByte, -1 means no data at that position, and stored bytes come back
        // sign-extended.
        if (position >= m_nSize) {
            return -1;
        }
        return m_btBuffer[m_nHead + position];
    }

    /**
     * 取四个字节数据，i.e.int32值。
     * 
     * @param position
     * @param nBE
     * @return
     * @throws Exception
     */
    public int peekInt32(int position, boolean nBE) throws Exception {
        if (position < 0) {
            throw new Exception("position less than zero");
        }
        // Requires four readable bytes starting at position; nBE is passed unchanged to
        // BitConvert.bytesToInt32 to choose byte order.
        if (m_nSize - position < 4) {
            throw new Exception("position less than four");
        }
        return BitConvert.bytesToInt32(m_btBuffer, m_nHead + position, nBE);
    }

    /**
     * 重置管道。
     * 
     * @param deallocate
     */
    public void Clear(boolean deallocate) {
        // Only the indices are reset; old bytes stay in the array but fall outside the readable
        // range.
        m_nSize = 0;
        m_nHead = 0;
        m_nTail = 0;

        if (deallocate) {
            readReallocate();
        }
    }
}
