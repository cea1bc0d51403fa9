/*
 * Runs doBackground on a new thread as soon as an instance is constructed, then hands the stored
 * result to onExecuteResult on the constructing thread.
 */
package com.jalvodor.active.thread;

import android.os.Handler;
import android.os.Message;

/**
 * <p>
 * 提供一个简易线程执行器 使用方法，此类必须是一个泛型抽象类 在创建此类实例的时候，覆盖具体方
 */

public abstract class EasyThread<T> extends AbstractEasyThread<Object> {
	/**
	 * DoBackground方法的返回值
	 */
	private T m_Result;
	/**
	 * Binds to the constructing thread's Looper, which that thread must have.
	 */
	private ThreadHandler m_Handler = new ThreadHandler();

	/**
	 * 线程处理的Handler
	 * 
	 */
	private class ThreadHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			onExecuteResult(m_Result);
		}
	};

	/**
	 * 构造器启动后台线程执行doBackground，完成后通过Handler回调onExecuteResult
	 */
	public EasyThread() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				m_Result = (T) doBackground();
				m_Handler.sendMessage(Message.obtain());
			}
		});
		thread.start();
	}
}
