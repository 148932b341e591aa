/*
 * Stand-in for the GMF runtime's AbstractShapeViewFactory: creates shape node views placed by bounds, with the
 * line, font and fill of the appearance preferences of the store the preferences hint names.
 */
package org.eclipse.gmf.runtime.diagram.ui.view.factories;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;

import org.eclipse.gmf.runtime.diagram.core.util.ViewUtil;
import org.eclipse.gmf.runtime.draw2d.ui.figures.FigureUtilities;
import org.eclipse.gmf.runtime.notation.LayoutConstraint;
import org.eclipse.gmf.runtime.notation.NotationFactory;
import org.eclipse.gmf.runtime.notation.NotationPackage;
import org.eclipse.gmf.runtime.notation.View;

public abstract class AbstractShapeViewFactory extends BasicNodeViewFactory {

	@Override
	protected LayoutConstraint createLayoutConstraint() {
		return NotationFactory.eINSTANCE.createBounds();
	}

	@Override
	protected void decorateView(View containerView, View view, IAdaptable semanticAdapter, String semanticHint,
			int index, boolean persisted) {
		super.decorateView(containerView, view, semanticAdapter, semanticHint, index, persisted);
		initializeFromPreferences(view);
	}

	/** The preferences' line colour, default font and its colour, and fill colour, on the view's styles that hold them */
	protected void initializeFromPreferences(View view) {
		IPreferenceStore store = getPreferencesHint().getPreferenceStore();
		if (store == null) {
			return;
		}
		NotationPackage notation = NotationPackage.eINSTANCE;
		ViewUtil.setStructuralFeatureValue(view, notation.getLineStyle_LineColor(),
				FigureUtilities.RGBToInteger(PreferenceConverter.getColor(store, "Appearance.lineColor")));
		FontData font = PreferenceConverter.getFontData(store, "Appearance.defaultFont");
		ViewUtil.setStructuralFeatureValue(view, notation.getFontStyle_FontName(), font.getName());
		ViewUtil.setStructuralFeatureValue(view, notation.getFontStyle_FontHeight(), font.getHeight());
		ViewUtil.setStructuralFeatureValue(view, notation.getFontStyle_Bold(), (font.getStyle() & SWT.BOLD) != 0);
		ViewUtil.setStructuralFeatureValue(view, notation.getFontStyle_Italic(), (font.getStyle() & SWT.ITALIC) != 0);
		ViewUtil.setStructuralFeatureValue(view, notation.getFontStyle_FontColor(),
				FigureUtilities.RGBToInteger(PreferenceConverter.getColor(store, "Appearance.fontColor")));
		ViewUtil.setStructuralFeatureValue(view, notation.getFillStyle_FillColor(),
				FigureUtilities.RGBToInteger(PreferenceConverter.getColor(store, "Appearance.fillColor")));
	}
}
