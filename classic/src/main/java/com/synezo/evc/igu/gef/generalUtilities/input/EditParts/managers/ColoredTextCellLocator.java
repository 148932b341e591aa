/*
 * Positions a Text cell editor exactly over a figure's absolute bounds and copies the figure's
 * font and colors onto it. The text color is the figure's foreground. The background is the
 * figure's background, which outside runtime is first passed, together with the foreground,
 * through EditPartUtilities.resetWhiteColor. The look-and-feel form is held and can be replaced
 * through setAttributeForm.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.LnFAttributeForm;
import com.swtdesigner.ResourceManager;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Text;

public class ColoredTextCellLocator implements CellEditorLocator {

  /** Coloring component. */
  protected IFigure figure;
  protected LnFAttributeForm form;

  /**
   * Constructor
   * @param f The figure to color the cell
   * @param attributteForm The look and feel attribute form
   */
  public ColoredTextCellLocator(IFigure f, LnFAttributeForm attributteForm) {
    this.figure = f;
    this.form = attributteForm;
  }

  /*
   * (non-Javadoc)
   *
   * @see org.eclipse.gef.tools.CellEditorLocator#relocate(org.eclipse.jface.viewers.CellEditor)
   */
  public void relocate(CellEditor celleditor) {
    // The control must be a Text, otherwise this cast throws ClassCastException.
    Text control = (Text)celleditor.getControl();
    Rectangle r = figure.getBounds().getCopy();
    figure.translateToAbsolute(r);


    Color curForecolor = figure.getForegroundColor();
    Color curBackColor = figure.getBackgroundColor();
        
    // Get form colors.
    EVCColor foreColor = new EVCColor(curBackColor.getRed(),curBackColor.getGreen(),curBackColor.getBlue());
    EVCColor backColor = new EVCColor(curForecolor.getRed(),curForecolor.getGreen(),curForecolor.getBlue());

    // Only outside runtime is the background adjusted against the foreground; at runtime the
    // figure's background is used unchanged.
    if(!EditPartUtilities.isRuntimeActive())
    	foreColor = EditPartUtilities.resetWhiteColor(foreColor, backColor);
    
    

    control.setForeground(ResourceManager.a(curForecolor.getRed(),
          curForecolor.getGreen(),curForecolor.getBlue()));

    control.setBackground(ResourceManager.a(foreColor.getRed(),
        foreColor.getGreen(),foreColor.getBlue()));

    control.setFont(figure.getFont());
    // No inset: the control covers the translated bounds exactly.
    control.setBounds(r.x,r.y,r.width,r.height);
  }

  /**
   * Set the LookNFeel form
   * @param lnfAttributes The attribute to set the form color
   */
  public void setAttributeForm(LnFAttributeForm lnfAttributes) {
    form = lnfAttributes;
  }
}
