/*
 * Stand-in for the GMF runtime's TreeConnectionBendpointEditPolicy: the handles of a connection routed as a tree.
 */
package org.eclipse.gmf.runtime.diagram.ui.internal.editpolicies;

import org.eclipse.gmf.runtime.diagram.ui.editpolicies.ConnectionBendpointEditPolicy;

public class TreeConnectionBendpointEditPolicy extends ConnectionBendpointEditPolicy {
}
