package com.jalvodor.socket.connect;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.jalvodor.active.classes.R;
import com.jalvodor.active.model.AsWriteResult;
import com.jalvodor.active.model.AsWriteResultComment;
import com.jalvodor.active.model.AsWriteResultList;
import com.jalvodor.active.model.DiscussDraft;
import com.jalvodor.active.model.Group;
import com.jalvodor.active.model.Groups;
import com.jalvodor.active.model.MentalArithmeticConfig;
import com.jalvodor.active.model.MentalArithmeticInfo;
import com.jalvodor.active.model.PracticeMentalArithmetic;
import com.jalvodor.active.model.PracticeMentalArithmetics;
import com.jalvodor.active.model.PracticeQuestion;
import com.jalvodor.active.model.PracticeQuestions;
import com.jalvodor.active.model.ResourceInfo;
import com.jalvodor.active.model.ResourceInfos;
import com.jalvodor.active.thread.EasyThread;
import com.jalvodor.active.utils.ComFunction;
import com.jalvodor.active.utils.MentalArithmeticUtil;
import com.jalvodor.actives.AsApp;
import com.jalvodor.common.StringUtility;
import com.jalvodor.data.JsonResolver;
import com.jalvodor.socket.client.NarrateClient;
import com.jalvodor.socket.client.NarrateFigure;
import com.jalvodor.socket.client.NarrateMessage;
import com.jalvodor.thread.ThreadUtility;

import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class NarrateTeacherConnect {
    /**
     * Endpoint that connect uses to build each new client; it stays null until setAddress is
     * called.
     */
    private static InetSocketAddress m_Address;
	/**
	 * The single live client that every send method uses through getClient. connect and setClient
	 * replace it, and disconnect and onConnectionFails set it to null. While it is null, each
	 * sender except postAnswerProcess fails on the call and returns the resulting exception
	 * instead of throwing it.
	 */
	static NarrateClient m_Client;
	static Context m_Context;
	/**
	 * Set only by joinClassroom, and only when all three codes are non-null.
	 */
	static String m_strLessonCode;
	static String m_strUserCode;
	static String m_strClassCode;
	/**
	 * Set to true on every handshake and to false by stopCheck. The heartbeat timer closes a
	 * disconnected client only while this is true.
	 */
	static boolean m_bCheck = false;
	/**
	 * Holds byte payloads that are too large to put in a broadcast, under keys made by
	 * StringUtility.getUniqueId. Only getData removes entries, so each payload stays here until a
	 * receiver reads it once.
	 */
	private static Hashtable<String, byte[]> m_DataHashtable = new Hashtable<String, byte[]>();
	/**
	 * One listener instance is shared by every client that connect or setClient installs, so its
	 * fields persist across reconnections.
	 */
	private static NarrateClient.SocketListener m_SocketListener = new NarrateClient.SocketListener() {
		// Created lazily on the context's main looper. The heartbeat runnables are posted here,
		// and each tick passes its socket work to an EasyThread.
		Handler m_Handler = null;
		Runnable m_RunnableHeart;
		
		// Because the listener outlives individual clients, this flag makes sure the heartbeat
		// loop is scheduled on the first handshake only and never stacked on later ones.
		private boolean m_bFirstRun = true;
		private int m_nTryCount = 0;
		
		// Needs m_Context to be set, because the handler is bound to the context's main looper.
		private void generateHandler() {
			if (m_Handler == null) {
				m_Handler = new Handler(m_Context.getMainLooper()) {
		            @Override
		            public void handleMessage(Message msg) {
		                super.handleMessage(msg);
		            }
		        };
			}
		}
		
		/**
		 * 断线重连，延迟nWait毫秒后重新连接并加入课堂
		 */
		private void reconnect(int nWait) {
			generateHandler();
			Runnable con = new Runnable() {
				@Override
				public void run() {
					new EasyThread<Object>() {
						@Override
						protected Object doBackground() {
							Exception err = connect();
							if (err == null) {
								ThreadUtility.sleep(1000);
								err = joinClassroom(m_strLessonCode, m_strUserCode, m_strClassCode);
							}
							return err;
						}
						@Override
						protected void onExecuteResult(Object t) {
							if (t != null) {
								Exception err = (Exception) t;
								err.printStackTrace();
							}
						}
					};
				}
			};
			m_Handler.postDelayed(con, nWait);
		}
		
		/**
		 * 计算每次重新连接的等待时间
		 */
		private int getWaitSecond() {
			m_nTryCount++;
			int nWaitSecond = m_nTryCount * 15;
			if (nWaitSecond > 60) {
				nWaitSecond = 60;
			}
			return nWaitSecond;
		}

		// Drops any buffer that NarrateMessage cannot parse, and any message that is already at
		// its end before the type code, without broadcasting anything.
		@Override
		public void onReceive(NarrateClient client, byte[] buffer) {
			NarrateMessage msg = null;
			try {
				msg = new NarrateMessage(buffer);
			} catch (Exception e) {
				return;
			}
			
			if (!msg.EndOfReading()) {
				try {
					// The type is the first Int16 of the packet and names the broadcast. For
					// example, type 514 produces the action "broadcast514".
					int type = msg.ReadInt16();
					Intent intent = new Intent("broadcast" + type);
					ComFunction.writeRuntime(m_Context, "教师端，接收消息：" + type);
					// Each parser reads the remaining fields in exactly the order the server wrote
					// them and adds them as extras. A false return means a read failed, and the
					// early return then keeps a half-filled Intent from being broadcast. Types
					// that are not listed here are broadcast with no extras.
					switch (type) {
					case 514:
						if (!joinClassroomFeedback(intent, msg)) {
							return;
						}
						break;

					case 518:
						if (!switchRefreshMode(intent, msg)) {
							return;
						}
						break;
					case 521:
						if (!askQuestionBegin(intent, msg)) {
							return;
						}
						break;
					case 516:
						if (!answerQuestionBegin(intent, msg)) {
							return;
						}
						break;
					case 528:
						if (!discussBegin(intent, msg)) {
							return;
						}
						break;
					case 533:
						if (!postDiscussDraft(intent, msg)) {
							return;
						}
						break;
					case 535:
						if (!publishGroupLeader(intent, msg)) {
							return;
						}
						break;
					case 536:
						if (!beginPractive(intent, msg)) {
							return;
						}
						break;
					case 539:
						if (!getPractiveFeedback(intent, msg)) {
							return;
						}
						break;
					case 541:
						if (!pushResources(intent, msg)) {
							return;
						}
						break;
					case 556:
						if (!beginPushScreenImages(intent, msg)) {
							return;
						}
						break;
					case 558:
						if (!getScreenImagesback(intent, msg)) {
							return;
						}
						break;
					case 542:
						if (!beginPractiveMentalArithmetic(intent, msg)) {
							return;
						}
						break;
					case 547:
						if (!beginPractiveSchulte(intent, msg)) {
							return;
						}
						break;
					case 550:
						if (!beginPractiveMemory(intent, msg)) {
							return;
						}
						break;
						case 564:
							if (!beginPractiveSchulteChinese(intent, msg)) {
								return;
							}
							break;
						
	
					case 561:
					     if (!asWriteResult(intent, msg)) {
							return;
					}
					 break;
					case 576:
						if (!DataInformationStart(intent, msg)) {
							return;
						}
					break;
					case 579:
						if (!getSubjectResultFeedback(intent, msg)) {
							return;
						}
	
						break;
						
					case 567:
						if (!qwbeginPractiveSchulte(intent, msg)) {
								return;
							}
						break;
	
					}
					
					// This is reached only after a successful parse or for an unlisted type. Any
					// exception from reading the type or from broadcasting is printed and
					// swallowed.
					m_Context.sendBroadcast(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		
		
		// Sends a broadcast with no extras, and does nothing when no context has been set.
		final void sendBroadcastMsg(int type){
			if (m_Context != null) {
				Intent intent = new Intent("broadcast" + type);
				m_Context.sendBroadcast(intent);
			}
		}
		

		/**
		 * 发生断线，包括主动断线
		 */
		@Override
		public void onDisconnect(NarrateClient client, Exception e) {
			client.isManualTermination();
			// broadcast801 is sent for every disconnect, whether the server dropped the link or
			// manualTermination and disconnect were called locally.
			sendBroadcastMsg(801);
		}

		@Override
		public void onConnectionFails(ConnectException e) {
			// 链接失败
			m_Client = null;
			sendBroadcastMsg(802);
		}

		@Override
		public void onShaked(NarrateClient client) {
			// A successful handshake resets the retry counter, turns checking back on and
			// announces itself as broadcast800.
			m_nTryCount = 0;
			
			m_bCheck = true;
			Intent intent = new Intent("broadcast" + 800);
			m_Context.sendBroadcast(intent);
			
			if (m_bFirstRun) {
				m_bFirstRun = false;
				generateHandler();
				// 每10秒检测一次连接状态并发送心跳包
				m_RunnableHeart = new Runnable() {
					@Override
					public void run() {
						new EasyThread<Object>() {
							@Override
							protected Object doBackground() {
								Exception e = null;
								try {
									ComFunction.writeRuntime(m_Context, "教师端超时检测");
									
									// While checking is on, a client that reports it is not
									// connected gets broadcast801, is marked as manually
									// terminated and is closed. Otherwise any existing client gets
									// one heartbeat packet. When there is no client, the tick does
									// nothing.
									if (m_bCheck && m_Client != null && !m_Client.isConnected()) {
										ComFunction.writeRuntime(m_Context, "教师端超时，断开连接");
										
										sendBroadcastMsg(801);
										m_Client.manualTermination();
										m_Client.disconnect();
									} else if(m_Client != null) {
										ComFunction.writeRuntime(m_Context, "教师端发送心跳包");
										m_Client.sendPacket(NarrateFigure.HeartbeatHeader);
									}
								} catch (Exception ex) {
									e = ex;
								}
								return e;
							}
							
							@Override
							protected void onExecuteResult(Object t) {
								// Reposts the next tick without looking at the returned exception,
								// so once the loop has started it keeps firing every 10 seconds.
								m_Handler.postDelayed(m_RunnableHeart, 10 * 1000);
							}
						};
					}
				};
				// The first tick runs 10 seconds after the first handshake.
				m_Handler.postDelayed(m_RunnableHeart, 10 * 1000);
			}
		}
	};

	/**
	 * 链接服务器
	 */
	public static Exception connect() {
		Exception e;
		
		try {
			disconnect();
			m_Client = new NarrateClient(m_Address, 1048576, 30000, 60000);
			m_Client.setSocketListener(m_SocketListener);
			m_Client.setContext(m_Context);
			m_Client.setTagName("教师端");
		} catch (Exception ex) {
			e = ex;
			return e;
		}
		
		e = m_Client.connect();
		return e;
	}
	
    /**
     * 停止心跳检查
     */
    public static void stopCheck(){
        m_bCheck = false;
    }
    
    /**
     * Marks the client as manually terminated before closing it. With no client, it only sets the
     * field to null.
     */
    public static void disconnect() {
    	if (m_Client != null) {
			m_Client.manualTermination();
			m_Client.disconnect();
		}
		m_Client = null;
    }

	public static void setContext(Context context) {
		m_Context = context;
	}

	public static NarrateClient getClient() {
		return m_Client;
	}

	/**
	 * The old client is closed without manualTermination, unlike disconnect. The new client gets
	 * the shared listener but no context or tag name, unlike connect. Passing null just drops the
	 * current client.
	 */
	public static void setClient(NarrateClient client) {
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
	 * Reads a payload only once: the entry is removed, so a second call with the same key returns
	 * null. A null key makes Hashtable throw NullPointerException.
	 */
	public static byte[] getData(String key) {
		byte[] result = m_DataHashtable.get(key);
		
		m_DataHashtable.remove(key);
	
		return result;
	}
	
	/**
	 * If any code is null, nothing is sent, the stored codes stay as they were and null is
	 * returned. Otherwise the codes are remembered and sent as type 513 followed by three strings.
	 */
	public static Exception joinClassroom(String lessoncode, String usercode, String classcode) {
		Exception e = null;
		
		if (lessoncode == null || usercode == null || classcode == null) {
			return e;
		}
		
		m_strLessonCode = lessoncode;
		m_strUserCode = usercode;
		m_strClassCode = classcode;
        try {
        	NarrateMessage msg = new NarrateMessage();
        	
        	msg.WriteInt16(513);
        	msg.WriteString(lessoncode);
        	msg.WriteString(usercode);
        	msg.WriteString(classcode);
        	
			getClient().sendMessage(msg);
		} catch (Exception ex) {
			e = ex;
		}
        
		return e;
	}

	/**
	 * Type 520 layout for text answers: question type, answer string, elapsed time.
	 */
	public static Exception postAnswer(int questype, String answer, int time) {
		Exception e = null;
		
        try {
            NarrateMessage msg = new NarrateMessage();
            msg.WriteInt16(520);
            msg.WriteInt32(questype);
            msg.WriteString(answer);
            msg.WriteInt32(time);
            
            getClient().sendMessage(msg);
		} catch (Exception ex) {
			e = ex;
		}
        
		return e;
	}
	
	/**
	 * Also type 520, but this layout puts an extra Int32 number before the answer and always sends
	 * 0 as the time. The receiver has to tell the two layouts apart by the question type.
	 */
	public static Exception postAnswer(int questype, int number, String answer) {
		Exception e = null;
		
        try {
            NarrateMessage msg = new NarrateMessage();
            msg.WriteInt16(520);
            msg.WriteInt32(questype);
            msg.WriteInt32(number);
            msg.WriteString(answer);
            msg.WriteInt32(0);
            
            getClient().sendMessage(msg);
		} catch (Exception ex) {
			e = ex;
		}
        
		return e;
	}
	
    /**
     * 提交图片答案（原图和缩略图）
     */
	public static Exception postAnswer(byte[] answerOriginal, byte[] answerThumb, int time) {
		Exception e = null;
		
        try {
            NarrateMessage msg = new NarrateMessage();
            msg.WriteInt16(520);
            msg.WriteInt32(3);
            msg.WriteBytes(answerOriginal);
            msg.WriteBytes(answerThumb);
            msg.WriteInt32(time);
            
            getClient().sendMessage(msg);
		} catch (Exception ex) {
			e = ex;
		}
        
		return e;
	}

	/**
	 * Type 520 with question type 6 and no further fields.
	 */
	public static Exception postAnswer() {
		Exception e = null;
		
        try {
        	NarrateMessage msg = new NarrateMessage();
            msg.WriteInt16(520);
            msg.WriteInt32(6);
            getClient().sendMessage(msg);
		} catch (Exception ex) {
			e = ex;
		}
        
		return e;
	}

    /**
     * 提交答题过程图片
     */
    public static Exception postAnswerProcess(boolean original, byte[] image) {
        Exception e = null;
    	if (getClient() != null) {
            try {
            	NarrateMessage msg = new NarrateMessage();
            	msg.WriteInt16(519);
            	msg.WriteBoolean(original);
            	msg.WriteBytes(image);
            	getClient().sendMessage(msg);
            } catch (Exception ex) {
        		e = ex;
    		}
        }
        
		return e;
    }

    /**
     * Sends the writing progress as type 560 with a single string.
     */
    public static Exception postAsWriteProcess(String process) {
		Exception e = null;
		
        try {
        	NarrateMessage msg = new NarrateMessage();
        	msg.WriteInt16(560);
        	msg.WriteString(process);
        	getClient().sendMessage(msg);
		} catch (Exception ex) {
			e = ex;
		}
        
		return e;
	}
    /**
     * Type 562 with the target user code, the comment text and the post time, all as strings.
     */
    public static Exception postAsWriteRecomment(String usercode,String comment,String postTime) {
		Exception e = null;
		
        try {
        	NarrateMessage msg = new NarrateMessage();
        	msg.WriteInt16(562);
        	msg.WriteString(usercode);
        	msg.WriteString(comment);
        	msg.WriteString(postTime);
        	getClient().sendMessage(msg);
		} catch (Exception ex) {
			e = ex;
		}
        
		return e;
	}
    /**
     * 问答中抢答
     */
	public static Exception postRepeatAnswer(byte[] answer) {
		Exception e = null;
		
        try {
            NarrateMessage msg = new NarrateMessage();
            msg.WriteInt16(520);
            msg.WriteInt32(4);
            msg.WriteBytes(answer);
            msg.WriteInt32(0);
            
            getClient().sendMessage(msg);
		} catch (Exception ex) {
			e = ex;
		}
        
		return e;
	}
	
	/**
	 * 问答中清屏
	 */
	public static Exception clear(int width, int height){
		Exception e = null;
		
        try {
            NarrateMessage msg = new NarrateMessage();
            msg.WriteInt16(523);
            msg.WriteInt32(width);
            msg.WriteInt32(height);
            
            getClient().sendMessage(msg);
		} catch (Exception ex) {
			e = ex;
		}
        
		return e;		
	}
	
	/**
	 * Type 524 with the pen width as an Int32.
	 */
	public static Exception setPenWidth(int width){
		Exception e = null;
		
		try {
		    NarrateMessage msg = new NarrateMessage();
		    msg.WriteInt16(524);
		    msg.WriteInt32(width);
		    
		    getClient().sendMessage(msg);
		} catch (Exception ex) {
			e = ex;
		}
		
		return e;
	}
	
	/**
	 * Type 525 with the pen color as an Int32.
	 */
	public static Exception setPenColor(int color){
		Exception e = null;
		
		try {
		    NarrateMessage msg = new NarrateMessage();
		    msg.WriteInt16(525);
		    msg.WriteInt32(color);
		    
		    getClient().sendMessage(msg);
		} catch (Exception ex) {
			e = ex;
		}
		
		return e;
	}
	
	/**
	 * 问答中绘制路径
	 */
	public static Exception postDrawPath(List<Point> points) {
		Exception e = null;
		
        try {
        	int count = points.size();
            NarrateMessage msg = new NarrateMessage();
            msg.WriteInt16(526);
            msg.WriteInt32(count);
            
            for (int i = 0; i < count; ++i) {
            	Point pt = points.get(i);
            	msg.WriteInt16(pt.x);
            	msg.WriteInt16(pt.y);
            }
            
            getClient().sendMessage(msg);
            return null;
		} catch (Exception ex) {
			e = ex;
		}
        
		return e;
	}

	/**
	 * Type 527 with no payload.
	 */
	public static Exception undo(){
		Exception e = null;
		
		try {
		    NarrateMessage msg = new NarrateMessage();
		    msg.WriteInt16(527);
		    getClient().sendMessage(msg);
		} catch (Exception ex) {
			e = ex;
		}
        
		return e;
	}
	
	/**
	 * 加入某组进行讨论
	 */
	public static Exception joinGroup(int group){
		Exception e = null;
		try{
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(530);
			msg.WriteInt32(group);
			
			getClient().sendMessage(msg);
		} catch (Exception ex){
			e = ex;
		}
		return e;
	}
	
	/**
	 * 退出组讨论
	 */
	public static Exception exitGroup(){
		Exception e = null;
		try{
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(531);
			getClient().sendMessage(msg);
		} catch (Exception ex){
			e = ex;
		}
		return e;
	}
	
	/**
	 * 竞选组长
	 */
	public static Exception becomeLeader(){
		Exception e = null;
		try{
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(532);
			getClient().sendMessage(msg);
		} catch (Exception ex){
			e = ex;
		}
		return e;
	}
	
	/**
	 * 发布草稿
	 */
	public static Exception postDiscussDraft(String usercode, String username, byte[] image){
		Exception e = null;
		try{			
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(533);
            msg.WriteString(usercode);
            msg.WriteString(username);
            msg.WriteBytes(image);
            
			getClient().sendMessage(msg);
		} catch (Exception ex){
			e = ex;
		}
		return e;
	}
	
	/**
	 * 发布讨论结果
	 */
	public static Exception postDiscussResult(byte[] image){
		Exception e = null;
		try{
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(534);
			msg.WriteBytes(image);
			getClient().sendMessage(msg);
		} catch (Exception ex){
			e = ex;
		}
		return e;
	}
	
	/**
	 * 获取习题信息
	 */
	public static Exception getPractiveQuestion(int nIndex) {
		Exception e = null;
		
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(538);
			msg.WriteInt32(nIndex);
			
			getClient().sendMessage(msg);
		} catch (Exception ex) {
			e = ex;
		}
		
		return e;
	}
	
	/**
	 * 学生端提交答案
	 */
	public static Exception postPractiveAnswer(PracticeQuestions practives) {
		Exception e = null;
		
		try {
			ArrayList<String> answer;
			byte[] data;
			int size;
			PracticeQuestion practive;
			int count = practives.size();
			
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(540);
			msg.WriteInt32(count);
			
			for (int i = 0; i < count; ++i) {
				practive = practives.get(i);
				answer = practive.getAnswer();
				
				switch (practive.getQuestionType()) {
				case 0:
					// Type 0 sends a boolean that is true when the first answer equals "0".
					if (answer.size() == 0) {
						msg.WriteInt32(-1);
					} else {
						msg.WriteInt32(i);
						msg.WriteBoolean(answer.get(0).equals("0"));
					}
					break;

				case 1:
					if (answer.size() == 0) {
						msg.WriteInt32(-1);
					} else {
						msg.WriteInt32(i);
						msg.WriteString(answer.get(0));
					}
					break;
					
				// Type 2 joins every answer with no separator, so ["A","C"] is sent as "AC".
				case 2:
					size = answer.size();
					
					if (size == 0) {
						msg.WriteInt32(-1);
					} else {
						StringBuilder sBuilder = new StringBuilder();
						for (int inx = 0; inx < size; ++inx) {
							sBuilder.append(answer.get(inx));
						}
						msg.WriteInt32(i);
						msg.WriteString(sBuilder.toString());
					}
					break;
					
				// Types 3 and 4 treat null or empty data as unanswered and otherwise send the raw
				// bytes.
				case 3:
					data = practive.getData();
					if (data == null || data.length == 0) {
						msg.WriteInt32(-1);
					} else {
						msg.WriteInt32(i);
						msg.WriteBytes(data);
					}
					break;
					
				case 4:
					data = practive.getData();
					if (data == null || data.length == 0) {
						msg.WriteInt32(-1);
					} else {
						msg.WriteInt32(i);
						msg.WriteBytes(data);
					}

				default:
					break;
				}
			}
			
			getClient().sendMessage(msg);
		} catch (Exception ex) {
			e = ex;
		}
		
		return e;
	}
	
	
	/**
	 * 口算专注提交答案
	 */
	public static Exception postPractiveMentalArithmeticAnswer(PracticeMentalArithmetics practives) {
		Exception e = null;
		
		try {
			int count = practives.size();
			
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(544);
			msg.WriteInt32(count);
			
			PracticeMentalArithmetic practive;
			for (int i = 0; i < count; ++i) {
				practive = practives.get(i);
				

				msg.WriteInt32(i);
				msg.WriteString(practive.getQuestion());
				msg.WriteString(practive.getResult());
				msg.WriteString(practive.getAnswer());

			}
			
			getClient().sendMessage(msg);
		} catch (Exception ex) {
			e = ex;
		}
		
		return e;
	}
	
	
	/**
	 * 舒尔特方格提交答题用时
	 */
	public static Exception postSchulteAnswer(int times) {
		Exception e = null;
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(549);
			msg.WriteInt32(times);
			getClient().sendMessage(msg);
		} catch (Exception ex) {
			e = ex;
		}
		return e;
	}
	
	/**
	 * 秋玩舒尔特方格提交答题用时
	 */
	public static Exception qwpostSchulteAnswer(int times) {
		Exception e = null;
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(569);
			msg.WriteInt32(times);
			getClient().sendMessage(msg);
		} catch (Exception ex) {
			e = ex;
		}
		return e;
	}
	
	
/**
	 * 舒尔特方格中文模式提交答题用时
	 */
	public static Exception postSchulteChineseAnswer(int times) {
		Exception e = null;
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(566);
			msg.WriteInt32(times);
			getClient().sendMessage(msg);
		} catch (Exception ex) {
			e = ex;
		}
		return e;
	}
	
	/**
	 * 记忆力注意提交答案
	 */
	public static Exception postMemoryAnswer(int count, int times, String[] words) {
		Exception e = null;
		
		try {
			NarrateMessage msg = new NarrateMessage();
			msg.WriteInt16(552);
			msg.WriteInt32(count);
			msg.WriteInt32(times);
			
			for (int i = 0; i < count; ++i) {				
				msg.WriteString(words[i].toString());
			}
			
			getClient().sendMessage(msg);
			return null;
		} catch (Exception ex) {
			e = ex;
		}
		
		return e;
	}
	
	/**
	 * 学生端返回指定的截屏
	 */
	public static Exception takeScreenImage(int index) {
		Exception e = null;
		
        try {
            NarrateMessage msg = new NarrateMessage();
            msg.WriteInt16(557);
            msg.WriteInt32(index);
            
            getClient().sendMessage(msg);
		} catch (Exception ex) {
			e = ex;
		}
        
		return e;
	}
	/**
	 * 加入课堂反馈处理
	 */
	static boolean joinClassroomFeedback(Intent intent, NarrateMessage msg){
		boolean result = false;

		try{
			int errcode = msg.ReadInt32();
			intent.putExtra("errcode", errcode);
			result = true;
		} catch (Exception ex){
			ex.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 答题开始
	 */
	static boolean answerQuestionBegin(Intent intent, NarrateMessage msg){
		boolean result = false;
		
		try {
            int type = msg.ReadInt32();
            intent.putExtra("question_type", type);
            intent.putExtra("user_code", msg.ReadString());
            intent.putExtra("refresh_mode", msg.ReadInt32());
            
            String key = StringUtility.getUniqueId();
            byte[] data = msg.ReadBytes();
            // A null payload is stored as an empty array, because Hashtable rejects null values;
            // getData then returns an empty array rather than null for this key.
            if (data == null) {
                data = new byte[0];
            }
            m_DataHashtable.put(key, data);
            intent.putExtra("image_data", key);
            
            intent.putExtra("time_limit11", msg.ReadInt32());
            
            result = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 习作结果及评语处理
	 */
	static boolean asWriteResult(Intent intent ,NarrateMessage msg){
		boolean ret = false;
		AsWriteResultList data = new AsWriteResultList();
		
		try
		{
			int nCount = msg.ReadInt32();
			for (int i = 0; i < nCount; i++) {
				
				AsWriteResult item;
				item = new AsWriteResult();
				
				item.setUserCode(msg.ReadString());
				item.setUserName(msg.ReadString());
				item.setTime(msg.ReadString());
				item.setAnswer(msg.ReadString());
				item.setGranted(msg.ReadString());
				item.setIsRecommend(msg.ReadBoolean());
                
                int nCommentCount = msg.ReadInt32();
                for (int j = 0; j < nCommentCount; ++j) {
                	AsWriteResultComment cItem = new AsWriteResultComment();
                	
                	cItem.setUserName(msg.ReadString());
                	cItem.setContent(msg.ReadString());
                	
                	item.getListResult().add(cItem);
                }
                
				data.add(item);
			}
			
			Bundle bundle = new Bundle();
			bundle.putSerializable("aswrite_result_list", data);
			intent.putExtras(bundle);
			
			ret = true;
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
        
		return ret;
	}
	
	/**
	 * 开始切换刷新方式
	 */
	static boolean switchRefreshMode(Intent intent, NarrateMessage msg){
		boolean result = false;
		
		try{
            intent.putExtra("refresh_mode", msg.ReadInt32());
			
			result = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 开始提问
	 */
	static boolean askQuestionBegin(Intent intent, NarrateMessage msg){
		boolean result = false;
		
		try {
			intent.putExtra("user_code", msg.ReadString());
			intent.putExtra("user_name", msg.ReadString());
            
            String key = StringUtility.getUniqueId();
            byte[] data = msg.ReadBytes();
            if (data == null) {
                data = new byte[0];
            }
            m_DataHashtable.put(key, data);
            intent.putExtra("image_data", key);
            
            result = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return result;
	}

	/**
	 * 开始讨论
	 */
	static boolean discussBegin(Intent intent, NarrateMessage msg){
		boolean result = false;
		
		try{
			AsApp.Classroom.GroupKey = msg.ReadString();
			
			// 准备组列表
			int count = msg.ReadInt32();
			// The message carries only the group count; the groups themselves are built here. A
			// count of 3 gives codes "0", "1" and "2", with names formatted with 1, 2 and 3. A
			// count of 0 or less adds no "groups" extra but still succeeds.
			if (count > 0){
				Groups datas = new Groups();
				Group data;
				for (int i = 0; i < count; ++i){
					data = new Group();
					data.setGroupCode(Integer.toString(i));
					data.setGroupName(
							String.format(m_Context.getResources().getString(R.string.groupdiscuss_group_name), 
							i + 1));
					
					datas.add(data);
				}
				
				Bundle bundle = new Bundle();
				bundle.putSerializable("groups", datas);
				intent.putExtras(bundle);
			}
			
			result = true;
		} catch (Exception ex){
			ex.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * All field reading is delegated to DiscussDraft.NarrateLoad, so the wire layout for this type
	 * is defined there.
	 */
	static boolean postDiscussDraft(Intent intent, NarrateMessage msg){
		boolean result = false;
		
		try{
			DiscussDraft discussDraft = new DiscussDraft();
			discussDraft.NarrateLoad(msg);
			
			Bundle bundle = new Bundle();
			bundle.putSerializable("discuss_draft", discussDraft);
			intent.putExtras(bundle);
			
			result = true;
		} catch (Exception ex){
			ex.printStackTrace();
		}
		
		return result;
	}

	/**
	 * Read order: group index, user code, user name, post flag.
	 */
	static boolean publishGroupLeader(Intent intent, NarrateMessage msg){
		boolean result = false;
		
		try{
            intent.putExtra("group_index", msg.ReadInt32());
            intent.putExtra("user_code", msg.ReadString());
            intent.putExtra("user_name", msg.ReadString());
            intent.putExtra("post_flag", msg.ReadBoolean());
			
			result = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 开启当堂练习
	 */
	static boolean beginPractive(Intent intent, NarrateMessage msg) {
		boolean result = false;
		
		try {
			int count = msg.ReadInt32();
			intent.putExtra("practive_count", count);
			if (count > 0) {
				PracticeQuestions practives = new PracticeQuestions();
				PracticeQuestion practive;
				
				for (int i = 0; i < count; ++i) {
					practive = new PracticeQuestion();
					practive.setQuestionType(msg.ReadInt32());
					
					practives.add(practive);
				}
				
				Bundle bundle = new Bundle();
				bundle.putSerializable("practive_questiones", practives);
				intent.putExtras(bundle);
			}
			
			result = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return result;
	}
	
	
	
	/**
	 * 开启口算专注
	 */
	static boolean beginPractiveMentalArithmetic(Intent intent, NarrateMessage msg) {
		boolean result = false;
		
		try {
			
			String pratice_head = msg.ReadString();
			intent.putExtra("practive_unique_key", pratice_head);
			
			MentalArithmeticConfig config = new MentalArithmeticConfig();
			config.jsonImport(JsonResolver.decodeJsonMap(msg.ReadString()));
			intent.putExtra("practive_count", config.getQuestionCount());
				
			PracticeMentalArithmetic practive;
			PracticeMentalArithmetics practives = new PracticeMentalArithmetics();
			MentalArithmeticInfo item;
			
			if (config.getIsRandom()){
				
				ArrayList<MentalArithmeticInfo> infos = MentalArithmeticUtil.GetQuestionList(config);
				
				for (int i = 0; i < infos.size(); ++i) {
					item = infos.get(i);
					practive = new PracticeMentalArithmetic();
					practive.setQuestion(item.getQuestion());
					practive.setAnswerType(item.getAnswerType());
					practive.setResult(item.getAnswer());
					
					practives.add(practive);
				}
				
			}
			else {
				for (int i = 0; i < config.getQuestionCount(); ++i){
					practive = new PracticeMentalArithmetic();
					practive.setQuestion(msg.ReadString());
					practive.setAnswerType(msg.ReadInt32());
					practive.setResult(msg.ReadString());

					practives.add(practive);
				}
			}
			Bundle bundle = new Bundle();
			bundle.putSerializable("practive_questiones", practives);
			intent.putExtras(bundle);
	
			
			result = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return result;
	}
	
	
	/**
	 * 开启舒尔特方格
	 */
	static boolean beginPractiveSchulte(Intent intent, NarrateMessage msg) {
		boolean result = false;
		
		try {
			intent.putExtra("schulte_size", msg.ReadInt32());
			
			result = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return result;
	}
	
	
	/**
	 * 开启秋玩舒尔特方格
	 */
	static boolean qwbeginPractiveSchulte(Intent intent, NarrateMessage msg) {
		boolean result = false;

		try {
			intent.putExtra("qw_schulte_type", msg.ReadInt32());

			result = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}
	
	/**
	 * 开启舒尔特方格中文模式
	 */
	static boolean beginPractiveSchulteChinese(Intent intent, NarrateMessage msg) {
		boolean result = false;
		
		try {
			intent.putExtra("schulte_chn_tip", msg.ReadBoolean());
			intent.putExtra("schulte_chn_article", msg.ReadString());
			result = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return result;
	}
	
	
	/**
	 * 开启记忆注意力
	 */
	static boolean beginPractiveMemory(Intent intent, NarrateMessage msg) {
		boolean result = false;
		
		try {

			intent.putExtra("memory_input_type", msg.ReadString());
			intent.putExtra("memory_show_count", msg.ReadInt32());
			intent.putExtra("memory_show_time", msg.ReadInt32());
			
			int nCount = msg.ReadInt32();
			intent.putExtra("memory_count", nCount);
			String[] strList = new String[nCount];
			for (int i = 0; i < nCount; ++i) {
				strList[i] = msg.ReadString();
			}			
			
			intent.putExtra("memory_words", strList);
			intent.putExtra("memory_show_interval", msg.ReadInt32());
			result = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 开始推送截屏
	 */
	static boolean beginPushScreenImages(Intent intent, NarrateMessage msg) {
		boolean result = false;
		
		try {
			intent.putExtra("screen_image_count", msg.ReadInt32());
			
			result = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return result;
		
	}
	
	/**
	 * 截屏返回
	 */
	static boolean getScreenImagesback(Intent intent, NarrateMessage msg) {
		boolean result = false;
		
		try {
			intent.putExtra("screen_image_index", msg.ReadInt32());
			
			String key = StringUtility.getUniqueId();
            m_DataHashtable.put(key, msg.ReadBytes());
            intent.putExtra("screen_image_data", key);
			
			result = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return result;
		
	}
	
	/**
	 * 推送练习答案
	 */
	static boolean getPractiveFeedback(Intent intent, NarrateMessage msg) {
		boolean result = false;
		
		try {
            intent.putExtra("practive_index", msg.ReadInt32());
            intent.putExtra("question_type", msg.ReadInt32());
            
            String key = StringUtility.getUniqueId();
            m_DataHashtable.put(key, msg.ReadBytes());
            intent.putExtra("image_data", key);
            
            result = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 推送资源数据
	 */
    static boolean pushResources(Intent intent, NarrateMessage msg) {
        boolean result = false;
        
        try {
            int count = msg.ReadInt32();
            intent.putExtra("resource_count", count);
            
            if (count > 0) {
                ResourceInfos resources = new ResourceInfos();
                ResourceInfo resource;
                
                for (int i = 0; i < count; ++i) {
                    resource = new ResourceInfo();
                    resource.setTitle(msg.ReadString());
                    resource.setUrl(msg.ReadString());
                    
                    resources.add(resource);
                }
                
                Bundle bundle = new Bundle();
                bundle.putSerializable("resources", resources);
                intent.putExtras(bundle);
            }
            
            result = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        return result;
    }
    
    /**
     * Reads the question type, four Int32 statistics and a statistics string, in that order.
     */
    static boolean DataInformationStart(Intent intent, NarrateMessage msg){
		boolean result = false;

		try{
			intent.putExtra("question_type", msg.ReadInt32());
			intent.putExtra("answers_total_students", msg.ReadInt32());
			intent.putExtra("average_time", msg.ReadInt32());
			intent.putExtra("response_time", msg.ReadInt32());
			intent.putExtra("longest_time", msg.ReadInt32());
			intent.putExtra("statistical_data", msg.ReadString());

			result = true;
		} catch (Exception ex){
			ex.printStackTrace();
		}
		
		return result;
	}
    
    /**
     * Reads the user code and name, then the result image, which is stored under a generated key
     * in "image_data".
     */
    static boolean getSubjectResultFeedback(Intent intent, NarrateMessage msg) {
		boolean result = false;
		
		try {
            intent.putExtra("user_code", msg.ReadString());
            intent.putExtra("user_name", msg.ReadString());
            
            String key = StringUtility.getUniqueId();
            m_DataHashtable.put(key, msg.ReadBytes());
            intent.putExtra("image_data", key);
            
            result = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return result;
	}
    
    /**
     * Type 578 with the user code whose result is requested.
     */
    public static Exception getSubjectResult(String userCode) {
		Exception e = null;
		
        try {
            NarrateMessage msg = new NarrateMessage();
            msg.WriteInt16(578);
            msg.WriteString(userCode);
            
            getClient().sendMessage(msg);
		} catch (Exception ex) {
			e = ex;
		}
        
		return e;
	}
}
