/*
 * Gives subclasses timed or interruptible entry to one shared reentrant read-write lock. Each
 * Begin method reports whether the lock was taken, and the matching End should follow only when it
 * returned true.
 */
package com.jalvodor.common;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 表示具有内建读写锁的对象基类
 */
public class RwlockObject {
	private ReentrantReadWriteLock m_Locker = new ReentrantReadWriteLock();
	private ReentrantReadWriteLock.ReadLock m_Reader = m_Locker.readLock();
	private ReentrantReadWriteLock.WriteLock m_Writer = m_Locker.writeLock();

	/**
	 * 尝试开始读操作的等待
	 * @param timeout 超时时长(毫秒)
	 * @return 返回是否进入了读状态区
	 */
	protected boolean BeginRead(int timeout){
		boolean beg = false;
		try{
			beg = m_Reader.tryLock(timeout, TimeUnit.MILLISECONDS);
		}
		catch(Exception ignored){}
		return beg;
	}

	/**
	 * 开始读操作的等待
	 * @return 返回是否进入了读状态区
	 */
	protected boolean BeginRead(){
		boolean beg = false;
		try{
			m_Reader.lockInterruptibly();
			beg = true;
		}
		catch(Exception ignored){}
		return beg;
	}

	/**
	 * 结束读操作
	 */
	protected void EndRead(){
		// Unlocking a lock the thread does not hold throws, and that exception is swallowed here,
		// so an unmatched EndRead does nothing.
		try{ m_Reader.unlock(); }
		catch(Exception ignored){}
	}

	/**
	 * 尝试开始写操作的等待
	 * @param timeout 超时时长(毫秒)
	 * @return 返回是否进入了写状态区
	 */
	protected boolean BeginWrite(int timeout){
		boolean beg = false;
		try{
			// Returns false on timeout or interruption. A thread holding only the read lock cannot
			// get the write lock, so BeginWrite called inside a read section waits out its
			// timeout.
			beg = m_Writer.tryLock(timeout, TimeUnit.MILLISECONDS);
		}
		catch(Exception ignored){}
		return beg;
	}

	/**
	 * 开始写操作的等待
	 * @return 返回是否进入了写状态区
	 */
	protected boolean BeginWrite(){
		boolean beg = false;
		try{
			m_Writer.lockInterruptibly();
			beg = true;
		}
		catch(Exception ignored){}
		return beg;
	}

	/**
	 * 结束写操作
	 */
	protected void EndWrite(){
		try{ m_Writer.unlock(); }
		catch(Exception ignored){}
	}
}
