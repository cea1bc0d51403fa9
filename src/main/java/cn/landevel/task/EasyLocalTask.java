package cn.landevel.task;

import android.os.AsyncTask;

/**
 * 本地耗时操作（如数据库）的异步任务，不发布进度
 */
public abstract class EasyLocalTask<Params, Result> extends AsyncTask<Params, Void, Result> {
}
