/*
 * Holds an ordered list of widget tool groups, with append, insert-at-front and
 * remove-by-equality; getId returns null.
 */
package com.synezo.evc.model.widgets;

import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.util.ArrayList;
import java.util.List;

public class WidgetManager extends AbstractModel {
	
	List<WidgetToolGroup> groups;
	
	public WidgetManager() {
		groups = new ArrayList<WidgetToolGroup>();
	}
	
	public List<WidgetToolGroup> getGroups() {
		return groups;
	}
	
	public void setGroups(List<WidgetToolGroup> groups) {
		// Keeps the caller's list itself, so later add and remove calls change that list.
		this.groups = groups;
	}
	
	public void addGroup(WidgetToolGroup group) {
		this.groups.add(group);
	}
	
	public void prependGroup(WidgetToolGroup group) {
		this.groups.add(0, group);
	}
	
	public void removeGroup(WidgetToolGroup group) {
		this.groups.remove(group);
	}
	
	@Override
	public String getId() {
		return null;
	}

}
