/*
 * Same chooser as its parent, but createEraseButton is overridden with an empty body, so this
 * subclass adds no erase button.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import org.eclipse.swt.widgets.Composite;

public class OperationParameterDialog  extends OperationParameterChooser{

	public OperationParameterDialog(Composite parent, int style, OperationParameter opParam) {
		super(parent, style, opParam);		
	};
	
	@Override
	protected void createEraseButton(){
		
	};
}
