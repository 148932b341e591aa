/*
 * Reacts to a selection in the CheckTreeDialog's tree by selecting, in the comments panel, the
 * model item behind the chosen requirement.
 */
package com.synezo.evc.igu.main;

import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.IRequirementsElement;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementVersionModel;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RequirementSelectionListener extends SelectionAdapter {
    RequirementSelectionListener(final CheckTreeDialog owner) {
        this.owner = owner;
    }

    @Override
    public void widgetDefaultSelected(final SelectionEvent e) {
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        final StructuredSelection selectedRequirementSelection = (StructuredSelection) CheckTreeDialog.viewerOf(this.owner).getSelection();
        final AbstractModel selectedRequirement = (AbstractModel) selectedRequirementSelection.getFirstElement();

        // Ignores the event when nothing is selected.
        if(selectedRequirementSelection == null || selectedRequirementSelection.getFirstElement() == null) return;

        IRequirementsElement element;
        // A RequirementModel resolves through its current version's element; any other selected
        // object is treated as a RequirementVersionModel.
        if(selectedRequirement instanceof RequirementModel) element = ((RequirementModel) selectedRequirement).getCurrent().getElement(); else element = ((RequirementVersionModel) selectedRequirement).getElement();
        // A requirement without an element leaves the comments panel unchanged.
        if(element != null) CommentsPanel.selectModelItem(element.getItem());
    }

    private final CheckTreeDialog owner;
}
