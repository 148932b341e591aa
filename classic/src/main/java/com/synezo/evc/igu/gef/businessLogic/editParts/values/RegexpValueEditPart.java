/*
 * Presents a regular-expression test constant as a labelled image. Both the label and the icon are
 * chosen from the constant's value type, covering credit card, mail, money, number, percentage,
 * phone, postal code and URL checks. refreshVisuals picks a localized message for the label, and
 * getIcon loads the matching PNG from the theme's expressions/values directory through
 * ResourceManager.a. Any other value type gets an empty label and a null icon.
 */
package com.synezo.evc.igu.gef.businessLogic.editParts.values;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.businessLogic.figures.LabelledImageFigure;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.businessLogic.values.ExpressionConstant;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.swt.graphics.Image;

public class RegexpValueEditPart extends ImageConstantEditPart {
   
   @Override
   protected void refreshVisuals() {

      super.refreshVisuals();

      // The empty string remains the label when the value type matches none of the cases below.
      String label = "";
      // The model must be an ExpressionConstant; each case stores one localized message and
      // breaks, so exactly one label is chosen.
      switch (((ExpressionConstant) getModel()).getValueType()) {
         case REGEXP_IS_CREDITCARD:
            label = Messages2.getMessage("ExpressionWidgets.isCreditCard");
            break;
         case REGEXP_IS_MAIL:
               label = Messages2.getMessage("ExpressionWidgets.isEmail");
            break;
         case REGEXP_IS_MONEY:
               label = Messages2.getMessage("ExpressionWidgets.isMoney");
            break;
         case REGEXP_IS_NUMBER:
               label = Messages2.getMessage("ExpressionWidgets.isNumber");
            break;
         case REGEXP_IS_PERCENTAGE:
               label = Messages2.getMessage("ExpressionWidgets.isPercentage");
            break;
         case REGEXP_IS_PHONE:
               label = Messages2.getMessage("ExpressionWidgets.isPhone");
            break;
         case REGEXP_IS_POSTALCODE:
               label = Messages2.getMessage("ExpressionWidgets.isPostalCode");
            break;
         case REGEXP_IS_URL:
               label = Messages2.getMessage("ExpressionWidgets.isUrl");
            break;
      }

      ((LabelledImageFigure) getFigure()).setLabelText(label);
   }

   @Override
   protected Image getIcon() {
      // Each case builds the icon path from the theme dialogs directory with the platform
      // separator, for example REGEXP_IS_URL resolves to isurl.png under expressions/values.
      switch (((ExpressionConstant) getModel()).getValueType()) {
         case REGEXP_IS_CREDITCARD:
            return ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir + "expressions" +
                  File.separator + "values" + File.separator + "iscreditcard.png"));
         case REGEXP_IS_MAIL:
            return ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir + "expressions" +
                  File.separator + "values" + File.separator + "ismail.png"));
         case REGEXP_IS_MONEY:
            return ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir + "expressions" +
                  File.separator + "values" + File.separator + "ismoney.png"));
         case REGEXP_IS_NUMBER:
            return ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir + "expressions" +
                  File.separator + "values" + File.separator + "isnumber.png"));
         case REGEXP_IS_PERCENTAGE:
            return ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir + "expressions" +
                  File.separator + "values" + File.separator + "ispercentage.png"));
         case REGEXP_IS_PHONE:
            return ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir + "expressions" +
                  File.separator + "values" + File.separator + "isphone.png"));
         case REGEXP_IS_POSTALCODE:
            return ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir + "expressions" +
                  File.separator + "values" + File.separator + "ispostalcode.png"));
         case REGEXP_IS_URL:
            return ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir + "expressions" +
                  File.separator + "values" + File.separator + "isurl.png"));
         default:
            // Value types outside the eight regular-expression checks have no icon.
            return null;
      }
   }
}
