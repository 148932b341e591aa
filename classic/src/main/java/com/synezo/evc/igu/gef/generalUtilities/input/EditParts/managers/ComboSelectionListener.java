/*
 * Routes a combo's selection events to one of two editor kinds. Each instance serves the one
 * editor given to its constructor, and the other field stays null. A default selection applies the
 * editor value and deactivates the editor. A plain selection records the combo's selection index
 * in the editor and then fires event type 16 at the combo's own listeners.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ComboSelectionListener extends SelectionAdapter {
    final ComboCellEditor editor;
    /** The CCombo cell editor this listener serves instead, when made for one. */
    final ItemComboCellEditor itemEditor;

    ComboSelectionListener(ComboCellEditor editor) {
        this.editor = editor;
        this.itemEditor = null;
    }

    ComboSelectionListener(ItemComboCellEditor itemEditor) {
        this.editor = null;
        this.itemEditor = itemEditor;
    }

    public void widgetDefaultSelected(SelectionEvent evt) {
        if (itemEditor != null) {
            itemEditor.applyEditorValueAndDeactivate();
            return;
        }
        this.editor.applyEditorValueAndDeactivate();
    }

    @Override
    public void widgetSelected(SelectionEvent evt) {
        if (itemEditor != null) {
            // The index is stored as getSelectionIndex returns it, so -1 is kept when nothing is
            // selected.
            itemEditor.selectedIndex = itemEditor.combo.getSelectionIndex();
            itemEditor.combo.notifyListeners(16, null);
            return;
        }
        this.editor.selectedIndex = this.editor.comboControl.getSelectionIndex();
        this.editor.comboControl.notifyListeners(16, null);
    }
}
