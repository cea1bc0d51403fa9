package com.jalvodor.socket.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Frames go over a loopback socket to a peer that plays the server side of the handshake. */
@RunWith(RobolectricTestRunner.class)
public class NarrateClientTest {

    private ServerSocket server;
    private Socket peer;
    private NarrateClient client;
    private final BlockingQueue<byte[]> received = new LinkedBlockingQueue<byte[]>();
    private final CountDownLatch shaked = new CountDownLatch(1);
    private final CountDownLatch dropped = new CountDownLatch(1);

    @Before
    public void connect() throws Exception {
        server = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        client = new NarrateClient(new InetSocketAddress("127.0.0.1", server.getLocalPort()), 1024, 5000, 5000);
        client.setContext(RuntimeEnvironment.getApplication());
        client.setTagName("test");
        client.setSocketListener(new NarrateClient.SocketListener() {
            public void onConnectionFails(ConnectException e) { }
            public void onDisconnect(NarrateClient c, Exception e) { dropped.countDown(); }
            public void onReceive(NarrateClient c, byte[] data) { received.add(data); }
            public void onShaked(NarrateClient c) { shaked.countDown(); }
        });
        assertNull(client.connect());
        server.setSoTimeout(5000);
        peer = server.accept();
        peer.setSoTimeout(5000);
        byte[] shake = new byte[4];
        new DataInputStream(peer.getInputStream()).readFully(shake);
        assertArrayEquals(new byte[] { -18, -103, 17, 1 }, shake);
        peer.getOutputStream().write(NarrateFigure.ShakeHeader);
        assertTrue(shaked.await(5, TimeUnit.SECONDS));
    }

    @After
    public void close() throws Exception {
        client.manualTermination();
        client.disconnect();
        peer.close();
        server.close();
    }

    @Test
    public void messageOfEveryFieldTypeTravelsFramedAndIsReadBack() throws Exception {
        Date when = new Date(1700000000123L);
        NarrateMessage msg = new NarrateMessage();
        msg.WriteInt16(517);
        msg.WriteByte((byte) -3);
        msg.WriteInt32(-123456);
        msg.WriteInt64(1L << 40);
        msg.WriteBoolean(true);
        msg.WriteBoolean(false);
        msg.WriteString("课堂 lesson");
        msg.WriteString(null);
        msg.WriteBytes(new byte[] { 1, 2, 3 });
        msg.WriteBytes(new byte[0]);
        msg.WriteBytes(null);
        msg.WriteFloat(2.25f);
        msg.WriteDecimal(new BigDecimal("12.50"));
        msg.WriteDateTime(when);
        client.sendMessage(msg);

        // 12-byte header: lead bytes, MESSAGE, big-endian body length, four zero bytes
        DataInputStream in = new DataInputStream(peer.getInputStream());
        byte[] header = new byte[12];
        in.readFully(header);
        int length = msg.getSize();
        assertArrayEquals(new byte[] { -18, -103, 17, 3, (byte) (length >>> 24), (byte) (length >>> 16),
                (byte) (length >>> 8), (byte) length, 0, 0, 0, 0 }, header);
        byte[] body = new byte[length];
        in.readFully(body);
        assertArrayEquals(Arrays.copyOf(msg.getBuffer(), length), body);

        // echo the frame back in two pieces, the second carrying a whole extra frame too
        OutputStream out = peer.getOutputStream();
        out.write(header, 0, 7);
        out.flush();
        Thread.sleep(100);
        byte[] rest = new byte[5 + length + 14];
        System.arraycopy(header, 7, rest, 0, 5);
        System.arraycopy(body, 0, rest, 5, length);
        System.arraycopy(new byte[] { -18, -103, 17, 3, 0, 0, 0, 2, 0, 0, 0, 0, 2, 5 }, 0, rest, 5 + length, 14);
        out.write(rest);
        out.flush();

        NarrateMessage back = new NarrateMessage(received.poll(5, TimeUnit.SECONDS));
        assertEquals(517, back.ReadInt16());
        assertEquals(-3, back.ReadByte());
        assertEquals(-123456, back.ReadInt32());
        assertEquals(1L << 40, back.ReadInt64());
        assertTrue(back.ReadBoolean());
        assertFalse(back.ReadBoolean());
        assertEquals("课堂 lesson", back.ReadString());
        assertNull(back.ReadString());
        assertArrayEquals(new byte[] { 1, 2, 3 }, back.ReadBytes());
        assertEquals(0, back.ReadBytes().length);
        assertNull(back.ReadBytes());
        assertEquals(2.25f, back.ReadFloat(), 0f);
        assertEquals(new BigDecimal("12.50"), back.ReadDecimal());
        assertEquals(when, back.ReadDateTime());
        assertTrue(back.EndOfReading());

        byte[] second = received.poll(5, TimeUnit.SECONDS);
        assertNotNull(second);
        assertEquals(517, new NarrateMessage(second).ReadInt16());
    }

    @Test
    public void oversizedBodiesAreRefusedBothWays() throws Exception {
        try {
            client.sendPacket(new byte[1025]);
            org.junit.Assert.fail("send over the limit");
        } catch (Exception expected) {
        }
        // a frame announcing more than maxBodySize drops the connection
        peer.getOutputStream().write(new byte[] { -18, -103, 17, 3, 0, 0, 4, 1, 0, 0, 0, 0 });
        assertTrue(dropped.await(5, TimeUnit.SECONDS));
        assertTrue(received.isEmpty());
    }
}
