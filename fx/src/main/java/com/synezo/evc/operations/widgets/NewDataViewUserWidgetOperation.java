package com.synezo.evc.operations.widgets;

/**
 * The creation of a data view as a user widget, set up in its dialog.
 */
public interface NewDataViewUserWidgetOperation {
}
