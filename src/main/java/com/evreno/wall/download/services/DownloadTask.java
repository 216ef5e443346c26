/*
 * Downloads one url into one file on a background thread. The constructor parses the url and fixes
 * the target file. execute then runs onPreExecute, download on the worker thread, onProgressUpdate
 * for each published percent, and onPostExecute; all but download run on the main thread, and each
 * hands the task itself to the listener. The worker leaves its outcome in error and
 * downloadPercent, which the listener reads back through the task.
 */
package com.evreno.wall.download.services;

import android.content.Context;
import android.os.AsyncTask;

import com.evreno.wall.download.error.FileAlreadyExistException;
import com.evreno.wall.download.error.NoMemoryException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 下载任务: fetches url into path/name off the main thread and reports to its listener on the
 * main thread.
 * 
 * @类名 DownloadTask
 * 
 */
public class DownloadTask extends AsyncTask<Void, Integer, Long> {

	private static final int BUFFER_SIZE = 8 * 1024;

	private URL url;
	private File file;
	private DownloadTaskListener listener;
	private Throwable error;
	private int downloadPercent;

	public DownloadTask(Context context, String url, String path, String name,
			DownloadTaskListener listener) throws MalformedURLException {
		this.url = new URL(url);
		this.file = new File(path, name);
		this.listener = listener;
	}

	public String getUrl() {
		return url.toString();
	}

	public int getDownloadPercent() {
		return downloadPercent;
	}

	@Override
	protected void onPreExecute() {
		listener.preDownload(this);
	}

	@Override
	protected Long doInBackground(Void... params) {
		try {
			return download();
		} catch (Exception e) {
			// Every failure ends here, from the existing-file check to a broken read, and
			// onPostExecute decides by error, not by the returned -1.
			error = e;
			return -1L;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		listener.updateProcess(this);
	}

	@Override
	protected void onPostExecute(Long result) {
		if (error != null) {
			listener.errorDownload(this, error);
		} else {
			listener.finishDownload(this);
		}
	}

	private long download() throws IOException, FileAlreadyExistException, NoMemoryException {
		if (file.exists()) {
			// An existing file is left untouched and no connection is made.
			throw new FileAlreadyExistException("Output file already exists: " + file);
		}
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
			}
			// This is -1 when the server sends no length; then the space check passes and no
			// percent is ever published.
			long total = connection.getContentLength();
			file.getParentFile().mkdirs();
			if (total > file.getParentFile().getUsableSpace()) {
				throw new NoMemoryException("Not enough room for " + total + " bytes");
			}
			long done = 0;
			boolean complete = false;
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[BUFFER_SIZE];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
					done += count;
					if (total > 0) {
						// Example: 4096 of 10000 bytes gives 409600 / 10000 = 40; doing the
						// product in long keeps large files from overflowing.
						downloadPercent = (int) (done * 100 / total);
						publishProgress(downloadPercent);
					}
				}
				complete = true;
			} finally {
				out.close();
				in.close();
				// A broken download leaves no partial file behind.
				if (!complete) {
					file.delete();
				}
			}
			return done;
		} finally {
			connection.disconnect();
		}
	}
}
