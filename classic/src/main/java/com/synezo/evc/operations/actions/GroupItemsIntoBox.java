/*
 * Wraps the selected items in a new tabbed box holding one default tab, leaving the moving of the
 * items to AbstractGroupOperation. prepareOperation builds the box and its tab, and the getters
 * hand the box and its item group to the superclass. prepareUndo frees the box's id and restores
 * the ids of the looks in its first tab, and finishRedo restores the box's id.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.operations.actions.general.AbstractGroupOperation;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.util.ArrayList;
import java.util.List;

/**
 * Operation that groups the selected items into a new tabbed box.
 */
public class GroupItemsIntoBox extends AbstractGroupOperation {

    private TabbedBox tabbedBox;
    /**
     * With margin 0 the overridden top-left and size equal the superclass values; a margin m would
     * shift the corner up and left by m and grow the size by m, not 2m.
     */
    private static final int margin = 0;

    public GroupItemsIntoBox(AbstractModel interactiveElement) {
        super(interactiveElement);
        // The item list starts out as just the element the operation was created for.
        List newList = new ArrayList();
        newList.add(interactiveElement);
        this.setItems(newList);
    }

    @Override
    public String getName() {
        return "groupIntoBox";
    }

    @Override
    public int getType() {
        return 54;
    }

    @Override
    public void prepareOperation() {
        // The box is created inside the item group of the superclass's targetContainer, so that
        // container must be set before this runs.
        tabbedBox = new TabbedBox((com.synezo.evc.model.actions.ComponentContainer) targetContainer.itemGroup());
        Tab defaultTab = new Tab(tabbedBox);
        // The default tab is named after its own user id, then made both the default and the
        // active tab.
        defaultTab.setName(defaultTab.getUserId());
        tabbedBox.setDefaultTab(defaultTab);
        tabbedBox.setActiveTab(defaultTab);
        defaultTab.getItemTabGroup().setCornerRadius(true);
    }

    @Override
    public GraphicalLook getGroupLook() {
        return tabbedBox;
    }

    @Override
    public AbstractItemGroup getGroupEntries() {
        return tabbedBox.getItemGroup();
    }

    @Override
    protected EVCPoint computeTopLeft() {
        EVCPoint position = super.computeTopLeft();
        return new EVCPoint(position.x - margin, position.y - margin);
    }

    @Override
    protected EVCDimension computeGroupSize() {
        EVCDimension size = super.computeGroupSize();
        return new EVCDimension(size.width + margin, size.height + margin);
    }

    /**
     * Available when every item can be grouped, is not a text cell and is not already inside a group.
     *
     */
    @Override
    public boolean isAvailable() {
        for (Object object : getItems()) {
            if (!(object instanceof IItem) || (object instanceof TextCell)) {
                return false;
            } else {
                IItem item = (IItem) object;
                // Any item that cannot group, or already sits in a GroupContainer, makes the
                // selection unavailable; an empty selection passes.
                if (!item.canGroup() || (item.getParentItemGroup() instanceof GroupContainer)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void prepareUndo() {
        tabbedBox.freeId();

        // The looks in the first tab's item group get their ids restored after the box's own id is
        // freed.
        for (GraphicalLook look : (List<GraphicalLook>) (List) ((Tab) tabbedBox.getTabs().get(0)).getItemTabGroup()
                .getGraphicalLookList()) {
            look.restoreId();
        }
    }

    @Override
    protected void finishRedo() {
        tabbedBox.restoreId();
    }

    @Override
    public boolean isUndoable() {
        return true;
    }
}
