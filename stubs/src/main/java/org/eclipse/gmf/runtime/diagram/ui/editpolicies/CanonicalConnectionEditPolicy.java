/*
 * Stand-in for the GMF runtime's CanonicalConnectionEditPolicy, which no registry serves.
 */
package org.eclipse.gmf.runtime.diagram.ui.editpolicies;

import org.eclipse.gef.editpolicies.AbstractEditPolicy;

public abstract class CanonicalConnectionEditPolicy extends AbstractEditPolicy {
}
