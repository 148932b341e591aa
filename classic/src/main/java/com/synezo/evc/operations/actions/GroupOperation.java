package com.synezo.evc.operations.actions;

import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.operations.actions.general.AbstractGroupOperation;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

/**
 * Operation that allows to group items within a container.
 *
 */
public class GroupOperation extends AbstractGroupOperation {

    private GroupContainer container;

    public GroupOperation(AbstractModel interactiveElement) {
        super(interactiveElement);
    }

    @Override
    public String getName() {
        return "createGroup";
    }

    @Override
    public int getType() {
        return 47;
    }

    /**
     * Checks if the action is available
     *
     * @return available or not
     */
    @Override
    public boolean isAvailable() {
        // Same rule as GroupItemsIntoBox: text cells and items already in a GroupContainer block
        // grouping. An empty selection is available.
        for (Object object : getItems()) {
            if (!(object instanceof IItem) || (object instanceof TextCell)) {
                return false;
            } else {
                IItem item = (IItem) object;
                if (!item.canGroup() || (item.getParentItemGroup() instanceof GroupContainer)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void prepareOperation() {
        // The container is created in the target container's item group.
        container = new GroupContainer((com.synezo.evc.model.actions.ComponentContainer) targetContainer.itemGroup());
        // its user id in the canvas, as the classic group container's own constructor made it (the shared model's
        // constructor gives only the element id), which redo registers and undo frees
        container.setUserId(container.createNewId());
        // and its look, a copy of the template's cell look, as the classic container's constructor and applyLookNFeel
        // took it (the shared model's container holds only a style, which the layout editor's parts do not read)
        container.initLookNFeel(container.getCanvasObject().getLnFTemplate().getCell().getClone());
    }

    @Override
    public GraphicalLook getGroupLook() {
        return container;
    }

    @Override
    public AbstractItemGroup getGroupEntries() {
        // The container is both the visible group and the item group that receives the items.
        return container;
    }

    @Override
    protected void prepareUndo() {
        // The container id is freed on undo and restored by finishRedo.
        getGroupLook()
                .getUserIdManager()
                .freeId(getGroupLook());
    }

    @Override
    protected void finishRedo() {
        getGroupLook().restoreId();
    }
}
