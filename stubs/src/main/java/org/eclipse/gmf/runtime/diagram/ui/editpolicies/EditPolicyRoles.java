/*
 * Stand-in for the GMF runtime's EditPolicyRoles: the roles under which diagram edit parts install their policies.
 */
package org.eclipse.gmf.runtime.diagram.ui.editpolicies;

public interface EditPolicyRoles {

	String SEMANTIC_ROLE = "SemanticPolicy";

	String CANONICAL_ROLE = "Canonical";

	String CONNECTION_HANDLES_ROLE = "ConnectionHandlesPolicy";

	String CREATION_ROLE = "CreationPolicy";
}
