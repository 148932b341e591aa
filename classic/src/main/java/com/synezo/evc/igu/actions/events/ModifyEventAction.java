package com.synezo.evc.igu.actions.events;

import com.synezo.evc.igu.dialogs.events.EventsDialog;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.events.Event;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.EventCaseBlock;
import com.synezo.evc.operations.events.ModifyEventOperation;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.PlatformUI;

/**
 * Modifies an event.
 */
public class ModifyEventAction extends Action {

    private AbstractModel model;
    private Event event;
    private EventCase eventCase;
    private EventCaseBlock eventCaseBlock;
    private EventAction eventAction;
    private EventAction relatedAction;
    private EventType eventType;
    private ModifyEventOperation operation;

    /**
     * Constructor for action on the given event.
     *
     * @param model AbstractModel whose the event is bound to
     * @param event event to modify
     */
    public ModifyEventAction(final AbstractModel model, final Event event) {
        this.model = model;
        this.event = event;
        this.eventCase = null;
        this.eventCaseBlock = null;
        this.eventAction = null;
        this.relatedAction = null;
        // Create the operation
        this.operation = new ModifyEventOperation(model);
        setText(localize(this.operation.getName()));
        // The definition id is derived from the class name, for example
        // "com.synezo.evc.igu.actions.events.ModifyEventAction.command".
        setActionDefinitionId(this.getClass().getName() + ".command");
    }

    /**
     * Constructor for action with a preselected event type.
     *
     * @param model     AbstractModel whose the event is bound to
     * @param event     event to modify
     * @param eventType event type
     */
    public ModifyEventAction(final AbstractModel model, final Event event, final EventType eventType) {
        this.model = model;
        this.event = event;
        this.eventCase = null;
        this.eventCaseBlock = null;
        this.eventAction = null;
        this.relatedAction = null;
        this.eventType = eventType;
        // Create the operation
        this.operation = new ModifyEventOperation(model);
        setText(localize(this.operation.getName()));
        setActionDefinitionId(this.getClass().getName() + ".command");
    }

    /**
     * Constructor for action on the given event case.
     *
     * @param model     AbstractModel whose the event is bound to
     * @param event     event to modify
     * @param eventCase event case
     */
    public ModifyEventAction(final AbstractModel model, final Event event, final EventCase eventCase) {
        this(model, event);
        if (event != null) {
            // Only this constructor takes the event type from the event. The other constructors
            // that chain to the two-argument one leave it null unless setEventType is called.
            this.eventType = event.getType();
        }
        this.eventCase = eventCase;
    }

    public ModifyEventAction(final AbstractModel model, final Event event, final EventCase eventCase, final EventCaseBlock eventCaseBlock) {
        this(model, event);
        this.eventCase = eventCase;
        this.eventCaseBlock = eventCaseBlock;
    }

    public ModifyEventAction(final AbstractModel model, Event event, EventCase eventCase, EventCaseBlock eventCaseBlock, EventAction eventAction) {
        this(model, event);
        this.eventCase = eventCase;
        this.eventCaseBlock = eventCaseBlock;
        this.eventAction = eventAction;
    }

    /**
     * Same parameter types as the constructor above in another order. Here the EventAction is only
     * a reference for the operation, not the action being edited.
     */
    public ModifyEventAction(final AbstractModel model, EventAction relatedAction, Event event, EventCase eventCase, EventCaseBlock eventCaseBlock) {
        this(model, event);
        this.eventCase = eventCase;
        this.eventCaseBlock = eventCaseBlock;
        this.relatedAction = relatedAction;
    }

    /**
     * Run the command.
     */
    @Override
    public void run() {
        // We set as arguments of the operation whatever is needed
        this.operation.setEvent(this.event);
        // Only values that are set are passed to the operation. The event is always passed, even
        // when it is null.
        if (this.eventCase != null) {
            this.operation.setEventCase(this.eventCase);
        }
        if (this.eventCaseBlock != null) {
            this.operation.setCaseBlock(this.eventCaseBlock);
        }
        if (this.eventAction != null) {
            this.operation.setAction(this.eventAction);
        }
        if (this.relatedAction != null) {
            this.operation.setReferenceAction(this.relatedAction);
        }
        if (this.eventType != null) {
            this.operation.setSelectedType(eventType);
        }
        List parametersToShow = this.operation.getParametersToShow();

        // The last argument is true only when an existing event action is being edited.
        EventsDialog dialog = new EventsDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), parametersToShow, this.model, this.eventAction != null);

        OperationCommand command = new OperationCommandWrapper(this, this.operation);
        command.setCustomDialog(true);
        command.setParameterDialog(dialog);
        Application.commandStack.execute(command);
        GefUtilities.debugMode = false;
        // After the command runs, the editor goes back to its default tool.
        EditorManager.getEditor(EditorType.USER_INTERFACE).getEditDomain().setActiveTool(
                EditorManager.getEditor(EditorType.USER_INTERFACE).getEditDomain().getDefaultTool());
    }

    /**
     * Localizes the given string with the operations.properties file.
     *
     * @param text the string to localize
     * @return the localized string
     */
    public static String localize(String text) {
        return ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent()).getString(text);
    }

    /**
     * Overrides the type given or derived at construction. It takes effect on the next run.
     */
    public void setEventType(EventType type) {
        this.eventType = type;
    }
}
