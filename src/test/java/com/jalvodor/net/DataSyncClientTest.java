package com.jalvodor.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.jalvodor.crypto.IAuthenticator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class DataSyncClientTest {

    @Test
    public void bulletinWithAWrongDigestIsDroppedAndTheClientReconnects() throws Exception {
        final AtomicInteger connections = new AtomicInteger();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/sync", new HttpHandler() {
            public void handle(HttpExchange ex) {
                try {
                    ex.getRequestBody().close();
                    ex.sendResponseHeaders(200, 0);
                    DataOutputStream out = new DataOutputStream(ex.getResponseBody());
                    byte[] content = ("item" + connections.incrementAndGet()).getBytes("UTF-8");
                    byte[] digest = MessageDigest.getInstance("MD5").digest(content);
                    if (connections.get() == 1) digest[0] ^= 1;     // tampered on the first connection
                    out.write(0);                                  // idle beat first
                    out.write(1);
                    out.writeInt(content.length);                  // big-endian length
                    out.write(content);
                    out.write(digest);
                    out.flush();
                    Thread.sleep(3000);
                    ex.close();
                } catch (Exception e) {
                    ex.close();
                }
            }
        });
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        http.start();

        final AtomicInteger authorised = new AtomicInteger();
        final BlockingQueue<byte[]> got = new LinkedBlockingQueue<byte[]>();
        DataSyncClient client = new DataSyncClient(new IAuthenticator() {
            public String authorize() { authorised.incrementAndGet(); return "t"; }
            public void abandon(String token) { }
        }, new IDataSyncReceiver() {
            public byte[] supply(DataSyncClient c) { return null; }
            public void execute(DataSyncClient c, byte[] data) { got.add(data); }
        }, "http://127.0.0.1:" + http.getAddress().getPort() + "/sync");
        try {
            client.start();
            assertArrayEquals("item2".getBytes("UTF-8"), got.poll(10, TimeUnit.SECONDS));
            assertEquals(2, authorised.get());
            assertEquals(0, got.size());
        } finally {
            client.stop(2000);
            http.stop(0);
        }
    }
}
