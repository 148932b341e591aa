/*
 * Stand-in for the GMF runtime's DestroyElementRequest: asks for an element to be removed from its model.
 */
package org.eclipse.gmf.runtime.emf.type.core.requests;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

public class DestroyElementRequest extends AbstractEditCommandRequest {

	private EObject elementToDestroy;

	private final boolean confirm;

	public DestroyElementRequest(TransactionalEditingDomain editingDomain, EObject elementToDestroy, boolean confirm) {
		super(editingDomain);
		this.elementToDestroy = elementToDestroy;
		// The confirm flag is only stored here, where GMF's requests report whether confirmation
		// is required.
		this.confirm = confirm;
	}

	public DestroyElementRequest(TransactionalEditingDomain editingDomain, boolean confirm) {
		this(editingDomain, null, confirm);
	}

	public EObject getElementToDestroy() {
		return elementToDestroy;
	}

	public void setElementToDestroy(EObject elementToDestroy) {
		this.elementToDestroy = elementToDestroy;
	}

}
