/*
 * Stand-in for the GMF runtime's ConnectionViewFactory: creates edge views, kept in their diagram's edges.
 */
package org.eclipse.gmf.runtime.diagram.ui.view.factories;

import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.Edge;
import org.eclipse.gmf.runtime.notation.NotationFactory;
import org.eclipse.gmf.runtime.notation.View;

public class ConnectionViewFactory extends AbstractViewFactory {

	@Override
	protected View createViewObject() {
		return NotationFactory.eINSTANCE.createEdge();
	}

	@Override
	protected void insertView(View containerView, View view, int index) {
		Diagram diagram = containerView == null ? null : containerView.getDiagram();
		if (diagram != null) {
			diagram.insertEdge((Edge) view);
		}
	}
}
