package com.synezo.evc.igu.gef.generalUtilities.navigationTool;

import org.eclipse.gef.requests.ChangeBoundsRequest;

/**
 * ChangeBoundsRequest whose type may be given at construction, applied through setType.
 */
public class  TypedRequest extends ChangeBoundsRequest {

	public TypedRequest() {
		super();
	}

	public TypedRequest(Object type) {
		super();
		setType(type);
	}
}
