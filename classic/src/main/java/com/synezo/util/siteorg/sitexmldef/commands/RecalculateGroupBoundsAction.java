package com.synezo.util.siteorg.sitexmldef.commands;

import com.synezo.evc.igu.gef.editDomain.EditCommandType;
import com.synezo.evc.model.actions.GroupContainer;

import java.util.List;

/**
 * Action to recalculate the bounds of a container group.
 */
public class RecalculateGroupBoundsAction implements EditAction {
    private GroupContainer group;

    /**
     * @param group The group container to recalculate its bounds.
     */
    public RecalculateGroupBoundsAction(GroupContainer group) {
        this.group = group;
    }

    /** {@inheritDoc} */
    @Override
    public void apply(EditCommandType eEditCommandType, List<BaseCommand> lstBaseCommand)
    {
        // Ignores the edit type and the change list, so execute, undo and redo all run the same
        // recalculation.
        group.recalculateGroupBounds();
    }

    /** {@inheritDoc} */
    @Override
    public String getName() {
        // Includes the group's API id, so actions for different groups get different names. A null
        // group throws here.
        return "RECALCULATE_GROUP_BOUNDS_"+group.getApiId();
    }

}
