/*
 * Copies a list of event cases as an undoable action. The constructor copies the cases and builds
 * a CopyEventCasesOperation for the model, and run() stores the cases in that operation's
 * parameter map under the EVENT_CASES key name before executing it, wrapped in a CompoundCommand,
 * on the application's command stack.
 */
package com.synezo.evc.gui.main.editor.ui.actions.events;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.events.CopyEventCasesOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.LocaleManager;

public class CopyEventCasesAction extends Action {

    ModelElement model;
    CopyEventCasesOperation operation;

    List<EventCase> eventCases;

    public CopyEventCasesAction(ModelElement model, List<EventCase> eventCases) {
        this.model = model;
        // Copying into a new list keeps later edits to the caller's list out of the operation.
        this.eventCases = new ArrayList<EventCase>();
        this.eventCases.addAll(eventCases);
        operation = new CopyEventCasesOperation(model);
    }

    public static String getLocalizedString(String key) {
        // Looks the key up in the Operations bundle for the current locale;
        // ResourceBundle.getString throws MissingResourceException when the key is absent.
        ResourceBundle bundle = ResourceBundle.getBundle("locale.Operations", LocaleManager.getLocale());
        return bundle.getString(key);
    }

    @Override
    public ActionStatus run() {
        operation.getParameters().put(ParameterKeyType.EVENT_CASES.name(), this.eventCases);
        return Application.instance.getCommandStack().execute(new CompoundCommand(operation));
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }

}
