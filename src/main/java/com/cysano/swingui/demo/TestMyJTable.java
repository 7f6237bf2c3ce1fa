/*
 * Demo window that builds five InstallData items from classpath images and shows them in a
 * scrolling MyJTable, using the same image names as column titles.
 */
package com.cysano.swingui.demo;

import com.cysano.swingui.MyJTable;
import com.cysano.swingui.install.InstallData;

import java.awt.Container;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

public class TestMyJTable extends JFrame {
	Vector v;
	/**
	 * initVector fills one title per loop pass, so this length of five must match the loop count,
	 * and MyJTable makes one column per title.
	 */
	String[] title = new String[5];
	MyJTable jtable;

	public TestMyJTable() {
		initVector();
		Container c = this.getContentPane();
		jtable = new MyJTable(title, v);
		c.add(new JScrollPane(jtable));
		this.setSize(100, 200);
		setVisible(true);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}

	public void initVector() {
		v = new Vector();
		String imageName = "gif-0200.gif";
		for (int i = 0; i < 5; i++) {
			imageName = "gif-020" + i + ".gif";
			title[i] = imageName;
			Icon icon = new ImageIcon(getClass().getClassLoader().getResource(
					"com/cysano/swingui/images/" + imageName));
			InstallData data = new InstallData(imageName, icon);
			v.add(data);
		}
	}

	public static void main(String[] args) {
		new TestMyJTable();
	}
}
