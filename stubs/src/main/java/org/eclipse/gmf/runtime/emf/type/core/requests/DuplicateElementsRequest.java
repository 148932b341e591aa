/*
 * Stand-in for the GMF runtime's DuplicateElementsRequest: asks for copies of elements.
 */
package org.eclipse.gmf.runtime.emf.type.core.requests;

import java.util.List;

import org.eclipse.emf.transaction.TransactionalEditingDomain;

public class DuplicateElementsRequest extends AbstractEditCommandRequest {

	private final List elementsToBeDuplicated;

	public DuplicateElementsRequest(TransactionalEditingDomain editingDomain, List elementsToBeDuplicated) {
		super(editingDomain);
		this.elementsToBeDuplicated = elementsToBeDuplicated;
	}

	public List getElementsToBeDuplicated() {
		return elementsToBeDuplicated;
	}

}
