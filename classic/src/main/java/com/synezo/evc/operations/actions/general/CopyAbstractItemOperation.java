/*
 * Copies an item into a group given as the first parameter, at a point given as the second. An
 * optional flag picks a hard image clone over the item's own clone. User ids are rebuilt from the
 * source's, and a second flag together with ActionContext decides whether the copy takes the given
 * point or the source's coordinates. Undo removes the copy through a RemoveAbstractItemOperation,
 * and redo and the fire-property lists all go through that same remove operation.
 */
package com.synezo.evc.operations.actions.general;

import com.synezo.evc.igu.main.editor.actions.ActionContext;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.ImageContent;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemGroupAdapter;
import com.synezo.siteXmlDef.Igu.model.AbstractIdentifiedModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.commands.EditAction;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.CopyOperation;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.List;

public class CopyAbstractItemOperation extends CopyOperation {
    protected IItem sourceItem;
    private IItem copiedItem;
    private AbstractItemGroup targetGroup;
    /**
     * Set only by undo, so redo and both getFireProperties methods need undo to have run first.
     */
    RemoveAbstractItemOperation removeOperation;

    public CopyAbstractItemOperation(AbstractModel model) {
        super(model);
        sourceItem = (IItem) model;
    }

    @Override
    public int doOperation(List<OperationParameter> param) {
        targetGroup = (AbstractItemGroup) param.get(0).getValue();
        EVCPoint position = (EVCPoint) param.get(1).getValue();
        boolean isCopyOperation = false;

        // Optional flags are matched by name; if one appears more than once, the last value wins.
        for (OperationParameter operationParameter : param) {
            if (operationParameter.getName().equals("isDuplicateImageOperation")) {
                isCopyOperation = (Boolean) operationParameter.getValue();
            }
        }

        if (isCopyOperation) {
            // This path casts the source to ImageContent, so the flag is only usable for image
            // content.
            copiedItem = ((ImageContent) sourceItem).getHardClone(targetGroup);
        } else {
            copiedItem = sourceItem.getClone(targetGroup);
        }

        if (sourceItem instanceof GraphicalLook) {
            GraphicalLook sourceItemLooks = (GraphicalLook) sourceItem;
            GraphicalLook newItemLooks = (GraphicalLook) copiedItem;

            if (sourceItemLooks.getUserId() != null) {
                // Only sources with a user id get ids rebuilt: the clone's id is freed, then
                // derived from the source's id below.
                newItemLooks.freeId();

                // Group clones pair their identified models with the source's by index, each
                // taking an id derived from the source model at the same index, which relies on
                // both lists having the same order and length.
                if (newItemLooks instanceof IItemGroupAdapter) {
                    List sourceItems = ((IItemGroupAdapter) newItemLooks).getIdentifiedModelList(false);
                    List items = ((IItemGroupAdapter) sourceItemLooks).getIdentifiedModelList(false);

                    for (int i = 0; i < sourceItems.size(); i++) {
                        ((AbstractIdentifiedModel) sourceItems.get(i))
                                .createIdFromId(((GraphicalLook) items.get(i)).getUserId());
                    }
                }

                newItemLooks.createIdFromId(sourceItemLooks.getUserId());
            }

            boolean isDuplicateOperation = false;
            for (OperationParameter operationParameter : param) {
                if (operationParameter.getName().equals("isDuplicateOperation")) {
                    isDuplicateOperation = (Boolean) operationParameter.getValue();
                }
            }

            // The given point is used for duplicates or when ActionContext reports not done;
            // otherwise the copy keeps the source's own x and y.
            if (isDuplicateOperation || !ActionContext.getInstance().isDone()) {
                newItemLooks.setPosition(position);
            } else {
                newItemLooks.setPosition(sourceItemLooks.getPosition().x, sourceItemLooks.getPosition().y);
            }

        }

        targetGroup.addIItem(copiedItem);
        addRedoProperty(new PropertyChangeRecord(targetGroup, "add child"));

        return 0;
    }

    @Override
    public int getType() {
        return 8;
    }

    @Override
    public int undo() {
        // A new remove operation per undo, run through execute2 with its own parameters and false.
        removeOperation = new RemoveAbstractItemOperation((GraphicalLook) copiedItem);
        removeOperation.execute2(removeOperation.getParametersToShow(), false);
        return 0;
    }

    @Override
    public boolean canRedo() {
        return true;
    }

    @Override
    public int redo() {
        // Redo undoes the removal, putting the copy back.
        removeOperation.undo();
        return 0;
    }

    @Override
    public String getName() {
        return "copyAttFormTo";
    }

    @Override
    public IItem getItem() {
        return copiedItem;
    }

    @Override
    public List<PropertyChangeRecord> getFirePropertiesUndo() {
        // Undoing the copy fires what the removal fires on redo, and redoing it fires what the
        // removal fires on undo.
        return removeOperation.getRedoProperties();
    }

    @Override
    public List<PropertyChangeRecord> getFirePropertiesRedo() {
        return removeOperation.getFirePropertiesUndo();
    }

    @Override
    public AbstractModel getFocusModelUndo() {
        return targetGroup;
    }

    @Override
    public List<EditAction> getRedoCommands() {
        return new ArrayList<EditAction>();
    }

    @Override
    public List<EditAction> getUndoCommands() {
        return new ArrayList<EditAction>();
    }
}
