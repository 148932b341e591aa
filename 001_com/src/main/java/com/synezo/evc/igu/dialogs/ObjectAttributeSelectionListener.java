package com.synezo.evc.igu.dialogs;

import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ObjectAttributeSelectionListener extends SelectionAdapter {
	ObjectAttributeSelectionListener(PropertiesDialog owner) {
		this.owner = owner;
	}
			   
	/**
	 * Opens the chooser for parameter index 9. OK (0) with a value writes "Parent.Attribute", e.g.
	 * "Customer.email". OK with no value clears the text.
	 */
	public void widgetSelected(SelectionEvent event) {
		OperationParameterChooser chooser = new OperationParameterChooser (
				PropertiesDialog.getValuesGroup(owner),
				0,
				(OperationParameter) PropertiesDialog.getOperationParameters(owner).get(9));
		ChooserDialog open = chooser.openSearchDialog();
		int result = open.open();
		
		if (result == 0) {
			
			if (open.getValue()!=null){
				PropertiesDialog.getOaValueText(owner).setText (((ObjectAttribute)open.getValue()).getParent().getName() + "." +((ObjectAttribute)open.getValue()).getName());
				PropertiesDialog.getOaValueText(owner).redraw();
			} else {
				PropertiesDialog.getOaValueText(owner).setText ("");
				PropertiesDialog.getOaValueText(owner).redraw();
			}
			
		} else {
			// On any other result, the chooser's value is reset from the current text.
			chooser.searchDialog.setValue(PropertiesDialog.getOaValueText(owner).getText());
		}
	}

	final PropertiesDialog owner;
}
