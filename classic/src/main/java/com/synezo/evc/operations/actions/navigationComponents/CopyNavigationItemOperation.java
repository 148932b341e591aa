/*
 * Copies a navigation item into a navigation component chosen as the first operation parameter,
 * and refuses the copy when the target's kind of component differs from the source's. doOperation
 * clones the source and adds the clone. undo removes the clone through a
 * RemoveAbstractItemOperation that it creates and keeps, and redo undoes that removal. Because of
 * this, redo and the fire-property getters depend on undo having run first.
 */
package com.synezo.evc.operations.actions.navigationComponents;

import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.navigationComponents.AbstractNavigationComponent;
import com.synezo.evc.model.actions.navigationComponents.Menu;
import com.synezo.evc.model.actions.navigationComponents.NavigationItem;
import com.synezo.evc.model.actions.navigationComponents.NavigationTree;
import com.synezo.evc.operations.actions.general.RemoveAbstractItemOperation;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.EditAction;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.CopyOperation;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class CopyNavigationItemOperation extends CopyOperation {

    protected NavigationItem sourceItem;
    private NavigationItem clonedItem;
    private AbstractNavigationComponent targetComponent;
    /**
     * Created by undo and reused by redo and the property getters.
     */
    RemoveAbstractItemOperation removeOperation;


    public CopyNavigationItemOperation(AbstractModel model) {
        super(model);
        sourceItem = (NavigationItem) model;
    }


    public int getType() {
        return 8;
    }


    public int doOperation(List parameters) {
        targetComponent = (AbstractNavigationComponent) ((OperationParameter) parameters.get(0))
                .getValue();
        AbstractNavigationComponent targetComponent2 = targetComponent;
        // A target that is neither a Menu nor a NavigationTree is taken to be a NavigationItem,
        // and its owning component is compared instead.
        if (!(targetComponent instanceof Menu) && !((Object) targetComponent instanceof NavigationTree))
            targetComponent2 = ((NavigationItem) targetComponent).getNavigationComponent();
        // Mismatched component classes return 2 before anything is cloned or added.
        if (!targetComponent2.getClass().equals(sourceItem.getNavigationComponent().getClass()))
            return 2;
        clonedItem = sourceItem.getClone(null);
        // The clone goes into the target as given, which may be an item rather than its component;
        // the source item is passed as the second argument.
        targetComponent.addNavigationItem(clonedItem, sourceItem);
        return 0;
    }


    public String getName() {
        return "copyAttFormTo";
    }


    /**
     * doOperation reads only the first parameter; the paste position and the fireEvent flag, which
     * defaults to TRUE, are not read here.
     */
    public List getParametersToShow() {
        Vector toReturn = new Vector();
        addParameter(toReturn, "formItemsGroup", AbstractNavigationComponent.class, "", "",
                false, false);
        addParameter(toReturn, "pastePosition", EVCPoint.class, "", "", false, false);
        addParameter(toReturn, "fireEvent", Boolean.class, Boolean.TRUE, "", false, false);
        return toReturn;
    }


    public boolean canRedo() {
        return true;
    }


    public int redo() {
        removeOperation.undo();
        return 0;
    }


    public int undo() {
        removeOperation = new RemoveAbstractItemOperation(clonedItem);
        removeOperation.execute2(removeOperation.getParametersToShow(), false);
        return 0;
    }


    @Override
    public IItem getItem() {
        return clonedItem;
    }


    /**
     * Undoing the copy is a forward run of the removal, so the removal's redo records are the ones
     * fired; getFirePropertiesRedo mirrors this with the removal's undo records.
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
    public AbstractModel getFocusModelUndo() {
        return targetComponent;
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
