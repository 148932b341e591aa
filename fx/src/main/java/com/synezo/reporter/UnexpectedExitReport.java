/*
 * Reports a process exit that came with no exception: it passes a null throwable and a non-fatal
 * flag, so the inherited details print the null-throwable line, and it prepends the crashed PIDs
 * when the list is non-empty.
 */
package com.synezo.reporter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class UnexpectedExitReport extends ClientErrorReport {

	private List<String> crashedPids = new ArrayList<>();

	public UnexpectedExitReport(LinkedHashMap<Object, Object> environmentInfo, List<String> crashedPids) {
		super(null, environmentInfo, false);
		this.crashedPids = crashedPids;
	}

	@Override
	protected StringBuffer createBuffer() {
		return new StringBuffer("Unexpected Exit Report\n\n");
	}

	@Override
	protected void appendDetails(StringBuffer sb) {

		if (!crashedPids.isEmpty()) {
			sb.append("Crashed PIDS: " + crashedPids.toString() + "\n");
		}
		super.appendDetails(sb);
	}

}
