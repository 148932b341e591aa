package com.synezo.pcontrols.ptable;

import com.synezo.pcontrols.ptext.ptext.BaseTextField;

/**
 * Silently commits the cell's edit once its text field is no longer focused.
 */
class FocusLostCommit implements Runnable {
    final BaseTableCell cell;
    private final BaseTextField textField;

    FocusLostCommit(BaseTableCell cell, BaseTextField textField) {
        this.cell = cell;
        this.textField = textField;
    }

    @Override public void run() {
        // Both checks happen when this runs, so regaining focus or suppressing commits before then
        // skips the commit.
        if (!textField.isFocused() && !cell.commitSuppressed) {
            cell.silentCommitEdit(cell.getEditorValue());
        }
    }
}
