/*
 * Downloads an APK over HTTP on a background thread while a non-cancelable dialog shows the bytes
 * received, then opens the system package installer on the saved file. execute must be given the
 * URL and a version string; download prepares a folder named after the package on external
 * storage, and load streams the response into a temporary file. load publishes a two-element array
 * of received and total bytes, which onProgressUpdate passes to updateMessage on the UI thread.
 * onPostExecute dismisses the dialog and installs only when a file name came back.
 */
package com.brinetor.mobile.wom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinetor.mobile.utils.AppInfo;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.wom.gz.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadTaskDialog extends AsyncTask<Object, Object, Object> {

	private static final String TAG = DownloadTaskDialog.class.getSimpleName();

	private Context mContext;
	private Dialog dialog;

	private LinearLayout dialogView;

	private ProgressBar downloadProgress;
	private TextView downloadSize;
	private Button downloadCancel;
	/**
	 * Set to true only in onPostExecute after a non-null result, so it stays false on failure.
	 */
	public boolean downloadSuccess = false;

	/* 字节数与KB、MB单位的换算 */
	public static final int KB_2_BYTE = 1024;
	public static final int MB_2_BYTE = 1024 * 1024;
	/**
	 * Prints at most two decimals and drops trailing zeros, so 1.5 prints as 1.5 and 2.0 prints as
	 * 2.
	 */
	final static DecimalFormat DOUBLE_DECIMAL_FORMAT = new DecimalFormat("0.##");

	public DownloadTaskDialog(Activity context) {
		super();
		this.mContext = context;
		init();
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		dialog.dismiss();
		dialog = null;

		if (result != null) {
			downloadSuccess = true;
			// 安装APK
			installPrograme((String) result);
		}

	}

	protected void installPrograme(String fileName) {
		Intent i = new Intent();
		i.setAction(Intent.ACTION_VIEW);
		File apkFile = new File(fileName);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The file URI together with the APK MIME type lets the system installer open the saved
		// package.
		i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		mContext.startActivity(i);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog.show();
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);
		// Only the first argument is read; load always passes its long[] array there.
		if (values[0] != null)
			updateMessage((long[]) values[0]);
	}

	@Override
	protected Object doInBackground(Object... params) {
		// params must hold the URL at index 0 and the version at index 1, both as Strings, or the
		// casts fail.
		String downloadURL = (String) params[0];
		String newVersion = (String) params[1];
		return download(downloadURL, newVersion);
	}

	private void init() {
		dialog = new Dialog(mContext);
		dialogView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.dialog_downloading, null);
		downloadProgress = (ProgressBar) dialogView.findViewById(R.id.progreassBar);
		downloadSize = (TextView) dialogView.findViewById(R.id.progress_text);
		downloadCancel = (Button) dialogView.findViewById(R.id.cancel);

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// Together these keep the dialog open until the download ends or the cancel button is
		// pressed.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setContentView(dialogView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		downloadCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Besides cancelling the task, load checks isCancelled before every chunk, so the
				// loop stops early and name stays null.
				cancel(true);
				if (dialog != null)
					dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * 文件下载功能封装，底层均调用 load();
	 * 
	 * @param url
	 * @param newVersion
	 * @return 下载成功返回保存的文件名，否则返回<code>null</code>
	 */
	public String download(String url, String newVersion) {
		String fileName = null;
		String folder = AppInfo.getPackage(mContext);
		// If the folder cannot be made, no request is sent and null is returned.
		if (verifyFile(folder)) {
			/* 下载文件路径，放到sdcard中 */
			String apkFileName = "MobileWokeeper_" + newVersion + ".apk";
			String filePath = getFilePath(folder, apkFileName);

			fileName = load(url, filePath);

		}

		return fileName;
	}

	/**
	 * 文件下载操作
	 * 
	 * @param url
	 * @param fileName
	 * @return 下载成功返回文件名，否则返回<code>null</code>
	 */
	public String load(String url, String fileName) {
		File tempFile = null;
		String name = null;
		HttpGet mHttpGet = new HttpGet(url);
		try {
			long[] msg = new long[2];
			MLog.d(TAG, "正在下载文件");
			HttpClient mHttpClient = new DefaultHttpClient();
			HttpResponse mResponse = mHttpClient.execute(mHttpGet);
			int code = mResponse.getStatusLine().getStatusCode();
			if (code != HttpStatus.SC_OK) {
				throw new IOException("StatusCode!=" + HttpStatus.SC_OK);
			}

			HttpEntity entity = mResponse.getEntity();
			// getContentLength is negative when the server sends no length; updateMessage then
			// shows 0M/0M.
			msg[1] = entity.getContentLength();

			InputStream in = entity.getContent();
			if (in != null) {
				// Bytes are written to a name ending in _down, so a partial download never sits
				// under the final name.
				tempFile = new File(fileName + "_down");
				if (tempFile.exists()) {
					tempFile.delete();
				}

				FileOutputStream fos = new FileOutputStream(tempFile);
				byte[] tmp = new byte[10240];
				int ch = -1;
				while (true && !isCancelled()) {
					ch = in.read(tmp);
					if (ch == -1)
						break;

					fos.write(tmp, 0, ch);

					msg[0] += ch;
					// The same array is published each time and keeps changing on this thread, so
					// the UI shows whatever count it holds when the update runs.
					publishProgress(new Object[] { msg });
					// Pausing 30 ms after each chunk of up to 10240 bytes limits how often
					// progress is published.
					Thread.sleep(30);
				}
				fos.flush();
				fos.close();
				in.close();

				File file = new File(fileName);
				tempFile.renameTo(file);

				MLog.d(TAG, "文件下载完成...");

				if (!isCancelled())
					name = fileName;
			}
		} catch (ClientProtocolException e) {
			MLog.e(TAG, e.getLocalizedMessage(), e);
		} catch (IOException e) {
			MLog.e(TAG, e.getLocalizedMessage(), e);
		} catch (Exception e) {
			MLog.e(TAG, e.getLocalizedMessage(), e);
		}
		// Any failure or cancel leaves name null, and the temporary file is removed if it still
		// exists.
		if (name == null) {
			if (tempFile != null && tempFile.exists())
				tempFile.delete();
		}
		return name;
	}

	private boolean verifyFile(String folderName) {
		boolean exist = false;
		String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + folderName;
		File file = new File(filePath);
		// mkdirs is tried here and once more below if the path is still not a directory; the
		// result says whether the folder can be used.
		if (!file.exists())
			file.mkdirs();
		if (file.exists() && file.isDirectory())
			exist = true;
		else
			exist = file.mkdirs();

		return exist;
	}

	private String getFilePath(String folderName, String fileName) {
		String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + folderName + File.separator + fileName;
		File file = new File(filePath);
		// Any earlier file with the same name is deleted before the download starts.
		if (file.exists())
			file.delete();
		return filePath;
	}

	/**
	 * msg[0] 下载的大小 msg[1] 网络数据长度(int)
	 */
	public void updateMessage(long[] msg) {
		downloadProgress.setMax(0);
		downloadProgress.setProgress(0);
		if (msg[1] < 0) {
			downloadSize.setText("0M/0M");
			return;
		} else {
			downloadProgress.setMax((int) msg[1]);
			downloadProgress.setProgress((int) msg[0]);
			downloadSize.setText("已下载：" + getAppSize(msg[0]) + "/" + getAppSize(msg[1]));
		}
	}

	public static CharSequence getAppSize(long size) {
		if (size <= 0) {
			return "0M";
		}

		// For example, 2621440 bytes gives 2.5M, 1536 gives 1.5K and 500 gives 500B; zero or less
		// gives 0M.
		if (size >= MB_2_BYTE) {
			StringBuilder sb = new StringBuilder(16);
			sb.append(DOUBLE_DECIMAL_FORMAT.format((double) size / MB_2_BYTE));
			sb.append("M");

			return sb;
		} else if (size >= KB_2_BYTE) {
			StringBuilder sb = new StringBuilder(16);
			sb.append(DOUBLE_DECIMAL_FORMAT.format((double) size / KB_2_BYTE));
			sb.append("K");

			return sb;

		} else {
			StringBuilder sb = new StringBuilder(16);
			sb.append(size);
			sb.append("B");

			return sb.toString();
		}
	}

}
