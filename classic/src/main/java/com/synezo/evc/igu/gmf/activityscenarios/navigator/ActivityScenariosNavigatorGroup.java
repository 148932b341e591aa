package com.synezo.evc.igu.gmf.activityscenarios.navigator;

/**
 * A named group of navigator items, shown with its own icon.
 */
public class ActivityScenariosNavigatorGroup {

	/**
	 * Name shown for the group
	 */
	private final String groupName;

	/**
	 * Path of the group's icon in the plug-in
	 */
	private final String icon;

	public ActivityScenariosNavigatorGroup(final String groupName, final String icon) {
		this.groupName = groupName;
		this.icon = icon;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getIcon() {
		return icon;
	}
}
