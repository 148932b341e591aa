/*
 * Tracks whether the name field of a RequirementDialog differs from the current version's name,
 * and enables the new version button when it does.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class NameFieldModifyListener implements ModifyListener {
	final RequirementDialog  owner;
	
	NameFieldModifyListener(RequirementDialog  panel){
		owner = panel;
	}
	
	public void modifyText(ModifyEvent e){
		if(RequirementDialog.getRequirement(owner)!=null){
			if(!RequirementDialog.getNameText(owner).getText().equals(RequirementDialog.getRequirementVersion(owner).getName())){
				RequirementDialog.setTypeChanged(owner, true);
				RequirementDialog.getNewVersionButton(owner).setEnabled(true);
			}else{
				RequirementDialog.setTypeChanged(owner, false);
				// The button is disabled again only when no other field still counts as changed.
				if(!RequirementDialog.isAnyChanged(owner)){
					RequirementDialog.getNewVersionButton(owner).setEnabled(false);
				}
			}
		}
	}
}
