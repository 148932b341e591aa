/*
 * Stand-in for the GMF runtime's ConnectionNodeEditPart: the edit part of an edge view that is drawn as a connection.
 */
package org.eclipse.gmf.runtime.diagram.ui.editparts;

import org.eclipse.gmf.runtime.notation.View;

public abstract class ConnectionNodeEditPart extends ConnectionEditPart {

	public ConnectionNodeEditPart(View view) {
		super(view);
	}
}
