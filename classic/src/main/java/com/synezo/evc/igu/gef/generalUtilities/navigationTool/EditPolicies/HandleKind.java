package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

/**
 * A enumeration of the kind of box handles managed
 *
 */
public enum HandleKind {

	/**
	 * Handle located at one of the vertexes of the given figure.
	 */
	VERTEX,

	/**
	 * Handle located at the first base of the given figure.
	 */
	BASE1,

	/**
	 * Handle located at the second base of the given figure.
	 */
	BASE2;

}
