package com.evreno.wall.download.services;

/**
 * 下载任务监听器
 * 
 * @类名 DownloadTaskListener
 * 
 */
public interface DownloadTaskListener {
	/**
	 * 下载更新
	 * 
	 * @param task
	 */
	public void updateProcess(DownloadTask task);

	/**
	 * 完成
	 * 
	 * @param task
	 */
	public void finishDownload(DownloadTask task);

	/**
	 * 错误
	 * 
	 * @param task
	 * @param e
	 */
	public void errorDownload(DownloadTask task, Throwable e);

	/**
	 * 下载开始前
	 * 
	 * @param task
	 */
	public void preDownload(DownloadTask task);
}
