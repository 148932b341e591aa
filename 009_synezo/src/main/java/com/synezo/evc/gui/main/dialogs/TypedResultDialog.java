package com.synezo.evc.gui.main.dialogs;

/**
 * A typed dialog whose result the caller reads as the parameters its pane holds.
 */
public class TypedResultDialog<T extends OperationDialogPane> extends TypedTitleAreaDialog<T> {
}
