/*
 * Sets the execution type of an event case (serial, parallel or timed) by running an
 * EventCaseExecutionCommand on the application command stack. The constructor picks the menu text
 * and icon from the type. For a timed type, run first opens a delay dialog placed next to an
 * optional anchor button and takes the delay from it.
 */
package com.synezo.evc.igu.actions.events;

import com.synezo.evc.igu.Commands.EventCaseExecutionCommand;
import com.synezo.evc.igu.dialogs.events.evcPalette.EventDelayDialog;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.Messages2;
import com.synezo.evc.model.events.EventCase;
import com.synezo.pcontrols.pdropitem.DropButton;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.prototyper.api.ui.event.EventExecutionType;

import java.io.File;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Point;

/**
 * Action for modifying execution type in event cases.
 */
public class ModifyCaseExecutionTypeAction extends Action {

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
     * EventCase to modify.
     */
    private EventCase eventCase;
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
     * @param eventCase     Event case.
     * @param executionType Execution type.
     */
    public ModifyCaseExecutionTypeAction(final EventCase eventCase, final EventExecutionType executionType) {
        // Types other than SERIAL and PARALLEL all get the timed text and icon; the text keys are
        // shared with the event action variant.
        this.eventCase = eventCase;
        this.executionType = executionType;
        setId(ModifyCaseExecutionTypeAction.ACTION_ID);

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
     * @param eventCase      Event case.
     * @param executionType  Execution type.
     * @param dialogAnchor   The anchor control for the dialogs.
     */
    public ModifyCaseExecutionTypeAction(final EventCase eventCase, final EventExecutionType executionType, final DropButton dialogAnchor) {
        // The anchor is only used to position the delay dialog.
        this(eventCase, executionType);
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
            // Without a live anchor the location stays null and is passed to the dialog that way.
            if (this.dialogAnchor != null && !this.dialogAnchor.isDisposed()) {
                // Takes the anchor's left edge and the parent's y offset in display coordinates,
                // then moves right by the anchor's width and 75 pixels up; for example, a point of
                // (200, 300) with a width of 40 gives (240, 225).
                dialogLocation = dialogAnchor.toDisplay(0, this.dialogAnchor.getParent().getLocation().y);
                dialogLocation.x += this.dialogAnchor.getSize().x;
                dialogLocation.y -= 75;
            }
            // The dialog is prefilled with the case's current execution type and delay.
            EventDelayDialog delayDialog = new EventDelayDialog(Application.getActiveShell(), this.eventCase.getExecutionType(), this.eventCase.getApiExecutionDelay(), dialogLocation);
            // A result of 1 or more aborts without executing any command; only 0 applies the
            // chosen delay.
            if (delayDialog.openDialog() >= 1) {
                return;
            } else {
                delay = delayDialog.getDelayMillis();
            }
        }
        EventCaseExecutionCommand command = new EventCaseExecutionCommand(this.eventCase, this.executionType, delay);
        Application.commandStack.execute(command);
    }
}
