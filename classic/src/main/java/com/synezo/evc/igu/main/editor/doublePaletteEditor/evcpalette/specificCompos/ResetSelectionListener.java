/*
 * On selection, clears the owner's expandable and collapsable settings: both paths and both names
 * become empty strings, and both labels are cleared. An "Operation" change then fires, and the
 * link is hidden with updateLinkVisibility(false).
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ResetSelectionListener implements SelectionListener {
    final TreeCompo owner;

    ResetSelectionListener(final TreeCompo treecompo) {
        this.owner = treecompo;
    }

    public void widgetDefaultSelected(final SelectionEvent selectionevent) {
    }

    public void widgetSelected(final SelectionEvent selectionevent) {
        TreeCompo.setExpandablePath(this.owner, "");
        TreeCompo.setCollapsablePath(this.owner, "");
        TreeCompo.setExpandableName(this.owner, "");
        TreeCompo.setCollapsableName(this.owner, "");
        TreeCompo.clearLabel(this.owner, TreeCompo.getExpandableLabel(this.owner));
        TreeCompo.clearLabel(this.owner, TreeCompo.getCollapsableLabel(this.owner));

        // Fired only after all four values are reset, so listeners read the cleared state.
        this.owner.firePropertyChange("Operation", null, null);
        this.owner.updateLinkVisibility(false);
    }
}
