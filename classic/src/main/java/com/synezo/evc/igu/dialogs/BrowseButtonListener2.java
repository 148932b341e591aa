/*
 * Handles the BO browse button of BoValuesPanel by building an OperationParameterChooser from the
 * parameter at index 10 of the dialog's list and opening its search dialog. On OK, the chosen
 * BusinessObject's name goes into the read-only BO text field, or an empty string if nothing was
 * chosen.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class BrowseButtonListener2 extends SelectionAdapter {
	
	final BoValuesPanel owner;
    
	BrowseButtonListener2(final BoValuesPanel owner) {
    	this.owner=owner;
    }
	
	//The subclass overrides the method instead of the listener interface        
	@Override
	public void widgetSelected(SelectionEvent event) {
		
        	OperationParameterChooser repositoryObjectChooser=
       		 new OperationParameterChooser(BoValuesPanel.getValuesGroup(owner),SWT.NONE,(OperationParameter)BoValuesPanel.getParameterList(owner).get(10));
           ChooserDialog chooserDialog = repositoryObjectChooser.openSearchDialog();
           
           if (chooserDialog.open()==Window.OK) {
           	
           	if (chooserDialog.getValue()!=null){
           		BoValuesPanel.getBoValueText(owner).setText(((BusinessObject)chooserDialog.getValue()).getName());
           		BoValuesPanel.getBoValueText(owner).redraw();
           	}
           	else {
           		BoValuesPanel.getBoValueText(owner).setText("");
           		BoValuesPanel.getBoValueText(owner).redraw();
           	}
          
		} else{
           	// On cancel, the current BO text is handed back to the chooser's search dialog.
           	repositoryObjectChooser.searchDialog.setValue(BoValuesPanel.getBoValueText(owner).getText());
        }
	}
}
