package com.synezo.evc.operations;

/**
 * An undo or redo entry asking the views of a target to refresh the named property, with an
 * optional old and new value.
 */
public class RefreshNotification extends Binding {

    public RefreshNotification(Object target, String name) {
        super(target, name);
    }

    public RefreshNotification(Object target, String name, Object value, Object extra) {
        super(target, name, value, extra);
    }
}
