/*
 * Stand-in for the GMF runtime's AbstractShapeViewFactory: creates shape node views placed by bounds.
 */
package org.eclipse.gmf.runtime.diagram.ui.view.factories;

import org.eclipse.gmf.runtime.notation.LayoutConstraint;
import org.eclipse.gmf.runtime.notation.NotationFactory;

public abstract class AbstractShapeViewFactory extends BasicNodeViewFactory {

	@Override
	protected LayoutConstraint createLayoutConstraint() {
		return NotationFactory.eINSTANCE.createBounds();
	}
}
