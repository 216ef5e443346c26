/*
 * Signals a download problem attributed to insufficient memory, carrying only a message.
 */
package com.evreno.wall.download.error;

/**
 * 内存不足异常
 * 
 * @类名 NoMemoryException
 * 
 */
public class NoMemoryException extends DownloadException {

	private static final long serialVersionUID = 1L;

	public NoMemoryException(String message) {
		super(message);
	}
}
