/*
 * Callback for a property change on a PropertyModel that receives the old and new typed values
 * plus an optional raw value object. The default methods supply a four-argument form and
 * sequential chaining.
 */
package com.synezo.evc.gui;

import com.synezo.siteXmlDef.Igu.model.PropertyModel;

import java.util.Objects;

/**
 * Callback listener for value change notifications
 */
@FunctionalInterface
public interface ValueChangeListener<T> {
    void applyChange(PropertyModel model, String propertyName, T oldValue, T newValue, Object newValueObject);

    default void applyChange(PropertyModel model, String propertyName, T oldValue, T newValue) {
        // Forwards with a null newValueObject, so implementations must allow it to be absent.
        applyChange(model, propertyName, oldValue, newValue, null);
    }

    default ValueChangeListener<T> andThen(ValueChangeListener<T> after) {
        Objects.requireNonNull(after);
        // The combined listener calls this listener first and then after, with identical
        // arguments; if the first throws, after is skipped.
        return (model, propertyName, oldValue, newValue, newValueObject) -> {
            applyChange(model, propertyName, oldValue, newValue, newValueObject);
            after.applyChange(model, propertyName, oldValue, newValue, newValueObject);
        };
    }
}
