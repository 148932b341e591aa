/*
 * Command that wraps a ChangeCategoryOperation for a CategoryChangeAction. execute runs the
 * operation and marks the command undoable only when runOperation returns 0. Both execute and undo
 * record a "_categoryChanged" property change on the owner's project when there is one.
 * getTeamworkUnits maps the owner's items to the teamwork units they belong to.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.gef.generalUtilities.commands.AbstractOperationCommand;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.teamwork.ITeamworkUnit;
import com.synezo.evc.operations.ChangeCategoryOperation;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementVersionModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;

import java.util.ArrayList;
import java.util.List;

class ChangeCategoryCommand
extends AbstractOperationCommand {
    
    final CategoryChangeAction owner;
    
    public ChangeCategoryCommand(CategoryChangeAction owner, ChangeCategoryOperation operation) {
        
        super(operation);
        this.owner = owner;
    }
    
    @Override
    public boolean isThumbnailAllowed() {
        return false;
    }
    
    @Override
    public void execute() {
        // A nonzero result leaves the command not undoable, yet the forward change below is still
        // recorded.
        if (runOperation() == 0) {
            setUndoable(true);
        }
        
        // A null project skips the change record; getProject is called again to build the record.
        if (CategoryChangeAction.getProject(owner) != null) {
            addForwardChange(new PropertyChangeRecord(CategoryChangeAction.getProject(owner), "_categoryChanged"));
        }
    }
    
    @Override
    public void undo() {
        super.undo();
        if (CategoryChangeAction.getProject(owner) != null) {
            addReverseChange(new PropertyChangeRecord(CategoryChangeAction.getProject(owner), "_categoryChanged"));
        }
    }
    
    @Override
    public List<ITeamworkUnit> getTeamworkUnits() {
        List<ITeamworkUnit> units = new ArrayList<ITeamworkUnit>();
        
        
        // Example: two RequirementModel items add the current project's requirements manager
        // twice, since duplicates are not filtered; items of any other unlisted type add nothing.
        for (Object o : owner.getItems()) {
            if (o instanceof ITeamworkUnit) {
                units.add((ITeamworkUnit)o);
            } else if (o instanceof RequirementModel || o instanceof RequirementVersionModel) {
                units.add(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getRequirements_manager());
            } else if (o instanceof Comment) {
                units.add(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getComments_manager());
            }
        }
        
        
        return units;
    }
}
