/*
 * Stand-in for the GMF runtime's CreateViewAndElementRequest: a request for a new semantic element of a type
 * and a view of it; the element request is made in the host's element and the descriptor adapts to the new
 * element once created.
 */
package org.eclipse.gmf.runtime.diagram.ui.requests;

import org.eclipse.emf.ecore.EObject;

import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.gmf.runtime.emf.type.core.IHintedType;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;
import org.eclipse.gmf.runtime.notation.Node;

public class CreateViewAndElementRequest extends CreateViewRequest {

	/** A view descriptor for an element still to be created; it adapts to the element and its type. */
	public static class ViewAndElementDescriptor extends CreateViewRequest.ViewDescriptor {

		private final IElementType elementType;

		private CreateElementRequest createElementRequest;

		public ViewAndElementDescriptor(IElementType elementType, PreferencesHint preferencesHint) {
			super(null, Node.class, elementType instanceof IHintedType ? ((IHintedType) elementType).getSemanticHint() : null,
					preferencesHint);
			this.elementType = elementType;
		}

		public IElementType getElementType() {
			return elementType;
		}

		public void setCreateElementRequest(CreateElementRequest createElementRequest) {
			this.createElementRequest = createElementRequest;
		}

		/** The new element, its type, or (once created) its view. */
		public Object getElementAdapterTarget(Class adapter) {
			if (adapter == IElementType.class) {
				return elementType;
			}
			EObject element = createElementRequest == null ? null : createElementRequest.getNewElement();
			return adapter.isInstance(element) ? element : null;
		}
	}

	public CreateViewAndElementRequest(ViewAndElementDescriptor descriptor) {
		super(descriptor);
	}

	public ViewAndElementDescriptor getViewAndElementDescriptor() {
		return (ViewAndElementDescriptor) getViewDescriptors().get(0);
	}
}
