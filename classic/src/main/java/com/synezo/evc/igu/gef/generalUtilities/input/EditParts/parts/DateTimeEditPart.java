/*
 * Date-and-time variant of DateEditPart that keeps the parent's figure and refresh logic and
 * differs only in its icon image and its component edit policy.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts;

import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.editPolicies.DateTimeEditPolicy;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import org.eclipse.gef.EditPolicy;
import org.eclipse.swt.graphics.Image;

public class DateTimeEditPart extends DateEditPart {
	final static Image dateTimeImage = ResourceManager.a(EVCPlugin
																	.getImageDescriptor(ThemeResources.figuresDir + "date_time.gif"));
	
	@Override
	protected void createEditPolicies() {
    	super.createEditPolicies();
    	
    	// Installed after super's DateEditPolicy under the same role, so it replaces that policy.
    	installEditPolicy(EditPolicy.COMPONENT_ROLE, new DateTimeEditPolicy(formFigure));
    }

	@Override
	protected Image getIconImage(){
		return dateTimeImage;
	}
}
