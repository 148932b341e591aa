/*
 * Holds one AbstractExpressionItem in an observable JavaFX property, starting as null, with plain
 * get and set accessors plus the property itself for binding or listening.
 */
package com.synezo.evc.gef.viewers.expression.models;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;

import javafx.beans.property.SimpleObjectProperty;

public class ExpressionItemModel {

    private SimpleObjectProperty<AbstractExpressionItem> itemProperty = new SimpleObjectProperty<>();

    public AbstractExpressionItem getItem() {
        return itemProperty.get();
    }

    public void setItem(AbstractExpressionItem item) {
        itemProperty.set(item);
    }

    public SimpleObjectProperty<AbstractExpressionItem> itemProperty() {
        return itemProperty;
    }
}
