/*
 * Wraps one AbstractExpressionItem in an observable JavaFX property, so listeners see each
 * replacement; clear sets it to null. The field is package-private, so classes in this package can
 * reach it directly.
 */
package com.synezo.evc.gef.viewers.expression.models;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;

import javafx.beans.property.SimpleObjectProperty;

public class ExpressionItemHolder {

    SimpleObjectProperty<AbstractExpressionItem> itemProperty = new SimpleObjectProperty<AbstractExpressionItem>();

    public void clear() {
        itemProperty.set(null);
    }

    public void setItem(AbstractExpressionItem item) {
        itemProperty.set(item);
    }

    public SimpleObjectProperty<AbstractExpressionItem> itemProperty() {
        return itemProperty;
    }
}
