/*
 * Shows a form attribute as a checkbox figure that fills an AttributeFormFigure laid out by a
 * zero-margin grid. createFigure picks IosCheckboxFigure when SimulationDevice.isIOSDevice reports
 * the project's simulation device, and a plain CheckBoxLabel otherwise. refreshVisuals sets the
 * checked state from the VALUE property or the runtime model in simulation, or from the form's
 * default value in design mode. It then drives the hover and enabled state from editability, and a
 * "_layout" property change triggers it.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts;

import com.synezo.evc.igu.gef.form.AttributeFormFigure;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.CheckBoxLabel;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.IosCheckboxFigure;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.editPolicies.CheckBoxEditPolicy;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.prototyper.api.ui.simulation.SimulationDevice;

import java.beans.PropertyChangeEvent;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.swt.SWT;

public class CheckBoxEditPart extends StyledEditPart {
	/**
	 * Assigned in createFigure, so it is null until the figure has been built.
	 */
	CheckBoxLabel checkBox;
	AttributeFormFigure formFigure;
	
	@Override
	protected IFigure createFigure() {
		formFigure = new AttributeFormFigure(null);		
		GridLayout lay = new GridLayout();
		lay.marginHeight=0;
		lay.marginWidth=0;
		formFigure.setLayoutManager(lay);
		
		// Both branches yield a CheckBoxLabel, but only the plain one gets an opaque white
		// background.
		boolean isIOSDevice =SimulationDevice.isIOSDevice(((AttributeForm)getParent().getModel()).getCanvasObject()
                .getProject().getSimulationSettings().getApiSimulationDevice());

        if(isIOSDevice){
            checkBox = new IosCheckboxFigure();
        }
        else{
            checkBox = new CheckBoxLabel();
            checkBox.setBackgroundColor(ColorConstants.white);
            checkBox.setOpaque(true);
        }

		if(getRuntimeModel() != null){
			String text =(String)getRuntimeModel().getValue();
			// Boolean.parseBoolean is true only for "true" in any letter case, so "TRUE" gives
			// true while "yes", "1" or null give false.
			boolean isChecked= Boolean.parseBoolean(text);
			checkBox.setEnabled(isChecked);
		}
		checkBox.setHovered(((AttributeForm)getParent().getModel()).isEditable());
		
		lay.setConstraint(checkBox, new GridData(SWT.FILL, SWT.FILL, true, true));
		formFigure.add(checkBox);
		return formFigure;
	} 
	 
	@Override
	protected void createEditPolicies() {
		super.createEditPolicies();
				
		installEditPolicy("LayoutEditPolicy", new CheckBoxEditPolicy());
	} 
	
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);
		
		if(evt.getPropertyName().equals("_layout")){
			refreshVisuals();
		}
	}
	
	/**
	 * Overrides without calling super, so no look-and-feel styling is applied to the checkbox.
	 */
	@Override
	protected void applyLookNFeel(LookNFeel look){}
	

	public void emptyHook(){}
	
	public CheckBoxLabel getCheckBox(){
		return this.checkBox; 
	} 
	
	@Override
	protected void refreshVisuals() {
		super.refreshVisuals();
		
		AttributeForm form = (AttributeForm)getParent().getModel();
	
		if(isSimulation()){
			if(form.getProperty(MutablePropertyType.VALUE).getValue()!=null)			
				checkBox.setChecked(Boolean.parseBoolean((String)form.getProperty(MutablePropertyType.VALUE).getValue()));	
			else{
				String text =(String)getRuntimeModel().getValue();
				boolean isChecked= Boolean.parseBoolean(text);
				checkBox.setChecked(isChecked);
			}	
		
			// A per-form editable flag looked up by the form's UUID takes precedence, and
			// form.isEditable() decides only when that flag is null.
			if(getEditableFlag(form.getUuid())!=null)
				checkBox.setHovered(getEditableFlag(form.getUuid()).booleanValue());
			else
				checkBox.setHovered(form.isEditable());	
		}else{ 
			if(getRuntimeModel() != null){
				String text =(String)getRuntimeModel().getForm().getDefaultValue();
				boolean isChecked= Boolean.parseBoolean(text);
				checkBox.setChecked(isChecked);	
			}
			checkBox.setHovered(form.isEditable());	
		}
		// The figure must already have a parent, and this constraint makes it fill the parent's
		// grid cell.
		getFigure().getParent().setConstraint(getFigure(),
                new GridData(GridData.FILL, GridData.FILL, true, true));
		
		// Runs after both branches have set the hovered state, so an editable checkbox is enabled
		// and a read-only one is disabled.
		checkBox.setEnabled(checkBox.getHovered());

	}
	
	@Override
	public AttributeFormFigure getBackgroundFigure(){
		return formFigure;
	}
	
	@Override
	public Figure removeScaledFeedback(){
		return null;
	}
}
