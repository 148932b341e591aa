/*
 * Shows a variable expression value as a titled label whose top line is the variable's user id and
 * whose bottom line is a localized message.
 */
package com.synezo.evc.igu.gef.businessLogic.editParts.values;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.businessLogic.editParts.ModelEditPart;
import com.synezo.evc.igu.gef.businessLogic.figures.TitledLabelFigure;
import com.synezo.evc.model.businessLogic.values.VariableExpressionValue;

import org.eclipse.draw2d.IFigure;

public class VariableValueEditPart extends ModelEditPart {

   @Override
   protected IFigure createFigure() {
      TitledLabelFigure titledLabel = new TitledLabelFigure();

      // The model must be a VariableExpressionValue; the cast in getVariableValue fails for any
      // other model.
      titledLabel.setTopText(getVariableValue().getVariable().getUserId());
      titledLabel.setBottomText(Messages2.getMessage("VariableEditPart.0"));
      return titledLabel;
   }

   private VariableExpressionValue getVariableValue() {
      return (VariableExpressionValue) getModel();
   }
}
