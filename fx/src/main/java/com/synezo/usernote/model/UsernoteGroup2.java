/*
 * Group model that stores member ids rather than user objects and resolves them to users through
 * TeamworkManager on each getUsers call. Listeners registered through PropertyModel get events
 * built from the type and the first two values passed to firePropertyChange.
 */
package com.synezo.usernote.model;

import com.synezo.siteXmlDef.Igu.model.PropertyModel;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.util.beans.PropertyChangeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

public class UsernoteGroup2 extends UsernoteEntity implements PropertyModel {

	private List<PropertyChangeListener> listeners = new ArrayList<>();
	/**
	 * Copy-on-write so getUsers can iterate while ids are added or removed. setUserIds replaces it
	 * with the caller's own list, and later edits act on that list.
	 */
	private List<Long> userIds = new CopyOnWriteArrayList<>();

	public static final String GROUP_RENAME_EVENT = "UsernoteGroupRename";
	public static final String GROUP_REFRESH_EVENT = "UsernoteGroupRefresh";

	public UsernoteGroup2(Long groupdId) {
		super(groupdId, null);
	}

	@Override
	public void addListener(PropertyChangeListener l) {
		if (!listeners.contains(l))
			listeners.add(l);
	}

	@Override
	public void removeListener(PropertyChangeListener l) {
		listeners.remove(l);
	}

	@Override
	public void firePropertyChange(String type, Object o, Object o0, Object o1) {
		// Dispatches over a copy, so a listener may add or remove listeners during handleChange.
		new ArrayList<>(listeners).forEach(l -> {
			l.handleChange(new PropertyChangeEvent(this, type, o, o0));
		});
	}

	public List<UsernoteUser> getUsers() {
		return userIds.stream().map(u -> TeamworkManager.getInstance().getUser(u)).collect(Collectors.toList());
	}

	public boolean containsUser(Long id) {
		return userIds.contains(id);
	}

	public void addUser(Long id) {
		if (!userIds.contains(id)) {
			userIds.add(id);
		}
	}

	public void removeUser(Long uid) {
		if (userIds.contains(uid)) {
			// uid is a Long, so this calls remove(Object) and drops the matching id, not the
			// element at an index.
			userIds.remove(uid);
		}
	}

	public void setUserIds(List<Long> userIds) {
		this.userIds = userIds;
	}

}
