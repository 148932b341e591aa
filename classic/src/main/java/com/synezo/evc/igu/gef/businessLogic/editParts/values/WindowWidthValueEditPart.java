/*
 * Shows the window width value as a LabelledImageFigure. ImageConstantEditPart builds the figure
 * from getIcon, and each refresh sets the label text again.
 */
package com.synezo.evc.igu.gef.businessLogic.editParts.values;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.businessLogic.figures.LabelledImageFigure;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.swt.graphics.Image;

public class WindowWidthValueEditPart extends ImageConstantEditPart{
	
	@Override
    protected void refreshVisuals() {
		// The base refresh runs first, then the label is set to the message for key
		// ExpressionConstants.9. The cast holds because createFigure in ImageConstantEditPart
		// makes a LabelledImageFigure.
		super.refreshVisuals();

		((LabelledImageFigure)figure).setLabelText(Messages2.getMessage("ExpressionConstants.9"));
	}
	
	@Override
	protected Image getIcon() {
		// The icon path is dialogsDir followed by "expressions/values/windowwidth.png" when the
		// separator is "/".
		return ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir + "expressions" + File.separator + "values" + File.separator + "windowwidth.png"));
	}

}
