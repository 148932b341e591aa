package com.synezo.evc.gui.main.dialogs;

/**
 * A typed dialog whose result the caller reads as the parameters its pane holds.
 */
public class TypedResultDialog<T extends OperationDialogPane> extends TypedTitleAreaDialog<T> {

    private boolean autoClose = true;
    private boolean multiSelect = true;

    /** Sets whether the dialog closes by itself when its action ends. */
    public void setAutoClose(boolean autoClose) {
        this.autoClose = autoClose;
    }

    public boolean isAutoClose() {
        return autoClose;
    }

    /** Sets whether the dialog's pane lets the user pick more than one item. */
    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }
}
