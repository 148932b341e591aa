/*
 * Copies the checked state of the tree compo's show-lines item into the compo through its static
 * accessors. It then fires an "Operation" change with false and true as the old and new values,
 * whether the item was checked or unchecked.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Fires a property change when the set lines is checked.
 */
class ShowLinesListener implements SelectionListener {
    final TreeCompo TreeCompo;

    ShowLinesListener(TreeCompo treeCompo) {
        super();
        TreeCompo = treeCompo;
    }

    public void widgetDefaultSelected(SelectionEvent e) {
    }

    public void widgetSelected(SelectionEvent e) {
        TreeCompo.setShowLines(TreeCompo, TreeCompo.getShowLinesItem(TreeCompo)
                .getSelection());
        TreeCompo.firePropertyChange("Operation", false, true);
    }
}
