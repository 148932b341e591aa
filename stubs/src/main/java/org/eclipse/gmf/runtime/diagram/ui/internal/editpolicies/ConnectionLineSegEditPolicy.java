/*
 * Stand-in for the GMF runtime's ConnectionLineSegEditPolicy: the handles of a connection drawn in straight segments.
 */
package org.eclipse.gmf.runtime.diagram.ui.internal.editpolicies;

import org.eclipse.gmf.runtime.diagram.ui.editpolicies.ConnectionBendpointEditPolicy;

public class ConnectionLineSegEditPolicy extends ConnectionBendpointEditPolicy {
}
