/*
 * Builds an array of requirement models for a RequirementsComposite, taken from the project's
 * requirements manager or from the selected model. The constructor loads the array once, and
 * loadRequirements can be called again to rebuild it.
 */
package com.synezo.evc.igu.main;

import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementsManagerModel;

import java.util.Enumeration;

class RequirementArrayLoader {
    public RequirementArrayLoader(final RequirementsComposite owner) {
        this.owner = owner;
        this.requirementsManager = RequirementsComposite.getProject(owner).getRequirements_manager();
        // Starts out empty, so the array is never null even if neither source applies.
        this.requirements = new RequirementModel[0];

        this.loadRequirements();
    }

    public void loadRequirements() {
        // whether we have to insert requirements of the project or the requirements of the selected model
        if(RequirementsComposite.getFilterMode(this.owner).equals("all") && this.requirementsManager != null) {
            this.requirements = new RequirementModel[this.requirementsManager.getAllRequirements().size()];
            Enumeration model = this.requirementsManager.getAllRequirements().elements();

            for(int i = 0; i < this.requirements.length; i++) this.requirements[i] = (RequirementModel) model.nextElement();
        }

        else if(RequirementsComposite.getSelectedModel(this.owner) != null && RequirementsComposite.getSelectedModel(this.owner).isCommentable()) {
            // The array is sized from the list first, and then the enumeration fills exactly that
            // many slots.
            this.requirements = new RequirementModel[RequirementsComposite.getSelectedModel(this.owner).getCommentable().getAllRequirements().size()];
            Enumeration model = RequirementsComposite.getSelectedModel(this.owner).getCommentable().getAllRequirements().elements();

            // When neither branch applies, the array keeps whatever it held before.
            for(int i = 0; i < this.requirements.length; i++) this.requirements[i] = (RequirementModel) model.nextElement();
        }
    }

    private RequirementModel[] requirements;
    private final RequirementsManagerModel requirementsManager;
    private final RequirementsComposite owner;
}
