package com.synezo.evc.operations.widgets.modify;

/**
 * A change of the values of a category's items, made in the category values dialog.
 */
public interface ModifyCategoryItemValuesOperation {
}
