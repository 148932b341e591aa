/*
 * Stand-in for the GMF runtime's CreateElementCommand: creates an element of the requested type and adds it
 * to the container's containment feature (the request's, or the first that can hold it); the request and the
 * result carry the new element.
 */
package org.eclipse.gmf.runtime.emf.type.core.commands;

import java.util.Collection;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.gmf.runtime.emf.type.core.requests.ConfigureRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;

public class CreateElementCommand extends EditElementCommand {

	private EObject newElement;

	private EReference containmentFeature;

	public CreateElementCommand(CreateElementRequest request) {
		super(request.getLabel(), request.getContainer(), request);
	}

	protected CreateElementRequest getCreateRequest() {
		return (CreateElementRequest) getRequest();
	}

	public IElementType getElementType() {
		return getCreateRequest().getElementType();
	}

	protected EReference getContainmentFeature() {
		return containmentFeature != null ? containmentFeature : getCreateRequest().getContainmentFeature();
	}

	protected void setContainmentFeature(EReference containmentFeature) {
		this.containmentFeature = containmentFeature;
	}

	protected EObject getNewElement() {
		return newElement;
	}

	@Override
	protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		// No configure command runs after creation here. In GMF, the new element's type sets the
		// element up through the request that createConfigureRequest builds.
		newElement = doDefaultElementCreation();
		if (newElement == null) {
			return CommandResult.newErrorCommandResult("no element created");
		}
		getCreateRequest().setNewElement(newElement);
		return CommandResult.newOKCommandResult(newElement);
	}

	protected EObject doDefaultElementCreation() {
		IElementType type = getElementType();
		EClass eClass = type == null ? null : type.getEClass();
		EReference containment = getContainmentFeature();
		if (eClass == null && containment != null) {
			eClass = containment.getEReferenceType();
		}
		EObject container = getElementToEdit();
		if (eClass == null || container == null) {
			return null;
		}
		if (containment == null) {
			for (EReference reference : container.eClass().getEAllContainments()) {
				if (containment == null && reference.getEReferenceType().isSuperTypeOf(eClass)) {
					containment = reference;
				}
			}
		}
		EObject element = eClass.getEPackage().getEFactoryInstance().create(eClass);
		if (containment != null) {
			if (containment.isMany()) {
				((Collection) container.eGet(containment)).add(element);
			} else {
				container.eSet(containment, element);
			}
		}
		return element;
	}

	protected ConfigureRequest createConfigureRequest() {
		return new ConfigureRequest(getEditingDomain(), newElement, getElementType());
	}
}
