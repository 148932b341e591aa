package com.synezo.evc.igu.actions.events;

import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.events.EventCase;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import org.eclipse.jface.action.Action;

/**
 * Presents the change description option in the context menu for an event tree
 * item of an element in the layout editor. It allows to change the current
 * description of a certain evento.
 * 
 * 
 */
public class ChangeDescriptionAction extends Action {


     /** Event case, whose description will be changed. */
    private EventCase eventCase;

    /** Element where we want to change the name. */
    private AbstractModel model;

    private String description;

    /**
     * Default constructor.
     * 
     * @param model
     *            AbstractModel where the action has been executed.
     * @param eventCase
     *            EventCase that we want change the description.
     * @param newDescription
     *            New description
     */
    public ChangeDescriptionAction(AbstractModel model, EventCase eventCase, String newDescription) {
        this.model = model;
        this.eventCase = eventCase;
        // newDescription must be non-null. Surrounding whitespace is trimmed before the comparison
        // in run, so " abc " against a stored "abc" creates no command.
        this.description = newDescription.trim();
    }

    @Override
    public void run() {

        // We only execute command when we have changed the description.
        if (description != null && !description.equals(eventCase.getDescription())) {

            // The command reads the model, case and description back through the static accessors
            // below.
            ChangeDescriptionCommand command = new ChangeDescriptionCommand(this);

            Application.commandStack.execute(command);

        }

    }

    /**
     * These package-level accessors give ChangeDescriptionCommand access to this action's private
     * state.
     */
    static EventCase getEventCase(ChangeDescriptionAction owner) {
        return owner.eventCase;
    }

    static AbstractModel getModel(ChangeDescriptionAction owner) {
        return owner.model;
    }

    static String getDescription(ChangeDescriptionAction owner) {
        return owner.description;
    }

}
