/*
 * Image figure for a tool group's edit icon, identified by "Edit_" followed by the group name.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import org.eclipse.draw2d.ImageFigure;
import org.eclipse.swt.graphics.Image;

class EditIconFigure extends ImageFigure
{
    EditIconFigure(WidgetToolGroupEditPart toolGroupPart, Image image)
    {
        super(image);
        this.toolGroupPart = toolGroupPart;
    }

    /**
     * A group named "Forms" gives "Edit_Forms"; the name is read again on each call.
     */
    public String getFigureId()
    {
        return (new StringBuilder("Edit_")).append(toolGroupPart.getToolGroup().getName()).toString();
    }

    final WidgetToolGroupEditPart toolGroupPart;
}
