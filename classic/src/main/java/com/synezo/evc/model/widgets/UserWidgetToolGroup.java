/*
 * Tool group for user widget libraries that can take a new label and can be copied into another
 * library together with its tools.
 */
package com.synezo.evc.model.widgets;

import java.util.List;

public class UserWidgetToolGroup extends WidgetToolGroup {

	public UserWidgetToolGroup (String groupLabel, int reach, boolean enabled, UserWidgetLibrary library, String labelFolder) {	
		super(groupLabel, reach, enabled, library, labelFolder);
	}

	public UserWidgetToolGroup (String groupLabel, int reach, boolean enabled, WidgetManager manager, String labelFolder) {
		super(groupLabel, reach, enabled, manager, labelFolder);
	}

	public void a_3(String newLabel) {
		a.b = newLabel;
	}

	/**
	 * The new group reuses this group's a.a, d(), c() and f() values but belongs to
	 * destinationLibrary. Each tool is added as tool.a(newGroup), so it is created for the new
	 * group.
	 */
	public UserWidgetToolGroup a(UserWidgetLibrary destinationLibrary) {
		UserWidgetToolGroup newGroup = new UserWidgetToolGroup(a.a, d(), c(),
				destinationLibrary, f());
		
		for (UserWidgetTool tool : (List<UserWidgetTool>) b()) {
			newGroup.a(tool.a(newGroup));
		}
		return newGroup;
	}
}
