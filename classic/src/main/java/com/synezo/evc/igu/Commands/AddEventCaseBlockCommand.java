/*
 * Builds a new event case block from either one condition or a list of event actions, attaches it
 * to an event case, and records property changes so listeners on the owning model can redraw. The
 * constructor only sorts the input. execute clones the condition or each action, then runs the
 * condition through LookPruner against the looks of the model's canvas, with every business object
 * of the current project mapped to itself. If there is no condition and pruning leaves no actions,
 * the block is detached again and the command reports that it cannot be undone. Undo removes the
 * block and redo restores that same block instance.
 */
package com.synezo.evc.igu.Commands;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.EventCaseBlock;
import com.synezo.evc.model.graph.GraphAware;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.CopyMode;
import com.synezo.util.datamanage.LookPruner;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.siteorg.sitexmldef.commands.BaseCommand;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddEventCaseBlockCommand extends BaseCommand {

    private AbstractModel model2;
    private EventCase eventCase;
    private AbstractExpressionItem condition;
    private List<EventAction> actions = new ArrayList<EventAction>();
    private EventCaseBlock caseBlock;
    /**
     * Set by execute and read by canUndo; false when the new block was empty and has been
     * detached.
     */
    private boolean undoable = true;

    /**
     * objects must hold at least one element, because the first element decides the kind of input.
     * When it is an EventAction, every element is cast to EventAction, so a mixed list throws
     * ClassCastException. A first element of any other type leaves both condition and actions
     * empty.
     */
    public AddEventCaseBlockCommand(AbstractModel model, EventCase eventCase, List<Object> objects) {
        this.eventCase = eventCase;
        this.model2 = model;
        setTarget(model);

        if (objects.get(0) instanceof AbstractExpressionItem) {
            // It is a condition
            condition = (AbstractExpressionItem) objects.get(0);
        } else if (objects.get(0) instanceof EventAction) {
            // It is a list of action
            for (Object object : objects) {
                actions.add((EventAction) object);
            }
            return;
        }
    }

    @Override
    public boolean isThumbnailAllowed() {
        return false;
    }

    @Override
    public void execute() {
        // Prepare for copy elements only to the same screen
        List<GraphicalLook> graphicalLooks = ((GraphicalLook) model2). getParentItemGroup().getCanvasObject().getGraphicalLookList(false);

        // Holds only the clones actually added to the block; these are what the emptiness check in
        // execute examines.
        List<EventAction> allowedActions = new ArrayList<EventAction>();
        
        // Add the new block
        caseBlock = new EventCaseBlock();
        if (condition != null) {
            // Clone the condition
            caseBlock.setCondition(condition.getClone());
            
            // Identity map of the current project's business objects, passed to the pruner
            // together with the canvas looks and CopyMode.ALL.
            Map<GraphAware, GraphAware> bos = new HashMap<GraphAware, GraphAware>();

            // First of all put in the BOMap all business objects from the current project
            for( Object object : EVCProjectManagerModel.getEvcProjectManagerModel()
                    .getCurrentProject().getBusiness_objects_manager().getBusinessObjectsList() ) {
                BusinessObject bo = (BusinessObject)object;
                bos.put( bo, bo);
            }
            
            // Pruning works on the clone held by the block, so the condition given to the
            // constructor is not passed to the pruner.
            LookPruner.pruneMutableValues(caseBlock.getCondition(), graphicalLooks, CopyMode.ALL, bos);
        }
        if (!actions.isEmpty()) {
            for (EventAction action : actions) {
                if (isActionAllowed(action)){
                    // Each action is cloned before it is added, so the block never holds the
                    // objects from the source list; isActionAllowed currently accepts every
                    // action.
                    EventAction clone = (EventAction) action.getClone();
                    caseBlock.addEventElement(clone);
                    allowedActions.add(clone);
                }
            }
        }
        // The block is attached before the emptiness check, so a rejected block has to be removed
        // again just below.
        eventCase.addBlock(caseBlock);

        // Example: two actions and no condition, where pruning returns an empty list. The block is
        // removed here, no changes are recorded and the base execute is never reached.
        if (getAffectedActions(allowedActions, graphicalLooks).isEmpty() && condition == null) {
            caseBlock.remove();
            undoable = false;
            return;
        }
        undoable = true;

        // The "_layout" and "newBlock" records carry the new block to listeners on the model; undo
        // records the matching "removeBlock".
        addForwardChange(new PropertyChangeRecord(model2, "_layout"));
        addForwardChange(new PropertyChangeRecord(model2, "newBlock", null, caseBlock));
        super.execute();
    }

    /**
     * Prunes the given actions with an empty object map, then prunes every expression of the
     * returned actions against the same looks, with the project business objects mapped to
     * themselves. It returns a fresh list, and execute uses only whether that list is empty.
     */
    private List<EventAction> getAffectedActions(List<EventAction> actions, List<GraphicalLook> gfs) {
        List<EventAction> ans = new ArrayList<EventAction>();

        // Put the actions into a list with all actions of the event
        List<EventAction> allActions = new ArrayList<EventAction>();

        // Prun elements that refers abstract item elements that must not be copied
        // Prun event actions
        allActions = LookPruner.pruneEventActions(actions, gfs, CopyMode.ALL, new HashMap<GraphAware, GraphAware>());

        /* Fills the BOs list*/
        Map<GraphAware, GraphAware> bos = new HashMap<GraphAware, GraphAware>();
        // First of all put in the BOMap all business objects from the current project
        for( Object object : EVCProjectManagerModel.getEvcProjectManagerModel()
                .getCurrentProject().getBusiness_objects_manager().getBusinessObjectsList() ) {
            BusinessObject bo = (BusinessObject)object;
            bos.put( bo, bo);
        }

        for (EventAction action : allActions) {
            for (AbstractExpressionItem expressionItem : (List<AbstractExpressionItem>) (List) action.getExpressions()) {
                LookPruner.pruneMutableValues(expressionItem, gfs, CopyMode.ALL, bos);
            }
        }

        ans.addAll(allActions);
        return ans;
    }

    @Override
    public void undo() {
        if (model2 != null) {
            // A focus_event_tab change carrying the model is fired on the project before the block
            // is removed.
            Utils.getProjectFromGraphicalLook((GraphicalLook) model2).firePropertyChange("focus_event_tab", null, model2);
        }

        caseBlock.remove();

        addReverseChange(new PropertyChangeRecord(model2, "_layout"));
        // The reverse record carries the removed block as the old value and its event case as the
        // new value.
        addReverseChange(new PropertyChangeRecord(model2, "removeBlock", caseBlock, eventCase));
        super.undo();
    }

    @Override
    public void redo() {
        if (model2 != null) {
            Utils.getProjectFromGraphicalLook((GraphicalLook) model2).firePropertyChange("focus_event_tab", null, model2);
        }

        // Restores the block instance built by execute, then goes through the base execute instead
        // of this class's execute, so nothing is cloned or pruned again.
        caseBlock.restore();

        super.execute();
    }

    @Override
    public boolean canUndo() {
        return undoable;
    }
    
    private boolean isActionAllowed(EventAction action){
        // Every action may currently be copied
        return true;
    }
}
