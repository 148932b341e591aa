package com.synezo.evc.igu.dialogs;

import com.synezo.evc.model.legend.LegendItem;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/** Private Modify Listener used by the Categories Combo */
class LegendItemModifyListener implements ModifyListener {

    final RequirementDialog owner;

    LegendItemModifyListener(RequirementDialog requirementDialog) {
        this.owner = requirementDialog;
    }

    /**
	 * Checks if the button should be enabled or not.
	 * The button will be enabled if the selected category differs
	 * from the requirement's one or other data changed.
	 */
    public void modifyText(ModifyEvent e) {
        // Nothing happens without a requirement.
        if (RequirementDialog.getRequirement(owner) != null) {
            final LegendItem selected = (LegendItem) RequirementDialog.getCategorySelector(owner).getValue();
            // Check if category really changed
            if (selected.equals(RequirementDialog.getRequirement(owner).getLegendItem())) {
            	// Same category: the test flag is cleared, and the button is disabled only when no
            	// other data changed. Otherwise the button keeps its current state.
            	RequirementDialog.setTestChanged(owner, false);
                // check rest of data
                boolean changed = RequirementDialog.checkChanges(owner);
                if (!changed) {
                    RequirementDialog.getNewVersionButton(owner).setEnabled(false);
                }
            } else {
            	// Different category: the button is always enabled.
            	RequirementDialog.setTestChanged(owner, true);
                RequirementDialog.getNewVersionButton(owner).setEnabled(true);
            }
        }
    }
};
