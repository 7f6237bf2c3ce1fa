/*
 * Ties a FileBean to the remote directory it is uploaded into. It also holds rowIndex, the row of
 * the progress table that reports this upload.
 */
package com.cysano.ftp.bean;

/**
 * 一个待上传的文件：文件信息、远程目录、进度表中的行号
 *
 */
public class UpLoadBean {
	private FileBean fb;
	private String remotePath;
	/**
	 * Only valid while rows before it in that table stay in place.
	 */
	private int rowIndex;

	public FileBean getFb() {
		return fb;
	}

	public void setFb(FileBean fb) {
		this.fb = fb;
	}

	public String getRemotePath() {
		return remotePath;
	}

	public void setRemotePath(String remotePath) {
		this.remotePath = remotePath;
	}

	public int getRowIndex() {
		return rowIndex;
	}

	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}
}
