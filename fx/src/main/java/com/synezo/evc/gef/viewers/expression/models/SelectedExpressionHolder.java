/*
 * Keeps the selected expression item in an observable property together with a ModelElement
 * context. The context is a plain field that fires no change notification. clear resets both
 * together, while setItem leaves the context as it is, so callers must set the context separately.
 * takeValue reads the current value only for a MutableExpressionValue.
 */
package com.synezo.evc.gef.viewers.expression.models;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.siteXmlDef.model.ModelElement;

import javafx.beans.property.SimpleObjectProperty;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;

public class SelectedExpressionHolder {

    private SimpleObjectProperty<AbstractExpressionItem> itemProperty = new SimpleObjectProperty<AbstractExpressionItem>();

    private ModelElement context;

    public void clear() {
        this.itemProperty.set(null);
        this.context = null;
    }

    public void setItem(AbstractExpressionItem item) {
        itemProperty.set(item);
    }

    public SimpleObjectProperty<AbstractExpressionItem> itemProperty() {
        return itemProperty;
    }

    public void setContext(ModelElement context) {
        this.context = context;
    }

    public ModelElement getContext() {
        return this.context;
    }

    /**
     * The current value of the property the selected mutable value reads, or null when no mutable
     * value is selected.
     */
    public Object takeValue() {
        AbstractExpressionItem item = itemProperty.get();
        // Any other item type, and an empty selection, give null without evaluating anything;
        // evaluate receives null as its argument.
        return item instanceof MutableExpressionValue ? ((MutableExpressionValue) item).evaluate(null) : null;
    }
}
