package com.synezo.evc.igu.main;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceRegistration;

import com.synezo.evc.persistence.RecentFiles;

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
