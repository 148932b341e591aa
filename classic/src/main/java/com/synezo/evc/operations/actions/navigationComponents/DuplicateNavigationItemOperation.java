/*
 * Duplicates a navigation item in place: the clone, with its events copied, is added to the
 * source's own parent component, which also becomes the operation's model. undo removes the clone
 * through a RemoveAbstractItemOperation created at undo time, and redo undoes that removal.
 * Because of this, redo and the fire-property getters need undo to have run first.
 */
package com.synezo.evc.operations.actions.navigationComponents;

import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.navigationComponents.NavigationItem;
import com.synezo.evc.operations.actions.general.RemoveAbstractItemOperation;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.datamanage.EventsUtils;
import com.synezo.util.siteorg.sitexmldef.commands.EditAction;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.CopyOperation;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class DuplicateNavigationItemOperation extends CopyOperation {

    NavigationItem sourceItem;
    NavigationItem clonedItem;
    protected int position;

    protected NavigationItem selectedItem;

    RemoveAbstractItemOperation removeOperation;


    public DuplicateNavigationItemOperation(AbstractModel model) {
        super(model);
        sourceItem = (NavigationItem) model;
        // The operation's model is switched from the item to its parent component, the container
        // the clone is added to.
        setModel(sourceItem.getParentNavigationComponent());
    }


    public int doOperation(List parameterList) {
        clonedItem = sourceItem.getClone(null);
        // Clone the events
        EventsUtils.cloneEvents(sourceItem, clonedItem);
        sourceItem.getParentNavigationComponent().addNavigationItem(clonedItem, sourceItem);

        return 0;
    }


    public String getName() {
        return "duplicate";
    }


    /**
     * No parameters are asked for; everything comes from the source item.
     */
    public List getParametersToShow() {
        return new Vector();
    }


    public int getType() {
        return 4;
    }


    public int undo() {
        removeOperation = new RemoveAbstractItemOperation(clonedItem);
        removeOperation.execute2(removeOperation.getParametersToShow(), false);
        return 0;
    }


    public int redo() {
        removeOperation.undo();
        return 0;
    }


    public boolean canRedo() {
        return true;
    }


    @Override
    public IItem getItem() {
        return clonedItem;
    }


    /**
     * Undoing a duplicate is the removal's forward run, so the removal's redo records are fired;
     * the redo getter uses the removal's undo records.
     */
    @Override
    public List<PropertyChangeRecord> getFirePropertiesUndo() {
        return removeOperation.getRedoProperties();
    }


    @Override
    public List<PropertyChangeRecord> getFirePropertiesRedo() {
        return removeOperation.getFirePropertiesUndo();
    }


    @Override
    public List<EditAction> getRedoCommands() {
        return new ArrayList();
    }


    @Override
    public List<EditAction> getUndoCommands() {
        return new ArrayList();
    }

}
