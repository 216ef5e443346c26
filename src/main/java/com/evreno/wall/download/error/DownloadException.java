/*
 * Checked exception for download failures that carries only a message.
 */
package com.evreno.wall.download.error;

/**
 * 下载异常
 * 
 * @类名 DownloadException
 * 
 */
public class DownloadException extends Exception {

	private static final long serialVersionUID = 1L;

	public DownloadException(String message) {
		super(message);
	}
}
