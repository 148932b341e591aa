/*
 * Places a cell editor's control inside a figure, insetting it by the visible border widths and
 * styling it with the figure's colors and font. The background comes from the main figure and the
 * foreground from a separate foreground figure. setLnFAttributes swaps in the attributes used on
 * later relocations.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.LnFAttributeForm;
import com.swtdesigner.ResourceManager;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Control;

public class StyledCellEditorLocator implements CellEditorLocator {
  private IFigure        figure;
  private IFigure        foregroundFigure;

  LnFAttributeForm lnFAttributes;

  public StyledCellEditorLocator(IFigure figure, IFigure foregroundFigure, LnFAttributeForm lnFAttributes) {
    this.figure = figure;
    this.foregroundFigure = foregroundFigure;
    this.lnFAttributes = lnFAttributes;
  }

  public void relocate(CellEditor celleditor) {
    Control control = celleditor.getControl();
    // Copied so that adjusting the rectangle leaves the figure's bounds unchanged.
    Rectangle rect = this.figure.getBounds().getCopy();

    BorderStyle border = this.lnFAttributes.getBorderStyle();

    // The top width is cast to int, so any fractional part is dropped before the inset is applied.
    rect.x += border.getSeenLeftWidth();
    rect.y += (int) border.getSeenTopWidth();
    rect.width -= border.getSeenLeftWidth() + border.getSeenRightWidth();
    rect.height -= (int) border.getSeenTopWidth() + border.getSeenBottomWidth();

    // This translates through the figure itself, not its parent, into absolute control
    // coordinates.
    this.figure.translateToAbsolute(rect);

    Color bg = this.figure.getBackgroundColor();
    Color fg = this.foregroundFigure.getForegroundColor();

    EVCColor eBG = new EVCColor(bg.getRed(), bg.getGreen(), bg.getBlue());
    EVCColor eFG = new EVCColor(fg.getRed(), fg.getGreen(), fg.getBlue());

    // Outside runtime, the background is passed through resetWhiteColor together with the
    // foreground; at runtime the figure's background is used as is.
    if (!EditPartUtilities.isRuntimeActive())
      eBG = EditPartUtilities.resetWhiteColor(eBG, eFG);

    control.setForeground(ResourceManager.a(eFG.getRed(), eFG.getGreen(), eFG.getBlue()));
    control.setBackground(ResourceManager.a(eBG.getRed(), eBG.getGreen(), eBG.getBlue()));
    control.setFont(this.figure.getFont());

    // Trims 2 pixels at the top and 2 at the bottom. For example, bounds (0, 0, 80, 24) with every
    // border 1 wide become (1, 1, 78, 22), then the control sits at y 3 with height 18 before any
    // translation offset.
    control.setBounds(rect.x, rect.y + 2, rect.width, rect.height - 4);
  }

  public void setLnFAttributes(LnFAttributeForm lnFAttributes) {
    this.lnFAttributes = lnFAttributes;
  }
}
