package com.synezo.evc.igu.gmf.activityscenarios.edit.parts;

import com.synezo.evc.igu.gmf.activityscenarios.providers.ActivityScenariosElementTypes;

import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.gmf.runtime.notation.View;

/**
 * The name label of a scenario decision. Its figure is the label of the decision's own figure, handed in
 * by the decision's edit part through setLabel; the text is the decision's name as the name parser prints it.
 */
public class ScenarioDecisionNameEditPart extends ScenarioActionNameEditPart {

	public static final int VISUAL_ID = 4003;

	public ScenarioDecisionNameEditPart(View view) {
		super(view);
	}

	@Override
	protected IElementType getElementType() {
		return ActivityScenariosElementTypes.ScenarioDecision_1003;
	}

	@Override
	protected int getVisualID() {
		return VISUAL_ID;
	}
}
