/*
 * Places a Text cell editor inside a figure's bounds, less the padding from the look-and-feel
 * attributes, and copies the figure's colors and font onto it. The control must be a Text, or the
 * cast throws.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import com.synezo.evc.model.lookAndFeel.LnFAttributeForm;
import com.synezo.evc.model.lookAndFeel.PaddingStyle;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Text;

public class PaddedCellEditorLocator extends TextCellEditorLocator {

  public PaddedCellEditorLocator(IFigure source, LnFAttributeForm lnFAttributes) {
    super(source, lnFAttributes);
  }

  public void relocate(CellEditor celleditor) {
    Text text = (Text) celleditor.getControl();
    PaddingStyle padding = this.attributeForm.getPaddingStyle();
    // Bounds are copied so the padding and translation below never change the figure's own bounds.
    Rectangle rect = this.figure.getBounds().getCopy();

    applyPadding(rect, padding);

    // Translating through the parent turns the figure-relative rectangle into the absolute
    // coordinates the SWT control needs.
    this.figure.getParent().translateToAbsolute(rect);
    text.setBackground(this.figure.getBackgroundColor());
    text.setForeground(this.figure.getForegroundColor());
    text.setFont(this.figure.getFont());

    text.setBounds(rect.x, rect.y, rect.width, rect.height);
  }

  /**
   * Insets the rectangle in place. For example, bounds (10, 20, 100, 30) with top 2, left 4, right
   * 6 and bottom 3 become (14, 22, 90, 25). Nothing clamps the result, so padding wider than the
   * figure gives a negative size.
   */
  private void applyPadding(Rectangle rect, PaddingStyle padding) {
    int paddingTop = padding.getTopPadding();
    int paddingLeft = padding.getLeftPadding();
    int paddingRight = padding.getRightPadding();
    int paddingBottom = padding.getBottomPadding();

    rect.x += paddingLeft;
    rect.y += paddingTop;
    rect.width -= paddingRight + paddingLeft;
    rect.height -= paddingTop + paddingBottom;
  }
}
