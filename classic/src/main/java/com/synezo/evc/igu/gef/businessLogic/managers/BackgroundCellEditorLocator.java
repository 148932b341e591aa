/*
 * Positions a cell editor's control over a figure and styles it to match. relocate copies the
 * figure's bounds, widens them by one pixel on each side and adds height, converts them to
 * absolute coordinates, and then gives the control the figure's background, black text and a small
 * theme font.
 */
package com.synezo.evc.igu.gef.businessLogic.managers;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Control;

public class BackgroundCellEditorLocator implements CellEditorLocator {

  private IFigure figure;

  public BackgroundCellEditorLocator(IFigure figure) {
    super();
    this.figure = figure;
  }

  @Override
  public void relocate(CellEditor celleditor) {
    Control control = celleditor.getControl();
    Rectangle rect = figure.getBounds().getCopy();
    // Moving left by one and adding two to the width extends the box one pixel past each side of
    // the figure. Height grows by 3 when GefUtilities.macPlatform is set and by 1 otherwise.
    rect.x--;
    rect.y = rect.y + 0;
    rect.width += 2;
    if (GefUtilities.macPlatform) {
      rect.height += 3;
    } else {
      rect.height += 1;
    }
    figure.translateToAbsolute(rect);
    control.setBackground(figure.getBackgroundColor());
    control.setForeground(ColorConstants.black);
    control.setFont(ThemeResources.openSansRegular7);
    control.setBounds(rect.x, rect.y, rect.width, rect.height);
  }
}
