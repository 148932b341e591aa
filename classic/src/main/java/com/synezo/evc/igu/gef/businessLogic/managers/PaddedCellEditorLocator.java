/*
 * Variant of FigureCellEditorLocator that keeps the same parent-width, scale-based placement.
 * Before converting to absolute coordinates, it shifts the parent one pixel left and enlarges the
 * figure's box vertically.
 */
package com.synezo.evc.igu.gef.businessLogic.managers;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.pcontrols.ptext.PText;
import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.jface.viewers.CellEditor;

public class PaddedCellEditorLocator extends FigureCellEditorLocator {

  public PaddedCellEditorLocator(IFigure figure) {
    super(figure);

  }

  @Override
  public void relocate(CellEditor celleditor) {
    PText text = (PText) celleditor.getControl();
    Rectangle rect = figure.getBounds().getCopy();
    Rectangle parentRect = figure.getParent().getBounds().getCopy();
    parentRect.x--;
    // Moving up 4 and growing by 3 makes the box start 4 pixels above the figure and end 1 pixel
    // short of its bottom; a figure at y 50 with height 20 gives y 46 and height 23.
    rect.y -= 4;
    rect.height += 3;
    figure.translateToAbsolute(rect);
    figure.translateToAbsolute(parentRect);
    text.setFont(ThemeResources.openSansRegular7);
    text.setBackground(GefUtilities.backgroundColor);
    text.setBounds(parentRect.x + (int) (10 * scale), rect.y, parentRect.width - (int) (20 * scale),
        rect.height);
  }


}
