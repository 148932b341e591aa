/*
 * Stand-in for the GMF runtime's CreateUnspecifiedTypeRequest: a GEF create request for an element of one of
 * several element types.
 */
package org.eclipse.gmf.runtime.diagram.ui.requests;

import java.util.List;

import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.requests.CreateRequest;

import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;

public class CreateUnspecifiedTypeRequest extends CreateRequest {

	private final List elementTypes;

	private final PreferencesHint preferencesHint;

	private Object newObject;

	public CreateUnspecifiedTypeRequest(List elementTypes, PreferencesHint preferencesHint) {
		this.elementTypes = elementTypes;
		this.preferencesHint = preferencesHint;
		setType(RequestConstants.REQ_CREATE);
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
