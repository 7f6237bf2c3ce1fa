/*
 * Shows the given vector's items in a list, with a DefaultComboBoxModel serving as the list model
 * and MyListCellRenderer drawing each row.
 */
package com.cysano.swingui;

import com.cysano.swingui.renderer.MyListCellRenderer;

import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JList;

/**
 * 自定义列表框
 *
 */
public class MyJList extends JList {

	public MyJList(Vector install) {
		setModel(new DefaultComboBoxModel(install));
		setCellRenderer(new MyListCellRenderer());
	}
}
