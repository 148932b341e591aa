package com.synezo.evc.gui.dialogs;

import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Tracks whether the source text differs from the SOURCE field of the requirement version and
 * enables the new-version button accordingly.
 */
class SourceFieldModifyListener implements ModifyListener{

	final RequirementDialog owner;
	
	SourceFieldModifyListener(final RequirementDialog owner){
		this.owner = owner;
	}
	
	/**
	 * Method triggered when content of the modifiable field was changed.
	 * If content was changed then sets the attribute <code>sourceChanged</code>
	 * of the class to <code>true</code> 
	 * 
	 * @param e is the event generated.
	 */
	public void modifyText(ModifyEvent e) {
		// if the requirement is already defined
		if (RequirementDialog.getRequirement(owner) != null){
		    // Only runs for an existing requirement; while a new one is being created, edits
		    // change nothing here.
		    String value = RequirementDialog.getSourceText(owner).getText();
		    String altSource = RequirementDialog.getRequirementVersion(owner)
				.getFixFieldValue(
						RequirementFixField.SOURCE);
			
			if (!value.equals(altSource)){
				RequirementDialog.setSourceChanged(owner, true);
				// new version button on (if not already on)
				RequirementDialog.getNewVersionButton(owner).setEnabled(true);
			}else{
				// Restoring the original text clears this flag, but the button stays enabled while
				// any other field is still changed.
				RequirementDialog.setSourceChanged(owner, false);
				// if content of any other field wasn't changed
				// then disable new version button
				if(!RequirementDialog.isAnyChanged(owner))
					RequirementDialog.getNewVersionButton(owner).setEnabled(false);
			}			
		}	
	}
}
