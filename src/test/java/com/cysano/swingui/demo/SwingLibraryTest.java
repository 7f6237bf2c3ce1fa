/*
 * Checks the custom renderers through the TestMyJComboBox, TestMyJList and TestMyJTable demo
 * frames, each built, checked and disposed on the event thread. Every item or column header must
 * render as a JLabel showing its InstallData's exact icon and text. The last test checks
 * InputValidate.inputIsNull, which opens a modal error for empty input and returns at once
 * otherwise.
 */
package com.cysano.swingui.demo;

import static com.cysano.GuiTestUtil.later;
import static com.cysano.GuiTestUtil.onEdt;
import static com.cysano.GuiTestUtil.optionPane;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cysano.ftp.validate.InputValidate;
import com.cysano.swingui.install.InstallData;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

import org.junit.Test;

public class SwingLibraryTest {

	/** Each item shows its InstallData's icon and the name of its image. */
	private static void assertShows(JLabel label, InstallData data, int i) {
		// Item i is expected to be named "gif-020" + i + ".gif", so i = 3 gives gif-0203.gif.
		assertEquals("gif-020" + i + ".gif", label.getText());
		assertNotNull(label.getIcon());
		// assertSame requires the renderer to show the very Icon object the item holds.
		assertSame(data.getIcon(), label.getIcon());
	}

	@Test
	public void comboBoxItemsShowIconAndName() throws Exception {
		onEdt(() -> {
			TestMyJComboBox demo = new TestMyJComboBox();
			assertEquals(5, demo.combo.getItemCount());
			for (int i = 0; i < 5; i++) {
				InstallData data = (InstallData) demo.combo.getItemAt(i);
				// The renderer is called directly with an unrelated JList, so the result must not
				// depend on which list it draws for.
				assertShows((JLabel) demo.combo.getRenderer().getListCellRendererComponent(
						new JList(), data, i, false, false), data, i);
			}
			demo.dispose();
		});
	}

	@Test
	public void listItemsShowIconAndName() throws Exception {
		onEdt(() -> {
			TestMyJList demo = new TestMyJList();
			assertEquals(5, demo.jlist.getModel().getSize());
			for (int i = 0; i < 5; i++) {
				InstallData data = (InstallData) demo.jlist.getModel().getElementAt(i);
				assertShows((JLabel) demo.jlist.getCellRenderer().getListCellRendererComponent(
						demo.jlist, data, i, false, false), data, i);
			}
			demo.dispose();
		});
	}

	@Test
	public void tableHeadersShowIconAndName() throws Exception {
		onEdt(() -> {
			TestMyJTable demo = new TestMyJTable();
			// 4 data rows and 5 columns, one header for each InstallData in demo.v.
			assertEquals(4, demo.jtable.getRowCount());
			assertEquals(5, demo.jtable.getColumnCount());
			for (int i = 0; i < 5; i++) {
				TableColumn col = demo.jtable.getColumnModel().getColumn(i);
				// Header renderers are called with row -1, as a table header does.
				assertShows((JLabel) col.getHeaderRenderer().getTableCellRendererComponent(
						demo.jtable, col.getHeaderValue(), false, false, -1, i),
						(InstallData) demo.v.get(i), i);
			}
			demo.dispose();
		});
	}

	@Test
	public void emptyInputShowsErrorDialog() throws Exception {
		// Runs later because empty input opens a modal dialog. The result, true, only arrives
		// after that dialog is disposed.
		FutureTask<Boolean> empty = later(() -> InputValidate.inputIsNull(null, "文件名", ""));
		JOptionPane pane = optionPane();
		assertEquals("文件名不能为空", pane.getMessage());
		SwingUtilities.getWindowAncestor(pane).dispose();
		// The 5-second limit makes the test fail instead of hanging if the call never returns.
		assertTrue(empty.get(5, TimeUnit.SECONDS));

		// no dialog: the call comes back at once with false
		assertFalse(later(() -> InputValidate.inputIsNull(null, "文件名", "a.txt")).get(5, TimeUnit.SECONDS));
	}
}
