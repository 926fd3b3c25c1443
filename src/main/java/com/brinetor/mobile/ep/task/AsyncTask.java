/*
 * Small stand-alone AsyncTask. executeOnExecutor runs onPreExecute on the calling thread, hands
 * doInBackground to an executor, and posts every publishProgress batch and the final result to the
 * main looper. Posts from one worker thread reach the main queue in order, so onPostExecute
 * follows every progress update the task published.
 */
package com.brinetor.mobile.ep.task;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 后台任务：doInBackground 在工作线程执行，进度与结果回到主线程。
 * execute() 把任务依次排队（一个完成后才开始下一个），executeOnExecutor() 交给指定的线程池。
 */
public abstract class AsyncTask<Params, Progress, Result> {

	private static final AtomicInteger sCount = new AtomicInteger(1);

	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ep-AsyncTask #" + sCount.getAndIncrement());
			// Daemon threads do not keep the JVM alive on their own.
			t.setDaemon(true);
			return t;
		}
	};

	private static final ExecutorService THREAD_POOL_EXECUTOR = Executors.newCachedThreadPool(sThreadFactory);

	/**
	 * 两个线程的线程池，多余的任务排队等待
	 */
	public static final Executor DUAL_THREAD_EXECUTOR = Executors.newFixedThreadPool(2, sThreadFactory);

	/**
	 * 顺序执行：同一时间只运行一个任务
	 */
	public static final Executor SERIAL_EXECUTOR = new Executor() {
		private final ArrayDeque<Runnable> mTasks = new ArrayDeque<Runnable>();
		private Runnable mActive;

		@Override
		public synchronized void execute(final Runnable r) {
			// Each task is wrapped so the next one starts in finally, even when the task throws.
			mTasks.offer(new Runnable() {
				@Override
				public void run() {
					try {
						r.run();
					} finally {
						scheduleNext();
					}
				}
			});
			// mActive is null only while nothing is running, so the first task starts at once and
			// later ones wait in mTasks.
			if (mActive == null) {
				scheduleNext();
			}
		}

		private synchronized void scheduleNext() {
			if ((mActive = mTasks.poll()) != null) {
				THREAD_POOL_EXECUTOR.execute(mActive);
			}
		}
	};

	private static Handler getHandler() {
		// Creates a new Handler on the main looper for each call, so worker threads need no looper
		// of their own.
		return new Handler(Looper.getMainLooper());
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPreExecute() {
	}

	protected void onPostExecute(Result result) {
	}

	protected void onProgressUpdate(Progress... values) {
	}

	/**
	 * 在工作线程中调用，values 交给主线程的 onProgressUpdate
	 */
	protected final void publishProgress(final Progress... values) {
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				onProgressUpdate(values);
			}
		});
	}

	public final AsyncTask<Params, Progress, Result> execute(Params... params) {
		return executeOnExecutor(SERIAL_EXECUTOR, params);
	}

	public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, final Params... params) {
		onPreExecute();
		exec.execute(new Runnable() {
			@Override
			public void run() {
				// If doInBackground throws, onPostExecute is never posted.
				final Result result = doInBackground(params);
				getHandler().post(new Runnable() {
					@Override
					public void run() {
						onPostExecute(result);
					}
				});
			}
		});
		return this;
	}
}
