package com.synezo.evc.igu.swtwidgets;

import com.synezo.pcontrols.pcolumn.ColumnItemListener;

import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.TreeItem;

class PaletteTreeListener implements ColumnItemListener {

    /**
     * The {@link SitePaletteTree} which owns this listener.
     */
    final SitePaletteTree owner;

    /**
     * Constructor.
     *
     * @param itemLis the {@link SitePaletteTree} which owns this listener
     */
    PaletteTreeListener(SitePaletteTree itemLis) {
        this.owner = itemLis;
    }

    /**
     * Propagates a checkbox state change across the tree. If the affected item is a root item,
     * the state is applied recursively to all its children. Otherwise, the state is applied to
     * the single item and its children and ancestors are updated accordingly.
     *
     * @param item The tree item whose checkbox was toggled.
     */
    @Override
    public void onItemAction(Item item) {
        TreeItem itemTree = (TreeItem) item;
        boolean checked = owner.getCheckColumn().isChecked(itemTree);
        // Category roots bypass updateParentsChecked, so the selection modes are ignored there and
        // all descendants follow, even in SELECTION_NONE.
        if (itemTree.getParentItem() == null) {    // Root item: all children follow the state
            owner.getCheckColumn().setChecked(checked, itemTree);
            TreeItem[] subs = itemTree.getItems();
            for (int i = 0; i < subs.length; i++) {
                owner.setCheckedRecursively(subs[i], checked);
            }
        } else {                                   // Child: this item, its children and ancestors are updated
            owner.getCheckColumn().setChecked(checked, itemTree);
            // In SELECTION_NONE for this direction, updateParentsChecked returns at once, so only
            // the clicked item changes and its children keep their state.
            owner.updateParentsChecked(itemTree, checked);
        }
    }
}
