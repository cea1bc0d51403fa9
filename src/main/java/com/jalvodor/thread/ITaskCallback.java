package com.jalvodor.thread;

/**
 * 描述任务回调
 * 
 */
public interface ITaskCallback {

	/**
	 * 任务完成时触发
	 * 
	 * @param task 任务
	 * @param tag 标志
	 */
	void onComplete(ITask task, Object tag);

	/**
	 * 任务错误时触发
	 * 
	 * @param task 任务
	 * @param tag 标志
	 * @param e 异常
	 */
	void onException(ITask task, Object tag, Exception e);

}
