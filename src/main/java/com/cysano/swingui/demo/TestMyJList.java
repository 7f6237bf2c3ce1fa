/*
 * Demo window that fills a vector with five InstallData items, each pairing an image name with its
 * classpath icon, and shows them in a MyJList.
 */
package com.cysano.swingui.demo;

import com.cysano.swingui.MyJList;
import com.cysano.swingui.install.InstallData;

import java.awt.Container;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class TestMyJList extends JFrame {
	Vector v;
	MyJList jlist;

	public TestMyJList() {
		// v must be filled before the list is built from it.
		initVector();
		Container c = this.getContentPane();
		jlist = new MyJList(v);
		c.add(jlist);
		this.setSize(100, 200);
		setVisible(true);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}

	public void initVector() {
		v = new Vector();
		String imageName = "gif-0200.gif";
		// Builds five items, gif-0200.gif through gif-0204.gif, whose images must be on the
		// classpath under com/cysano/swingui/images.
		for (int i = 0; i < 5; i++) {
			imageName = "gif-020" + i + ".gif";
			// The class loader resolves the path from the classpath root, so it has no leading
			// slash.
			Icon icon = new ImageIcon(getClass().getClassLoader().getResource(
					"com/cysano/swingui/images/" + imageName));
			InstallData data = new InstallData(imageName, icon);
			v.add(data);
		}
	}

	public static void main(String[] args) {
		new TestMyJList();
	}
}
