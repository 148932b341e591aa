/*
 * Shows a file attribute through a FileNameFigure holding a label with the file's base name and an
 * optional browse icon. The edit part listens to its parent AttributeForm from activate until
 * deactivate, and refreshes its visuals on "_text" or "_property" changes. refreshVisuals shows
 * the icon only when the form lies in a row (a RowInstance in simulation, a Row in design) and has
 * an object attribute. It then sets the name from the VALUE property in simulation, or from the
 * runtime model's value in design mode.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts;

import com.synezo.evc.igu.gef.form.AttributeFormEditPart;
import com.synezo.evc.igu.gef.form.AttributeFormFigure;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.DecoratedLabel;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.FileNameFigure;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.editPolicies.LabelEditPolicy;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.Row;
import com.synezo.evc.model.actions.RowInstance;
import com.synezo.evc.model.lookAndFeel.LnFAttributeForm;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.Utils;

import java.beans.PropertyChangeEvent;
import java.io.File;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

public class FileNameEditPart extends StyledEditPart {
	FileNameFigure fileNameFigure;
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Does not call super, so any event other than these two is ignored here.
		if (evt.getPropertyName().equals("_text") ||
				evt.getPropertyName().equals("_property")) {
				refreshVisuals();
		}
	}
	
	@Override
	protected void createEditPolicies() {
		super.createEditPolicies();
    	
    	// Reads the icon label from fileNameFigure, so createFigure must already have built it.
    	installEditPolicy(EditPolicy.COMPONENT_ROLE, new LabelEditPolicy(fileNameFigure.getIconLabel(), null));
	}
	
	@Override
	public void activate() {
		super.activate();
		((AttributeForm) ((AttributeFormEditPart) getParent()).getModel()).addPropertyChangeListener(this);
	}
	
	@Override
	public void deactivate() {
		((AttributeForm) ((AttributeFormEditPart) getParent()).getModel()).removePropertyChangeListener(this);
		// The listener is removed before super.deactivate, mirroring activate, which adds it after
		// super.activate.
		super.deactivate();
	}
	
	@Override
	protected IFigure createFigure() {
		fileNameFigure = new FileNameFigure();
		return fileNameFigure;
	}
	
	@Override
	protected void refreshVisuals() {
		super.refreshVisuals();
		
		fileNameFigure.getDecoratedLabel().setBounds(new Rectangle());
		
		boolean hasRelatedViews = false;
		AttributeForm form = (AttributeForm) ((AttributeFormEditPart) getParent()).getModel();
		GraphicalLook objectRelatable;
		
		if (isSimulation()) {
			objectRelatable = (RowInstance) Utils.returnItemByClass(form, RowInstance.class);
		}
		else
			objectRelatable = (Row) Utils.returnItemByClass(form, Row.class);
		
		if (objectRelatable != null)
			hasRelatedViews = true;
		
		// The browse icon is shown only when there is an enclosing row and an object attribute. The
		// checks call setIconVisible only when the state actually changes.
		if (hasRelatedViews) { 
			if (!fileNameFigure.isAttached() && form.getObjectAttribute() != null)
				fileNameFigure.setIconVisible(true);
			else if (fileNameFigure.isAttached() && form.getObjectAttribute() == null)
				fileNameFigure.setIconVisible(false);
			
		}else if (fileNameFigure.isAttached()) {
			fileNameFigure.setIconVisible(false);
		}
		
		if (isSimulation()) {
			String value = (String) ((AttributeForm) getParent().getModel()).
					getProperty(MutablePropertyType.VALUE).getValue();
			setFileName(value);
			
			// In simulation the figure's enabled state follows the parent edit part's figure.
			fileNameFigure.setEnabled(((AbstractGraphicalEditPart)getParent()).getFigure().isEnabled());
		}else{
			if(getRuntimeModel() != null) setFileName((String)getRuntimeModel().getValue());	
		}
	}
	
	public void setFileName(String text) {
		if (text != null) {
			// Keeps only what follows the last File.separator; with no separator, lastIndexOf
			// returns -1 and the whole string stays. With "/" as the separator,
			// "docs/2/report.pdf" becomes "report.pdf", and null is passed to setText unchanged.
			int i = text.lastIndexOf(File.separator);
			text = text.substring(i + 1);
		}
		
		fileNameFigure.setText(text);
	}
	
	@Override
	protected void applyLookNFeel(LookNFeel look){
		super.applyLookNFeel(look);
		applyTextLayout(fileNameFigure.getDecoratedLabel(), (LnFAttributeForm)look);
	}

	@Override
	public AttributeFormFigure getBackgroundFigure(){
		// The background is the form figure owned by FileNameFigure rather than a field of this
		// edit part.
		return fileNameFigure.getFormFigure();
	}

	public DecoratedLabel getNameLabel() {
		return fileNameFigure.getDecoratedLabel();
	}
	
	@Override
	public Label getFontLabel(){
		return getNameLabel();
	}
}
