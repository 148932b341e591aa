/*
 * ToggleGroupFigure2 variant whose createItem returns IosCheckboxFigure, so the items built by the
 * constructor and by setItems use iOS-style checkboxes.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.StyledEditPart;

import java.util.List;

public class IosToggleGroupFigure extends ToggleGroupFigure2 {

	public IosToggleGroupFigure(List<String> strings, StyledEditPart styledEditPart, boolean horizontalLayout) {
		super(strings, styledEditPart, horizontalLayout);
		
	}
	
	@Override
	protected CheckBoxLabel createItem() {
		return new IosCheckboxFigure();
	}
	
	
}
