/*
 * Keeps the size composite's height and width fields editable only while its auto-fit button is
 * unselected. Selecting the button disables both fields and deselecting re-enables them. Field
 * values are left untouched and no property change is fired.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DependentWidgetsToggleListener extends SelectionAdapter{

    final SizeCompo owner;

    DependentWidgetsToggleListener(SizeCompo owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        if (SizeCompo.getAutoFitButton(owner).getSelection()) {
            SizeCompo.getHeightField(owner).setEnabled(false);
            SizeCompo.getWidthField(owner).setEnabled(false);
        } else {
            SizeCompo.getHeightField(owner).setEnabled(true);
            SizeCompo.getWidthField(owner).setEnabled(true);
        };
    }



}
