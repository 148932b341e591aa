/*
 * Sets the execution type of an event action (serial, parallel or timed) by running an
 * EventActionExecutionCommand on the application command stack. The constructor picks the menu
 * text and icon from the type. For a timed type, run first opens a delay dialog next to an
 * optional anchor button and uses the delay entered there.
 */
package com.synezo.evc.igu.actions.events;

import com.synezo.evc.igu.Commands.EventActionExecutionCommand;
import com.synezo.evc.igu.dialogs.events.evcPalette.EventDelayDialog;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.Messages2;
import com.synezo.evc.model.events.EventAction;
import com.synezo.pcontrols.pdropitem.DropButton;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.prototyper.api.ui.event.EventExecutionType;

import java.io.File;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Point;

/**
 * Action for modifying type in event actions.
 */
public class ModifyEventExecutionTypeAction extends Action {

    /**
     * Id for this action.
     */
    public static final String ACTION_ID = "com.synezo.evc.igu.actions.events.i";
    /**
     * Serial image.
     */
    protected final ImageDescriptor arrowImage =
            EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "events" + File.separator + "arrow-trans-black.png");
    /**
     * Parallel image.
     */
    protected final ImageDescriptor linkImage =
            EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "events" + File.separator + "link-trans-black.png");
    /**
     * Timed image.
     */
    protected final ImageDescriptor timeImage =
            EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "events" + File.separator + "time-trans-black.png");
    /**
     * EventAction to modify.
     */
    private EventAction eventAction;
    /**
     * Execution type.
     */
    private EventExecutionType executionType;
    /**
     * The dialog anchor control.
     */
    private DropButton dialogAnchor;

    /**
     * Default action constructor.
     *
     * @param eventAction   Event action.
     * @param executionType Execution type.
     */
    public ModifyEventExecutionTypeAction(final EventAction eventAction, final EventExecutionType executionType) {
        // Both are kept for run, which needs the type to decide whether a delay dialog is shown.
        this.eventAction = eventAction;
        this.executionType = executionType;
        setId(ACTION_ID);

        // Types other than SERIAL and PARALLEL all get the timed text and icon.
        if (executionType.equals(EventExecutionType.SERIAL)) {
            setText(Messages2.getMessage(("ModifyActionExecutionTypeAction.0")));
            setImageDescriptor(arrowImage);
        } else if (executionType.equals(EventExecutionType.PARALLEL)) {
            setText(Messages2.getMessage(("ModifyActionExecutionTypeAction.1")));
            setImageDescriptor(linkImage);
        } else {
            setText(Messages2.getMessage(("ModifyActionExecutionTypeAction.2")));
            setImageDescriptor(timeImage);
        }

    }

    /**
     * Constructor.
     *
     * @param eventAction    Event action.
     * @param executionType  Execution type.
     * @param dialogAnchor   The anchor control for the dialogs.
     */
    public ModifyEventExecutionTypeAction(final EventAction eventAction, final EventExecutionType executionType, final DropButton dialogAnchor) {
        // The anchor is only used to position the delay dialog.
        this(eventAction, executionType);
        this.dialogAnchor = dialogAnchor;
    }

    /**
     * Run this action.
     */
    @Override
    public void run() {
        // Serial and parallel types are always applied with a delay of 0.
        long delay = 0;
        if (this.executionType.equals(EventExecutionType.TIMED)) {
            Point dialogLocation = null;
            // A missing or disposed anchor leaves the location null, and it is passed to the
            // dialog that way.
            if (this.dialogAnchor != null && !this.dialogAnchor.isDisposed()) {
                // Starts at the anchor's top-left corner in display coordinates, then moves right
                // by its width and 75 pixels up; for example, an anchor at (100, 400) that is 30
                // wide gives (130, 325).
                dialogLocation = dialogAnchor.toDisplay(0, 0);
                dialogLocation.x += this.dialogAnchor.getSize().x;
                dialogLocation.y -= 75;
            }
            // The dialog is prefilled with the action's current execution type and delay.
            EventDelayDialog delayDialog = new EventDelayDialog(Application.getActiveShell(), this.eventAction.getExecutionType(), this.eventAction.getDelay(), dialogLocation);
            // A result of 1 or more aborts without executing any command; only 0 applies the
            // entered delay.
            if (delayDialog.openDialog() >= 1) {
                return;
            } else {
                delay = delayDialog.getDelayMillis();
            }
        }
        // The command carries the chosen type and delay, which is 0 unless the timed dialog
        // supplied one.
        EventActionExecutionCommand command = new EventActionExecutionCommand(this.eventAction, this.executionType, delay);
        Application.commandStack.execute(command);
    }
}
