/*
 * String helpers for paths: one turns Windows separators into '/', the other takes the last name
 * in a path.
 */
package com.cysano.ftp.util;

public class PathUtil {
	/**
	 * 把路径中的 '\' 换成 '/'
	 */
	public static String rePlace(String path) {
		return path.replace('\\', '/');
	}

	/**
	 * 取路径中最后一级的名称
	 */
	public static String getFolderName(String path) {
		String p = rePlace(path);
		// Trailing slashes are removed first, so "C:\a\b\" gives "b" rather than an empty name.
		while (p.endsWith("/")) {
			p = p.substring(0, p.length() - 1);
		}
		return p.substring(p.lastIndexOf('/') + 1);
	}
}
