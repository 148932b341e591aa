/*
 * Shows an object-attribute expression value as a titled label whose top line is the attribute's
 * user id and whose bottom line is the fixed word "Attribute".
 */
package com.synezo.evc.igu.gef.businessLogic.editParts.values;

import com.synezo.evc.igu.gef.businessLogic.editParts.ModelEditPart;
import com.synezo.evc.igu.gef.businessLogic.figures.TitledLabelFigure;
import com.synezo.evc.model.businessLogic.values.ObjectAttributeExpressionValue;

import org.eclipse.draw2d.IFigure;

public class ObjectAttributeValueEditPart extends ModelEditPart {

   @Override
   protected IFigure createFigure() {
      TitledLabelFigure titledLabel = new TitledLabelFigure();

      // The model must be an ObjectAttributeExpressionValue; the cast in getObjectAttributeValue
      // fails for any other model.
      titledLabel.setTopText(getObjectAttributeValue().getObjectAttribute().getUserId());
      titledLabel.setBottomText("Attribute");
      return titledLabel;
   }

   private ObjectAttributeExpressionValue getObjectAttributeValue() {
      return (ObjectAttributeExpressionValue) getModel();
   }
}
