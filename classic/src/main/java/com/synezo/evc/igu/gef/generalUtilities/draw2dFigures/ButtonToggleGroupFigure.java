/*
 * A ToggleGroupFigure whose items are drawn with IosRadioButtonFigure; layout, selection and
 * runtime updates are all inherited.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import java.util.List;

import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.StyledEditPart;

public class ButtonToggleGroupFigure extends ToggleGroupFigure {

    public ButtonToggleGroupFigure(List<String> list,
                                   StyledEditPart styledEditPart, boolean first, boolean columnLayout) {
        super(list,styledEditPart,first, columnLayout);
    }

    @Override
    protected RadioButtonFigure createItemButton() {
        return new IosRadioButtonFigure();
    }
}
