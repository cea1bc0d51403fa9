/*
 * Serves the other end of the client's stream for one HTTP exchange. run checks the Authorization
 * header through the publisher and answers 401 or 200. After a 200 it loops until interrupt, and
 * on each tick it reloads settings, may publish a data frame, may send an idle byte, then sleeps
 * for slice milliseconds. A data frame is byte 1, a 4-byte big-endian length, the content and its
 * 16-byte MD5 digest. An idle frame is a single 0 byte. Contrast and hold are countdowns measured
 * in ticks.
 */
package com.jalvodor.net;

import com.jalvodor.common.BitConvert;
import com.jalvodor.common.Trackfactor;
import com.jalvodor.crypto.MD5Codex;
import com.jalvodor.io.IOUtility;

import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DataSyncServer extends Trackfactor {

	public DataSyncServer(IDataSyncPublisher publisher) {
		super();
		m_Publisher = publisher;
		m_DataLock = new ReentrantReadWriteLock();
		// Defaults: a 3000 ms tick, contrast 1 and hold 3.
		m_Slice = 3000;
		m_Contrast = 1;
		m_Hold = 3;
		m_Running = false;
	}

	private void adhere(_Pendant pendant) {
		m_DataLock.readLock().lock();
		pendant.slice = m_Slice;
		pendant.contrast = m_Contrast;
		pendant.hold = m_Hold;
		m_DataLock.readLock().unlock();
	}

	/**
	 * The supplier is polled once every contrast+1 ticks. With contrast 1, the counter runs 0
	 * (poll, reset to 1), then 1 to 0, then poll again. Empty or null content writes nothing and
	 * leaves the idle countdown running.
	 */
	private void publish(_Pendant pendant) throws Exception {
		if (pendant.publish > 0) {
			pendant.publish--;
		} else {
			pendant.publish = pendant.contrast;
			byte[] content = m_Publisher.supply(this);
			if (content != null && content.length != 0) {
				// Sending data restarts the idle countdown. With hold 3, an idle byte goes out
				// after four ticks without data, which is 12000 ms at the default slice.
				pendant.maintian = pendant.hold;
				byte[] digest = MD5Codex.compute(content);
				// A null digest is reported as a missing MD5 algorithm, and the thrown exception
				// ends run.
				if (digest == null) {
					throw new NoSuchAlgorithmException();
				} else {
					boolean isBigEndian = true;
					byte[] contentLn = BitConvert.int32ToBytes(content.length, isBigEndian);
					pendant.stream.write(m_DataFlag);
					pendant.stream.write(contentLn);
					pendant.stream.write(content);
					pendant.stream.write(digest);
					m_Publisher.flush();
					m_Publisher.published(this);
				}
			}
		}
	}

	private void maintian(_Pendant pendant) throws Exception {
		if (pendant.maintian > 0) {
			pendant.maintian--;
		} else {
			pendant.maintian = pendant.hold;
			pendant.stream.write(m_IdleFlag);
			m_Publisher.flush();
		}
	}

	public int getSlice() {
		int rtnval = 0;
		m_DataLock.readLock().lock();
		rtnval = m_Slice;
		m_DataLock.readLock().unlock();
		return rtnval;
	}

	public void setSlice(int slice) {
		m_DataLock.writeLock().lock();
		m_Slice = slice;
		m_DataLock.writeLock().unlock();
	}

	public int getContrast() {
		int rtnval = 0;
		m_DataLock.readLock().lock();
		rtnval = m_Contrast;
		m_DataLock.readLock().unlock();
		return rtnval;
	}

	public void setContrast(int contrast) {
		m_DataLock.writeLock().lock();
		m_Contrast = contrast;
		m_DataLock.writeLock().unlock();
	}

	public int getHold() {
		int rtnval = 0;
		m_DataLock.readLock().lock();
		rtnval = m_Hold;
		m_DataLock.readLock().unlock();
		return rtnval;
	}

	public void setHold(int hold) {
		m_DataLock.writeLock().lock();
		m_Hold = hold;
		m_DataLock.writeLock().unlock();
	}

	/**
	 * Blocks for the life of the connection. A write failure, for example when the client goes
	 * away, ends the loop through the catch, and the stream is then closed.
	 */
	public void run() {
		track("run start");
		_Pendant pendant = new _Pendant();
		try {
			String token = m_Publisher.header("Authorization");
			if (!(m_Publisher.verify(token))) {
				track("invalid token");
				m_Publisher.respond(401);
				return;
			} else {
				pendant.stream = m_Publisher.dispatch();
				m_Publisher.respond(200);
				m_Running = true;
				while (m_Running) {
					// Settings are reloaded on each tick, so setter changes apply from the next
					// tick.
					adhere(pendant);
					publish(pendant);
					maintian(pendant);
					Thread.sleep(pendant.slice);
				}
			}
		} catch (Exception e) {
			track(e.toString());
		}
		if (pendant.stream != null)
			IOUtility.closeOutputStream(pendant.stream);
		track("run finish");
	}

	/**
	 * The loop sees the cleared flag only after its current publish, idle check and sleep finish.
	 */
	public void interrupt() {
		m_Running = false;
	}

	private IDataSyncPublisher m_Publisher;

	private ReentrantReadWriteLock m_DataLock;

	private int m_Slice;

	private int m_Contrast;

	private int m_Hold;

	private volatile boolean m_Running;

	private class _Pendant {
		_Pendant() {
			stream = null;
			slice = 0;
			contrast = 0;
			hold = 0;
			publish = 0;
			maintian = 0;
		}

		OutputStream stream;

		int slice;

		int contrast;

		int hold;

		int publish;

		int maintian;
	}

	/**
	 * Marker 0, which the client reads as a keep-alive.
	 */
	private static final byte[] m_IdleFlag = new byte[1];

	/**
	 * Marker 1, which tells the client that a framed bulletin follows.
	 */
	private static final byte[] m_DataFlag = { 1 };

}
