/*
 * Places a cell editor's control over a figure in absolute coordinates, using the figure's
 * background and font with black text.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Control;

public class BoundsCellEditorLocator implements CellEditorLocator {
  private IFigure figure;

  public BoundsCellEditorLocator(IFigure f) {
    this.figure = f;
  }

  public void relocate(CellEditor celleditor) {
    Control control = celleditor.getControl();
    Rectangle r = figure.getBounds().getCopy();
    r.x -= 1;
    r.y += 0;
    r.width += 2;
    r.height += 1;
    figure.translateToAbsolute(r);
    control.setBackground(figure.getBackgroundColor());
    control.setForeground(ColorConstants.black);
    control.setFont(figure.getFont());
    // Insets the widened rectangle by 2 on each side; bounds (10,20,50,15) with no translation
    // become (9,20,52,16), so the control gets (11,22,48,12).
    control.setBounds(r.x + 2, r.y + 2, r.width - 4, r.height - 4);
  }
  
}
