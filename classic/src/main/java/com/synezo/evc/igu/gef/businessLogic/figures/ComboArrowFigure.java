package com.synezo.evc.igu.gef.businessLogic.figures;

import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.swt.graphics.Image;

/**
 * Sets the background color of the combo ImageFigure.
 */
class ComboArrowFigure extends ImageFigure {

   final ComboFigure owner;

   ComboArrowFigure(ComboFigure owner, final Image image) {
      super(image);
      this.owner = owner;
   }

   /**
    * Sets the background color of the figure.
    * @param graphics Graphics
    */
   @Override
   protected void paintFigure(final Graphics graphics) {
      // Forces the panel colour for the opaque background fill done by the superclass, whatever
      // background the figure itself holds.
      graphics.setBackgroundColor(ThemeResources.panelBackground);
      super.paintFigure(graphics);
   }
}
