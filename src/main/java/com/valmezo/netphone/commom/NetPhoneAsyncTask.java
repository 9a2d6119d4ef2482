package com.valmezo.netphone.commom;

import android.os.AsyncTask;

/**
 * 应用内异步任务的基类，可用 ThreadPoolManger.THREAD_POOL_EXECUTOR 执行
 */
public abstract class NetPhoneAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
