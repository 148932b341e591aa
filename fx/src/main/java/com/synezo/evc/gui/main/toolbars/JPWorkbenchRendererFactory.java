/*
 * Supplies HandlerMenuItemRenderer as the renderer for workbench menu items.
 */
package com.synezo.evc.gui.main.toolbars;

import com.sun.istack.NotNull;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.fx.ui.workbench.renderers.base.BaseMenuItemRenderer;
import org.eclipse.fx.ui.workbench.renderers.base.BaseMenuRenderer;
import org.eclipse.fx.ui.workbench.renderers.fx.DefMenuRenderer;
import org.eclipse.fx.ui.workbench.renderers.fx.DefWorkbenchRendererFactory;

/**
 * Only the menu item renderer is replaced here. Menus and every other workbench element keep the
 * renderers of DefWorkbenchRendererFactory.
 */
public class JPWorkbenchRendererFactory extends DefWorkbenchRendererFactory {

    /**
     * Receives the context by injection and hands it unchanged to the default factory.
     */
    @Inject
    public JPWorkbenchRendererFactory(@NotNull IEclipseContext context) {
        super(context);
    }

    @Override
    protected Class<? extends BaseMenuItemRenderer<?>> getMenuItemRendererClass() {
        return HandlerMenuItemRenderer.class;
    }

    @Override
    protected Class<? extends BaseMenuRenderer<?>> getMenuRendererClass() {
        // Menus themselves use DefMenuRenderer; only their items go through
        // HandlerMenuItemRenderer.
        return DefMenuRenderer.class;
    }
}
