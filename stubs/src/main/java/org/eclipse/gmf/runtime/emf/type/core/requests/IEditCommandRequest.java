/*
 * Stand-in for the GMF runtime's IEditCommandRequest: a request to edit a model, with its editing domain,
 * label and named parameters.
 */
package org.eclipse.gmf.runtime.emf.type.core.requests;

import org.eclipse.emf.transaction.TransactionalEditingDomain;

public interface IEditCommandRequest {

	TransactionalEditingDomain getEditingDomain();

	String getLabel();

	void setLabel(String label);

	Object getParameter(String name);

	void setParameter(String name, Object value);
}
