package com.synezo.evc.operations;

import java.beans.PropertyChangeEvent;

/**
 * A change of a model property, fired by an operation on execute, undo and redo so that the views
 * showing the model refresh.
 */
public class ModelChangeEvent extends PropertyChangeEvent {

    public ModelChangeEvent(Object source, String propertyName) {
        this(source, propertyName, null, null);
    }

    public ModelChangeEvent(Object source, String propertyName, Object oldValue, Object newValue) {
        super(source, propertyName, oldValue, newValue);
    }
}
