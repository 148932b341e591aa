/*
 * Sets a copy of a given expression as the condition of an event case block and keeps the block's
 * previous condition for undo. execute saves the old condition, clones the new one and prunes its
 * references against the current canvas, then hands off to redo to install it. undo puts back the
 * old condition, or null if the block had none. It records modifyCondition when there was an old
 * condition and removeCondition otherwise.
 */
package com.synezo.evc.igu.Commands;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.events.EventCaseBlock;
import com.synezo.evc.model.graph.GraphAware;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.CopyMode;
import com.synezo.util.datamanage.LookPruner;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.siteorg.sitexmldef.commands.BaseCommand;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;

import java.util.HashMap;
import java.util.List;

/**
 * The command to set a condition on an EventCaseBlock
 */
public class SetConditionCommand extends BaseCommand {

    private AbstractModel model;
    private EventCaseBlock block;
    private AbstractExpressionItem condition;
    private AbstractExpressionItem newCondition;
    /**
     * Stays null when the block had no condition, so undo clears the condition instead of
     * restoring one.
     */
    private AbstractExpressionItem oldCondition = null;

    public SetConditionCommand(final AbstractModel model, final EventCaseBlock block, final AbstractExpressionItem condition) {
        this.model = model;
        this.block = block;
        this.condition = condition;
        setTarget(model);
    }

    /**
     * Returns whether a thumbnail may be generated for this command.
     *
     * @return true if we trust this command enough to let it decide what
     *         image it wants to be represented by, false otherwise.
     */
    @Override
    public boolean isThumbnailAllowed() {
        return false;
    }

    /**
     * Executes the command
     */
    @Override
    public void execute() {
        if (block.hasCondition()) {
            oldCondition = block.getCondition();
        }
        // The clone, not the caller's expression, is what gets pruned and installed on the block.
        newCondition = condition.getClone();
        // Looks come from the editor's current canvas, and business objects map to themselves, so
        // references to them survive pruning.
        final List<GraphicalLook> elements = EditorManager.getCurrentCanvas().getItemGroup().getGraphicalLookList();
        final HashMap<GraphAware, GraphAware> equivalenceMapping = new HashMap<>();
        for (final BusinessObject bo : EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getBusiness_objects_manager().getBusinessObjectsList()) {
            equivalenceMapping.put(bo, bo);
        }
        LookPruner.pruneMutableValues(newCondition, elements, CopyMode.ALL, equivalenceMapping);
        // execute shares the apply-and-record path with redo. newCondition is set only here, so
        // execute must run before any redo or undo.
        redo();
    }

    /**
     * Undoes the command
     */
    @Override
    public void undo() {
        if (model != null) {
            Utils.getProjectFromGraphicalLook((GraphicalLook) model).firePropertyChange("focus_event_tab", null, model);
        }
        block.setCondition(oldCondition);
        addReverseChange(new PropertyChangeRecord(model, "_layout"));
        if (oldCondition != null) {
            addReverseChange(new PropertyChangeRecord(model, "modifyCondition", newCondition, oldCondition));
        } else {
            addReverseChange(new PropertyChangeRecord(model, "removeCondition", newCondition, block));
        }
        super.undo();
    }

    @Override
    public void redo() {
        if (model != null) {
            Utils.getProjectFromGraphicalLook((GraphicalLook) model).firePropertyChange("focus_event_tab", null, model);
        }
        // Replaces whatever condition the block holds. The modifyCondition record pairs
        // oldCondition, which may be null, with the installed copy.
        block.setCondition(newCondition);
        addForwardChange(new PropertyChangeRecord(model, "_layout"));
        addForwardChange(new PropertyChangeRecord(model, "modifyCondition", oldCondition, newCondition));
        super.execute();
    }
}
