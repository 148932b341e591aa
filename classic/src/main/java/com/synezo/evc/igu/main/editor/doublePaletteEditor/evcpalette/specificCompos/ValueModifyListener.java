/*
 * When the rich text panel's type combo changes, its selection index is compared with the stored
 * line mode. Only a different index is stored, and it is then followed by an Operation property
 * change with null values.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class ValueModifyListener implements ModifyListener {
    final RichTextPropertiesPanel owner;

    ValueModifyListener(RichTextPropertiesPanel c) {
        owner = c;
    }
    
	public void modifyText(ModifyEvent e) {
        int lineMode = RichTextPropertiesPanel.getTypeCombo(owner).getSelectionIndex();
        if (lineMode != RichTextPropertiesPanel.getLineMode(owner)) {
            RichTextPropertiesPanel.setLineMode(owner, lineMode);
            owner.firePropertyChange("Operation",
                    null,
                    null);
        }
    }
}
