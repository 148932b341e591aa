package com.synezo.evc.operations.widgets.create;

import com.google.inject.AbstractModule;

/**
Guice module wrapper for create widgets operations
 */
public class WidgetCreatorModule extends AbstractModule
{
    /**
     * Binds nothing; installing this module adds no bindings to the injector.
     */
    protected void configure()
    {
    }


}
