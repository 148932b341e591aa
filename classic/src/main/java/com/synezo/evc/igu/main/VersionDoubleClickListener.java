package com.synezo.evc.igu.main;

import com.synezo.evc.igu.actions.requirements.EditVersionOperationAction;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementVersionModel;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.TreeItem;

/**
 * A left double click on one row of the requirements composite's tree edits that version: the
 * current version for a requirement row, the row's own version for a version row.
 */
class VersionDoubleClickListener extends MouseAdapter {
    final RequirementsComposite owner;

    VersionDoubleClickListener(RequirementsComposite owner) {
        this.owner = owner;
    }

    @Override
    public void mouseDoubleClick(MouseEvent e) {
        if (e.button == 1) {
            TreeItem[] items = RequirementsComposite.getTable3(owner).getSelection();
            if (items.length == 1) {
                RequirementModel requirement;
                RequirementVersionModel version;
                if (items[0].getData() instanceof RequirementModel) {
                    requirement = (RequirementModel) items[0].getData();
                    version = requirement.getCurrent();
                } else {
                    requirement = (RequirementModel) items[0].getParentItem().getData();
                    version = (RequirementVersionModel) items[0].getData();
                }
                new EditVersionOperationAction(requirement, version).run();
                RequirementsComposite.getTable3(owner).setFocus();
            }
        }
    }
}
