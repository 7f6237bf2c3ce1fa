/*
 * Lets GUI tests drive Swing from the test thread. Actions run on the event thread, either waited
 * for (onEdt) or not (later), and waitFor polls a condition every 100 ms for up to 15 seconds.
 * find walks the component trees of the showing windows depth first. press and optionPane build on
 * it to reach a dialog's parts once the dialog appears.
 */
package com.cysano;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;

/** Helpers the GUI tests share: run on the event thread, wait for a condition or a dialog. */
public class GuiTestUtil {

	/** Runs the call on the event thread without waiting, so that a modal dialog it opens can be answered. */
	public static <T> FutureTask<T> later(Callable<T> call) {
		// The FutureTask keeps the call's result or exception. get on it blocks until the modal
		// dialog has been closed and the call has returned.
		FutureTask<T> task = new FutureTask<T>(call);
		EventQueue.invokeLater(task);
		return task;
	}

	public static void onEdt(Runnable r) throws Exception {
		// Blocks until r has run. An exception thrown in r comes back wrapped in an
		// InvocationTargetException.
		EventQueue.invokeAndWait(r);
	}

	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The condition runs on the test thread, not on the event thread.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(100);
		}
	}

	/** The option pane of the dialog that is showing, once one shows. */
	public static JOptionPane optionPane() throws Exception {
		final JOptionPane[] found = new JOptionPane[1];
		// The lambda stores each match as it tests, so the pane returned is the one that ended the
		// wait.
		waitFor(() -> (found[0] = find(JOptionPane.class, null)) != null);
		return found[0];
	}

	/** Waits for the button with that text, in a dialog say, and clicks it. */
	public static void press(String text) throws Exception {
		waitFor(() -> find(AbstractButton.class, text) != null);
		// Looked up again because the wait keeps no result.
		AbstractButton b = find(AbstractButton.class, text);
		onEdt(b::doClick);
	}

	/** The first showing component of that class, and with that text when text is given. */
	public static <T extends Component> T find(Class<T> type, String text) {
		for (Window w : Window.getWindows()) {
			// Hidden and disposed windows are skipped, so a closed dialog still listed by
			// getWindows cannot match.
			T c = w.isShowing() ? find(w, type, text) : null;
			if (c != null) {
				return c;
			}
		}
		return null;
	}

	public static <T extends Component> T find(Component c, Class<T> type, String text) {
		// A component is checked before its children. When text is given the match is cast to
		// AbstractButton, so text only works with button types.
		if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) {
			return type.cast(c);
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
