/*
 * Stand-in for the GMF runtime's ViewUtil: sets a feature of a view, or of the style or layout constraint of
 * the view that owns that feature.
 */
package org.eclipse.gmf.runtime.diagram.core.util;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;

public class ViewUtil {

	public static final int APPEND = -1;

	public static void setStructuralFeatureValue(View view, EStructuralFeature feature, Object value) {
		EObject owner = getStructuralFeatureOwner(view, feature);
		if (owner != null) {
			owner.eSet(feature, value);
		}
	}

	public static Object getStructuralFeatureValue(View view, EStructuralFeature feature) {
		EObject owner = getStructuralFeatureOwner(view, feature);
		return owner == null ? null : owner.eGet(feature);
	}

	/** The view itself, its layout constraint or one of its styles, whichever has the feature. */
	public static EObject getStructuralFeatureOwner(View view, EStructuralFeature feature) {
		if (view == null || feature == null) {
			return null;
		}
		if (view.eClass().getEAllStructuralFeatures().contains(feature)) {
			return view;
		}
		if (view instanceof Node) {
			EObject constraint = ((Node) view).getLayoutConstraint();
			if (constraint != null && constraint.eClass().getEAllStructuralFeatures().contains(feature)) {
				return constraint;
			}
		}
		for (Object style : view.getStyles()) {
			if (((EObject) style).eClass().getEAllStructuralFeatures().contains(feature)) {
				return (EObject) style;
			}
		}
		return null;
	}
}
