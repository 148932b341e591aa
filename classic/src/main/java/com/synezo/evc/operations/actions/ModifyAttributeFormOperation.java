/*
 * Applies a set of property edits to an attribute form and records how to revert them. The
 * constructor saves the form's style, default value, editable flag and bound object attribute.
 * doOperation reads five positional parameters, writes them onto the form and queues
 * property-change records for redo. undo writes the saved values back and queues matching records.
 * Because the values are saved at construction, undo restores the state the form had when this
 * operation was created.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.style.Style;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

public class ModifyAttributeFormOperation extends Operation {
	
	private AttributeForm attributeForm;
	
	/**
	 * Original and replacement bound attributes; the original is read again from the form in
	 * doOperation when an attribute name is given.
	 */
	private ObjectAttribute objectAttribute, newObjectAttribute;

	private Style style, newStyle;
	
	private Object defaultValue, newDefaultValue;
	
	private boolean editable, newEditable;
	
	private static final ResourceBundle exceptionsBundle = ResourceBundle.getBundle("locale.Exceptions", SXDLocale.getCurrent());
	private static final ResourceBundle operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());

	
	public ModifyAttributeFormOperation(AbstractModel aModel) {
		super(aModel);
		this.attributeForm = (AttributeForm) aModel;
		this.style = this.attributeForm.getAttributeStyle();
		this.defaultValue  = this.attributeForm.getDefaultValue();
		this.editable = this.attributeForm.isEditable();
		this.objectAttribute = this.attributeForm.getObjectAttribute();
	}

	/**
	 * Parameters are read by position: 0 default value, 1 style, 2 editable flag, 3 attribute
	 * name, 4 business-object name. Returns 0 when something changed, 2 when nothing differs, and
	 * -2 with a localized label when the list is null or empty.
	 */
	@Override
	public int doOperation(List<OperationParameter> parameters) {
		
		clearValues(parameters);
		
		if (parameters != null && !parameters.isEmpty()) {						
			
			newDefaultValue = parameters.get(0).getValue();
			newStyle = (Style) parameters.get(1).getValue();
			newEditable = (Boolean) parameters.get(2).getValue();
			String attName = (String) parameters.get(3).getValue();
			String boName = (String) parameters.get(4).getValue();
			this.attributeForm.setDefaultValue(newDefaultValue);			
			
			if (newEditable != this.attributeForm.isEditable()) { this.attributeForm.setEditable(newEditable); }
				this.attributeForm.setStyle(newStyle);
				
			if (attName != null && !attName.equals("")) {
				objectAttribute = this.attributeForm.getObjectAttribute();
				// Finds the new attribute in two steps: the business object named by parameter 4
				// in the project's manager, then the attribute named by parameter 3 inside it.
				newObjectAttribute = this.attributeForm.getProject().getBusiness_objects_manager().getBusinessObject(boName).getObjectAttribute(attName);
				attributeForm.setObjectAttribute(newObjectAttribute);
			}
			else if (attName == null || !attName.equals("")) {
				attributeForm.setObjectAttribute(null);
			}

			// Nothing changed
			if (newDefaultValue == defaultValue && newEditable == editable && newStyle == style && newObjectAttribute == objectAttribute) return 2;		
			
			// Both records are queued on every call that gets past the no-change check.
			addRedoProperty(new PropertyChangeRecord(attributeForm,"_name"));
			addRedoProperty(new PropertyChangeRecord(attributeForm, "_refresh_properties"));
			
			// An extra record, keyed by the text style's fire property, is queued only when the
			// style object itself was replaced.
			if (newStyle != style) {
				addRedoProperty(new PropertyChangeRecord(attributeForm, attributeForm.getLookNFeel().getTextStyle().getFireProperty(), null, null));
			}
			
			return 0;
		}
		// Reached only for a null or empty parameter list.
		label = exceptionsBundle.getString("wrongOpList");
		
		return -2;
	}

	@Override
	public String getName() {
		return "properties";
	}

	@Override
	public String getTitle() {
		return "propertiesAttributeForm";
	}

	@Override
	public String getDescription() {
		return operationsBundle.getString("propertiesAttributeFormDescription");
	}

	@Override
	public List getParametersToShow() {		
		return new ArrayList<OperationParameter>();
	}

	@Override
	public int getType() {
		return 2;
	}

	/**
	 * Restores all four saved values whether or not each one changed, then queues the same records
	 * as doOperation; the style record depends on newStyle, which only doOperation sets.
	 */
	@Override
	public int undo() {
		
		attributeForm.setDefaultValue(this.defaultValue);		
		attributeForm.setEditable(editable);
		attributeForm.setStyle(style);
		attributeForm.setObjectAttribute(objectAttribute);
		addUndoProperty(new PropertyChangeRecord(attributeForm,"_name"));
		addUndoProperty(new PropertyChangeRecord(attributeForm, "_refresh_properties"));

		if (newStyle != style) {
			addUndoProperty(new PropertyChangeRecord(attributeForm, attributeForm.getLookNFeel().getTextStyle().getFireProperty(), null, null));
		}

		return 0;
	}

}
