/*
 * Opens an attribute chooser from the values panel and writes the chosen attribute back into the
 * panel's text field.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.model.businessObjects.ObjectAttribute;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ObjectAttributeSelectionListener extends SelectionAdapter {
	ObjectAttributeSelectionListener(BoValuesPanel owner) {
		this.owner = owner;
	}
			   
	public void widgetSelected(SelectionEvent event) {
		OperationParameterChooser chooser = new OperationParameterChooser (
				BoValuesPanel.getValuesGroup(owner),
				0,
				owner.getOperationParameters().get(9));
		ChooserDialog open = chooser.openSearchDialog();
		int result = open.open();
		
		// If the dialog returns 0 and has a value, the field gets "Parent.Name", such as
		// "Customer.email". If it returns 0 with no value, the field is cleared. Any other return
		// code copies the current field text back into the chooser's search dialog.
		if (result == 0) {
			
			if (open.getValue()!=null){
				BoValuesPanel.getOaValueText(owner).setText (((ObjectAttribute)open.getValue()).getParent().getName() + "." +((ObjectAttribute)open.getValue()).getName());
				BoValuesPanel.getOaValueText(owner).redraw();
			} else {
				BoValuesPanel.getOaValueText(owner).setText ("");
				BoValuesPanel.getOaValueText(owner).redraw();
			}
			
		} else {
			chooser.searchDialog.setValue(BoValuesPanel.getOaValueText(owner).getText());
		}
	}

	final BoValuesPanel owner;
}
