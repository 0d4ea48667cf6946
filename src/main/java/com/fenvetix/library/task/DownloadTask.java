package com.fenvetix.library.task;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件到指定路径。
 * The file is written under a temporary name and renamed when complete, so savePath exists only
 * after a full download. downloadCompleted is called on the main thread whether or not the download
 * succeeded; callers check the file.
 */
public class DownloadTask extends AsyncTask<Void, Void, Boolean> {

	public interface IDownloadTask {
		void downloadCompleted();
	}

	private static final int TIMEOUT = 30 * 1000;

	private String url;
	private String savePath;
	private IDownloadTask iDownloadTask;

	public DownloadTask(String url, String savePath) {
		this.url = url;
		this.savePath = savePath;
	}

	public void setiDownloadTask(IDownloadTask iDownloadTask) {
		this.iDownloadTask = iDownloadTask;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		File target = new File(savePath);
		File temp = new File(savePath + ".tmp");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				out.close();
				in.close();
			}
			return temp.renameTo(target);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			temp.delete();
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (iDownloadTask != null) {
			iDownloadTask.downloadCompleted();
		}
	}
}
