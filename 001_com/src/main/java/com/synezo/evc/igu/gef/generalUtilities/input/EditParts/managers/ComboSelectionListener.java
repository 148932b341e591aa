package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ComboSelectionListener extends SelectionAdapter {
    final ComboCellEditor editor;

    ComboSelectionListener(ComboCellEditor editor) {
        this.editor = editor;
    }

    public void widgetDefaultSelected(SelectionEvent evt) {
        this.editor.applyEditorValueAndDeactivate();
    }

    @Override
    public void widgetSelected(SelectionEvent evt) {
        this.editor.selectedIndex = this.editor.comboControl.getSelectionIndex();
        this.editor.comboControl.notifyListeners(16, null);
    }
}
