/*
 * Builds an informational report for events that carry no exception, such as the OPEN_ERROR report
 * that ErrorHandler.sendOpenErrorReport posts through ErrorReportTask. The environment map is
 * gathered at construction through ErrorHandler.getEnvironmentInfo, which leaves out the native
 * library loader log. appendDetails writes editor info and view preferences as ClientErrorReport
 * does, then the report type and caller data between asterisk rows, then memory and bundle info.
 */
package com.synezo.reporter;

import com.synezo.evc.gui.main.editor.EditorManager;
import com.synezo.preferences.PreferenceKeyType;
import com.synezo.preferences.Preferences2;
import com.sun.management.OperatingSystemMXBean;

import java.lang.management.ManagementFactory;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class InfoReport extends AbstractErrorReport {
	public static enum InfoReportType {
		OPEN_ERROR("OPEN ERROR");

		String label;

		InfoReportType(final String label) {
			this.label = label;
		}

		/**
		 * Returns the label, with a space, not the constant's name().
		 */
		public String getName() {
			return this.label;
		}
	}

	private String typeName;
	/**
	 * Lines are written in the map's insertion order; may be null.
	 */
	private LinkedHashMap<String, Object> reportData;

	public InfoReport(final InfoReportType type, final LinkedHashMap<String, Object> data) {
		super(ErrorHandler.getEnvironmentInfo());
		this.typeName = type.getName();
		this.reportData = data;
	}

	@Override
	protected StringBuffer createBuffer() {
		return new StringBuffer("Info Report\n\n");
	}

	@Override
	protected void appendDetails(final StringBuffer sb) {
		sb.append(getEditorInfo());

		// ui view related
		sb.append(" \n");
		sb.append("UI View Preferences \n");
		// Every preference read is unboxed, so each key must resolve to a non-null Boolean for the
		// UI and scenarios editors.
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

		sb.append(" \n**************");
		sb.append(" \nReporting: ");
		sb.append(this.typeName);
		sb.append(" \n");
		// With null data the block holds only the Reporting line between the two rows of
		// asterisks.
		if (this.reportData != null) {
			final StringBuffer data = new StringBuffer();
			// Each key is turned back into a String for the lookup, and a null value prints as
			// "null"; {"file": "a.prj"} yields the line "file: a.prj".
			for (final Iterator iter = this.reportData.keySet().iterator(); iter.hasNext();) {
				final String key = iter.next().toString();
				data.append(key);
				data.append(": ");
				data.append(this.reportData.get(key));
				data.append("\n");
			}
			sb.append(data.toString());
		}

		sb.append("**************");

		// Skipped entirely when the environment map is null or empty.
		if ((this.systemProperties != null) && (this.systemProperties.size() > 0)) {
			final int megabyte = 1024 * 1024;

			sb.append("\n\nMemory Info:\n");

			try {
				// Failures in reading physical memory, such as a failed cast on a JVM without this
				// interface, are swallowed and drop only those two lines.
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

			// Figures truncate to whole megabytes; this line adds free heap to the unallocated
			// part of max heap, e.g. 50 + (1024 - 256) = 818 Mb.
			sb.append("Total free memory: "
					+ ((Runtime.getRuntime().freeMemory() + (Runtime.getRuntime().maxMemory() - Runtime.getRuntime()
							.totalMemory())) / megabyte) + "Mb\n");

			appendBundleInfo(sb);
		}

	}
}
