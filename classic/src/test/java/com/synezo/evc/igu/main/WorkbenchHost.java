package com.synezo.evc.igu.main;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceRegistration;

import com.synezo.evc.persistence.RecentFiles;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.plabel.PLabel;

/**
 * The classic workbench, run in the program's host as {@link Application#start} runs it once its licence check has
 * let it go on: {@code PlatformUI.createAndRunWorkbench(display, new SynezoWorkbenchAdvisor())}, on a thread of its
 * own, with the licence state the check leaves (nothing is licensed: the free edition). The workbench reads the
 * running application's context, which the host runs none of, so this one stands in for it as a service. Loaded
 * in the host (through the program's bundle), it lets a test run code on the display thread and read values back.
 */
public final class WorkbenchHost {

	private static final long TIMEOUT = TimeUnit.SECONDS.toMillis(60);

	private static Thread thread;

	private static ServiceRegistration<IApplicationContext> context;

	private static volatile Throwable failure;

	private WorkbenchHost() {
	}

	/**
	 * Starts the workbench and waits until its window is open
	 */
	static void start() throws Exception {
		Application.instance = new Application();
		Application.licenseManager.initLicensing(WorkbenchHost.class, "workbench.launcher", EVCPlugin.getRootPath());
		// the user's folder as an earlier start leaves it (its recent files written): the first start in a new
		// folder moves an earlier version's files in and restarts
		RecentFiles.loadRecentFiles();
		Bundle bundle = FrameworkUtil.getBundle(WorkbenchHost.class);
		context = bundle.getBundleContext().registerService(IApplicationContext.class, new TestApplicationContext(), null);
		thread = new Thread(() -> {
			try {
				Display display = PlatformUI.createDisplay();
				try {
					PlatformUI.createAndRunWorkbench(display, new SynezoWorkbenchAdvisor());
				} finally {
					display.dispose();
				}
			} catch (Throwable e) {
				failure = e;
			}
		}, "workbench");
		thread.start();
		waitFor(() -> PlatformUI.isWorkbenchRunning() && PlatformUI.getWorkbench().getDisplay().syncCall(
				() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null));
	}

	/**
	 * Closes the workbench and waits until its thread has ended
	 */
	static void stop() throws Exception {
		if (thread.isAlive() && PlatformUI.isWorkbenchRunning()) {
			Display display = PlatformUI.getWorkbench().getDisplay();
			display.asyncExec(() -> PlatformUI.getWorkbench().close());
		}
		thread.join(TIMEOUT);
		context.unregister();
	}

	/**
	 * @return the value the code answers, run on the display thread
	 */
	public static <T> T onDisplay(Callable<T> code) throws Exception {
		return PlatformUI.getWorkbench().getDisplay().syncCall(code::call);
	}

	/**
	 * Runs code on the display thread without waiting for it: an action that opens a modal dialog
	 */
	public static void later(Runnable code) {
		PlatformUI.getWorkbench().getDisplay().asyncExec(code);
	}

	/**
	 * Waits until the condition, asked on this thread, holds
	 * @throws IllegalStateException when the workbench has failed or the condition still fails after a minute
	 */
	public static void waitFor(BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + TIMEOUT;
		while (!condition.getAsBoolean()) {
			if (failure != null) {
				throw new IllegalStateException("The workbench failed", failure);
			}
			if (System.currentTimeMillis() > end || !thread.isAlive()) {
				throw new IllegalStateException("Timed out waiting on the workbench");
			}
			Thread.sleep(50);
		}
	}

	/**
	 * Waits until the condition, asked on the display thread, holds
	 */
	public static void waitOnDisplay(Callable<Boolean> condition) throws Exception {
		waitFor(() -> {
			try {
				return onDisplay(condition);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/**
	 * Presses the button with the text in the program's open windows, as its user does (the space key on it), once
	 * it shows; the press runs without waiting for what it starts (a dialog it opens waits for its own answer)
	 */
	public static void press(String text) throws Exception {
		waitOnDisplay(() -> button(text) != null);
		later(() -> {
			Event space = new Event();
			space.keyCode = ' ';
			space.character = ' ';
			button(text).notifyListeners(SWT.KeyUp, space);
		});
	}

	/**
	 * @return the shown button with the text in the display's open shells, the last opened first; null when none
	 */
	static PButton button(String text) {
		Shell[] shells = Display.getCurrent().getShells();
		for (int i = shells.length - 1; i >= 0; i--) {
			PButton button = shells[i].isVisible() ? button(shells[i], text) : null;
			if (button != null) {
				return button;
			}
		}
		return null;
	}

	private static PButton button(Control control, String text) {
		if (control instanceof PButton && control.isVisible() && text.equals(((PButton) control).getText())) {
			return (PButton) control;
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				PButton button = button(child, text);
				if (button != null) {
					return button;
				}
			}
		}
		return null;
	}

	/**
	 * @return the texts of the labels in the last opened shown shell (a dialog's message)
	 */
	public static List<String> texts() throws Exception {
		return onDisplay(() -> {
			Shell[] shells = Display.getCurrent().getShells();
			List<String> texts = new ArrayList<String>();
			for (int i = shells.length - 1; i >= 0 && texts.isEmpty(); i--) {
				if (shells[i].isVisible()) {
					texts(shells[i], texts);
				}
			}
			return texts;
		});
	}

	private static void texts(Control control, List<String> texts) {
		if (control instanceof PLabel && ((PLabel) control).getText() != null && !((PLabel) control).getText().isEmpty()) {
			texts.add(((PLabel) control).getText());
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				texts(child, texts);
			}
		}
	}

	/**
	 * @return the titles of the display's shown shells
	 */
	public static List<String> shells() throws Exception {
		return onDisplay(() -> {
			List<String> titles = new ArrayList<String>();
			for (Shell shell : Display.getCurrent().getShells()) {
				if (shell.isVisible()) {
					titles.add(shell.getText());
				}
			}
			return titles;
		});
	}

	/**
	 * The context of the application the workbench runs in: no arguments but the one that drops a stored layout,
	 * no branding
	 */
	private static final class TestApplicationContext implements IApplicationContext {

		private final Map<String, Object> arguments = Map.of(APPLICATION_ARGS, new String[] { "-clearPersistedState" });

		@Override
		public Map<String, Object> getArguments() {
			return arguments;
		}

		@Override
		public void applicationRunning() {
		}

		@Override
		public String getBrandingApplication() {
			return null;
		}

		@Override
		public String getBrandingName() {
			return null;
		}

		@Override
		public String getBrandingDescription() {
			return null;
		}

		@Override
		public String getBrandingId() {
			return null;
		}

		@Override
		public String getBrandingProperty(String key) {
			return null;
		}

		@Override
		public Bundle getBrandingBundle() {
			return null;
		}

		@Override
		public void setResult(Object result, org.eclipse.equinox.app.IApplication application) {
		}
	}
}
