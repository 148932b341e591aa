/*
 * Shows a date attribute as a DecoratedLabel inside an AttributeFormFigure, which itself sits in a
 * LookPositionFigure, with both grids using zero margins. createFigure builds that nesting and
 * aligns the label by the look-and-feel text style. refreshVisuals sets the label text from the
 * simulation value or the form's default, and makes the background opaque only for editable forms.
 * A "_name" property change triggers a full refresh, and DateTimeEditPart and TimeEditPart reuse
 * all of this while swapping the edit policy and the icon image.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts;

import com.synezo.evc.igu.gef.form.AttributeFormEditPart;
import com.synezo.evc.igu.gef.form.AttributeFormFigure;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.DecoratedLabel;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.LookPositionFigure;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.editPolicies.DateEditPolicy;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.lookAndFeel.LnFAttributeForm;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeEvent;

import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPolicy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class DateEditPart extends StyledEditPart {
	Composite container;
	String text;
	AttributeFormFigure formFigure;
	DecoratedLabel dateFigure;
	/**
	 * Loaded once when the class is initialized and shared by all instances; subclasses return
	 * their own image through getIconImage.
	 */
	final static Image calendarImage = ResourceManager.a(EVCPlugin
			.getImageDescriptor(ThemeResources.figuresDir + "date2.gif"));
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);
		
		if(evt.getPropertyName().equals("_name")){
			AttributeFormEditPart aProp = (AttributeFormEditPart) getParent();
			AttributeForm form = (AttributeForm) aProp.getModel();
			
			refresh();
		}
	}
	
	
    @Override
    protected void createEditPolicies() {
    	super.createEditPolicies();
    	
    	// Passes formFigure, so createFigure must already have run. Subclasses install their own
    	// policy under the same role after this call, which replaces this one.
    	installEditPolicy(EditPolicy.COMPONENT_ROLE, new DateEditPolicy(formFigure));
    }
    
	@Override
	protected IFigure createFigure() {  
		IFigure abstractFigure = new LookPositionFigure(null);

		GridLayout lay = new GridLayout(1, false);
		lay.marginHeight=0;
		lay.marginWidth=0;
		
		abstractFigure.setLayoutManager(lay);
		
		dateFigure = new DecoratedLabel();
		dateFigure.setOpaque(false);
		
		formFigure = new AttributeFormFigure(null);		
		GridLayout form_lay = new GridLayout();
		form_lay.marginHeight=0;
		form_lay.marginWidth=0;
		formFigure.setLayoutManager(form_lay);
		// Must come before the constraint set below, which reaches abstractFigure through
		// formFigure.getParent().
		abstractFigure.add(formFigure);
		
		formFigure.add(dateFigure);
		Label calLabel = new Label("Calendar", getIconImage());
		
		GridData gd = new GridData();
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
        gd.horizontalAlignment = GridData.FILL;
        gd.verticalAlignment = GridData.FILL;
		formFigure.getParent().setConstraint(formFigure, gd);
		
		// dateFigure was added to formFigure above, so applyTextLayout can set the constraint on
		// its parent.
		applyTextLayout(dateFigure, (LnFAttributeForm)((AttributeForm) getParent().getModel()).getLookNFeel());
	    
		return abstractFigure;
	} 

	@Override
	protected void refreshVisuals() {
		super.refreshVisuals();

	    // Resets the label to an empty rectangle at the origin before its text is set.
	    dateFigure.setBounds(new Rectangle());

		if(((AttributeForm) getParent().getModel()).isEditable()){
			formFigure.setOpaque(true);
		}else
			formFigure.setOpaque(false);
		
        getFigure().getParent().setConstraint(getFigure(),
                new GridData(GridData.FILL, GridData.FILL, true, true));
        
		// In simulation the VALUE property is used, with the runtime model's value as the fallback
		// when it is null; that fallback needs a runtime model. In design mode the text stays
		// unchanged when there is no runtime model.
		if(isSimulation()){
			String value=(String)((AttributeForm) getParent().getModel())
					.getProperty(MutablePropertyType.VALUE).getValue();
			if(value==null) value = (String)getRuntimeModel().getValue();
			dateFigure.setText(value);
		}else
			if(getRuntimeModel() != null) dateFigure.setText((String)getRuntimeModel().getForm().getDefaultValue());
	}

	public Label getValueLabel() {
		return dateFigure;
	}
	
	@Override
	protected void applyLookNFeel(LookNFeel look){
		super.applyLookNFeel(look);
		applyTextLayout(dateFigure, (LnFAttributeForm)look);
	}
	
	@Override
	protected void applyTextLayout(IFigure figure, LnFAttributeForm lf){
		TextStyle tStyle = lf.getTextStyle();
		GridData gd = new GridData();
		
		gd.grabExcessVerticalSpace = true;
		gd.grabExcessHorizontalSpace = true;
		gd.horizontalAlignment = GridData.FILL;
		
		// Codes 1, 2 and 3 map to left, center and right, and any other code keeps FILL. For
		// example, horizontal 2 and vertical 3 give CENTER and BOTTOM, while vertical 0 leaves the
		// GridData default.
		if(tStyle.getHorizontalAlignment()==1)
			gd.horizontalAlignment=SWT.LEFT;
		else if(tStyle.getHorizontalAlignment()==2)
			gd.horizontalAlignment=SWT.CENTER;
		else if(tStyle.getHorizontalAlignment()==3)
			gd.horizontalAlignment=SWT.RIGHT;
		
		if(tStyle.getVerticalAlignment()==1)
			gd.verticalAlignment=SWT.TOP;
		else if(tStyle.getVerticalAlignment()==2)
			gd.verticalAlignment=SWT.CENTER;
		else if(tStyle.getVerticalAlignment()==3)
			gd.verticalAlignment=SWT.BOTTOM;

		// figure must already have a parent, because the constraint is set on the parent's layout.
		figure.getParent().setConstraint(figure, gd);
	} 
	
	@Override
	public AttributeFormFigure getBackgroundFigure(){
		return formFigure;
	}

	public DecoratedLabel getDateFigure(){
		return dateFigure;
	}
	
	/**
	 * DateTimeEditPart and TimeEditPart override this to supply their own static image.
	 */
	protected Image getIconImage(){
		return calendarImage;
	}
	
	@Override
	public Label getFontLabel(){
		return getDateFigure();
	}
}
