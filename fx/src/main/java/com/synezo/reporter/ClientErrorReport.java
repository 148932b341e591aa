/*
 * Builds the text of a client error report: createBuffer picks a fatal or non-fatal header, and
 * appendDetails adds editor info, the UI and scenario view preferences, the exception with its
 * stack trace, memory figures with bundle info, and any user notes. ErrorHandler creates it with a
 * fatal flag derived from the handling type, and UnexpectedExitReport extends it with a null
 * throwable. Notes appear only if setUserNotes is called before the details are built.
 */
package com.synezo.reporter;

import com.synezo.evc.gui.main.editor.EditorManager;
import com.synezo.preferences.PreferenceKeyType;
import com.synezo.preferences.Preferences2;
import com.sun.management.OperatingSystemMXBean;

import java.lang.management.ManagementFactory;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedHashMap;

public class ClientErrorReport extends AbstractErrorReport {

	/**
	 * May be null; appendDetails then writes a placeholder line instead of the class name, message
	 * and stack trace.
	 */
	private Throwable throwable;

	private String userNotes;
	/**
	 * Selects the header in createBuffer; the constructor always overwrites the initial true.
	 */
	private boolean fatal = true;

	public ClientErrorReport(final Throwable throwable, final LinkedHashMap<Object, Object> environmentInfo, boolean isFatal) {
		super(environmentInfo);
		this.throwable = throwable;
		this.fatal = isFatal;
	}

	@Override
	protected StringBuffer createBuffer() {
		final StringBuffer sb;
		if (fatal) {
			sb = new StringBuffer("Client Fatal Error Report\n\n");
		} else {
			sb = new StringBuffer("Client Error Report\n\n");
		}
		return sb;
	}

	public Throwable getThrowable() {
		return this.throwable;
	}

	public LinkedHashMap<Object, Object> getEnvironment() {
		return this.systemProperties;
	}

	public String getUserNotes() {
		return this.userNotes;
	}

	public void setUserNotes(final String userNotes) {
		this.userNotes = userNotes;
	}

	@Override
	protected void appendDetails(final StringBuffer sb) {

		sb.append(getEditorInfo());

		// ui view related
		sb.append(" \n");
		sb.append("UI View Preferences \n");
		// Each Preferences2.get result is unboxed into a boolean, so every one of these keys must
		// resolve to a non-null Boolean. All flags of a view share one line, e.g. " - Rulers:
		// activated - Grid: deactivated".
		boolean value = Preferences2.get(EditorManager.EDITORS.UIEDITOR, Boolean.class, PreferenceKeyType.SHOW_HELP_TEXTS_EVENTS);
		final String scenarioEventsState = value ? "activated" : "deactivated";
		sb.append("Events progressive disclosure: " + scenarioEventsState);
		value = Preferences2.get(EditorManager.EDITORS.UIEDITOR, Boolean.class, PreferenceKeyType.SHOW_WIGET_PREVIEWER);
		final String widgetState = value ? "activated" : "deactivated";
		sb.append(" - Widget preview: " + widgetState);
		value = Preferences2.get(EditorManager.EDITORS.UIEDITOR, Boolean.class, PreferenceKeyType.SHOW_RULERS);
		final String rulersState = value ? "activated" : "deactivated";
		sb.append(" - Rulers: " + rulersState);
		value = Preferences2.get(EditorManager.EDITORS.UIEDITOR, Boolean.class, PreferenceKeyType.SHOW_GRID);
		final String gridState = value ? "activated" : "deactivated";
		sb.append(" - Grid: " + gridState);
		value = Preferences2.get(EditorManager.EDITORS.UIEDITOR, Boolean.class, PreferenceKeyType.SNAP_TO_GEOMETRY);
		final String snapState = value ? "activated" : "deactivated";
		sb.append(" - Snap to geometry: " + snapState);

		// scenarios related
		sb.append(" \n");
		sb.append("Scenarios View Preferences \n");
		value = Preferences2.get(EditorManager.EDITORS.SCENARIOS, Boolean.class, PreferenceKeyType.SHOW_RULERS);
		final String scenariosRulersState = value ? "activated" : "deactivated";
		sb.append(" - Rulers: " + scenariosRulersState);
		value = Preferences2.get(EditorManager.EDITORS.SCENARIOS, Boolean.class, PreferenceKeyType.SHOW_GRID);
		final String scenaiosGridState = value ? "activated" : "deactivated";
		sb.append(" - Grid: " + scenaiosGridState);
		value = Preferences2.get(EditorManager.EDITORS.SCENARIOS, Boolean.class, PreferenceKeyType.SNAP_TO_GEOMETRY);
		final String scenariosSnapState = value ? "activated" : "deactivated";
		sb.append(" - Snap to geometry: " + scenariosSnapState);

		sb.append(" \n");

		sb.append(" \nException:");
		if (this.throwable != null) {
			final StackTraceElement[] stackTrace = this.throwable.getStackTrace();

			sb.append(this.throwable.getClass().getName());
			sb.append("\nMessage:\n");
			sb.append(this.throwable.getMessage());
			if (this.throwable instanceof InvocationTargetException) {
				sb.append("\nInvocationTargetException message:\n");
				// Also appends the message of the target exception that the
				// InvocationTargetException wraps.
				sb.append(((InvocationTargetException) this.throwable).getTargetException().getMessage());
			}
			sb.append("\nStack Trace:\n");
			for (int i = 0; i < stackTrace.length; i++) {
				sb.append(stackTrace[i]);
				sb.append("\n");
			}
		} else {
			sb.append("Throwable is null. Cannot get stacktrace.");
			sb.append("\n");
		}

		// Memory and bundle info are written only when the inherited systemProperties map is
		// non-null and non-empty.
		if ((this.systemProperties != null) && (this.systemProperties.size() > 0)) {
			// Integer division by 1048576 truncates to whole megabytes, e.g. 1572864 bytes gives 1
			// Mb.
			final int megabyte = 1024 * 1024;

			sb.append("\n\nMemory Info:\n");

			try {
				// The cast to the com.sun.management interface can fail on a JVM that lacks it;
				// any exception here drops only the two physical memory lines.
				final OperatingSystemMXBean osMxBean = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
				final long totalMemorySize = osMxBean.getTotalPhysicalMemorySize();
				final long freeMemorySize = osMxBean.getFreePhysicalMemorySize();
				sb.append("Total physical memory: " + (totalMemorySize / megabyte) + "Mb\n");
				sb.append("Free physical memory: " + (freeMemorySize / megabyte) + "Mb\n");
			} catch (final Exception e) {
				// couldn't get physical memory info
			}

			sb.append("Free memory: " + (Runtime.getRuntime().freeMemory() / megabyte) + "Mb\n");

			sb.append("Allocated memory: " + (Runtime.getRuntime().totalMemory() / megabyte) + "Mb\n");
			sb.append("Max memory: " + (Runtime.getRuntime().maxMemory() / megabyte) + "Mb\n");

			// Free heap plus heap not yet allocated: with 100 Mb free, 2048 Mb max and 512 Mb
			// allocated this prints 100 + (2048 - 512) = 1636 Mb.
			sb.append("Total free memory: "
					+ ((Runtime.getRuntime().freeMemory() + (Runtime.getRuntime().maxMemory() - Runtime.getRuntime()
							.totalMemory())) / megabyte) + "Mb\n");

			appendBundleInfo(sb);
		}

		// Null or empty notes add no section.
		if ((this.userNotes != null) && (this.userNotes.length() > 0)) {
			sb.append("\n\nUser Notes:\n");
			sb.append(this.userNotes);
		}

	}
}
