package com.synezo.evc.igu.gmf.activityscenarios.view.factories;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.diagram.ui.util.MeasurementUnitHelper;
import org.eclipse.gmf.runtime.diagram.ui.view.factories.AbstractLabelViewFactory;
import org.eclipse.gmf.runtime.draw2d.ui.mapmode.IMapMode;
import org.eclipse.gmf.runtime.notation.Location;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;

/**
 * @generated
 */
public class ScenarioTransitionNameViewFactory extends AbstractLabelViewFactory {

	/**
	 * @generated
	 */
	public View createView(final IAdaptable semanticAdapter, final View containerView, final String semanticHint, final int index, final boolean persisted, final PreferencesHint preferencesHint) {

		final Node node = (Node) super.createView(semanticAdapter, containerView, semanticHint, index, persisted, preferencesHint);
		final Location layoutConstraint = (Location) node.getLayoutConstraint();
		final IMapMode m = MeasurementUnitHelper.getMapMode(containerView.getDiagram().getMeasurementUnit());

		layoutConstraint.setX(m.DPtoLP(0));
		layoutConstraint.setY(m.DPtoLP(40));
		return node;
	}

	/**
	 * @generated
	 */
	protected List createStyles(final View view) {
		return new ArrayList();
	}

}
