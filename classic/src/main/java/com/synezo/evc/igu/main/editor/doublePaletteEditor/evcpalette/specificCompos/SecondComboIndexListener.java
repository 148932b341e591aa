/*
 * Keeps the container's horizontal-scrollbar setting in step with the index selected in its
 * horizontal scroll combo. An "Operation" property change is fired only when that index differs
 * from the stored value.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class SecondComboIndexListener implements ModifyListener {
    final ContainerCompo containerCompo;

    SecondComboIndexListener(ContainerCompo containerCompo) {
        this.containerCompo = containerCompo;
    }

    public void modifyText(ModifyEvent e) {
        int selectionIndex = ContainerCompo.getHorizontalScrollCombo(containerCompo).getSelectionIndex();
        // A -1 index, meaning no selection, is stored as is, just like a real choice.
        if (selectionIndex != ContainerCompo.getHorizontalScrollbarVisible(containerCompo)) {
            ContainerCompo.setHorizontalScrollbarVisible(containerCompo, selectionIndex);
            containerCompo.firePropertyChange("Operation", null,
                    null);
        }
    }
}
