package com.synezo.evc.gui.dialogs;

import com.synezo.evc.model.businessObjects.ObjectAttribute;

import java.util.ArrayList;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class AttributeRefreshListener implements ModifyListener {

	final NewDataViewDialog owner;

	AttributeRefreshListener(NewDataViewDialog owner) {
		this.owner = owner;
	}

	/**
	 * Refills the swap lists with the attributes of the business object selected in the
	 * object combo. The lists stay empty when nothing is selected or the index is past the end of
	 * the object list.
	 */
	public void modifyText(ModifyEvent e) {
		
		NewDataViewDialog.getSwapLists(owner).clearLists();
		int nPos = NewDataViewDialog.getObjectCombo(owner).getSelectionIndex();
		
		if (nPos >= 0 && nPos < owner.model.getBusiness_objects_manager().getBusinessObjectsList().size()) {
			String name = NewDataViewDialog.getObjectCombo(owner).getItemText(nPos);
			
			ArrayList<ObjectAttribute> attributes = owner.model.getBusiness_objects_manager()
					.getBusinessObject(name).getlistObjectAttribute();
			
			for (ObjectAttribute attribute : attributes) {
				NewDataViewDialog.getSwapLists(owner).addLeftItem2(attribute.getName());
			}
		}
	}

}
