/*
 * Updates the owner's collapse image path from entered text. A non-empty value is stored only if
 * it differs from the current path and FigureStyleUtil.loadImageData returns non-null for it. An
 * empty or null value clears the path. Each accepted change fires an "Operation" property change
 * on the owner.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.igu.swtwidgets.TextCallback;

class NameTextListener implements TextCallback{
    final TreeItemSpecificCompo owner;

    NameTextListener(TreeItemSpecificCompo owner) {
        this.owner = owner;
    }
    
    @Override
    public void accept(String newText) {
            // Text that names no loadable image leaves the path unchanged and fires nothing. An
            // empty or null value always clears the path and fires, even if it was already null.
            if ( newText != null && !newText.equals("")) {
                if (!newText.equals(TreeItemSpecificCompo.getCollapsePath(owner)) && 
                        FigureStyleUtil.loadImageData(newText)!= null) {
                        TreeItemSpecificCompo.setCollapsePath(owner, newText);
                        owner.firePropertyChange("Operation", null, null);
                }
            } else {
                TreeItemSpecificCompo.setCollapsePath(owner, null);
                owner.firePropertyChange("Operation", null, null);
            }
    }
}
