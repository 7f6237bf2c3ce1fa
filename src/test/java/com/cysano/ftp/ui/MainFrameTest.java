/*
 * Starts an FTP server on a HOME folder once for the class. Before each test it rebuilds the
 * remote and local trees, launches MainFrame through its main against localhost and picks up the
 * frame. Tests reach MainFrame's private fields by reflection and drive lists, buttons and text
 * fields on the event thread. Actions that open a modal dialog go through later or clickLater, so
 * the test thread stays free to answer the dialog. Each test checks both the files on disk and
 * what the lists show.
 */
package com.cysano.ftp.ui;

import static com.cysano.GuiTestUtil.find;
import static com.cysano.GuiTestUtil.later;
import static com.cysano.GuiTestUtil.onEdt;
import static com.cysano.GuiTestUtil.optionPane;
import static com.cysano.GuiTestUtil.press;
import static com.cysano.GuiTestUtil.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cysano.ftp.bean.FileBean;
import com.cysano.swingui.install.InstallData;

import java.awt.Frame;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.FutureTask;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import ftpserver.StandInFtpServer;
import sun.net.TelnetInputStream;
import sun.net.ftp.FtpClient;

/** The FTP tool's jobs, through MainFrame as its main starts it, against the stand-in server. */
public class MainFrameTest {
	/**
	 * Server root: the relative name "home" made absolute against the working directory.
	 */
	static final Path HOME = Paths.get("home").toAbsolutePath();
	/**
	 * The tests write the local files here and expect MainFrame's "C:/" view to list them. The two
	 * must therefore name the same folder, as they do when "C:" is an ordinary relative name under
	 * the working directory.
	 */
	static final Path LOCAL = Paths.get("C:").toAbsolutePath();
	/**
	 * Shared by every test. uploadFileAndFolder casts it to DefaultFtpServer to count logins.
	 */
	static FtpServer server;
	MainFrame frame;

	@BeforeClass
	public static void startServer() throws Exception {
		Files.createDirectories(HOME);
		server = StandInFtpServer.start("user", "pass", HOME.toString());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void start() throws Exception {
		// Wiping and refilling both trees gives every test the same start. The remote side holds
		// docs/b.txt and a.txt; the local side holds localdir/inner.txt, l.txt and an empty
		// folder.
		clean(HOME);
		clean(LOCAL);
		write(HOME.resolve("docs/b.txt"), "bbb");
		write(HOME.resolve("a.txt"), "aaa");
		write(LOCAL.resolve("localdir/inner.txt"), "inner");
		write(LOCAL.resolve("l.txt"), "local file");
		Files.createDirectories(LOCAL.resolve("empty"));
		// Frames from earlier tests are disposed and so no longer displayable. The loop keeps the
		// last displayable MainFrame, the one this main call built.
		MainFrame.main(new String[] { "localhost", "user", "pass" });
		for (Frame f : Frame.getFrames()) {
			if (f instanceof MainFrame && f.isDisplayable()) {
				frame = (MainFrame) f;
			}
		}
	}

	@After
	public void close() throws Exception {
		// closing the connection ends MainFrame's removeTB loop
		((FtpClient) get("ftp")).closeServer();
		frame.dispose();
	}

	static void clean(Path dir) throws Exception {
		if (Files.exists(dir)) {
			try (Stream<Path> s = Files.walk(dir)) {
				// Sorting in reverse order deletes children before their folders. A failed delete
				// only returns false and is ignored.
				s.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
		Files.createDirectories(dir);
	}

	static void write(Path file, String text) throws Exception {
		Files.createDirectories(file.getParent());
		// getBytes uses the default charset. The texts are ASCII, so a byte count equals the
		// character count; "local file" is 10 bytes.
		Files.write(file, text.getBytes());
	}

	static String read(Path file) throws Exception {
		return new String(Files.readAllBytes(file));
	}

	@SuppressWarnings("unchecked")
	<T> T get(String name) throws Exception {
		// Fields are looked up by name at run time. Renaming a field in MainFrame breaks these
		// tests only when they run, not when they compile.
		Field f = MainFrame.class.getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(frame);
	}

	List<String> names(String list) throws Exception {
		JList l = get(list);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < l.getModel().getSize(); i++) {
			// Every list element is expected to be an InstallData whose text is the entry's name.
			names.add(((InstallData) l.getModel().getElementAt(i)).getText());
		}
		return names;
	}

	FileBean bean(String list, String name) throws Exception {
		JList l = get(list);
		// The matching element's value is expected to be the entry's FileBean.
		return (FileBean) ((InstallData) l.getModel().getElementAt(names(list).indexOf(name))).getValue();
	}

	void select(String list, String name) throws Exception {
		JList l = get(list);
		int i = names(list).indexOf(name);
		onEdt(() -> l.setSelectedIndex(i));
	}

	void doubleClick(String list, String name) throws Exception {
		JList l = get(list);
		// Sends only a MOUSE_PRESSED with a click count of 2, 2 pixels inside the cell. The test
		// relies on MainFrame opening a folder on that pressed event.
		Point p = l.indexToLocation(names(list).indexOf(name));
		onEdt(() -> l.dispatchEvent(new MouseEvent(l, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
				0, p.x + 2, p.y + 2, 2, false, MouseEvent.BUTTON1)));
	}

	void click(String button) throws Exception {
		AbstractButton b = get(button);
		// doClick runs the button's listeners at once on the event thread, and onEdt waits until
		// they return.
		onEdt(b::doClick);
	}

	/** Clicks without waiting, for an action that opens a modal dialog. */
	static FutureTask<Object> clickLater(AbstractButton b) {
		return later(() -> {
			b.doClick();
			return null;
		});
	}

	void enter(String field, String text) throws Exception {
		JTextField t = get(field);
		onEdt(() -> {
			t.setText(text);
			// postActionEvent fires the field's action listeners, as pressing Enter would.
			t.postActionEvent();
		});
	}

	@Test
	public void startListsBothSides() throws Exception {
		// The remote order is the server's listing order. The local names are sorted first because
		// file system order can vary.
		assertEquals(List.of("docs", "a.txt"), names("list_remote"));
		assertEquals("文件夹", bean("list_remote", "docs").getType());
		assertEquals("文件", bean("list_remote", "a.txt").getType());
		// a.txt holds "aaa", so its size is 3 bytes.
		assertEquals(3, bean("list_remote", "a.txt").getSize());
		assertEquals(List.of("empty", "l.txt", "localdir"), names("list_local").stream().sorted().toList());
		assertEquals("C:/", ((JTextField) get("T_local")).getText());
		assertEquals("/", ((JTextField) get("T_remote")).getText());
		// No upload has run yet, so the progress table has no rows.
		assertEquals(0, ((JTable) get("tb_progress")).getRowCount());
	}

	/** Presses the mouse on the list at x, y, with nothing selected when the list is empty. */
	void pressAt(String list, int x, int y, int clicks, int button) throws Exception {
		JList l = get(list);
		// popupTrigger is set only for BUTTON3, so only a right press can open a popup menu.
		onEdt(() -> l.dispatchEvent(new MouseEvent(l, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
				0, x, y, clicks, button == MouseEvent.BUTTON3, button)));
	}

	@Test
	public void localBrowsing() throws Exception {
		// 返回 at the root stays there
		click("bt_localreturn");
		assertEquals("C:/", ((JTextField) get("T_local")).getText());
		assertEquals(3, names("list_local").size());
		doubleClick("list_local", "localdir");
		assertEquals(List.of("inner.txt"), names("list_local"));
		click("bt_localreturn");
		assertEquals(3, names("list_local").size());
		doubleClick("list_local", "empty");
		assertEquals(List.of(), names("list_local"));
		// A double press on the empty list hits no entry. The steps after it must still work.
		pressAt("list_local", 5, 5, 2, MouseEvent.BUTTON1);
		enter("T_local", "C:/localdir");
		assertEquals(List.of("inner.txt"), names("list_local"));
		// a typed path has one slash after the drive
		click("bt_localreturn");
		assertEquals(3, names("list_local").size());
		// A local folder that does not exist gives an empty list with no modal dialog; otherwise
		// onEdt would block here.
		enter("T_local", "C:/nope");
		assertEquals(List.of(), names("list_local"));

		// cancelling 浏览 leaves the path
		FutureTask<Object> browse = clickLater(get("bt_browser"));
		// The file chooser is modal, so the click ran through clickLater and the chooser is
		// cancelled from here. browse.get waits for the button's action to finish.
		waitFor(() -> find(JFileChooser.class, null) != null);
		onEdt(() -> find(JFileChooser.class, null).cancelSelection());
		browse.get();
		assertEquals("C:/nope", ((JTextField) get("T_local")).getText());
	}

	@Test
	public void remoteBrowsing() throws Exception {
		doubleClick("list_remote", "docs");
		// A folder's path keeps both its leading and trailing slash.
		assertEquals("/docs/", ((JTextField) get("T_remote")).getText());
		assertEquals(List.of("b.txt"), names("list_remote"));
		click("bt_remotereturn");
		assertEquals(List.of("docs", "a.txt"), names("list_remote"));
		// The file is written straight to the server's disk. Rload is expected to list the folder
		// again and show it after the existing entries.
		write(HOME.resolve("new.txt"), "new");
		click("Rload");
		assertEquals(List.of("docs", "a.txt", "new.txt"), names("list_remote"));
		enter("T_remote", "/docs/");
		assertEquals(List.of("b.txt"), names("list_remote"));

		// with nothing selected a right click still opens the menu with 刷新
		pressAt("list_remote", 5, 300, 1, MouseEvent.BUTTON3);
		JPopupMenu pop = get("Rpop");
		assertTrue(pop.isVisible());
		onEdt(() -> pop.setVisible(false));

		// a missing folder shows the error and an empty list
		JTextField t = get("T_remote");
		// Runs through later because a missing remote folder opens a modal error dialog. The test
		// closes that dialog by disposing its window.
		FutureTask<Object> missing = later(() -> {
			t.setText("/nope/");
			t.postActionEvent();
			return null;
		});
		SwingUtilities.getWindowAncestor(optionPane()).dispose();
		missing.get();
		assertEquals(List.of(), names("list_remote"));
	}

	@Test
	public void remoteFoldersWithOtherRights() throws Exception {
		FtpClient real = get("ftp");
		Field f = MainFrame.class.getDeclaredField("ftp");
		f.setAccessible(true);
		// Replaces MainFrame's ftp field with a client that ignores cd, reports itself open and
		// serves a single LIST line.
		f.set(frame, new FtpClient() {
			public void cd(String path) {
			}

			public boolean serverIsOpen() {
				return true;
			}

			public TelnetInputStream list() {
				return new TelnetInputStream(new ByteArrayInputStream(
						"drwxr-xr-x   2 user group 4096 Dec 15 08:00 unixdir\r\n".getBytes()), false);
			}
		});
		try {
			// Called directly on the event thread while the replacement client is in place. The
			// finally block restores the real client even if loading fails.
			onEdt(frame::loadRemoteFile);
		} finally {
			f.set(frame, real);
		}
		assertEquals("文件夹", bean("list_remote", "unixdir").getType());
	}

	@Test
	public void uploadFileAndFolder() throws Exception {
		JTable table = get("tb_progress");
		// One progress row is added as soon as the upload starts, before the transfer finishes.
		select("list_local", "l.txt");
		click("Lupload");
		assertEquals(1, table.getRowCount());
		// the table clears once every row reads 上传完毕, then the remote list reloads
		waitFor(() -> table.getRowCount() == 0 && names("list_remote").contains("l.txt"));
		assertEquals("local file", read(HOME.resolve("l.txt")));

		// each upload closes its own login
		waitFor(() -> ((DefaultFtpServer) server).getServerContext().getFtpStatistics().getCurrentLoginNumber() == 1);

		// the progress of a file over 21 MB stays between 0% and 100%
		Files.write(LOCAL.resolve("big.bin"), new byte[22 << 20]);
		List<Object> progress = new Vector<Object>();
		// Records every value written to column 2 (the percent text), in order. A synchronized
		// Vector is used because the events and the test's reads come from different threads.
		table.getModel().addTableModelListener(e -> {
			if (e.getColumn() == 2) {
				progress.add(table.getModel().getValueAt(e.getFirstRow(), 2));
			}
		});
		// The new file only appears in the list once loadLocalFile reloads it.
		onEdt(() -> frame.loadLocalFile());
		select("list_local", "big.bin");
		click("Lupload");
		waitFor(() -> table.getRowCount() == 0 && names("list_remote").contains("big.bin"));
		assertEquals("100%", progress.get(progress.size() - 1));
		// A negative percent would start with '-'. The failure message lists every value seen.
		assertFalse(progress.toString(), progress.stream().anyMatch(p -> ((String) p).startsWith("-")));

		// a folder that is already on the server is filled
		Files.createDirectories(HOME.resolve("up"));
		write(LOCAL.resolve("up/f.txt"), "ffff");
		write(LOCAL.resolve("up/sub/g.txt"), "gg");
		onEdt(() -> frame.loadLocalFile());
		select("list_local", "up");
		click("Lupload");
		// One row for each file in the tree, f.txt and sub/g.txt, and none for the folders
		// themselves.
		assertEquals(2, table.getRowCount());
		waitFor(() -> table.getRowCount() == 0 && names("list_remote").contains("up"));
		assertEquals("ffff", read(HOME.resolve("up/f.txt")));
		assertEquals("gg", read(HOME.resolve("up/sub/g.txt")));
	}

	/**
	 * Selects the entry, opens its property window through the menu action and returns all label
	 * texts in grid order, label before value.
	 */
	List<String> propertyTexts(String list, String name, String menu) throws Exception {
		select(list, name);
		click(menu);
		// The click ran to the end on the event thread, so the window is already showing.
		PropertyWindow w = find(PropertyWindow.class, null);
		List<String> texts = Stream.of(w.getContentPane().getComponents()).map(c -> ((JLabel) c).getText()).toList();
		w.dispose();
		return texts;
	}

	@Test
	public void propertiesOfLocalAndRemoteEntries() throws Exception {
		List<String> local = propertyTexts("list_local", "l.txt", "Lproperty");
		assertTrue(local.toString(), local.containsAll(List.of("l.txt", "文件", "10 字节")));
		List<String> remote = propertyTexts("list_remote", "docs", "Rproperty");
		// A remote folder shows the path "/docs/" and a size of 0. A remote file shows the path
		// "/a.txt".
		assertTrue(remote.toString(), remote.containsAll(List.of("docs", "文件夹", "/docs/", "0 字节")));
		assertTrue(propertyTexts("list_remote", "a.txt", "Rproperty").contains("/a.txt"));
	}

	/** Opens the rename frame on the entry and types the new name into it. */
	ReNameFrame rename(String list, String name, String menu, String newName) throws Exception {
		select(list, name);
		click(menu);
		ReNameFrame f = find(ReNameFrame.class, null);
		// Searches only this frame, whose one text field holds the name.
		onEdt(() -> find(f, JTextField.class, null).setText(newName));
		return f;
	}

	@Test
	public void renameLocalAndRemoteFiles() throws Exception {
		rename("list_local", "l.txt", "Lrename", "renamed.txt");
		// press waits for the 确定 button and clicks it. The new name is then expected in the list
		// with no manual reload.
		press("确定");
		assertEquals("local file", read(LOCAL.resolve("renamed.txt")));
		assertTrue(names("list_local").contains("renamed.txt"));

		rename("list_remote", "a.txt", "Rrename", "b2.txt");
		press("确定");
		assertEquals("aaa", read(HOME.resolve("b2.txt")));
		assertFalse(Files.exists(HOME.resolve("a.txt")));
		assertEquals(List.of("docs", "b2.txt"), names("list_remote"));

		// an empty name is refused and the frame stays open
		ReNameFrame f = rename("list_local", "renamed.txt", "Lrename", "");
		// Clicked later because the empty name opens a modal dialog.
		FutureTask<Object> ok = clickLater(find(f, AbstractButton.class, "确定"));
		JOptionPane pane = optionPane();
		assertEquals("新名称不能为空", pane.getMessage());
		SwingUtilities.getWindowAncestor(pane).dispose();
		ok.get();
		assertTrue(f.isShowing());
		assertTrue(Files.exists(LOCAL.resolve("renamed.txt")));
		f.dispose();
	}

	@Test
	public void deleteLocalAndRemoteFiles() throws Exception {
		select("list_local", "l.txt");
		FutureTask<Object> delete = clickLater(get("Ldelete"));
		// The delete asks for confirmation in a modal dialog; it is answered with 是, and
		// delete.get waits for the action to end.
		press("是");
		delete.get();
		assertFalse(Files.exists(LOCAL.resolve("l.txt")));
		assertFalse(names("list_local").contains("l.txt"));

		select("list_remote", "a.txt");
		delete = clickLater(get("Rdelete"));
		press("是");
		delete.get();
		assertFalse(Files.exists(HOME.resolve("a.txt")));
		assertEquals(List.of("docs"), names("list_remote"));

		// a remote folder is refused
		select("list_remote", "docs");
		// A remote folder gets the refusal message instead of a confirmation, and nothing is
		// deleted.
		delete = clickLater(get("Rdelete"));
		JOptionPane pane = optionPane();
		assertEquals("抱歉，系统暂不支持文件夹的删除", pane.getMessage());
		SwingUtilities.getWindowAncestor(pane).dispose();
		delete.get();
		assertTrue(Files.exists(HOME.resolve("docs/b.txt")));
	}

	@Test
	public void downloadFileAndFolder() throws Exception {
		select("list_remote", "a.txt");
		// The assertions follow the click directly, so the download and the reload of the local
		// list finish within the click's event handling.
		click("Rdownload");
		assertEquals("aaa", read(LOCAL.resolve("a.txt")));
		assertTrue(names("list_local").contains("a.txt"));

		// A nested folder makes the folder download recurse.
		write(HOME.resolve("docs/sub/c.txt"), "cccc");
		select("list_remote", "docs");
		click("Rdownload");
		assertEquals("bbb", read(LOCAL.resolve("docs/b.txt")));
		assertEquals("cccc", read(LOCAL.resolve("docs/sub/c.txt")));
		assertTrue(names("list_local").contains("docs"));
	}
}
