/*
 * Signals a download problem where the target file already exists, carrying only a message.
 */
package com.evreno.wall.download.error;

/**
 * 文件已存在异常
 * 
 * @类名 FileAlreadyExistException
 * 
 */
public class FileAlreadyExistException extends DownloadException {

	private static final long serialVersionUID = 1L;

	public FileAlreadyExistException(String message) {
		super(message);
	}

}
