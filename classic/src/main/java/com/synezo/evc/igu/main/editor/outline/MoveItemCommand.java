/*
 * Undoable move of an item to an index of a target container, driven by outline drops. execute
 * records the item's original container, index and position, converts the outline index into a
 * model index, and then runs redo. undo and redo move the item between the two containers and fire
 * "_layout" so the outline parts refresh.
 */
package com.synezo.evc.igu.main.editor.outline;

import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemContainer;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.siteorg.sitexmldef.commands.UpdateLastDateCommand;

public class MoveItemCommand extends UpdateLastDateCommand {

    private int originalIndex;

    private int targetIndex;

    private final IItem item;

    private final IItemContainer targetContainer;

    private IItemContainer originalContainer;

    private EVCPoint originalPosition;

    private EVCPoint newPosition;

    public MoveItemCommand(IItem item, IItemContainer targetContainer, int index) {
        this.item = item;
        this.targetContainer = targetContainer;
        this.targetIndex = index;
        setTarget(item);
    }

    public void execute() {
        // The container recorded depends on the parent group. A canvas group maps to its canvas
        // object, a group under a TabbedBox maps to the group's item, and any other group maps to
        // its container parent.
        if (item.getParentItemGroup() instanceof ItemGroup && ((ItemGroup) item.getParentItemGroup()).isCanvas()) {
            originalContainer = ((ItemGroup) item.getParentItemGroup()).getCanvasObject();
        } else if (item.getParentItemGroup() instanceof ItemGroup && ((ItemGroup) item.getParentItemGroup()).getContainerParent() instanceof TabbedBox) {
            originalContainer = ((ItemGroup) item.getParentItemGroup()).getItem();
        } else {
            originalContainer = item.getParentItemGroup().getContainerParent();
        }
        originalIndex = originalContainer.itemGroup().getIItems().indexOf(item);
        item.getParentItemGroup().getContainerParent().removeIItem(item);
        // Coordinates are truncated to int.
        originalPosition = new EVCPoint((int) ((GraphicalLook) item).getPosition().x, (int) ((GraphicalLook) item).getPosition().y);
        newPosition = originalPosition.getCopy();
        // A move within the same container keeps the position. A move to another container makes
        // the position absolute when EditPartUtilities.hasAncestor(original, target) holds, and
        // resets it to (0, 0) otherwise.
        if (!targetContainer.equals(originalContainer)) {
            if (EditPartUtilities.hasAncestor((AbstractModel) originalContainer, (AbstractModel) targetContainer)) {
                Utils.calculateAbsolutePosition(newPosition, (AbstractModel) item);
            } else {
                newPosition.setLocation(new EVCPoint(0, 0));
            }
        }
        // The outline lists children in reverse order, so the index is mirrored
        if (targetIndex >= 0) {
            // Example: the item has already been removed, so a target with 3 items and outline
            // index 1 gives 3 + 1 - 1 = 3, which redo treats as an append. A negative index
            // becomes slot 0.
            targetIndex = targetContainer.itemGroup().getIItems().size() + 1 - targetIndex;
        } else {
            targetIndex = 0;
        }
        // Example: a container of 4 items, with the moved item at model index 0, dropped at
        // outline index 0. After removal the size is 3, so the result is 3 + 1 - 0 = 4; since 4 >
        // 0 it is lowered to 3, which appends the item at the top of the reversed outline.
        if (targetContainer.equals(originalContainer) && targetIndex > originalIndex) {
            targetIndex--;
        }
        redo();
    }

    public void undo() {
        // Puts the item back at its recorded index, and restores the position only when the
        // containers differ.
        targetContainer.removeIItem(item);
        originalContainer.addIItem(item, originalIndex);
        item.setParentItemGroup(originalContainer.itemGroup());
        if (!targetContainer.equals(originalContainer)) {
            ((GraphicalLook) item).setPosition(originalPosition);
        }
        targetContainer.firePropertyChange("_layout", null, null);
        targetContainer.itemGroup().firePropertyChange("_layout", null, null);
        item.getParentItemGroup().getContainerParent().firePropertyChange("_layout", null, null);
        super.undo();
    }

    public void redo() {
        originalContainer.removeIItem(item);
        // An index at or past the end appends the item instead of inserting it.
        if (targetIndex >= targetContainer.itemGroup().getIItems().size()) {
            targetContainer.addIItem(item);
        } else {
            targetContainer.addIItem(item, targetIndex);
        }
        item.setParentItemGroup(targetContainer.itemGroup());
        if (!targetContainer.equals(originalContainer)) {
            ((GraphicalLook) item).setPosition(newPosition);
        }
        originalContainer.firePropertyChange("_layout", null, null);
        originalContainer.itemGroup().firePropertyChange("_layout", null, null);
        item.getParentItemGroup().getContainerParent().firePropertyChange("_layout", null, null);
        super.execute();
    }
}
