/*
 * Resets a tree item's collapse icon when its button is selected. The icon name is set to null,
 * the icon label's image is cleared, and an "Operation" property change is fired.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ResetSelectionListener2 implements SelectionListener {
    final TreeItemCompo treeItemCompo;

    ResetSelectionListener2(TreeItemCompo treeItemCompo) {
        this.treeItemCompo = treeItemCompo;
    }

    public void widgetDefaultSelected(SelectionEvent e) {
    }

    public void widgetSelected(SelectionEvent e) {
        // The name is cleared before the change fires, so listeners see no icon set.
        TreeItemCompo.setCollapseIconName(treeItemCompo, null);
        TreeItemCompo.clearImage(treeItemCompo, TreeItemCompo.getCollapseIconLabel(treeItemCompo));
        treeItemCompo.firePropertyChange("Operation", null, null);
    }
}
