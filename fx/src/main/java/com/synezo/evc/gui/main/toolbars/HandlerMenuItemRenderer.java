/*
 * Renders workbench menu items like DefMenuItemRenderer, with two additions. When a widget is set
 * up, it looks up the handlers bound to the item's command and may install a keyboard accelerator
 * taken from the first option of the sole matching ActionHandler. When an item runs, it logs the
 * item label before delegating to the default behaviour.
 */
package com.synezo.evc.gui.main.toolbars;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.toolbars.menu.handlers.ActionHandler;
import com.synezo.evc.gui.main.toolbars.menu.handlers.DirectActionHandler;
import com.synezo.utils.logs.AppLoggers;

import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.control.MenuItem;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.commands.MHandler;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledMenuItem;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;
import org.eclipse.fx.ui.workbench.renderers.base.widget.WMenuItem;
import org.eclipse.fx.ui.workbench.renderers.fx.DefMenuItemRenderer;

public class HandlerMenuItemRenderer extends DefMenuItemRenderer {

    @Override
    protected void initWidget(MMenuItem item, WMenuItem<MenuItem> widget) {
        super.initWidget(item, widget);
        // Assumes every item is an MHandledMenuItem; any other item type throws ClassCastException
        // here.
        String elementID = ((MHandledMenuItem) item).getCommand().getElementId();
        // Scans all handlers in the application model each time an item is set up and keeps those
        // whose command element ID equals this item's.
        List<MHandler> handlers = Application.instance.getWorkbench().getApplication()
                .getHandlers()
                .stream()
                .filter(mHandler -> mHandler.getCommand()
                                            .getElementId()
                                            .equals(elementID))
                .collect(Collectors.toList());

        // Only a single plain action handler provides the menu accelerator
        if (handlers.size() == 1
                && handlers.get(0).getObject() instanceof ActionHandler
                && !(handlers.get(0).getObject() instanceof DirectActionHandler)) {
            ActionHandler actionHandler = (ActionHandler) handlers.get(0).getObject();
            // An empty option list leaves the item without an accelerator; otherwise only the
            // first option is used.
            if (actionHandler.getOptions().size() > 0) {
                widget.getWidget().setAccelerator(Action.toKeyCombination(actionHandler.getOptions().get(0)));
            }
        }
    }

    protected void logAndExecuteAction(MMenuItem item, IEclipseContext context) {
        AppLoggers.prototyperLogger.info("MENU ITEM - " + item.getLabel());
        // Calls super.executeAction, not this.executeAction, because the override below routes
        // here and would recurse.
        super.executeAction(item, context);
    }

    @Override
    protected void executeAction(MUIElement element, IEclipseContext context) {
        this.logAndExecuteAction((MMenuItem) element, context);
    }
}
