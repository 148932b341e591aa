/*
 * Time variant of DateEditPart that reuses its figure and refresh logic, supplying a clock image
 * and a FigureEditPolicy instead.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts;

import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.editPolicies.FigureEditPolicy;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import org.eclipse.gef.EditPolicy;
import org.eclipse.swt.graphics.Image;

public class TimeEditPart extends DateEditPart {
	final static Image clockImage = ResourceManager.a(EVCPlugin
																	 .getImageDescriptor(ThemeResources.figuresDir + "clock_small.gif"));
	
	@Override
	protected void createEditPolicies() {
    	super.createEditPolicies();
    	
    	// Uses the same role as the DateEditPolicy installed by super, so this policy replaces it.
    	installEditPolicy(EditPolicy.COMPONENT_ROLE, new FigureEditPolicy(formFigure));
    }
	
	@Override
	protected Image getIconImage(){
		return clockImage;
	}
}
