package com.jalvodor.active.thread;

/**
 * EasyThread的抽象类
 */
public abstract class AbstractEasyThread<T> {
	/**
	 * 当线程执行中执行方法
	 * 
	 * @return 如果要传递给onExecuteResult可以由此返回
	 */
	protected abstract T doBackground();

	/**
	 * 当线程执行完成后执行方法
	 * 
	 * @param t
	 *            返回执行完成后的结果，如果没有，可以为null
	 */
	protected abstract void onExecuteResult(T t);
}
