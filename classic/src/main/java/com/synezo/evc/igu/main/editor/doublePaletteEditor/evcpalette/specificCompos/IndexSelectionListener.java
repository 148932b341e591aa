/*
 * Stores the border style index picked in the owner's toolbar as the top style, and announces it
 * with an "Operation" change only while the owner is expanded.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class IndexSelectionListener implements SelectionListener {
    final LineCompo owner;
    
    IndexSelectionListener(LineCompo owner) {
        this.owner = owner;
    }
    @Override
    public void widgetSelected(SelectionEvent event) {
        int s= owner.borderToolBar.getSelectedIndex();
        // An index of -1 (nothing selected) or the current style is ignored. For example, picking
        // 2 when the top style is already 2 fires nothing.
        if (s != LineCompo.readTopStyle(owner) && owner.borderToolBar.getSelectedIndex() != -1) {
            LineCompo.writeTopStyle( owner, s );
            if (LineCompo.readExpanded(owner))
                owner.firePropertyChange("Operation", null, null);
        }
    }
  
    public void widgetDefaultSelected(SelectionEvent event) {
    }
}
