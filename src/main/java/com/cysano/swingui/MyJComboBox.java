/*
 * Wraps the given vector in a combo-box model and draws each entry with MyComboBoxCellRenderer
 * instead of the default renderer.
 */
package com.cysano.swingui;

import com.cysano.swingui.renderer.MyComboBoxCellRenderer;

import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * 自定义下拉列表框
 *
 */
public class MyJComboBox extends JComboBox {

	public MyJComboBox(Vector install) {
		setModel(new DefaultComboBoxModel(install));
		setRenderer(new MyComboBoxCellRenderer());
	}
}
