package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Text;

public class TextCellLocator implements CellEditorLocator {

    private IFigure figure;

    public TextCellLocator(IFigure f) {
        figure = f;
    }

    public void relocate(CellEditor celleditor) {
        // The cast assumes the editor's control is an SWT Text.
        Text text = (Text) celleditor.getControl();

        // Copy first, because translateToAbsolute changes the rectangle in place.
        Rectangle rect = figure.getBounds().getCopy();
        figure.translateToAbsolute(rect);

        if (figure.isOpaque())
            text.setBackground(figure.getBackgroundColor());
        else text.setBackground(GefResources.WHITE);

        // Bounds 10,10,100,20 give a text box at 13,13 sized 96x16, leaving a 3-pixel margin on
        // the left and top and 1 pixel on the right and bottom.
        text.setBounds(rect.x + 3, rect.y + 3, rect.width - 4, rect.height - 4);
    }
}
