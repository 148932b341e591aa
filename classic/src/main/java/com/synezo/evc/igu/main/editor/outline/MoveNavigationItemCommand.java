/*
 * Undoable move of a navigation item into a target navigation component at a given index. execute
 * records the original component and index, shifts the index down by one, and runs redo. redo
 * inserts the item by passing addNavigationItem the item just before the slot, or null for slot 0;
 * undo does the same with the original index.
 */
package com.synezo.evc.igu.main.editor.outline;

import com.synezo.evc.model.actions.navigationComponents.AbstractNavigationComponent;
import com.synezo.evc.model.actions.navigationComponents.NavigationItem;
import com.synezo.util.siteorg.sitexmldef.commands.UpdateLastDateCommand;

public class MoveNavigationItemCommand extends UpdateLastDateCommand {

    private int originalIndex;

    private int newIndex;

    private NavigationItem item;

    private AbstractNavigationComponent targetComponent;

    private AbstractNavigationComponent originalComponent;

    public MoveNavigationItemCommand(NavigationItem item, AbstractNavigationComponent component, int index) {
        this.item = item;
        targetComponent = component;
        newIndex = index;
        setTarget(item);
    }

    public void execute() {

        originalComponent = item.getParentNavigationComponent();
        originalIndex = originalComponent.getNavigationItems().indexOf(item);
        // Example: index 3 becomes 2, and an index of 0 or below becomes 0.
        if (newIndex > 0) {
            newIndex--;
        } else {
            newIndex = 0;
        }
        redo();
    }

    public void undo() {
        targetComponent.removeNavigationItem(item);
        if (originalIndex <= 0) {
            originalComponent.addNavigationItem(item, null);
        } else {
            // Example: an originalIndex of 2 passes the item now at index 1, read after the item
            // has been removed from the target component.
            originalComponent.addNavigationItem(item, (NavigationItem) originalComponent.getNavigationItems().get(originalIndex - 1));
        }
        item.setParentNavigationComponent(originalComponent);
        item.getNavigationComponent().firePropertyChange("_layout", null, null);
        super.undo();
    }

    public void redo() {
        originalComponent.removeNavigationItem(item);
        // An index at or past the end of the target's list appends the item.
        if (newIndex >= targetComponent.getNavigationItems().size()) {
            targetComponent.addNavigationItem(item);
        } else {
            if (newIndex == 0) {
                targetComponent.addNavigationItem(item, null);
            } else {
                targetComponent.addNavigationItem(item, (NavigationItem) targetComponent.getNavigationItems().get(newIndex - 1));
            }
        }

        item.setParentNavigationComponent(targetComponent);

        item.getNavigationComponent().firePropertyChange("_layout", null, null);

        super.execute();
    }
}
