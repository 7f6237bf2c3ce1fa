/*
 * Draws table cells and headers, showing an ImageIcon as an icon, a String as text, an InstallData
 * as both, and any other value as empty text.
 */
package com.cysano.swingui.renderer;

import com.cysano.swingui.install.InstallData;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableCellRenderer;

public class MyTableHeaderRenderer extends DefaultTableCellRenderer {
	@Override
	public Component getTableCellRendererComponent(JTable tb, Object value,
			boolean isSelected, boolean hasFocus, int row, int col) {
		// One renderer component is reused for every cell, so its icon and border are cleared to
		// keep the previous cell's state from carrying over.
		setIcon(null);
		setBorder(null);
		if (isSelected) {
			setBorder(new LineBorder(Color.red));
		}
		if(value instanceof ImageIcon){
			setIcon((Icon)value);
		}
		else if(value instanceof String){
			setText((String)value);
		}
		else if (value instanceof InstallData){
			setIcon(((InstallData) value).getIcon());
			setText(((InstallData) value).getText());
		}

		else {
			setText("");
		}
		return this;
	}
}
