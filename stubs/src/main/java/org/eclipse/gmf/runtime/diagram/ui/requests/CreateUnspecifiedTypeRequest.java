/*
 * Stand-in for the GMF runtime's CreateUnspecifiedTypeRequest: a GEF create request for an element of one of
 * several element types; edit parts answer it through the request for one of the types.
 */
package org.eclipse.gmf.runtime.diagram.ui.requests;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.requests.CreateRequest;

import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewAndElementRequest.ViewAndElementDescriptor;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;

public class CreateUnspecifiedTypeRequest extends CreateRequest {

	private final List elementTypes;

	private final PreferencesHint preferencesHint;

	private Object newObject;

	private final Map<IElementType, CreateViewAndElementRequest> requests = new HashMap<IElementType, CreateViewAndElementRequest>();

	public CreateUnspecifiedTypeRequest(List elementTypes, PreferencesHint preferencesHint) {
		this.elementTypes = elementTypes;
		this.preferencesHint = preferencesHint;
		setType(RequestConstants.REQ_CREATE);
	}

	/** The request for a view and element of one of the types, with this request's location, size and data. */
	public CreateViewAndElementRequest getRequestForType(IElementType type) {
		CreateViewAndElementRequest request = requests.get(type);
		if (request == null) {
			request = new CreateViewAndElementRequest(new ViewAndElementDescriptor(type, preferencesHint));
			requests.put(type, request);
		}
		request.setLocation(getLocation());
		request.setSize(getSize());
		request.setExtendedData(getExtendedData());
		return request;
	}

	public List getElementTypes() {
		return elementTypes;
	}

	public PreferencesHint getPreferencesHint() {
		return preferencesHint;
	}

	public void setNewObject(Object newObject) {
		this.newObject = newObject;
	}

	@Override
	public Object getNewObject() {
		return newObject;
	}

	@Override
	public Object getNewObjectType() {
		return elementTypes.isEmpty() ? null : elementTypes.get(0);
	}
}
