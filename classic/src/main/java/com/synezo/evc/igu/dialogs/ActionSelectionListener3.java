/*
 * Runs removeSelectedFrom on the owning CategoryEditorComposite each time the control it is
 * attached to is selected.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ActionSelectionListener3 extends SelectionAdapter {
    final CategoryEditorComposite owner;
    ActionSelectionListener3(CategoryEditorComposite owner) {
        super();
        this.owner = owner;
    }

    public void widgetSelected(SelectionEvent e) {
        CategoryEditorComposite.removeSelectedFrom(owner);
    }

}
