/*
 * Stand-in for the GMF runtime's CreateConnectionViewAndElementRequest: a request for a new relationship of an
 * element type between two nodes, and an edge view of it.
 */
package org.eclipse.gmf.runtime.diagram.ui.requests;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.ecore.EObject;

import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.gmf.runtime.emf.type.core.IHintedType;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateRelationshipRequest;

public class CreateConnectionViewAndElementRequest extends CreateConnectionViewRequest {

	private final IElementType elementType;

	private CreateRelationshipRequest createRelationshipRequest;

	public CreateConnectionViewAndElementRequest(final IElementType elementType, PreferencesHint preferencesHint) {
		super(new ConnectionViewDescriptor(null, elementType instanceof IHintedType
				? ((IHintedType) elementType).getSemanticHint() : null, preferencesHint));
		this.elementType = elementType;
	}

	public IElementType getElementType() {
		return elementType;
	}

	public void setCreateRelationshipRequest(CreateRelationshipRequest createRelationshipRequest) {
		this.createRelationshipRequest = createRelationshipRequest;
	}

	/** Adapts to the new relationship once the relationship request has created it, and to its element type. */
	public IAdaptable getRelationshipAdapter() {
		return new IAdaptable() {
			public <T> T getAdapter(Class<T> adapter) {
				if (adapter == IElementType.class) {
					return adapter.cast(elementType);
				}
				EObject created = createRelationshipRequest == null ? null : createRelationshipRequest.getNewElement();
				return adapter.isInstance(created) ? adapter.cast(created) : null;
			}
		};
	}
}
