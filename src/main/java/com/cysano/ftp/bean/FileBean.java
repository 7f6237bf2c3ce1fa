/*
 * Holds one directory entry, local or remote, as a plain mutable bean. FileDownLoadUtil treats the
 * type "文件夹" as a folder and any other type as a file, and ReNameFrame expects filePath to end
 * with fileName.
 */
package com.cysano.ftp.bean;

/**
 * 文件信息：名称、路径、大小、修改时间、类型（文件 或 文件夹）
 *
 */
public class FileBean {
	private String fileName;
	private String filePath;
	private long size;
	/**
	 * Kept as ready-made text and shown as given, for example by PropertyWindow.
	 */
	private String time;
	/**
	 * Compared with equals elsewhere, so only the exact text "文件夹" selects folder handling.
	 */
	private String type;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
