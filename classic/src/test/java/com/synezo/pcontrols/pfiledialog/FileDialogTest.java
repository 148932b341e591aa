/*
 * Checks that a PFileDialog sits on its parent shell, is modal and in save style, answers the file
 * named in the folder it is given, and keeps that folder as its filter path. The test compares the
 * list that host.call("choose") returns with the lines it expects. InHost.choose builds the shell
 * and dialog, sets the folder and file name, then arms a timer that keeps pressing Enter so the
 * dialog is answered without a person. Both sides derive the folder from the basedir system
 * property, falling back to "..", so the expected path matches the one the dialog answers.
 */
package com.synezo.pcontrols.pfiledialog;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import com.synezo.pcontrols.HostedTest;

/** The file dialog opens on its parent's shell in the folder given, and answers the path chosen there. */
class FileDialogTest extends HostedTest {

	@Test
	void answersThePathChosenInTheFolderGiven() throws Throwable {
		File folder = new File(System.getProperty("basedir", ".."), "target/host/FileDialogTest");
		assertEquals(List.of("on parent: true, modal: true, save: true",
				"answered: " + new File(folder.getAbsoluteFile(), "plan.txt").getPath(),
				"filter path: " + folder.getAbsolutePath()), host.call("choose"));
	}

	static class InHost {

		static final Display display = new Display();

		static List<String> choose() {
			Shell shell = new Shell(display);
			shell.open();
			String folder = new File(System.getProperty("basedir", ".."), "target/host/FileDialogTest").getAbsolutePath();
			PFileDialog dialog = new PFileDialog(shell, SWT.SAVE);
			List<String> seen = new ArrayList<String>();
			seen.add("on parent: " + (dialog.getParent() == shell) + ", modal: "
					+ ((dialog.getStyle() & SWT.APPLICATION_MODAL) != 0) + ", save: " + ((dialog.getStyle() & SWT.SAVE) != 0));
			dialog.setFilterPath(folder);
			dialog.setFileName("plan.txt");
			boolean[] answered = { false };
			// The timer is armed before open(), since the lines after open() run only once the
			// dialog has answered.
			pressEnterUntil(answered, 0);
			String path = dialog.open();
			// Setting the flag ends the chain of timers; without it they would keep posting keys
			// after the dialog has closed.
			answered[0] = true;
			seen.add("answered: " + path);
			seen.add("filter path: " + dialog.getFilterPath());
			shell.dispose();
			return seen;
		}

		/** Presses Enter on the keyboard every half second until the dialog has answered, Escape after five seconds */
		static void pressEnterUntil(boolean[] answered, int presses) {
			// The presses are counted from 0: the first ten, one each half second, are Enter, and
			// from the eleventh on Escape is sent, so a dialog that does not take Enter still
			// closes.
			display.timerExec(500, () -> {
				if (!answered[0]) {
					Event key = new Event();
					key.type = SWT.KeyDown;
					key.keyCode = presses < 10 ? SWT.CR : SWT.ESC;
					key.character = presses < 10 ? SWT.CR : SWT.ESC;
					display.post(key);
					key.type = SWT.KeyUp;
					display.post(key);
					pressEnterUntil(answered, presses + 1);
				}
			});
		}
	}
}
