/*
 * Image figure for a tool group's delete icon, identified by "Delete_" followed by the group name.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import org.eclipse.draw2d.ImageFigure;
import org.eclipse.swt.graphics.Image;

class DeleteIconFigure extends ImageFigure
{
    DeleteIconFigure(WidgetToolGroupEditPart toolGroupPart, Image image)
    {
        super(image);
        this.toolGroupPart = toolGroupPart;
    }

    /**
     * A group named "Buttons" gives "Delete_Buttons"; the name is read again on each call.
     */
    public String getFigureId()
    {
        return (new StringBuilder("Delete_")).append(toolGroupPart.getToolGroup().getName()).toString();
    }

    final WidgetToolGroupEditPart toolGroupPart;
}
