/*
 * Stand-in for the GMF runtime's BasicNodeViewFactory: creates node views placed at a location.
 */
package org.eclipse.gmf.runtime.diagram.ui.view.factories;

import org.eclipse.gmf.runtime.notation.LayoutConstraint;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.NotationFactory;
import org.eclipse.gmf.runtime.notation.View;

public class BasicNodeViewFactory extends AbstractViewFactory {

	@Override
	protected View createViewObject() {
		Node node = NotationFactory.eINSTANCE.createNode();
		node.setLayoutConstraint(createLayoutConstraint());
		return node;
	}

	protected LayoutConstraint createLayoutConstraint() {
		return NotationFactory.eINSTANCE.createLocation();
	}
}
