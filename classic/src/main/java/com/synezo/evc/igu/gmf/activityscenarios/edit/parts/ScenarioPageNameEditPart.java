package com.synezo.evc.igu.gmf.activityscenarios.edit.parts;

import com.synezo.evc.igu.gmf.activityscenarios.providers.ActivityScenariosElementTypes;

import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.gmf.runtime.notation.View;

/**
 * The name label of a scenario page. Its figure is the label of the page's own figure, handed in
 * by the page's edit part through setLabel; the text is the page's name as the name parser prints it.
 */
public class ScenarioPageNameEditPart extends ScenarioActionNameEditPart {

	public static final int VISUAL_ID = 4001;

	public ScenarioPageNameEditPart(View view) {
		super(view);
	}

	@Override
	protected IElementType getElementType() {
		return ActivityScenariosElementTypes.ScenarioPage_1001;
	}

	@Override
	protected int getVisualID() {
		return VISUAL_ID;
	}
}
