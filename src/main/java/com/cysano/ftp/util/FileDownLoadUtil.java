/*
 * Downloads one remote file, or a whole remote folder tree, over a new FtpClient login of its own.
 * Errors are not thrown: they show an error dialog. Observers then always get DOWNLOAD_FINISH,
 * even after a failure. A folder is copied by listing it, recursing into entries whose listing
 * line starts with "d" and fetching every other entry with downloadFile.
 */
package com.cysano.ftp.util;

import com.cysano.ftp.bean.FileBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Observable;

import javax.swing.JOptionPane;

import sun.net.TelnetInputStream;
import sun.net.ftp.FtpClient;

public class FileDownLoadUtil extends Observable {

	/**
	 * 下载一个远程文件或文件夹，用自己的连接，完成后通知 DOWNLOAD_FINISH
	 * @param remotePath 文件所在的远程目录；文件夹时是这个远程文件夹
	 * @param localPath  存入的本地目录；文件夹时是要建立的本地文件夹
	 */
	public void download(String remotePath, String localPath, FileBean fb,
			String host, String userName, String passWord) {
		try {
			FtpClient ftp = new FtpClient();
			ftp.openServer(host);
			ftp.login(userName, passWord);
			if (fb.getType().equals("文件夹")) {
				downloadDir(ftp, remotePath, localPath);
			} else {
				downloadFile(ftp, remotePath, fb.getFileName(), localPath);
			}
			ftp.closeServer();
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null, "下载文件失败 异常信息(" + e.getMessage() + ")", "错误", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
		// Observable only calls observers after setChanged, so this pair must stay together.
		setChanged();
		notifyObservers("DOWNLOAD_FINISH");
	}

	private void downloadDir(FtpClient ftp, String remotePath, String localPath)
			throws IOException {
		// mkdirs also creates missing parents, and it does nothing if the folder already exists.
		new File(localPath).mkdirs();
		ftp.cd(remotePath);
		// The whole listing is read and closed before the loop sends more commands over the same
		// control connection.
		TelnetInputStream is = ftp.list();
		// Splitting on "\n" can leave a "\r" at the end of each line; the trim below removes it.
		String[] info = new String(is.readAllBytes(), StandardCharsets.UTF_8).split("\n");
		is.close();
		for (int i = 0; i < info.length; i++) {
			// Lines of 8 characters or fewer, such as an empty piece after the last newline, are
			// skipped.
			if (info[i].length() > 8) {
				// 与 MainFrame.loadRemoteFile 一样按空格拆分：[0] 类型，最后一项是名称
				String[] s = info[i].trim().split(" +");
				String fname = s[s.length - 1];
				// Skips the "." and ".." entries, and with them every name that starts with a dot.
				if (fname.startsWith(".")) {
					continue;
				}
				if (s[0].startsWith("d")) {
					// With remotePath "/docs/" and entry sub, this recurses with "/docs/sub/" and
					// localPath + "/sub". Joining this way needs remotePath to end with '/'.
					downloadDir(ftp, remotePath + fname + "/", localPath + "/" + fname);
				} else {
					downloadFile(ftp, remotePath, fname, localPath);
				}
			}
		}
	}

	private void downloadFile(FtpClient ftp, String remotePath, String fileName,
			String localPath) throws IOException {
		// Changes directory again on every call, because a recursive downloadDir before this call
		// may have left the working directory elsewhere.
		ftp.cd(remotePath);
		ftp.binary();
		TelnetInputStream is = ftp.get(fileName);
		// A local file with the same name is overwritten.
		OutputStream os = new FileOutputStream(new File(localPath, fileName));
		try {
			// Copies until the data stream ends. The finally block closes both streams even when
			// the copy fails.
			is.transferTo(os);
		} finally {
			os.close();
			is.close();
		}
	}
}
