/*
 * Presents a random-value expression constant as an image with a fixed localized label, using
 * random.png from the theme's expression value icons.
 */
package com.synezo.evc.igu.gef.businessLogic.editParts.values;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.businessLogic.figures.LabelledImageFigure;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.swt.graphics.Image;

public class RandomValueEditPart extends ImageConstantEditPart {
   
   @Override
   protected void refreshVisuals() {

      // The superclass refresh runs first, and then the label is set; the cast requires the figure
      // to be a LabelledImageFigure.
      super.refreshVisuals();

      String label = Messages2.getMessage("ExpressionConstants.5");

      ((LabelledImageFigure) figure).setLabelText(label);
   }

   @Override
   protected Image getIcon() {
      // The path is built from the theme dialogs directory with the platform file separator.
      return ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir + "expressions" +
            File.separator + "values" + File.separator + "random.png"));
   }
}
