/*
 * A single shared object answers permission questions about teamwork prototypes for the user of
 * the current UserSession. Ownership compares the prototype's committer ID with the session user's
 * ID. Edit rights come from ownership or from a role that allows editing, while view rights come
 * from the role alone. Listeners are kept here and re-notified by refresh.
 */
package com.synezo.evc.gui.main;

import com.synezo.teamwork.TeamworkManager;
import com.synezo.teamwork.model.TeamworkPrototype;
import com.synezo.usernote.model.UsernoteRoleType;
import com.synezo.usernote.UserSession;

import java.util.ArrayList;
import java.util.List;

public class UsernotePermissions {

	private static UsernotePermissions instance;
	private List<Listener> listeners = new ArrayList<>();

	public static UsernotePermissions getInstance() {
		if(instance == null) instance = new UsernotePermissions();
		return instance;
	}

	private UsernotePermissions() {}

	public void addListener(Listener listener) {
		listeners.add(listener);
	}

	public void removeListener(Listener listener) {
		listeners.remove(listener);
	}

	private void notifyListeners() {
		// Listeners are called in the order they were added.
		listeners.stream().forEach(listener -> listener.onChanged());
	}

	public void refresh() {
		notifyListeners();
	}

	public boolean isCurrentUserEditing() {
		TeamworkPrototype prototype = Application.instance.getTeamworkManager().getPrototype();
		// False when the teamwork manager has no prototype loaded.
		if(prototype != null && isOwner(prototype)) return true;
		else return false;
	}

	public boolean isOwner(TeamworkPrototype workspace) {
		return workspace.getCommitter().getId().equals(UserSession.getInstance().getUser().getId());
	}

	public boolean canEdit(TeamworkPrototype workspace) {
		boolean canEdit = isOwner(workspace);
		UsernoteRoleType role = workspace.getRole(UserSession.getInstance().getUser().getId());
		// The OR keeps ownership in force: an owner can edit even if its role denies it, and a
		// missing role leaves only ownership.
		if(role != null) canEdit |= role.canEdit();
		return canEdit;
	}

	public boolean canView(TeamworkPrototype workspace) {
		UsernoteRoleType role = workspace.getRole(UserSession.getInstance().getUser().getId());
		// Without a role the user cannot view, even as the owner.
		if(role != null) return role.canView();
		return false;
	}

	public boolean isCurrentUserLoggedIn() {
		Long id = UserSession.getInstance().getUser().getId();
		if(id != null && id.equals(UserSession.getInstance().getUser().getId())) return true;
		else return false;
	}

	public interface Listener {

		void onChanged();

	}
}
