/*
 * Starts one DownloadTask for each start request and turns every state the task reaches into
 * broadcasts. The first state is sent before the task exists, so receivers hear of the url even
 * when it is rejected. Later states arrive through ServiceListener on the main thread. Binding is
 * not offered, and each state carries only the url, so receivers can match a broadcast to its
 * download by that string alone.
 */
package com.evreno.wall.download.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.net.MalformedURLException;

/**
 * 下载服务: started with action com.evreno.wall.download.services.IDownloadService and the
 * extras url, path and name; downloads with DownloadTask and broadcasts its state ("type": 6
 * waiting, 0 progress with "process_progress", 1 done, 9 error, each with the "url") to the Mine
 * live page and the live detail receiver.
 * 
 * @类名 DownloadService
 * 
 */
public class DownloadService extends Service {

	/**
	 * Every state is sent once to each of these actions, in this order.
	 */
	private static final String[] ACTIONS = { "com.evreno.wallpaper.MineLiveFragment",
			"com.evreno.wallpaper.LiveDetailActivity" };

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String url = intent.getStringExtra("url");
		broadcast(url, intent.getIntExtra("type", 6), null);
		try {
			new DownloadTask(this, url, intent.getStringExtra("path"),
					intent.getStringExtra("name"), new ServiceListener()).execute();
		} catch (MalformedURLException e) {
			// A url that java.net.URL rejects never starts a task, and the error state follows the
			// first state at once.
			broadcast(url, 9, null);
		}
		return START_NOT_STICKY;
	}

	private void broadcast(String url, int type, String progress) {
		for (String action : ACTIONS) {
			Intent intent = new Intent(action);
			intent.putExtra("url", url);
			intent.putExtra("type", type);
			if (progress != null) {
				intent.putExtra("process_progress", progress);
			}
			sendBroadcast(intent);
		}
	}

	class ServiceListener implements DownloadTaskListener {

		@Override
		public void updateProcess(DownloadTask task) {
			broadcast(task.getUrl(), 0, String.valueOf(task.getDownloadPercent()));
		}

		@Override
		public void finishDownload(DownloadTask task) {
			broadcast(task.getUrl(), 1, null);
		}

		@Override
		public void errorDownload(DownloadTask task, Throwable e) {
			broadcast(task.getUrl(), 9, null);
		}

		@Override
		public void preDownload(DownloadTask task) {
		}
	}
}
