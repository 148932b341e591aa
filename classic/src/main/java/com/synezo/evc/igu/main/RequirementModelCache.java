/*
 * Holds an array snapshot of all requirements in the panel's project; refresh rebuilds it from the
 * requirements manager in that manager's enumeration order.
 */
package com.synezo.evc.igu.main;

import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementsManagerModel;

import java.util.Enumeration;

class RequirementModelCache {
    final RequirementsTreePanel owner;

    public RequirementModelCache(RequirementsTreePanel owner) {
        this.owner=owner;
        // The manager is captured once, and each refresh reads this same manager.
        requirementsManager=RequirementsTreePanel.projectOf(owner).getRequirements_manager();
        requirements=new RequirementModel[0];
        refresh();
    }

   private RequirementsManagerModel requirementsManager;

    private RequirementModel[] requirements;
    public void refresh(){
        // The array is sized first and then filled from a new enumeration, so the collection must
        // not change between the two calls.
        requirements = new RequirementModel[requirementsManager.getAllRequirements().size()];
        Enumeration e = requirementsManager.getAllRequirements().elements();
        for (int i = 0; i < requirements.length; i++) {
            requirements[i]=(RequirementModel)e.nextElement();

        }
    }
}
