/*
 * Image figure linked to a widget tool group edit part, named "Expand/Collapse_" plus the group's
 * name, for example "Expand/Collapse_Buttons".
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import org.eclipse.draw2d.ImageFigure;
import org.eclipse.swt.graphics.Image;

class ExpandCollapseFigure extends ImageFigure {
    final WidgetToolGroupPaletteEditPart drawer;

    ExpandCollapseFigure(WidgetToolGroupPaletteEditPart editPart, Image icon) {
        super(icon);
        drawer = editPart;
    }

    public String getExpandCollapseName() {
        return "Expand/Collapse_" + drawer.getWidgetToolGroup().getName();
    }

}
