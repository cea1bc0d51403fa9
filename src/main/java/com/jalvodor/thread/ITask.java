package com.jalvodor.thread;

/**
 * 
 * 描述任务
 *
 */
public interface ITask {
	
	/**
	 * 执行任务
	 * @throws Exception
	 */
	void execute() throws Exception;
	
}
