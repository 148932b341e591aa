/*
 * Keeps the container's vertical-scrollbar setting in step with the index selected in its vertical
 * scroll combo. An "Operation" property change is fired only when that index differs from the
 * stored value.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class FirstComboIndexListener implements ModifyListener {
    final ContainerCompo containerCompo;

    FirstComboIndexListener(ContainerCompo containerCompo) {
        this.containerCompo = containerCompo;
    }

    public void modifyText(ModifyEvent e) {
        int selectionIndex = ContainerCompo.getVerticalScrollCombo(containerCompo).getSelectionIndex();
        // The index is stored as is, including -1 when the combo has no selection.
        if (selectionIndex != ContainerCompo.getVerticalScrollbarVisible(containerCompo)) {
            ContainerCompo.setVerticalScrollbarVisible(containerCompo, selectionIndex);
            containerCompo.firePropertyChange("Operation", null,
                    null);
        }
    }
}
