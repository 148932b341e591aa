/*
 * Sends invitations for a teamwork prototype to a list of contact records through TeamworkService
 * and keeps the returned pages for the caller. doOperation returns 2 when the operation is
 * unavailable. On a service error it returns -2, with the error stored in usernote and its code in
 * resultCode; otherwise it returns 0. getMetricParams reports the prototype id, its container's
 * account details, the session user name and the invitee count.
 */
package com.synezo.evc.operations.teamwork;

import com.synezo.evc.Messages2;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.teamwork.TeamworkService;
import com.synezo.teamwork.model.TeamworkItem;
import com.synezo.usernote.ErrorInfo;
import com.synezo.usernote.UsernoteSession;
import com.synezo.usernote.model.Page;
import com.synezo.usernote.model.Record;
import com.synezo.util.Pair;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TeamworkInviteOperation extends AbstractTeamworkOperation {

	/**
	 * The constructor copies the given records into this list, so later changes to the caller's
	 * list do not affect the invitation.
	 */
	List<Record> invitees = new ArrayList<Record>();
	TeamworkItem prototype;
	private List<Page> invitationResults;
	
	public TeamworkInviteOperation(
			ScenarioProjectModel model,
			TeamworkItem item, 
			List<Record> invitees) {
		
		super(model);
		this.invitees.addAll(invitees);
		this.prototype = item;
	}

	@Override
	public int doOperation(List<OperationParameter> obParams) {

		resultCode = 0;
		
		// Checked before any service call; 2 is returned while resultCode stays 0.
		if (!isAvailable()) return 2;
		
		Pair<ErrorInfo, List<Page>> result = 
			TeamworkService.initJaxb().inviteContacts(prototype, invitees);
		
		if (result.first != null) {
			usernote = result.first;
			resultCode = result.first.getCode();
			
			return -2;
		}
		
		// A null page list keeps the earlier results, which are null before any success.
		if (result.getSecond() != null) {
			invitationResults = result.getSecond();
		}
		
		return 0;
	}

	@Override
	public String getDescription() {
		return Messages2.getMessage("UsernoteTransferDialog.invite");
	}

	@Override
	public String getName() {
		return "twInviteEditors";
	}

	@Override
	public String getTitle() {
		return "twInviteEditors";
	}
	
	public List<Page> getInvitationResults() {
		return invitationResults;
	}
	
	@Override
	public boolean hasMetrics() {
		return true;
	}
	
	@Override
	public HashMap getMetricParams(List<OperationParameter> obParams) {
		HashMap hashMap = new HashMap();
		if (prototype != null) {
			hashMap.put("prototype_id", prototype.getId());
			// Account entries are added only when the container has an annotation. The container
			// itself must not be null.
			if (prototype.getContainer().getAnnotation() != null) {
				hashMap.put("account", prototype.getContainer().getAnnotation().getId());
				hashMap.put("account_type", prototype.getContainer().getAnnotation().getLabel());
			}
			hashMap.put("username", UsernoteSession.getInstance().getUsername());
		}
		// Counted even without a prototype and stored as a string, so three records give "3".
		hashMap.put("users", String.valueOf(invitees.size()));
		return hashMap;
	}
}
