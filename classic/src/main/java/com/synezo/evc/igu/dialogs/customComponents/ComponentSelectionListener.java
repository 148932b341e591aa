/*
 * Keeps the export dialog's preview in step with its combo: on each text change the component at
 * the selected index of the dialog's list is previewed, and an index of -1 (no selection) is
 * ignored.
 */
package com.synezo.evc.igu.dialogs.customComponents;

import com.synezo.evc.model.customComponents.CustomComponent;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class ComponentSelectionListener implements ModifyListener {

    final ExportCustomComponentDialog owner;

    ComponentSelectionListener(ExportCustomComponentDialog dialog) {
        owner = dialog;
    }

    public void modifyText(ModifyEvent evt) {
        if (owner.getCombo().getSelectionIndex() != -1) {
            owner.preview.setComponent((CustomComponent) owner.getComponentList().get(owner.getCombo().getSelectionIndex()));
        }
    }
}
