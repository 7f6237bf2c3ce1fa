/*
 * Builds a read-only table with four rows, each repeating the title array, whose column headers
 * show the install items and whose headers and cells are all drawn by MyTableHeaderRenderer.
 */
package com.cysano.swingui;

import com.cysano.swingui.install.InstallData;
import com.cysano.swingui.renderer.MyTableHeaderRenderer;

import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

public class MyJTable extends JTable {
	private String[] title;
	private Vector install;

	public MyJTable(String[] title, Vector install) {
		this.title = title;
		this.install = install;
		setModel(new DefaultTableModel(new Object[][] { title, title, title,
				title }, title) {
			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		});
		// install.size() must not exceed title.length, because each index looks up an existing
		// column, and every item must be an InstallData for the cast below.
		for (int i = 0; i < install.size(); i++) {
			getTableHeader().getColumnModel().getColumn(i).setHeaderRenderer(
					new MyTableHeaderRenderer());
			getTableHeader().getColumnModel().getColumn(i).setHeaderValue(
					install.get(i));
			System.out.println(((InstallData) install.get(i)).getIcon());
		}
		TableColumnModel colModel = getColumnModel();
		for (int c = 0; c < colModel.getColumnCount(); c++) {
			colModel
					.getColumn(c)
					.setCellRenderer(new MyTableHeaderRenderer());
		}
	}
}
