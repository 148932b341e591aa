/*
 * Handles a button press in an ImageFileCellEditor by opening a file dialog on the editor's
 * composite. If a value comes back and isCorrect accepts it, the editor is marked dirty and the
 * value stored; if isCorrect rejects it, the error message is set with the value substituted into
 * its pattern. Apply is fired in both cases, while a null result from the dialog changes nothing.
 */
package com.synezo.evc.igu.dialogs;

import java.text.MessageFormat;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Control;

//--------------------------------[ Class ]---------------------------------

class ValueSetSelectionListener extends SelectionAdapter {

    final ImageFileCellEditor owner;

    ValueSetSelectionListener(ImageFileCellEditor owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        Object value = this.owner.openFileDialog((Control) ImageFileCellEditor.getComposite(this.owner));
        if (value != null) {
            if (ImageFileCellEditor.isCorrect(this.owner, value)) {
                ImageFileCellEditor.markDirtyAccess(this.owner);
                this.owner.doSetValue(value);
            } else {
                ImageFileCellEditor.setErrorMessageAccess(this.owner, MessageFormat.format(this.owner.getErrorMessage(), value
                    .toString()));
            }
            ImageFileCellEditor.fireApply(this.owner);
        }
    }

}
