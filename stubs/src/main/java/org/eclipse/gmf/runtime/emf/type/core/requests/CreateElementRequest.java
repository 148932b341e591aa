/*
 * Stand-in for the GMF runtime's CreateElementRequest: asks for a new element of a type in a container,
 * under a containment feature; the command puts the new element on it.
 */
package org.eclipse.gmf.runtime.emf.type.core.requests;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

import org.eclipse.gmf.runtime.emf.type.core.IElementType;

public class CreateElementRequest extends AbstractEditCommandRequest {

	private EObject container;

	private final IElementType elementType;

	private EReference containmentFeature;

	private EObject newElement;

	public CreateElementRequest(TransactionalEditingDomain editingDomain, EObject container, IElementType elementType) {
		super(editingDomain);
		this.container = container;
		this.elementType = elementType;
	}

	public EObject getContainer() {
		return container;
	}

	public void setContainer(EObject container) {
		this.container = container;
	}

	public IElementType getElementType() {
		return elementType;
	}

	public EReference getContainmentFeature() {
		return containmentFeature;
	}

	public void setContainmentFeature(EReference containmentFeature) {
		this.containmentFeature = containmentFeature;
	}

	public EObject getNewElement() {
		return newElement;
	}

	public void setNewElement(EObject newElement) {
		this.newElement = newElement;
	}
}
