/*
 * Changes an event case's description through the command stack when the new text differs from the
 * current one.
 */
package com.synezo.evc.igu.actions.events;

import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.events.EventCase;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import org.eclipse.jface.action.Action;

public class ModifyCaseDescriptionAction extends Action {
    private AbstractModel model;
    private EventCase eventCase;
    private String description;

    public ModifyCaseDescriptionAction(final AbstractModel model, EventCase eventCase, String description) {
        this.model = model;
        this.eventCase = eventCase;
        // The description is stored trimmed, so text that differs only by surrounding whitespace
        // counts as unchanged.
        this.description = description.trim();
    }

    @Override
    public void run() {
        // Equal text executes nothing, which avoids pushing a no-op command.
        if (description != null && !description.equals(this.eventCase.getDescription())) {
            ChangeDescriptionCommand changeCommand = new ChangeDescriptionCommand(new ChangeDescriptionAction(model, eventCase, description));
            Application.commandStack.execute(changeCommand);
            return;
        }
    }

    // Accessors for the change command.
    static AbstractModel getModel(ModifyCaseDescriptionAction action) {
        return action.model;
    }

    static EventCase getEventCase(ModifyCaseDescriptionAction action) {
        return action.eventCase;
    }

    static String getDescription(ModifyCaseDescriptionAction action) {
        return action.description;
    }
}
