/*
 * Maps notation views to edit parts by the visual ID that ActivityScenariosVisualIDRegistry
 * reports for each view, and supplies cell editor locators for direct text editing. A model that
 * is not a View, or a View whose ID has no case, goes to createUnrecognizedEditPart, which returns
 * null. getTextCellEditorLocator chooses the wrapping-label locator for WrappingLabel figures and
 * the plain-label locator otherwise.
 */
package com.synezo.evc.igu.gmf.activityscenarios.edit.parts;

import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosVisualIDRegistry;

import org.eclipse.draw2d.Label;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.gmf.runtime.diagram.ui.editparts.ITextAwareEditPart;
import org.eclipse.gmf.runtime.draw2d.ui.figures.WrappingLabel;
import org.eclipse.gmf.runtime.notation.View;

public class ActivityScenariosEditPartFactory implements EditPartFactory {

	@Override
	public EditPart createEditPart(EditPart context, Object model) {
		if (model instanceof View) {
			View view = (View) model;
			// The diagram case uses ActivityScenarioEditPart.VISUAL_ID, and the other cases are
			// literal IDs that must agree with the registry; for example, a view with ID 3001
			// becomes a ScenarioTransitionEditPart and one with 4004 becomes a
			// ScenarioTransitionNameEditPart.
			switch (ActivityScenariosVisualIDRegistry.getVisualID(view)) {

			case ActivityScenarioEditPart.VISUAL_ID:
				return new ActivityScenarioEditPart(view);

			case 1001:
				return new ScenarioPageEditPart(view);

			case 4001:
				return new ScenarioPageNameEditPart(view);

			case 1002:
				return new ScenarioActionEditPart(view);

			case 4002:
				return new ScenarioActionNameEditPart(view);

			case 1003:
				return new ScenarioDecisionEditPart(view);

			case 4003:
				return new ScenarioDecisionNameEditPart(view);

			case 3001:
				return new ScenarioTransitionEditPart(view);

			case 4004:
				return new ScenarioTransitionNameEditPart(view);

			case 4000:
				return new ScenarioNoteEditPart(view);

			}
		}
		return createUnrecognizedEditPart(context, model);
	}

	private EditPart createUnrecognizedEditPart(EditPart context, Object model) {
		// Handle creation of unrecognized child node EditParts here
		return null;
	}

	public static CellEditorLocator getTextCellEditorLocator(ITextAwareEditPart source) {
		if (source.getFigure() instanceof WrappingLabel)
			return new ActivityScenariosEditPartFactory$TextCellEditorLocator((WrappingLabel) source.getFigure());
		else {
			// Any figure that is not a WrappingLabel is cast to Label, so a figure of another type
			// throws a ClassCastException here.
			return new ActivityScenariosEditPartFactory$LabelCellEditorLocator((Label) source.getFigure());
		}
	}
}
