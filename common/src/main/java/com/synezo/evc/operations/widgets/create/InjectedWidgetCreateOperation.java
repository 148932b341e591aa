/*
 * Creates widgets of a given class through a Guice injector that is built once from
 * WidgetCreatorModule and shared by every instance of this operation.
 */
package com.synezo.evc.operations.widgets.create;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

public class InjectedWidgetCreateOperation<T extends CanvasComponentModel> extends WidgetCreateOperation<T> {

    private static Injector injector;

    public static Injector getInjector() {
        // The injector is built lazily on first use and reused afterwards.
        if (injector == null) {
            injector = Guice.createInjector(new WidgetCreatorModule());
        }
        return injector;
    }

    private Class<? extends T> widgetClass;

    public InjectedWidgetCreateOperation(Class<? extends T> widgetClass, ModelElement template) {
        super(template);
        this.widgetClass = widgetClass;

    }

    @Override
    protected T createInstance() {
        // Guice builds widgetClass using the bindings that WidgetCreatorModule supplies.
        return getInjector().getInstance(widgetClass);
    }

    /**
     * The template's look is merged into the shape's own; the shape's setStyle then sets its border as its kind draws it.
     */
    @Override
    protected void configure(T widget) {
        widget.setStyle(widget.getStyle());
    }

    @Override
    public List<ModelElement> getModelsToProcess() {
        // Returns a new empty list on each call.
        return new ArrayList<ModelElement>();
    }
}
