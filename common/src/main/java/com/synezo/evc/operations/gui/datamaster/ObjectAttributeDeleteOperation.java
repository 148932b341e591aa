/*
 * Deletes an attribute from its data master in an undoable way, recording everything that refers
 * to it so undo can rebuild it. doExecute snapshots the attribute's position, its expression
 * values and, per record instance, the value pairs keyed by the attribute, then runs doRedo.
 * doRedo detaches the expression values, takes the attribute's items out of every FBOData, deletes
 * the attribute and strips the record pairs. doUndo reverses each of those steps and also adds the
 * attribute as a parameter to exec-command calls. Both directions notify every component bound to
 * the attribute.
 */
package com.synezo.evc.operations.gui.datamaster;

import com.synezo.evc.model.actions.interfaces.IModelElement;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.FBOData;
import com.synezo.evc.model.businessLogic.values.ObjectAttributeExpressionValue;
import com.synezo.evc.model.businessObjects.RecordFieldValue;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.events.ExecCommandAction;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.operations.common.ElementOperation;
import com.synezo.evc.operations.ModelChangeEvent;
import com.synezo.util.Pair;
import com.synezo.util.datamanage.DataMasterUtils;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class ObjectAttributeDeleteOperation extends ElementOperation {

    private int index;
    private List<ObjectAttributeExpressionValue> expressionValues = new ArrayList<ObjectAttributeExpressionValue>();
    private List<AbstractExpressionItem> removedItems = new ArrayList<AbstractExpressionItem>();
    private List<Pair<BusinessObjectInstance, List<Pair<ObjectAttribute, RecordFieldValue>>>> recordValues = new ArrayList<Pair<BusinessObjectInstance, List<Pair<ObjectAttribute, RecordFieldValue>>>>();

    public ObjectAttributeDeleteOperation(ObjectAttribute attribute) {
        super(attribute);
    }

    private ObjectAttribute getAttribute() {
        return (ObjectAttribute) element;
    }

    @Override
    public boolean canExecute() {
        // The last attribute of a data master cannot be deleted: with exactly one attribute this
        // returns false.
        if (getAttribute().getDataMaster().getAttributes().size() > 1) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        
        ObjectAttribute a = getAttribute();
        // Taken before doRedo deletes the attribute, since undo reinserts it at this position.
        index = a.indexInCategory();
        //log dependences
        for (ObjectAttributeExpressionValue dependence : a.getExpressionValues()) {
            // Copied into this operation's own list so redo and undo work on the dependences that
            // existed at execution time.
            expressionValues.add(dependence);
        }
        for (BusinessObjectInstance businessObject : getAttribute().getDataMaster().getRecords()) {
            List<Pair<ObjectAttribute, RecordFieldValue>> attributeDependences = new ArrayList<Pair<ObjectAttribute, RecordFieldValue>>();
            for (Pair<ObjectAttribute, RecordFieldValue> pair : businessObject.getValues()) {
                // Per instance, only pairs whose attribute equals this one are kept, and instances
                // with no such pair are not recorded at all.
                if (pair.first.equals(getAttribute())) {
                    attributeDependences.add(pair);
                }
            }
            if (!attributeDependences.isEmpty()) {
                recordValues.add(new Pair<BusinessObjectInstance, List<Pair<ObjectAttribute, RecordFieldValue>>>(businessObject, attributeDependences));
            }
        }
        return doRedo();
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        
        ObjectAttribute a = getAttribute();
        a.addAt(index);
        //set dependences
        List<FBOData> fboData = new ArrayList<FBOData>();
        // Filled from the attribute again after addAt. Item i of removedItems is put back into
        // FBOData i, so this relies on getFboData listing the same objects in the same order as
        // during doRedo.
        fboData.addAll(a.getFboData());
        for (int i = 0;i < fboData.size();i++) {
            FBOData data = fboData.get(i);
            data.putExpressionItem(a, removedItems.get(i));
        }
        // Cleared so the next doRedo appends a fresh list aligned with the FBOData order.
        removedItems.clear();
        
        // Check in the logic of all the project
        List<EventAction> events = a.getDataMaster().getListeners();
        for (EventAction event : events) {
            if (!(event instanceof ExecCommandAction)) {
                continue;
            }
            // Exec-command actions whose command was already restored through the FBOData loop
            // above are skipped; every other one gets the attribute added as a call parameter at
            // its original index.
            if (fboData.contains(((ExecCommandAction)event).getExecCommand())) {
                continue;
            }
            DataMasterUtils.addParameterToCall(a, index, (FBOData) ((ExecCommandAction)event).getExecCommand());
        }
        // Re-attached in the reverse of the order doRedo detached them.
        for (int i = expressionValues.size() - 1;i >= 0;i--) {
            ObjectAttributeExpressionValue dependence = expressionValues.get(i);
            dependence.onAttach();
        }
        for (Pair<BusinessObjectInstance, List<Pair<ObjectAttribute, RecordFieldValue>>> pairs : recordValues) {
            for (Pair<ObjectAttribute, RecordFieldValue> pair : pairs.second) {
                pairs.first.getValues().add(pair);
            }
        }
        
        for (IModelElement bo : a.getBoundComponents()) {
            fireUndoChange(new ModelChangeEvent(bo, "_refresh_properties"));
        }
        
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        ObjectAttribute a = getAttribute();
        // Get the dependences
        // 1. Dependences in vector
        for (ObjectAttributeExpressionValue dependence : expressionValues) {
            dependence.onDetach();
        }
        // 2. Dependences in logic
        for (FBOData boData : a.getFboData()) {
            // Takes out the expression item held for this attribute. Its position in removedItems
            // matches this FBOData's position in the list, which doUndo depends on.
            AbstractExpressionItem item = boData.getExpressionItems().remove(a);
            removedItems.add(item);
        }
        a.delete();
        for (Pair<BusinessObjectInstance, List<Pair<ObjectAttribute, RecordFieldValue>>> pairs : recordValues) {
            for (Pair<ObjectAttribute, RecordFieldValue> pair : pairs.second) {
                pairs.first.getValues().remove(pair);
            }
        }
        
        // Bound components are read from the attribute after delete, and each receives a
        // property-refresh event.
        for (IModelElement bo : a.getBoundComponents()) {
            fireChange(new ModelChangeEvent(bo, "_refresh_properties"));
        }
        
        return TaskStatus.OK;
    }

    @Override
    public String getOperationDescription() {
        return null;
    }
}
