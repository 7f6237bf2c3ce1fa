/*
 * Draws list cells with the default look, then replaces the text and icon when the item is an
 * InstallData.
 */
package com.cysano.swingui.renderer;

import com.cysano.swingui.install.InstallData;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class MyListCellRenderer extends DefaultListCellRenderer {
	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean hasFocus) {
		// The super call sets selection colours, the font and a toString text first. Items of any
		// other type keep that default.
		super.getListCellRendererComponent(list, value, index, isSelected,
				hasFocus);
		if (value instanceof InstallData) {
			setIcon(((InstallData) value).getIcon());
			setText(((InstallData) value).getText());
		}
		// Returns the same reused label for every cell, as DefaultListCellRenderer does.
		return this;
	}
}
