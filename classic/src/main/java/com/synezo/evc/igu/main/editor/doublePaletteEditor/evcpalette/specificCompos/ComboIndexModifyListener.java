/*
 * Reacts to text changes in the owner's vertical-scroll combo. When the selected index differs
 * from the stored value, it saves the new index and fires an Operation change, so selecting the
 * same index again fires nothing.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/** Listener al cambiar el valor de una combo */
class ComboIndexModifyListener implements ModifyListener {

    final ContainerCompo owner;

	ComboIndexModifyListener(ContainerCompo containercompo) {
        owner = containercompo;
	}

	@Override
	public void modifyText(ModifyEvent e) {
		int comboIndex = ContainerCompo.getVerticalScrollCombo(owner).getSelectionIndex();
		if (comboIndex != ContainerCompo.getVerticalScrollbarVisible(owner)) {			
			ContainerCompo.setVerticalScrollbarVisible(owner, comboIndex);
			owner.firePropertyChange("Operation", null, null);
		}
	}

}
