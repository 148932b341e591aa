/*
 * A directory-text field that edits a file path for an operation parameter and returns the value
 * as a File. Its modified and editable checks are delegated to ControlFactory, which receives the
 * parameter and this field. The field is disabled at construction when the parameter's i() returns
 * false.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.ptext.DirectoryText;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.io.File;

public class InputFileField extends DirectoryText 
implements ParameterEditor2{

	final OperationParameter parameter;
	protected final String fileLabel = Messages2.getMessage("InputGeneralFunctions.inputFile.1");

	public InputFileField(PComposite parent,int style, OperationParameter parameter) {
		super(parent, style);
		if(!parameter.i()){
			setEnabled(false);
		}
		
		this.parameter=parameter;
	}
	
	public void dispose() {
		super.dispose();
	}
	
	protected void checkSubclass() {
		// Subclassing is allowed
	}

	@Override
	public boolean isValid() {
		// The field counts as valid only when it has a non-empty path; visible text without a path
		// does not count.
		if(this.getPath()==null || this.getPath().equals(""))
			return false;
		else
			return true;
	}
	
	/**
	 * A String sets both the path and the shown text to the same value. A File keeps its absolute
	 * path but shows only its file name. Null or "" clears the text but leaves the stored path
	 * unchanged.
	 */
	public void setValue(Object value){
		if(value ==null ||value.equals("")){
			textControl.setText("");
		}else{
			if(value instanceof String){
				this.setPath((String)value);
				this.setText((String)value);
			}else{
				this.setPath(((File)value).getAbsolutePath());
				this.setText(((File)value).getName());
			}
		}
		// Passing false leaves the text colour as it is; only true switches the text to the error
		// colour.
		setRequired(false);
		layout(true, true);
	}

	@Override
	public Object getValue2() {
		// A new File is built from the stored path on every call.
		return new File(this.getPath());
	}
	
	public void clear(){
		textControl.setText("");
		layout(true, true);
	}

	@Override
	public boolean isModified() {
		return ControlFactory.validateParameter(parameter, this);
	}

	@Override
	public boolean isEditable() {
		return ControlFactory.isRequiredUnfilled(parameter, this);
	}

	@Override
	public OperationParameter getParameter() {
		return parameter;
	}

	public int getWidgetType() {
		return ControlFactory.getUnsetValue();
	}
	
	@Override
	public void setRequired(boolean required) {
		if(required){
			textControl.setForeground(GefUtilities.errorColor);
		}
	}


}
