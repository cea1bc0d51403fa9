/*
 * Static holder for a single client connection to the server side, plus one listener that turns
 * its events into Android broadcasts. connect() replaces any current client with a new
 * NarrateClient for m_Address. After a successful handshake, the listener sets m_bCheck and starts
 * a loop on the main looper. Every ten seconds that loop either sends a heartbeat or, if the
 * client is gone or disconnected, schedules a delayed reconnect with a growing wait. Incoming
 * messages are routed by their leading 16-bit type: a per-type helper fills an Intent whose action
 * is "broadcast" plus the type, and the intent is sent through m_Context. m_Context must be set
 * before a handshake or reconnect, because the handler uses its main looper.
 */
package com.jalvodor.socket.connect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.jalvodor.active.model.EduIdentity;
import com.jalvodor.active.model.EduSpecification;
import com.jalvodor.active.model.Lesson;
import com.jalvodor.active.model.Lessons;
import com.jalvodor.active.model.UserToken;
import com.jalvodor.active.thread.EasyThread;
import com.jalvodor.active.utils.ComFunction;
import com.jalvodor.socket.client.NarrateClient;
import com.jalvodor.socket.client.NarrateFigure;
import com.jalvodor.socket.client.NarrateMessage;

import java.net.ConnectException;
import java.net.InetSocketAddress;

/**
 * 主要完成主控端与服务端的侦听，连接，心跳，等操作。
 */
public class NarrateMainConnect {

    /**
     * Current client. It is null after disconnect, a failed connection or a dropped link, and the
     * heartbeat reads it on a background thread.
     */
    static NarrateClient m_Client;

    private static InetSocketAddress m_Address;

    static Context m_Context;

    /**
     * Set true on handshake. While it is true, the heartbeat treats a missing or dead client as a
     * reason to reconnect; stopCheck clears it, so a pending reconnect then skips connect.
     */
    static boolean m_bCheck = false;

    /**
     * 客户端与主控网络断开重连操作
     * 
     * @return
     */
    public static Exception connect() {
        Exception e = null;
        try {
            // Any previous client is torn down first so that only one is live. Construction errors
            // are returned rather than thrown, and the result of NarrateClient.connect is passed
            // through unchanged.
            disconnect();
            m_Client = new NarrateClient(m_Address, 1048576, 30000, 60 * 1000);
            // The shared listener is attached before connect so that handshake, failure and
            // receive events reach it.
            m_Client.setSocketListener(m_SocketListener);
            m_Client.setContext(m_Context);
            m_Client.setTagName("主控端");
        } catch (Exception ex) {
            return ex;
        }
        e = m_Client.connect();
        return e;
    }

    public static boolean isStopCheck() {
        return m_bCheck;
    }

    public static void stopCheck() {
        m_bCheck = false;
    }
    /**
     * 断开连接
     */
    public static void disconnect() {
        // The client is marked with manualTermination before disconnect, which the listener can
        // read through isManualTermination.
        if (m_Client != null) {
            m_Client.manualTermination();
            m_Client.disconnect();
        }
        m_Client = null;
    }

    public static Context getContext() {
        return m_Context;
    }

    public static void setContext(Context context) {
        m_Context = context;
    }

    public static NarrateClient getClient() {
        return m_Client;
    }

    public static void setClient(NarrateClient client) {
        // The old client is disconnected without being marked manual. The listener is attached to
        // the new one, but context and tag name are not set here.
        if (m_Client != null) {
            m_Client.disconnect();
        }

        if (client != null) {
            client.setSocketListener(m_SocketListener);
        }
        m_Client = client;
    }

    public static InetSocketAddress getAddress() {
        return m_Address;
    }

    public static void setAddress(InetSocketAddress address) {
        m_Address = address;
    }

    /**
     * One listener is shared by every client this class creates, so its handler, heartbeat
     * runnable, retry count and pending flag persist across reconnects.
     */
    private static NarrateClient.SocketListener m_SocketListener = new NarrateClient.SocketListener() {
        Handler m_Handler = null;

        Runnable m_RunnableHeart;

        private boolean m_bFirstRun = true;

        private int m_nTryCount = 0;

        private volatile boolean m_bReconnectPending = false;

        private void generateHandler() {
            // Lazily builds one Handler on the context's main looper; both the heartbeat and
            // reconnect runnables are posted to it.
            if (m_Handler == null) {
                m_Handler = new Handler(m_Context.getMainLooper()) {
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                    }
                };
            }
        }

        final void reconnect(int nWait) {
            generateHandler();
            // After nWait milliseconds, creates an EasyThread whose background work calls connect
            // only if m_bCheck is still true. The finally block clears m_bReconnectPending whether
            // connect ran, returned an error or threw. The result is ignored, so further retries
            // come only from later heartbeat ticks.
            Runnable con = new Runnable() {
                public void run() {
                    new EasyThread<Object>() {
                        @Override
                        protected Object doBackground() {
                            try {
                                return m_bCheck == false ? null : connect();
                            } finally {
                                m_bReconnectPending = false;
                            }
                        }

                        @Override
                        protected void onExecuteResult(Object e) {

                        }
                    };
                }
            };
            m_Handler.postDelayed(con, nWait);
        }

        final int getWaitSecond() {
            // Each call increments the try count and returns 15 seconds per attempt, capped at 60:
            // 15, 30, 45, 60, 60. onShaked resets the count to 0, and the caller multiplies the
            // result by 1000.
            m_nTryCount += 1;
            int nWaitSecond = m_nTryCount * 15;
            if (nWaitSecond > 60) {// 等待时间最长一分钟
                nWaitSecond = 60;
            }
            return nWaitSecond;
        }

        @Override
        public void onReceive(NarrateClient client, byte[] buffer) {
            NarrateMessage msg;
            // A buffer that NarrateMessage cannot parse is dropped silently, and an empty message
            // is ignored.
            try {
                msg = new NarrateMessage(buffer);
            } catch (Exception e) {
                return;
            }
            if (msg.EndOfReading() == false) {
                try {
                    // The first 16-bit value selects the helper; unlisted types are still
                    // broadcast with no extras. When a helper returns false because it could not
                    // read the payload, nothing is broadcast.
                    int type = msg.ReadInt16();
                    Intent intent = new Intent(new StringBuilder("broadcast").append(type).toString());
                    ComFunction.writeRuntime(m_Context, "主控端，接收消息："+type);
                    switch (type) {
                        case 258:
                           if(userLoginFeedback(intent, msg)==false)return;
                           break;
                        case 264:
                        	if(publishClassroom(intent, msg)==false)return;
                            break;
                        case 265:
                        	if(publishClassBegin(intent, msg)==false)return;
                            break;
                        case 266:
                        	if(publishClassEnd(intent, msg)==false)return;
                            break;
                        case 54:
                        	if(userTokenFeedback(intent, msg)==false)return;
                        	break;
                    }
                    m_Context.sendBroadcast(intent);
                } catch (Exception e) {
                	e.printStackTrace();
                }
            }
        }

        final void sendBroadcastMsg(int type) {
            // Without a context, nothing is broadcast.
            if (m_Context != null) {
                Intent intent = new Intent(new StringBuilder("broadcast").append(type).toString());
                m_Context.sendBroadcast(intent);
            }
        }

        @Override
        public void onDisconnect(NarrateClient client, Exception e) {
            // Both branches clear the current client and broadcast 0x302. The heartbeat then sees
            // m_Client as null and schedules a reconnect if m_bCheck is set.
            boolean bManualTermination = client.isManualTermination();
            if (bManualTermination == true) {
                m_Client = null;
                sendBroadcastMsg(0x302);
            } else { 

                m_Client = null;
                sendBroadcastMsg(0x302);
            }
        }

        @Override
        public void onConnectionFails(ConnectException ex) {
            // Clears the client and broadcasts 0x303; no retry is scheduled here, only by a
            // running heartbeat with m_bCheck set.
            m_Client = null;
            sendBroadcastMsg(0x303);// 连接失败
        }

        @Override
        public void onShaked(NarrateClient client) {
            // A handshake resets the backoff and enables checking before broadcasting 0x301. The
            // heartbeat runnable is created and first posted only on the first handshake; later
            // handshakes rely on the loop that is already reposting itself.
            m_nTryCount = 0;
            m_bCheck = true;
            Intent intent = new Intent(new StringBuilder("broadcast").append(0x301).toString());
            m_Context.sendBroadcast(intent);// 通知握手成功
            if (m_bFirstRun == true) {
                m_bFirstRun = false;
                generateHandler();
                m_RunnableHeart = new Runnable() {
                    public void run() {
                        new EasyThread<Object>() {
                            @Override
                            protected Object doBackground() {
                                try {
                                	ComFunction.writeRuntime(m_Context, "主控端超时检测");
                                    // If checking is on and the client is missing or disconnected,
                                    // a tick does nothing when a reconnect is already scheduled.
                                    // Otherwise it broadcasts 0x302, tears down any dead client,
                                    // marks a reconnect as pending and schedules connect after the
                                    // backoff delay. Setting the pending flag stops later ticks
                                    // from scheduling a second reconnect during a wait of up to 60
                                    // seconds.
                                    if (m_bCheck == true) {
                                        if (m_Client == null || !m_Client.isConnected()) {
                                            if (m_bReconnectPending) {
                                                return null;
                                            }
                                        	ComFunction.writeRuntime(m_Context, "主控端超时，断开连接");
                                            sendBroadcastMsg(0x302);
                                            if (m_Client != null) {
                                                m_Client.manualTermination();
                                                m_Client.disconnect();
                                            }
                                            m_bReconnectPending = true;
                                            reconnect(getWaitSecond() * 1000);// 重新连接
                                            return null;
                                        }
                                    }
                                    // A heartbeat is sent on every tick that reaches here,
                                    // including when checking is off but a client exists. An
                                    // exception from sending is returned and ignored.
                                    if (m_Client != null) {
                                    	ComFunction.writeRuntime(m_Context, "主控端发送心跳包");
                                        m_Client.sendPacket(NarrateFigure.HeartbeatHeader);// 发送心跳包
                                    }
                                } catch (Exception e) {
                                	return e;
                                }
                                return null;
                            }

                            @Override
                            protected void onExecuteResult(Object e) {
                                // Reposting from the result callback spaces each tick ten seconds
                                // after the previous one completes, not at a fixed rate.
                                m_Handler.postDelayed(m_RunnableHeart, 10000); // 休眠十秒
                            }
                        };
                    };
                };
                m_Handler.postDelayed(m_RunnableHeart, 10000); // 休眠十秒
            }
        }
    };
    
    
    /**
     * 请求用户令牌
     * 
     * @param username
     *            账号
     * @return
     */
    public static Exception getUserToken(String username) {
        // Builds a type 53 request with three strings, the middle one being the username, and
        // sends it on the current client. Any failure, including having no client, is returned
        // rather than thrown; the reply arrives as type 54 and is handled by userTokenFeedback.
        Exception ret = null;
        try {
            NarrateMessage out = new NarrateMessage();
            out.WriteInt16(53);
            out.WriteString("1");
            out.WriteString(username);
            out.WriteString("S");

            getClient().sendMessage(out);
        } catch (Exception ex) {
            ret = ex;
        }
        return ret;
    }
    
    static boolean userTokenFeedback(Intent intent, NarrateMessage msg){
    	// Stores the error code as "errcode"; only when it is 0 is a UserToken loaded from the
    	// rest of the message under "usertoken". A read failure returns false, which makes
    	// onReceive skip the broadcast.
    	boolean ret = true;
        try {
            int errcode = msg.ReadInt32();
            intent.putExtra("errcode", errcode);
            if (errcode == 0) {// 获取成功
            	UserToken identity = new UserToken();
            	identity.NarrateLoad(msg);
                Bundle bundle = new Bundle();
                bundle.putSerializable("usertoken", identity);
                intent.putExtras(bundle);
            } 
        } catch (Exception ex) {
        	ret = false;
        	ex.printStackTrace();
        }
        return ret;
    }
    
    /**
     * 登录主控端
     * 
     * @param usertype
     *            教师账号或学生账号
     * @param username
     *            账号
     * @param password
     *            密码
     * @return
     */
    public static Exception userLogin(String usertype, String username, String password) {
        // Sends type 257 with the strings "S", username and password; the reply arrives as type
        // 258 and is handled by userLoginFeedback.
        Exception ret = null;
        try {
            NarrateMessage out = new NarrateMessage();
            out.WriteInt16(257);
            out.WriteString("S");
            out.WriteString(username);
            out.WriteString(password);

            getClient().sendMessage(out);
        } catch (Exception ex) {
            ret = ex;
        }
        return ret;
    }
    /**
     * 客户端登录成功，订阅班级消息
     * @return
     */
    public static Exception subscribeClassroom(){
    	Exception ret = null;
        try {
            // 定阅班级
            NarrateMessage out = new NarrateMessage();
            // A bare type 263 message with no payload; class lists come back as type 264.
            out.WriteInt16(263);
            getClient().sendMessage(out);
        } catch (Exception ex) {
            ret = ex;
        }
        return ret;
    }
    /**
     * 主控端登录反馈信息
     * @param intent
     * @param msg
     */
    static boolean userLoginFeedback(Intent intent, NarrateMessage msg){
    	boolean ret = true;
        try {
            int errcode = msg.ReadInt32();
            intent.putExtra("errcode", errcode);
            // Identity is read before specification because both read in sequence from the same
            // message.
            if (errcode == 0) {
                EduIdentity identity = new EduIdentity();
                identity.NarrateLoad(msg);
                EduSpecification specification = new EduSpecification();
                specification.NarrateLoad(msg);
                Bundle bundle = new Bundle();
                bundle.putSerializable("identity", identity);
                bundle.putSerializable("specification", specification);
                intent.putExtras(bundle);
            } 
        } catch (Exception ex) {
        	ret = false;
        	ex.printStackTrace();
        }
        return ret;
    }
    
    /**
     * 主控端班级反馈
     * @param intent
     * @param msg
     * @return
     */
    static boolean publishClassroom(Intent intent, NarrateMessage msg){
    	boolean ret = true;
        try {
            // Each entry is preceded by a boolean, and a true flag means nothing more is read for
            // that entry. For example, count 3 with flags false, true, false yields two lessons. A
            // count of 0 or less adds no "lessons" extra, but the intent is still broadcast.
            int count = msg.ReadInt32();
            if (count > 0) {
                Lessons lessons = new Lessons();
                for (int i = 0; i < count; i++) {
                    boolean isnull = msg.ReadBoolean();
                    if(!isnull){
                        Lesson lesson = new Lesson();
                        lesson.NarrateLoad(msg);
                        lessons.add(lesson);
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("lessons", lessons);
                intent.putExtras(bundle);
            } 
        } catch (Exception ex) {
        	ret = false;
        	ex.printStackTrace();
        }
        return ret;
    }
    /**
     * 主控端班级开始消息反馈
     * @param intent
     * @param msg
     */
    static boolean publishClassBegin(Intent intent, NarrateMessage msg){
    	boolean ret = true;
        try {
            // Loads one Lesson from the rest of the payload and stores it under "lesson".
            Lesson lesson = new Lesson();
            lesson.NarrateLoad(msg);
            Bundle bundle = new Bundle();
            bundle.putSerializable("lesson", lesson);
            intent.putExtras(bundle);
        } catch (Exception ex) {
        	ret = false;
        	ex.printStackTrace();
        }
        return ret;
    }
    
    static boolean publishClassEnd(Intent intent, NarrateMessage msg){
    	boolean ret = true;
        try {
            // Reads only the lesson code string and stores it as "lesson_code".
            String lessoncode = msg.ReadString();
            intent.putExtra("lesson_code", lessoncode);
        } catch (Exception ex) {
        	ret = false;
        	ex.printStackTrace();
        }
        return ret;
    }
}
