/*
 * Runs a retrying state machine on the AsynProcessor worker thread. It gets a request body from
 * the receiver once and a token from the authenticator, POSTs the body to the configured URL, then
 * keeps the response open. From that response it reads one-byte markers and framed bulletins,
 * passing each verified bulletin to the receiver. A _Pendant carries the step, token, body,
 * connection and stream from one loop pass to the next. Each step method either advances the step
 * or logs and sleeps for the detention before retrying. Settings sit behind a read-write lock, so
 * other threads may change them while the loop runs.
 */
package com.jalvodor.net;

import com.jalvodor.common.BitConvert;
import com.jalvodor.common.Convert;
import com.jalvodor.common.Encoding;
import com.jalvodor.crypto.IAuthenticator;
import com.jalvodor.crypto.MD5Codex;
import com.jalvodor.io.IOUtility;
import com.jalvodor.thread.AsynBridle;
import com.jalvodor.thread.AsynProcessor;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DataSyncClient extends AsynProcessor {

	/**
	 * Defaults are a 3000 ms connect timeout, a 12000 ms read timeout, a 5000 ms retry delay and a
	 * 1048576-byte bulletin limit. A null URL makes every connect attempt fail and retry.
	 */
	public DataSyncClient(IAuthenticator authenticator, IDataSyncReceiver receiver, String url) {
		super();
		m_Authenticator = authenticator;
		m_Receiver = receiver;
		m_DataLock = new ReentrantReadWriteLock();
		m_Address = url;
		m_Connectout = 3000;
		m_Readout = 12000;
		m_Detention = 5000;
		m_MaxSize = 1048576;
	}

	public DataSyncClient(IAuthenticator authenticator, IDataSyncReceiver receiver) {
		this(authenticator, receiver, null);
	}

	/**
	 * A length of -1 reads until end of stream in 1024-byte chunks. Any other length reads exactly
	 * that many bytes, and 0 yields an empty array. An abort, early EOF or exception gives null.
	 */
	private byte[] readBytes(AsynBridle bridle, InputStream stream, int length) {
		byte[] rtnval = null;
		try {
			if (length == -1) {
				ByteArrayOutputStream memStream = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				for (;;) {
					int inCount = stream.read(buffer, 0, buffer.length);
					if (inCount == -1) {
						break;
					}
					// The abort flag is checked only between reads, so a blocked read delays an
					// abort until data arrives or the read timeout fires.
					if (bridle.isAborted())
						return rtnval;
					memStream.write(buffer, 0, inCount);
				}
				rtnval = memStream.toByteArray();
			} else {
				rtnval = new byte[length];
				int offset = 0;
				int remain = length;
				while (remain > 0) {
					int inCount = stream.read(rtnval, offset, remain);
					if (bridle.isAborted()) {
						rtnval = null;
						break;
					}
					if (inCount == -1) {
						rtnval = null;
						track(new EOFException().toString());
						break;
					}
					remain -= inCount;
					offset += inCount;
				}
			}
		} catch (Exception e) {
			rtnval = null;
			track(e.toString());
		}
		return rtnval;
	}

	private String readError(AsynBridle bridle, HttpURLConnection con) {
		String rtnval = null;
		// When the length is unknown, getContentLength returns -1, which makes readBytes read the
		// error body to its end.
		int length = con.getContentLength();
		if (length == 0) {
			rtnval = "";
		} else {
			InputStream stream = con.getErrorStream();
			if (stream == null) {
				rtnval = "";
			} else {
				byte[] buffer = readBytes(bridle, stream, length);
				IOUtility.closeInputStream(stream);
				if (buffer == null) {
					rtnval = "";
				} else if (buffer.length == 0) {
					rtnval = "";
				} else {
					// The charset comes from the Content-Encoding header and falls back to UTF-8
					// when it is absent or blank.
					String charset = con.getContentEncoding();
					if (charset != null)
						charset = charset.trim();
					if (charset == null || charset.length() == 0)
						charset = Encoding.UTF8.name();
					rtnval = Convert.getString(buffer, charset);
				}
			}
		}
		return rtnval;
	}

	// A bulletin is a 4-byte big-endian size, the content, then its 16-byte MD5 digest.
	private byte[] readBulletin(AsynBridle bridle, InputStream stream) {
		byte[] rtnval = null;
		boolean isBigEndian = true;
		byte[] buffer = readBytes(bridle, stream, 4);
		if (buffer != null) {
			int size = BitConvert.bytesToInt32(buffer, 0, isBigEndian);
			// The size must be between 1 and the current m_MaxSize. For a size of 300, the method
			// reads 300 content bytes, then 16 digest bytes, and compares them with the MD5 of
			// those 300. Any failure returns null, which circulate treats as a broken stream.
			if (size <= 0) {
				track("bulltin-size ", size, " invalid");
			} else {
				// The lock is held only to copy the limit, so setMaxSize never waits on network
				// reads.
				m_DataLock.readLock().lock();
				int maxSize = m_MaxSize;
				m_DataLock.readLock().unlock();
				if (size > maxSize) {
					track("bulltin-size ", size, " too large");
				} else {
					track("bulltin-size ", size);
					buffer = readBytes(bridle, stream, size);
					if (buffer != null) {
						byte[] assigned = buffer;
						buffer = readBytes(bridle, stream, 16);
						if (buffer != null) {
							byte[] digest = MD5Codex.compute(assigned);
							if (!Arrays.equals(buffer, digest)) {
								track("bulltin-digest cannot match");
							} else {
								rtnval = assigned;
							}
						}
					}
				}
			}
		}
		return rtnval;
	}

	/**
	 * Sleeps only while still running, so a stopping loop skips the wait. An interrupted sleep is
	 * ignored.
	 */
	private void delay(AsynBridle bridle) {
		if (bridle.isRunning()) {
			m_DataLock.readLock().lock();
			int millis = m_Detention;
			m_DataLock.readLock().unlock();
			try {
				Thread.sleep(millis);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * On failure the step stays Supply, so the receiver is asked again after the delay.
	 */
	private void supply(AsynBridle bridle, _Pendant pendant) {
		try {
			pendant.requisition = m_Receiver.supply(this);
			pendant.step = _Step.Authorize;
		} catch (Exception e) {
			track(e.toString());
			delay(bridle);
		}
	}

	private void authorize(AsynBridle bridle, _Pendant pendant) {
		try {
			pendant.token = m_Authenticator.authorize();
			pendant.step = _Step.Connect;
		} catch (Exception e) {
			track(e.toString());
			delay(bridle);
		}
	}

	private void connect(AsynBridle bridle, _Pendant pendant) {
		String address = null;
		int connectout = 0;
		int readout = 0;
		// Settings are copied once under the read lock. Changes made during this attempt apply to
		// the next one.
		m_DataLock.readLock().lock();
		address = m_Address;
		connectout = m_Connectout;
		readout = m_Readout;
		m_DataLock.readLock().unlock();
		HttpURLConnection con = null;
		try {
			boolean hasBody = pendant.requisition != null && pendant.requisition.length > 0;
			URL url = new URL(address);
			con = (HttpURLConnection) url.openConnection();
			con.setConnectTimeout(connectout);
			con.setReadTimeout(readout);
			con.setAllowUserInteraction(false);
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.setUseCaches(false);
			con.setInstanceFollowRedirects(true);
			// A null token is sent as an empty Authorization header.
			con.setRequestProperty("Authorization", pendant.token == null ? "" : pendant.token);
			con.connect();
			// An empty or null body sends nothing. On any failure the step stays Connect and the
			// partly opened connection is dropped.
			if (hasBody) {
				OutputStream output = con.getOutputStream();
				output.write(pendant.requisition);
				output.flush();
				output.close();
			}
			pendant.connection = con;
			pendant.step = _Step.Verify;
			track("connected");
		} catch (Exception e) {
			if (con != null)
				con.disconnect();
			track(e.toString());
			delay(bridle);
		}
	}

	/**
	 * getResponseCode blocks until the response headers arrive. A 200 moves on to Indicate with
	 * the input stream. A 401 abandons the token and re-authorizes without a delay. Any other
	 * status or failure drops the connection and reconnects after the delay.
	 */
	private void verify(AsynBridle bridle, _Pendant pendant) {
		int status;
		try {
			status = pendant.connection.getResponseCode();
		} catch (Exception e) {
			pendant.connection.disconnect();
			pendant.connection = null;
			pendant.step = _Step.Connect;
			track(e.toString());
			delay(bridle);
			return;
		}
		if (status == 200) {
			try {
				pendant.stream = pendant.connection.getInputStream();
			} catch (Exception e) {
				pendant.connection.disconnect();
				pendant.connection = null;
				pendant.step = _Step.Connect;
				track(e.toString());
				delay(bridle);
				return;
			}
			pendant.step = _Step.Indicate;
		} else if (status == 401) {
			m_Authenticator.abandon(pendant.token);
			pendant.connection.disconnect();
			pendant.connection = null;
			pendant.step = _Step.Authorize;
			trackey("status", status);
		} else {
			// The error body is read only for statuses that WebHttpStatus.isError accepts, other
			// than 400. A status of -1 means no valid HTTP status line was received.
			if (status == 400 || status == -1
					|| (!WebHttpStatus.isError(status))) {
				trackey("status", status);
			} else {
				String info = readError(bridle, pendant.connection);
				trackey("status", status, info);
			}
			pendant.connection.disconnect();
			pendant.connection = null;
			pendant.step = _Step.Connect;
			delay(bridle);
		}
	}

	/**
	 * Marker 1 means a bulletin follows, and marker 0 keeps the step at Indicate to wait for the
	 * next marker. EOF, a read failure or any other byte closes the stream and connection and goes
	 * back to Authorize. A marker must arrive within the read timeout, or the read throws.
	 */
	private void indicate(AsynBridle bridle, _Pendant pendant) {
		int marker = -1;
		try {
			marker = pendant.stream.read();
			if (marker == -1) {
				track(new EOFException().toString());
			} else if (marker < 0 || marker > 1) {
				trackey("marker", marker);
			}
		} catch (Exception e) {
			track(e.toString());
		}
		// After an exception the marker is still -1, so it falls into the closing branch.
		if (marker == 1) {
			pendant.step = _Step.Circulate;
		} else if (marker == 0) {
			// Nothing to do;
		} else {
			IOUtility.closeInputStream(pendant.stream);
			pendant.stream = null;
			pendant.connection.disconnect();
			pendant.connection = null;
			pendant.step = _Step.Authorize;
		}
	}

	/**
	 * A bulletin that fails to read or verify drops the connection. An exception from the receiver
	 * is only logged and the stream stays open.
	 */
	private void circulate(AsynBridle bridle, _Pendant pendant) {
		track("read bulletin");
		byte[] bulletin = readBulletin(bridle, pendant.stream);
		if (bulletin == null) {
			IOUtility.closeInputStream(pendant.stream);
			pendant.stream = null;
			pendant.connection.disconnect();
			pendant.connection = null;
			pendant.step = _Step.Authorize;
		} else {
			track("execute bulletin");
			try {
				m_Receiver.execute(this, bulletin);
			} catch (Exception e) {
				track(e.toString());
			}
			pendant.step = _Step.Indicate;
		}
	}

	/**
	 * The loop runs until the bridle stops, then releases whatever stream or connection the
	 * pendant still holds. No step ever goes back to Supply, so the body from the first supply is
	 * resent on every reconnect.
	 */
	@Override
	protected void execute(AsynBridle bridle) {
		track("execute start");
		_Pendant pendant = new _Pendant();
		while (bridle.isRunning()) {
			switch (pendant.step) {
			case Supply:
				supply(bridle, pendant);
				break;
			case Authorize:
				authorize(bridle, pendant);
				break;
			case Connect:
				connect(bridle, pendant);
				break;
			case Verify:
				verify(bridle, pendant);
				break;
			case Indicate:
				indicate(bridle, pendant);
				break;
			case Circulate:
			// Unknown steps fall through to circulate along with Circulate.
			default:
				circulate(bridle, pendant);
				break;
			}
		}
		if (pendant.stream != null)
			IOUtility.closeInputStream(pendant.stream);
		if (pendant.connection != null)
			pendant.connection.disconnect();
		track("execute finish");
	}

	public String getUrl() {
		String rtnval = null;
		m_DataLock.readLock().lock();
		rtnval = m_Address;
		m_DataLock.readLock().unlock();
		return rtnval;
	}

	/**
	 * Read only by connect, so the new URL takes effect on the next connection attempt.
	 */
	public void setUrl(String url) {
		m_DataLock.writeLock().lock();
		m_Address = url;
		m_DataLock.writeLock().unlock();
	}

	public int getConnectout() {
		int rtnval = 0;
		m_DataLock.readLock().lock();
		rtnval = m_Connectout;
		m_DataLock.readLock().unlock();
		return rtnval;
	}

	/**
	 * Timeouts are applied when a connection is opened and do not change one already open.
	 */
	public void setConnectout(int connectout) {
		m_DataLock.writeLock().lock();
		m_Connectout = connectout;
		m_DataLock.writeLock().unlock();
	}

	public int getReadout() {
		int rtnval = 0;
		m_DataLock.readLock().lock();
		rtnval = m_Readout;
		m_DataLock.readLock().unlock();
		return rtnval;
	}

	public void setReadout(int readout) {
		m_DataLock.writeLock().lock();
		m_Readout = readout;
		m_DataLock.writeLock().unlock();
	}

	public int getDetention() {
		int rtnval = 0;
		m_DataLock.readLock().lock();
		rtnval = m_Detention;
		m_DataLock.readLock().unlock();
		return rtnval;
	}

	/**
	 * Read on each delay, so the next retry wait uses the new value.
	 */
	public void setDetention(int detention) {
		m_DataLock.writeLock().lock();
		m_Detention = detention;
		m_DataLock.writeLock().unlock();
	}

	public int getMaxSize() {
		int rtnval = 0;
		m_DataLock.readLock().lock();
		rtnval = m_MaxSize;
		m_DataLock.readLock().unlock();
		return rtnval;
	}

	public void setMaxSize(int maxSize) {
		m_DataLock.writeLock().lock();
		m_MaxSize = maxSize;
		m_DataLock.writeLock().unlock();
	}

	private IAuthenticator m_Authenticator;

	private IDataSyncReceiver m_Receiver;

	private ReentrantReadWriteLock m_DataLock;

	private String m_Address;

	private int m_Connectout;

	private int m_Readout;

	private int m_Detention;

	private int m_MaxSize;

	/**
	 * Listed in the order of a successful pass, from supplying the body through reading bulletins.
	 */
	private enum _Step {
		Supply, Authorize, Connect, Verify, Indicate, Circulate
	}

	/**
	 * Used only by the execute thread, so its fields need no lock.
	 */
	private class _Pendant {
		_Pendant() {
			step = _Step.Supply;
			token = null;
			requisition = null;
			connection = null;
			stream = null;
		}

		_Step step;

		String token;

		byte[] requisition;

		HttpURLConnection connection;

		InputStream stream;
	}

}
