/*
 * Holds the outcome of an invite as five hash sets: new users, new editors, modified groups,
 * invited users and unlocked block units. Getters return the live sets, so callers fill them in
 * place.
 */
package com.synezo.server.model.prototype;

import com.synezo.server.model.teamwork.MTWBlockUnit;
import com.synezo.server.model.user.MUserBase;

import java.util.HashSet;

public class InviteResult {
	/**
	 * Sets start empty and are never replaced, so a getter never returns null.
	 */
	private HashSet<MUserBase> setNewUsers = new HashSet<MUserBase>();
	private HashSet<MUserBase> setNewEditors = new HashSet<MUserBase>();
	private HashSet<MUserBase> setModifiedGroups = new HashSet<MUserBase>();
	private HashSet<MUserBase> setInvited = new HashSet<MUserBase>();
	private HashSet<MTWBlockUnit> setUnlocks = new HashSet<MTWBlockUnit>();
	
	

	public HashSet<MUserBase> getSetNewUsers() {
		return setNewUsers;
	}
	public HashSet<MUserBase> getSetNewEditors() {
		return setNewEditors;
	}
	public HashSet<MUserBase> getSetInvited() {
		return setInvited;
	}
	public HashSet<MUserBase> getSetModifiedGroups() {
		return setModifiedGroups;
	}
	public HashSet<MTWBlockUnit> getSetUnlocks() {
		return setUnlocks;
	}
}
