/*
 * Shared base for operations that copy table cells, holding the source and copy tables, the cell
 * matrix, and the item group used as undo focus. Subclasses supply the source and target looks.
 * detachMutables and detachEventActions take expression values and event actions off the given
 * looks and save them, and restoreMutables and restoreEventActions put them back in reverse order.
 * Each detach/restore pair shares one saved list, which every detach call clears first.
 */
package com.synezo.evc.operations.actions.tables;

import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.AbstractTable;
import com.synezo.evc.model.actions.ITableCell;
import com.synezo.evc.model.businessLogic.PropertyHolder;
import com.synezo.evc.model.businessLogic.ExpressionProperty;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.operations.actions.general.RemoveAbstractItemOperation;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.matrix.Matrix;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.CopyOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract operation for copy table cells
 */
public abstract class AbstractCopyCellsOperation extends CopyOperation {

    protected Matrix<ITableCell> cells; 
    
    protected AbstractItemGroup itemGroup;
    protected AbstractTable table; 
    
    protected AbstractTable copyTable; 
    // List used to save the state of all variables referenced by the copied cells for later restore 
    protected List<MutableExpressionValue> savedExpressions = null;
    // Saves the actions that reference copied cells 
    protected List<EventAction> savedEventActions = null;
    
    RemoveAbstractItemOperation removeOperation;


    public AbstractCopyCellsOperation(AbstractModel model){
        super  (model);
        
        savedExpressions = new ArrayList<MutableExpressionValue>();
        savedEventActions = new ArrayList<EventAction>();
    }

    @Override
    public int getType() {
        return 8;
    }

    @Override
    public String getName() {
        return "copyAttFormTo";
    }

    @Override
    public boolean canRedo() {
        return true;
    }
    
    public void detachMutables(List<GraphicalLook> list){
        // Clearing first means only the most recent detach can be restored.
        savedExpressions.clear();
        for (GraphicalLook item: list) {
            if (item instanceof PropertyHolder){
                PropertyHolder mutable =(PropertyHolder) item;
                for (ExpressionProperty prop : mutable.getProperties()) {
                    // The loop runs over a copy of the property's items, so it does not depend on
                    // whether remove() changes that list.
                    List<MutableExpressionValue> aux = new ArrayList<MutableExpressionValue>();
                    aux.addAll(prop.getListExpressionItems());
                    for (MutableExpressionValue exp : aux) {
                        savedExpressions.add(exp);
                        exp.remove();
                    }
                }
            }
        }
    }

    public void restoreMutables(){
        // Restores the last-saved value first, reversing the order of removal, then empties the
        // list so a second call does nothing.
        for (int i = savedExpressions.size() - 1; i >= 0; i--) {
            MutableExpressionValue e = savedExpressions.get(i);
            e.restore();
        }
        savedExpressions.clear();
    }
 

    protected void detachEventActions(List<GraphicalLook> copyLooks) {
        savedEventActions.clear();

        for (GraphicalLook look : copyLooks) {
            if (!look.getTargetEventActions().isEmpty()) {
                List<EventAction> targetEventActions = look.getTargetEventActions();
                // Walks the list from the end so the index stays valid if remove() shrinks it.
                for (int i = targetEventActions.size() -1; i >= 0 ; i--) {
                    EventAction ea = targetEventActions.get(i);
                    savedEventActions.add(ea);
                    // The event's owning item is read before remove() and then gets a "_name" redo
                    // record; an action without an event records nothing.
                    GraphicalLook source = null;
                    if (ea.getEvent() != null) {
                        source = ea.getEvent().getModel().getItem();
                    }
                    ea.remove();
                    if (source != null) {
                        addRedoProperty(new PropertyChangeRecord(source, "_name"));
                    }
                }
            }
        }
    }

    protected void restoreEventActions() {
        // Runs in the reverse order of saving, and each restored action's item gets a "_name" undo
        // record to match the one made on detach.
        for (int i = savedEventActions.size()-1; i >= 0; i--) {
            EventAction ea = savedEventActions.get(i);
            ea.restore();
            if (ea.getEvent() != null) {
                GraphicalLook looks = ea.getEvent().getModel().getItem();
                addUndoProperty(new PropertyChangeRecord(looks, "_name"));
            }

        }
        savedEventActions.clear();
    }

    public abstract List<GraphicalLook> getSourceLooks();
    public abstract List<GraphicalLook> getTargetLooks();
    
    @Override
    public AbstractModel getFocusModelUndo() {
        return itemGroup;
    }
}
