/*
 * Demo window that fills a vector with five InstallData items, each pairing an image name with its
 * icon loaded from the classpath, and shows them in a MyJComboBox.
 */
package com.cysano.swingui.demo;

import com.cysano.swingui.MyJComboBox;
import com.cysano.swingui.install.InstallData;

import java.awt.Container;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class TestMyJComboBox extends JFrame {
	Vector v;
	MyJComboBox combo;

	public TestMyJComboBox() {
		// initVector must run first, because the combo box is built from v.
		initVector();
		Container c = this.getContentPane();
		combo = new MyJComboBox(v);
		c.add(combo);
		this.setSize(100, 200);
		setVisible(true);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}

	public void initVector() {
		v = new Vector();
		String imageName = "gif-0200.gif";
		// Names run from gif-0200.gif to gif-0204.gif, each loaded from com/cysano/swingui/images
		// on the classpath.
		for (int i = 0; i < 5; i++) {
			imageName = "gif-020" + i + ".gif";
			// getResource returns null when the image is not on the classpath.
			Icon icon = new ImageIcon(getClass().getClassLoader().getResource(
					"com/cysano/swingui/images/" + imageName));
			InstallData data = new InstallData(imageName, icon);
			v.add(data);
		}
	}

	public static void main(String[] args) {
		new TestMyJComboBox();
	}

}
