/*
 * Shows every field of a FileBean as a two-column grid of plain labels, in a frame of its own at
 * the given screen point.
 */
package com.cysano.ftp.ui;

import com.cysano.ftp.bean.FileBean;

import java.awt.Container;
import java.awt.GridLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * 属性窗口：显示文件的名称、类型、位置、大小、修改时间
 *
 */
public class PropertyWindow extends JFrame {

	public PropertyWindow(FileBean fb, int x, int y) {
		this.setTitle(fb.getFileName() + " 属性");
		// One row per field, with the label first and then the value. The size is shown in raw
		// bytes, so 10 gives "10 字节", and a null field gives an empty label.
		String[][] info = { { "名称：", fb.getFileName() },
				{ "类型：", fb.getType() }, { "位置：", fb.getFilePath() },
				{ "大小：", fb.getSize() + " 字节" }, { "修改时间：", fb.getTime() } };
		Container c = this.getContentPane();
		c.setLayout(new GridLayout(info.length, 2, 10, 5));
		for (int i = 0; i < info.length; i++) {
			c.add(new JLabel(info[i][0]));
			c.add(new JLabel(info[i][1]));
		}
		pack();
		setLocation(x, y);
		// Closing disposes only this window. The constructor never shows it, so the caller must
		// make it visible.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	}
}
