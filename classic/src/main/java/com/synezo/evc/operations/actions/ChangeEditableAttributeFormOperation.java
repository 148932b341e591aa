/*
 * Toggles an attribute form's editable flag. doOperation and undo both flip the current value, so
 * undo restores the earlier state only when nothing changed the flag in between; both return 0 and
 * no parameters are asked for.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

public class ChangeEditableAttributeFormOperation extends Operation{
	
	AttributeForm attributeForm;
	private ResourceBundle bundle;
	
	
	public ChangeEditableAttributeFormOperation(AbstractModel model) {
		super(model);
		attributeForm = (AttributeForm) model;
		// Texts come from the Operations bundle for the current locale; getDescription reads one
		// key from it.
		this.bundle = ResourceBundle.getBundle("locale.Operations",SXDLocale.getCurrent());
	}

	@Override
	public int doOperation(List<OperationParameter> parameters) {
		
		// An editable form becomes non-editable and a non-editable one becomes editable.
		if (attributeForm.isEditable()){
			attributeForm.setEditable(false);
		}else{
			attributeForm.setEditable(true);
		}
		return 0;
	}

	@Override
	public String getDescription() {
		return this.bundle.getString("changeEditableAttFormDescription");
	}

	@Override
	public String getName() {
		return "changeEditable";
	}

	@Override
	public List<OperationParameter> getParametersToShow() {
		return new Vector<OperationParameter>();
	}

	@Override
	public int getType() {
		return 15;
	}

	@Override
	public int undo() {
		
		if (attributeForm.isEditable()){
			attributeForm.setEditable(false);
		}else{
			attributeForm.setEditable(true);
		}
		return 0;
	}

}
