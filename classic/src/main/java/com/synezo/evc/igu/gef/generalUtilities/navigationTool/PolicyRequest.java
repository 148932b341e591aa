/*
 * ChangeBoundsRequest carrying a HandleKind; the constructor taking a type only calls setType, so
 * the HandleKind stays null until setPolicy is called.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool;

import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.HandleKind;

import org.eclipse.gef.requests.ChangeBoundsRequest;

public class PolicyRequest extends ChangeBoundsRequest {
	HandleKind policy;
	public PolicyRequest() {
		super();
	}
	public PolicyRequest(HandleKind policy) {
		super();
		this.policy = policy;
	}


	public PolicyRequest(Object type) {
		super();
		setType(type);
	}
	public HandleKind getPolicy() {
		return policy;
	}
	public void setPolicy(HandleKind policy) {
		this.policy = policy;		
	}
}
