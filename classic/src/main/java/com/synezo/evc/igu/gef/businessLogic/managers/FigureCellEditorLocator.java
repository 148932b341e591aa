/*
 * Positions a PText cell editor over a figure. The editor takes the figure's vertical position and
 * height but spans the width of the figure's parent, inset on both sides by a margin that grows
 * with the scale set through setScale.
 */
package com.synezo.evc.igu.gef.businessLogic.managers;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.pcontrols.ptext.PText;
import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.jface.viewers.CellEditor;

public class FigureCellEditorLocator implements CellEditorLocator {

  protected IFigure figure;
  /**
   * Defaults to 1, which gives a 10-pixel inset on the left and on the right.
   */
  protected double scale = 1;

  public FigureCellEditorLocator(IFigure figure) {
    super();
    this.figure = figure;
  }

  @Override
  public void relocate(CellEditor celleditor) {
    PText text = (PText) celleditor.getControl();
    Rectangle rect = figure.getBounds().getCopy();
    Rectangle parentRect = figure.getParent().getBounds().getCopy();
    figure.translateToAbsolute(rect);
    figure.translateToAbsolute(parentRect);
    text.setFont(ThemeResources.openSansRegular7);
    text.setBackground(GefUtilities.backgroundColor);
    // At scale 1.5 with a parent at x 100 and width 200, the editor starts at 115 and is 170 wide.
    text.setBounds(parentRect.x + (int) (10 * scale), rect.y, parentRect.width - (int) (20 * scale),
        rect.height);
  }

  public void setScale(double scale) {
    this.scale = scale;
  }

}
