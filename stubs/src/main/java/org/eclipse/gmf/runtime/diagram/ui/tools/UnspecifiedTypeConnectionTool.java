/*
 * Stand-in for the GMF runtime's UnspecifiedTypeConnectionTool: a connection creation tool for the given
 * relationship types; the request's new object is the first of them.
 */
package org.eclipse.gmf.runtime.diagram.ui.tools;

import java.util.List;

import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.gef.tools.ConnectionCreationTool;

public class UnspecifiedTypeConnectionTool extends ConnectionCreationTool {

	private final List elementTypes;

	public UnspecifiedTypeConnectionTool(final List elementTypes) {
		this.elementTypes = elementTypes;
		setFactory(new CreationFactory() {
			public Object getNewObject() {
				return elementTypes.isEmpty() ? null : elementTypes.get(0);
			}

			public Object getObjectType() {
				return elementTypes.isEmpty() ? null : elementTypes.get(0);
			}
		});
	}

	public List getElementTypes() {
		return elementTypes;
	}
}
