/*
 * Stand-in for the GMF runtime's UnspecifiedTypeConnectionTool: a connection creation tool for the given
 * relationship types; its request asks for a relationship of the first type and an edge view of it.
 */
package org.eclipse.gmf.runtime.diagram.ui.tools;

import java.util.List;

import org.eclipse.gef.Request;
import org.eclipse.gef.tools.ConnectionCreationTool;

import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateConnectionViewAndElementRequest;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;

public class UnspecifiedTypeConnectionTool extends ConnectionCreationTool {

	private final List elementTypes;

	public UnspecifiedTypeConnectionTool(List elementTypes) {
		this.elementTypes = elementTypes;
	}

	public List getElementTypes() {
		return elementTypes;
	}

	@Override
	protected Request createTargetRequest() {
		IElementType type = elementTypes.isEmpty() ? null : (IElementType) elementTypes.get(0);
		CreateConnectionViewAndElementRequest request = new CreateConnectionViewAndElementRequest(type, PreferencesHint.USE_DEFAULTS);
		request.setType(getCommandName());
		return request;
	}
}
