/*
 * Stand-in for the GMF runtime's UnspecifiedTypeCreationTool: a creation tool whose request offers a choice of
 * element types to create, whose views take their appearance from the viewer's diagram preferences.
 */
package org.eclipse.gmf.runtime.diagram.ui.tools;

import java.util.List;

import org.eclipse.gef.Request;
import org.eclipse.gef.tools.CreationTool;

import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramRootEditPart;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateUnspecifiedTypeRequest;

public class UnspecifiedTypeCreationTool extends CreationTool {

	private final List elementTypes;

	public UnspecifiedTypeCreationTool(List elementTypes) {
		this.elementTypes = elementTypes;
	}

	public List getElementTypes() {
		return elementTypes;
	}

	@Override
	protected Request createTargetRequest() {
		return new CreateUnspecifiedTypeRequest(elementTypes, getCurrentViewer() != null
				&& getCurrentViewer().getRootEditPart() instanceof DiagramRootEditPart
						? ((DiagramRootEditPart) getCurrentViewer().getRootEditPart()).getPreferencesHint()
						: PreferencesHint.USE_DEFAULTS);
	}
}
