package com.jalvodor.socket.client;

import android.content.Context;

import com.jalvodor.active.utils.ComFunction;
import com.jalvodor.common.BitConvert;
import com.jalvodor.common.DateUtility;
import com.jalvodor.socket.utils.AutoResetEvent;
import com.jalvodor.socket.utils.ManualResetEvent;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;

/**
 * TCP client on a non-blocking NIO channel. One receive thread frames incoming bytes into packets,
 * and callers send through synchronized methods.
 */
public class NarrateClient {
	private final int BUFFER_SIZE = 1024;
	private final int PIPE_FACTOR = 4096;
	private InetSocketAddress m_Address;
	private boolean m_bRun;
	private SocketChannel m_Client;
	private Selector m_Selector;
	private SocketListener m_SocketListener;
	private int m_nMaxBodySize;
	private int m_nShakeTimeout;
	private int m_nSendTimeout;
	private int m_DataScope;
	private boolean m_bFirst;
	private byte m_PacketType;
	private int m_PacketSize;
	private Object m_SendSynchr;
	private NarratePipe m_Pipe;
	private AutoResetEvent m_SendRequest;
	private ManualResetEvent m_SendResponse;
	private long m_nMsgReceiveTime;
	private NarrateClient m_NarrateClient;
	
	private Context m_Context;
	private String m_TagName;
	
	public InetSocketAddress getAddress() { return this.m_Address; }
	public int getMaxBodySize() { return this.m_nMaxBodySize; }
	public int getShakeTimeout() { return this.m_nShakeTimeout; }
	public int getSendTimeout() { return this.m_nSendTimeout; }
	
	public void manualTermination() { m_bRun = false; }
	public boolean isManualTermination() { return !m_bRun; }
	
	public void setContext(Context context){
		this.m_Context = context;
	}
	
	public void setTagName(String tagName){
		this.m_TagName = tagName;
	}
	
	/**
	 * 构造函数指定客户端属性
	 */
	public NarrateClient(InetSocketAddress address, int maxBodySize, int shakeTimeout, int sendTimeout) throws Exception {
		if (address==null) throw new Exception("address is null");
		// An int can never exceed Integer.MAX_VALUE, so in practice this only rejects negative
		// sizes. Zero means no size limit.
		if ((maxBodySize<0)||(maxBodySize>Integer.MAX_VALUE)) throw new Exception("maxBodySize setting error");
		if (shakeTimeout<=0) throw new Exception("shakeTimeout is less than zero");
		if (sendTimeout<=0) throw new Exception("sendTimeout is less than zero");
		
		m_NarrateClient = this;
		m_Address = address;
		m_nMaxBodySize = maxBodySize;
		m_nShakeTimeout = shakeTimeout;
		m_nSendTimeout = sendTimeout;
		m_bFirst = true;
		m_bRun = true;
		
		// The send gate starts signalled, so the first transmit does not block.
		m_SendRequest = new AutoResetEvent(true);
		m_SendResponse = new ManualResetEvent(false);
		m_SendSynchr = new Object();
		m_Pipe = new NarratePipe(PIPE_FACTOR);
		m_PacketType = NarratePacketype.UNKNOWN;
		m_PacketSize = 0;
		m_DataScope = 0;
	}
	
	/**
	 * 与服务器建立异步连接
	 */
	public Exception connect(){
		Exception err = null;
		
		try {
			m_Client = SocketChannel.open();
	        m_Client.configureBlocking(false);
	        m_Client.socket().setTcpNoDelay(true);
	        m_Selector = Selector.open();
	        m_Client.register(m_Selector, SelectionKey.OP_CONNECT);
	        m_Client.connect(m_Address);
	        // Clears leftover bytes and partial-packet state from a previous connection so that
	        // framing restarts cleanly.
	        m_Pipe.Clear(true);
	        m_PacketType = NarratePacketype.UNKNOWN;
	        m_PacketSize = 0;
	        m_DataScope = 0;
	        
	        // 接收线程
	        Thread thread = new Thread(m_RunnableReceive);
	        // A new receive thread is started on every connect. It exits when m_bRun is false or
	        // m_Client becomes null.
	        thread.start();
		}catch (Exception e){
			err = e;
			m_SocketListener.onConnectionFails( new ConnectException(e.toString()) );	
		}
		
		return err;
	}
	
	/**
	 * 断开客户端连接
	 */
	public void disconnect(){
		if( (m_Selector!=null) && (m_Selector.isOpen()) ){
			//使Selector所有相关的通道或选择器创建的任何已解除的选择键失效。
			try { m_Selector.close(); }
			catch(IOException e){ }
			m_Selector = null;
		}
		
	    if ( (m_Client!=null) && (m_Client.isConnected()) ){		    
	    	try{ m_Client.close(); }
        	catch (Exception e){ }
	    }
	    // Cleared even when the channel was not connected. This also ends the receive loop, which
	    // checks m_Client for null.
	    m_Client = null;
	}
	
	/**
	 * 异步发送字节数组，即发送数据内容
	 */
	public void sendPacket(byte[] buffer) throws Exception {
		// 最大数据限制
		if( (buffer.length > m_nMaxBodySize) && (m_nMaxBodySize > 0) )
			throw new Exception("Data volume is too large");
		
		synchronized(m_SendSynchr){
			Exception error = transmitPacket(m_Client, buffer);
			if (error!=null) throw error;
		}
	}
	
	/**
	 * 异步发送消息对象
	 */
	public void sendMessage(NarrateMessage msg) throws Exception {
		int size = msg.getSize();
		
		// 最大数据限制
		if( (size > m_nMaxBodySize) && (m_nMaxBodySize > 0) )
			throw new Exception("Data volume is too large");	
		
		// Only the first getSize() bytes are sent, because the message buffer grows in 1024-byte
		// blocks and may hold unused trailing space.
		byte[] buffer = new byte[size];
		System.arraycopy(msg.getBuffer(), 0, buffer, 0, size);
		
		synchronized(m_SendSynchr){
			Exception error = transmitMessage(m_Client, buffer);
			if (error!=null) throw error;
		}
	}

	/**
	 * 取得是否已经连接
	 */
	public boolean isConnected(){
		// Based only on traffic: it is true if any data arrived in the last 60 seconds.
		// m_nMsgReceiveTime starts at 0, so this is false until the first read.
		return ( DateUtility.getUnixTime() - m_nMsgReceiveTime < 60 );
	}
	
	public boolean canConnectToServer() {
		boolean blnRs = false;
		try {
			if (null != m_Client) {
				m_Client.socket().sendUrgentData(0xFF);
			}
			// Also true when m_Client is null, because no probe is sent in that case.
			blnRs = true;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return blnRs;
	}
	
	/**
	 * 传输封包
	 */
	private Exception transmitPacket(SocketChannel channel, byte[] packet){
		Exception error = null;
	    
	    try {
			// 正在发送中，则请等
		    m_SendRequest.WaitOne();

		    ByteBuffer buffer = ByteBuffer.allocate(packet.length);
		    buffer = ByteBuffer.wrap(packet);
		    try {
				channel.write(buffer);
			} catch (IOException e) {
				error = e;
			}
		    
			m_SendRequest.Set();
		}catch(InterruptedException e1){
			error = e1;
		}
	    
		return error;
	}
	
	/**
	 * 传输消息：先发送包头，再发送消息体
	 */
	private Exception transmitMessage(SocketChannel channel, byte[] buffer){
		Exception err = null;
		if( channel == null ){
			err = new Exception("Connection has been disconnected");
		}else{
			try {
				// 正在发送中，则请等
				m_SendRequest.WaitOne();
			
				// 首先发送封包头
		    	byte[] header = NarrateFigure.CreateVacantMessage(); 
		    	// Message frame layout: 4-byte header, body length as an int32 at offset 4, 4 zero
		    	// bytes, then the body starting at offset 12.
		    	BitConvert.int32ToBytes(buffer.length, true, header, NarrateFigure.HeaderSize);
	
		    	ByteBuffer bufHeader = ByteBuffer.allocate(header.length);
		    	bufHeader = ByteBuffer.wrap(header);
		    	try {
					channel.write(bufHeader);
				} catch (Exception e) {
					err = e;
				}
		    	
		    	// 然后发送消息体数据
		    	if(err==null){
			    	ByteBuffer bufBody = ByteBuffer.allocate(buffer.length);
			    	bufBody = ByteBuffer.wrap(buffer);
			    	
			    	// 发送消息体期间重置响应事件，发送结束后再置位
			    	m_SendResponse.Reset();		    	
				    try {
				    	// On a non-blocking channel a single write may send only part of the
				    	// buffer, so the loop repeats until the buffer is drained.
				    	while (bufBody.hasRemaining()) {
							channel.write(bufBody);
						}
					} catch (Exception e) {
						err = e;
					}			    
			    	m_SendResponse.Set();
		    	}		    	
		    	
		    	m_SendRequest.Set();
			}catch(InterruptedException e1){
				err = e1;
			}
		}
		
		return err;
	}
		
	// 接收事件线程
	private Runnable m_RunnableReceive = new Runnable() {
		@Override
		public void run() {
			boolean bReadable = false;
			ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);
			
			try{
				while ( (m_bRun) && (m_Client != null) ){
					// 这里用 select(15 * 1000) 目的是为了让线程每隔 15 秒恢复执行，防止一直阻塞。在有事件时，线程获得唤醒。
					int nKeys = m_Selector.select(15 * 1000);
					
					// 已进入读取状态且本次无事件时，继续等待
					if( bReadable && nKeys==0 )
						continue;
					
					byte[] data = null;
					int count = 0;
					for(Iterator<SelectionKey> iter = m_Selector.selectedKeys().iterator(); iter.hasNext();){
						SelectionKey key = iter.next();
						// Selected keys must be removed by hand, or the same key would be handled
						// again on the next select.
						iter.remove();
						if (key.isConnectable()){						
					        if (m_Client.isConnectionPending()){
					        	// 完成套接字连接的连接操作
					        	m_Client.finishConnect();					        	
					        	// 把通道状态改为读,发送NarrateFigure.ShakeHeader握手
					        	m_Client.register(m_Selector, SelectionKey.OP_READ);
								// The handshake header is sent right after the connection
								// completes. The server's reply is checked in explain.
								transmitPacket(m_Client, NarrateFigure.ShakeHeader);
					        }
						}else if(key.isReadable()){
							bReadable = true;
							count = m_Client.read(buffer);
							// A read of -1 (peer closed) or 0 is treated as a failure. The catch
							// block then disconnects and calls onDisconnect.
							if (count <= 0) throw new Exception("Read the data failure");
							// The whole backing array is taken, but only the first count bytes are
							// written to the pipe below.
							data = buffer.array();
							buffer.clear();
						}
					}
						
					if( ( bReadable ) && (count > 0) ){
						// 记录消息接收的时间（秒）
						m_nMsgReceiveTime = DateUtility.getUnixTime();
						// 将数据信息写入数据管道中
						if(data!=null)
							m_Pipe.write(data, 0, count);										
						// 将数据解析成消息对象
						if( !explain() ) 
							throw new Exception("Explain data failure");
					}
					
				}
			}catch(java.net.ConnectException e){
				ComFunction.writeRuntime(m_Context, m_TagName + "，连接失败");
	            m_SocketListener.onConnectionFails( e );
			}catch(Exception e1){
				disconnect();
				ComFunction.writeRuntime(m_Context, m_TagName + "，断开连接异常，根据时间，判断是主动断开，还是被动断开");
	            m_SocketListener.onDisconnect( m_NarrateClient , e1 );
			}
		}
	};
	
	/**
	 * 解析原始数据成消息功能
	 */
	private boolean explain() throws Exception {
		boolean bSuccess = false;
		
		// 当为第一次连接时，需要确认服务器是否通过验证
		if( m_bFirst ){
			// 验证服务器只发送签名信息
			bSuccess = m_Pipe.startWidth(NarrateFigure.ShakeHeader, 0, NarrateFigure.HeaderSize );
			if( !bSuccess ){
				disconnect();				
	            throw new IOException("Cannot shake server");
			}
			
			// 服务器通过签名验证
			m_SocketListener.onShaked( m_NarrateClient );
			m_bFirst = false;
			
			// 清掉已经读过的数据
			m_Pipe.remove(NarrateFigure.HeaderSize);
		}
		
		// m_PacketType and m_PacketSize persist between calls. A packet that is only partly
		// received is resumed when more bytes arrive, without parsing its header again.
		while( m_Pipe.getSize() >= NarrateFigure.HeaderSize ){
			if( m_PacketType == NarratePacketype.UNKNOWN ){
				// 前 LeadSize 个字节是引领数据
				bSuccess = m_Pipe.startWidth(NarrateFigure.LeadValue, 0, NarrateFigure.LeadSize );
				if( !bSuccess ) return false;
				// The type byte follows the 3 lead bytes at offset 3. It is only peeked, and stays
				// in the pipe until the whole packet is removed.
				m_PacketType = (byte) m_Pipe.peekByte(NarrateFigure.LeadSize);
			}
			
			switch( m_PacketType ){
				case NarratePacketype.HEARTBEAT:
					ComFunction.writeRuntime(m_Context, m_TagName + "，接收心跳");
					// A heartbeat is just the 4-byte header and carries no body.
					m_Pipe.remove(NarrateFigure.HeaderSize);
					break;
				case NarratePacketype.MESSAGE:
					if( m_PacketSize == 0 ){
						// 最少需要 ConsistScopeSize 个字节，才能计算出数据范围
						if( m_Pipe.getSize() < NarrateFigure.ConsistScopeSize )
							return true;
						
						m_DataScope = m_Pipe.peekInt32(NarrateFigure.HeaderSize, true);
						if( m_DataScope < 0) return false;
						if( (m_nMaxBodySize > 0) && (m_DataScope > m_nMaxBodySize) ) return false;
						// Guards against overflow in the addition below. For example, a scope of
						// 100 gives a packet size of 12 + 100 = 112.
						if( m_DataScope > Integer.MAX_VALUE - NarrateFigure.MessageFixedSize ) return false;
						m_PacketSize = NarrateFigure.MessageFixedSize + m_DataScope;
					}
					
					// 最少需要 m_PacketSize 个字节，才能取出数据
					if( m_Pipe.getSize() < m_PacketSize )
						return true;
					
					// 已经有了足够的数据，可取出数据并产生接收数据成功事件
					byte[] buffer = new byte[m_DataScope];					
					// 取得数据体内容
					m_Pipe.peekBytes(NarrateFigure.MessageFixedSize, buffer, 0, m_DataScope);
					m_Pipe.remove(m_PacketSize);
					// 重置包头包体数据信息
					m_PacketSize = 0;
					m_DataScope = 0;
					m_SocketListener.onReceive(this,  buffer);
					break;
					
				default:
					ComFunction.writeRuntime(m_Context, m_TagName + "，接收到未知内容，会导致连接断开");
					return false;
			}
						
			// Reached only after a complete packet has been consumed, so the next loop iteration
			// looks for a new lead sequence.
			m_PacketType = NarratePacketype.UNKNOWN;
		}
		
		return true;
	}
	
	public void setSocketListener(SocketListener socketListener) {
		m_SocketListener = socketListener;
	}
	
	/**
	 * 回调方法，由其它类来实现
	 */
	public interface SocketListener {
		public void onConnectionFails(ConnectException e);
		public void onDisconnect(NarrateClient client, Exception e);
		public void onReceive(NarrateClient client, byte[] data);
		public void onShaked(NarrateClient client);		
	}	
}
