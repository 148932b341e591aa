package com.synezo.evc.igu.gmf.activityscenarios.view.factories;

import com.synezo.evc.igu.activityscenarios.ScenarioNode;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosVisualIDRegistry;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.gmf.runtime.diagram.core.util.ViewUtil;
import org.eclipse.gmf.runtime.diagram.ui.view.factories.AbstractShapeViewFactory;
import org.eclipse.gmf.runtime.draw2d.ui.figures.FigureUtilities;
import org.eclipse.gmf.runtime.notation.NotationFactory;
import org.eclipse.gmf.runtime.notation.NotationPackage;
import org.eclipse.gmf.runtime.notation.ShapeStyle;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;

/**
 * View factory of scenario notes: a shape view with a shape style, marked as a shortcut when it is
 * created outside an activity scenario diagram. A note has no name label child.
 */
public class ScenarioNoteViewFactory extends AbstractShapeViewFactory {

	protected List createStyles(View view) {
		List styles = new ArrayList();
		styles.add(NotationFactory.eINSTANCE.createShapeStyle());
		return styles;
	}

	/** A note is filled and lined with the note colours of the appearance preferences, not the shapes' */
	@Override
	protected void initializeFromPreferences(View view) {
		super.initializeFromPreferences(view);
		IPreferenceStore store = getPreferencesHint().getPreferenceStore();
		if (store != null) {
			ViewUtil.setStructuralFeatureValue(view, NotationPackage.eINSTANCE.getFillStyle_FillColor(),
					FigureUtilities.RGBToInteger(PreferenceConverter.getColor(store, "Appearance.noteFillColor")));
			ViewUtil.setStructuralFeatureValue(view, NotationPackage.eINSTANCE.getLineStyle_LineColor(),
					FigureUtilities.RGBToInteger(PreferenceConverter.getColor(store, "Appearance.noteLineColor")));
		}
	}

	protected void decorateView(final View containerView, final View view, final IAdaptable semanticAdapter, final String semanticHint, final int index, final boolean persisted) {

		String correctSemanticHint = semanticHint;
		if (correctSemanticHint == null) {
			correctSemanticHint = ActivityScenariosVisualIDRegistry.getType(4000);
			view.setType(correctSemanticHint);
		}

		super.decorateView(containerView, view, semanticAdapter, correctSemanticHint, index, persisted);
		// The note's text is its shape style's description (as the scenario files are read): at first its name
		if (view.getElement() instanceof ScenarioNode && view.getStyle(NotationPackage.eINSTANCE.getShapeStyle()) != null) {
			((ShapeStyle) view.getStyle(NotationPackage.eINSTANCE.getShapeStyle())).setDescription(((ScenarioNode) view.getElement()).getName());
		}

		// Mark views created outside an ActivityScenarios diagram as shortcuts
		if (!"ActivityScenarios".equals(ActivityScenariosVisualIDRegistry.getModelID(containerView))) {
			EAnnotation shortcutAnnotation = EcoreFactory.eINSTANCE.createEAnnotation();
			shortcutAnnotation.setSource("Shortcut"); //$NON-NLS-1$
			shortcutAnnotation.getDetails().put("modelID", "ActivityScenarios");
			view.getEAnnotations().add(shortcutAnnotation);
		}
	}

}
