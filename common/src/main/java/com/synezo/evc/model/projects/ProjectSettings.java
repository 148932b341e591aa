/*
 * A project change set that also carries one ProjectVersion of settings, starting at
 * ProjectVersion.DEFAULT.
 */
package com.synezo.evc.model.projects;

/**
 * Project settings
 */
public class ProjectSettings extends ProjectChangeSet {

	private ProjectVersion settings = ProjectVersion.DEFAULT;

	public void setSettings(ProjectVersion sts) {
		settings = sts;
	}

	public ProjectVersion getSettings() {
		return settings;
	}

	/**
	 * A null source leaves this object unchanged; otherwise the change set is merged first and
	 * then the source's settings object is taken over by reference.
	 */
	public void copyFrom(ProjectSettings ps) {
		if (ps == null)
			return;
		super.mergeFrom(ps);
		settings = ps.getSettings();
	}
}
