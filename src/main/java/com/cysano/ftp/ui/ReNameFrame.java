/*
 * Asks for a new name for one FileBean and renames the entry. When where equals "LOCAL" it renames
 * through java.io.File; for any other value it renames on the server through the given FtpClient.
 * The frame shows itself from its constructor. After a successful rename, observers added with
 * addObserver hear LOCAL_RENAME_OK or REMOTE_RENAME_OK, and then the frame closes. A failed rename
 * shows an error dialog and leaves the frame open for another try.
 */
package com.cysano.ftp.ui;

import com.cysano.ftp.bean.FileBean;
import com.cysano.ftp.validate.InputValidate;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import sun.net.ftp.FtpClient;

/**
 * 重命名窗口：where 为 "LOCAL" 时改本地文件，为 "REMOTE" 时通过 ftp 改服务器上的文件，
 * 成功后通知 LOCAL_RENAME_OK 或 REMOTE_RENAME_OK
 *
 */
public class ReNameFrame extends JFrame implements ActionListener {
	private FileBean fb;
	private String where;
	private FtpClient ftp;
	private JTextField T_name;
	private JButton bt_ok;
	/**
	 * Observable.notifyObservers does nothing unless setChanged was called first. This subclass
	 * sets it on every call; without it no observer would ever be told.
	 */
	private Observable observable = new Observable() {
		public void notifyObservers(Object arg) {
			setChanged();
			super.notifyObservers(arg);
		}
	};

	public ReNameFrame(FileBean fb, int x, int y, String where, FtpClient ftp) {
		this.fb = fb;
		this.where = where;
		this.ftp = ftp;
		this.setTitle("重命名");
		T_name = new JTextField(fb.getFileName(), 20);
		bt_ok = new JButton("确定");
		bt_ok.addActionListener(this);
		Container c = this.getContentPane();
		c.setLayout(new FlowLayout());
		c.add(new JLabel("新名称："));
		c.add(T_name);
		c.add(bt_ok);
		pack();
		setLocation(x, y);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setVisible(true);
	}

	public void addObserver(Observer o) {
		observable.addObserver(o);
	}

	public void actionPerformed(ActionEvent e) {
		String name = T_name.getText();
		// For an empty name, inputIsNull shows its modal message (新名称不能为空 in the tests) and
		// returns true. The frame then stays open with nothing renamed.
		if (InputValidate.inputIsNull(this, "新名称", name)) {
			return;
		}
		try {
			if ("LOCAL".equals(where)) {
				File file = new File(fb.getFilePath());
				// The new name stays in the same parent directory. renameTo reports failure only
				// by returning false, so it is turned into an IOException carrying the old path,
				// which reaches the shared error dialog below.
				if (!file.renameTo(new File(file.getParentFile(), name))) {
					throw new IOException(fb.getFilePath());
				}
				observable.notifyObservers("LOCAL_RENAME_OK");
			} else {
				// 远程路径以文件名结尾（文件夹再加 "/"），去掉它就是所在目录
				String path = fb.getFilePath();
				// For a file, "/docs/b.txt" renamed to c.txt gives "/docs/c.txt". For a folder,
				// "/docs/" renamed to new gives "/new", because the cut drops the trailing slash
				// along with the old name. lastIndexOf cuts at the last occurrence, so the same
				// name earlier in the path is left alone.
				ftp.rename(path, path.substring(0, path.lastIndexOf(fb.getFileName())) + name);
				observable.notifyObservers("REMOTE_RENAME_OK");
			}
			// Runs only after success and after the observers were told, so they run while the
			// frame still exists.
			dispose();
		} catch (IOException e1) {
			JOptionPane.showMessageDialog(this, "重命名失败 异常信息(" + e1.getMessage() + ")", "错误", JOptionPane.ERROR_MESSAGE);
			e1.printStackTrace();
		}
	}
}
