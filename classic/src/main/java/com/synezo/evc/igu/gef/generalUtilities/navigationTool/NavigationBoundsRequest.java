/*
 * Navigation subclass of GEF's ChangeBoundsRequest that adds no fields or behavior of its own.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool;

import org.eclipse.gef.requests.ChangeBoundsRequest;

public class NavigationBoundsRequest extends ChangeBoundsRequest {

	
	/**
	 * Constructor for NavigationBoundsRequest.
	 */
	public NavigationBoundsRequest() {
		super();
	}

	
}
