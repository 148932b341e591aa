package com.synezo.evc.igu.gmf.activityscenarios.view.factories;

import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosVisualIDRegistry;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.gmf.runtime.diagram.ui.view.factories.AbstractShapeViewFactory;
import org.eclipse.gmf.runtime.emf.core.util.EObjectAdapter;
import org.eclipse.gmf.runtime.notation.NotationFactory;
import org.eclipse.gmf.runtime.notation.View;

/**
 * @generated
 */
public class ScenarioDecisionViewFactory extends AbstractShapeViewFactory {

	/**
	 * @generated
	 */
	protected List createStyles(View view) {
		List styles = new ArrayList();
		styles.add(NotationFactory.eINSTANCE.createShapeStyle());
		return styles;
	}

	
	/**
	 * @generated NOT
	 */
	protected void decorateView(final View containerView, final View view, final IAdaptable semanticAdapter, final String semanticHint, final int index, final boolean persisted) {

		String correctSemanticHint = semanticHint;
		if (correctSemanticHint == null) {
			correctSemanticHint = ActivityScenariosVisualIDRegistry.getType(1003);
			view.setType(correctSemanticHint);
		}

		super.decorateView(containerView, view, semanticAdapter, correctSemanticHint, index, persisted);

		// Mark views created outside an ActivityScenarios diagram as shortcuts
		if (!"ActivityScenarios".equals(ActivityScenariosVisualIDRegistry.getModelID(containerView))) {
			EAnnotation shortcutAnnotation = EcoreFactory.eINSTANCE.createEAnnotation();
			shortcutAnnotation.setSource("Shortcut"); //$NON-NLS-1$
			shortcutAnnotation.getDetails().put("modelID", "ActivityScenarios");
			view.getEAnnotations().add(shortcutAnnotation);
		}

		EObject modelElement = semanticAdapter.getAdapter(EObject.class);
		EObjectAdapter elementAdapter = null;

		if (modelElement != null) {
			elementAdapter = new EObjectAdapter(modelElement);
		}

		getViewService().createNode(elementAdapter, view, ActivityScenariosVisualIDRegistry.getType(4003), -1, true, getPreferencesHint());

	}

}
