/*
 * Simulates one event on a worker thread so that delays and pauses don't block the SWT UI thread.
 * run walks the event's cases and decides from the event type which ones are enabled. For each
 * enabled case it runs the actions of the first block whose condition holds. Each action executes
 * on the UI thread through ExecuteActionRunnable, and finished commands are refreshed through the
 * flush runnables. Commands pause the thread with EventActionCommand.suspendAndFlush and release
 * it with resume, both synchronizing on this thread object.
 */
package com.synezo.evc.igu.Commands.events;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantText;
import com.synezo.evc.model.events.DelayActionEvent;
import com.synezo.evc.model.events.DropEventCase;
import com.synezo.evc.model.events.Event;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.EventCaseBlock;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.evc.model.events.KeyPressedEventCase;
import com.synezo.evc.model.events.NavigationEvent;
import com.synezo.evc.model.events.SetFocusElementActionEvent;
import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.runtimeinfo.EditorManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Display;

public class EventThread extends Thread {

    final SimulateEventCommand command;
    /**
     * Set by interrupt, by navigation actions and by ExecuteActionRunnable on the UI thread; it is
     * checked between actions through isStopped.
     */
    public boolean stopRequested = false;
    /**
     * Changed under this thread's monitor by EventActionCommand; while it is true, the run loop
     * waits after the current action.
     */
    public boolean paused = false;
    /**
     * the event
     */
    private Event event;

    public EventThread(SimulateEventCommand evcommand, ThreadGroup threadgroup, Event evt) {
        super();
        command = evcommand;
        event = evt;
    }

    public void interrupt() {
        super.interrupt();
        stopRequested = true;
    }

    public boolean isStopped() {
        // Reports stopped whenever page-load events are switched off in EditorManager, whatever
        // the value of stopRequested.
        return (!EditorManager.firePageLoadEvents) ? true : stopRequested;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void run() {
        boolean keyEvt = false;
        boolean dragEnd = false;

        if (event.getType().equals(EventType.ON_KEY_DOWN)) {
            keyEvt = true;
        } else if (event.getType().equals(EventType.ON_DRAG_END)) {
            dragEnd = true;
        }


        List<EventCase> cases = event.getCases();
        for (EventCase cas : cases) {
            boolean enabled = false;
            if (keyEvt) {
                if (cas instanceof KeyPressedEventCase) {
                    // For key events the command's origin X holds the key, converted here to an
                    // AWT code, and origin Y holds the modifier mask; the case's modifiers are
                    // built into the same mask form so both can be compared with ==.
                    int evtCod = EditPartUtilities.toAwtKeyCode(SimulateEventCommand.getOriginX(command));
                    int evtMod = EditPartUtilities.buildModifierMask(((KeyPressedEventCase) cas).getModifiers());
                    if ((evtCod == ((KeyPressedEventCase) cas).getCharacterCode()
                            && evtMod == SimulateEventCommand.getOriginY(command))
                            || ((KeyPressedEventCase) cas).getCharacterCode() == 10101010) {
                        // con el código 10101010 el caso se lanza con cualquier tecla
                        enabled = true;
                    }
                }
            } else if (dragEnd) {
                if (cas instanceof DropEventCase) {
                    // A drop case fires only if the drag point lies inside its drop target.
                    if (EditPartUtilities.containsPoint(((DropEventCase) cas).getDropTarget(), SimulateEventCommand.getDragPoint(command))) {
                        enabled = true;
                    }
                }
            } else {
                // Event types other than key-down and drag-end enable every case.
                enabled = true;
            }

            Iterator<EventCaseBlock> it = ((List<EventCaseBlock>) (List) cas.getBlocks()).iterator();

            if (enabled) {
                while (it.hasNext()) {
                    EventCaseBlock evb = it.next();
                    boolean add = false;
                    // si hay condición comprobamos que sea verdadera, sino añadimos directamente..
                    AbstractExpressionItem model = evb.getCondition();
                    // A constant-text condition is put to the user: the dialog runs through
                    // syncExec, so this thread blocks until it returns, and the block is taken
                    // only if isDragAllowed then reports true.
                    if (model instanceof ExpressionConstantText) {
                        final Runnable runnable = new ShowDecisionRunnable(this, model);
                        Display.getDefault().syncExec(runnable);
                        if (SimulateEventCommand.isDragAllowed(command)) {
                            add = true;
                        }

                    } else if (command.evaluateCondition(model)) {
                        add = true;
                    }

                    if (add && evb.hasEventActions()) {
                        // hay acciones asociadas al block, comprobamos si el block es distinto al último..
                        EventCaseBlock actualBlock = command.getCaseBlock(cas);
                        // si el block es diferente o no es un drag, ejecutamos sus acciones
                        if (actualBlock == null || !actualBlock.equals(evb) || !event.getType().equals(EventType.ON_DRAG)) {
                            // asocio el block actual al caso
                            command.setCaseBlock(cas, evb);
                            // A fresh pending list is registered under the block so that
                            // flushBlockActions and FlushBlockRunnable reach the commands
                            // ExecuteActionRunnable appends to it.
                            List pending = new ArrayList();
                            SimulateEventCommand.getBlockCommands(command).put(evb, pending);
                            for (Iterator ac = evb.getEventActions().iterator(); ac.hasNext();) {




                                // Checked before every action, so a stop takes effect only between
                                // actions.
                                if (isStopped()) {
                                    return;
                                }

                                // si se genera un evento de tipo focus en campo... flushamos las acciones ejecutadas
                                EventAction ea = (EventAction) ac.next();
                                // A focus action first posts an asynchronous refresh of the
                                // commands run so far; the focus action itself is still executed
                                // in the else branch below.
                                if (ea instanceof SetFocusElementActionEvent) {
                                    try {
                                        final Runnable runnable = new FlushActionsRunnable(this, pending);
                                        Display.getDefault().asyncExec(runnable);
                                    } catch (Exception e) {
                                    }
                                }

                                // A delay runs no command: it posts a flush of pending commands,
                                // then sleeps this worker for the delay in milliseconds (500 waits
                                // half a second) while the UI thread refreshes. An interrupt
                                // during the sleep is swallowed and skips the check below.
                                if (ea instanceof DelayActionEvent) {
                                    try {
                                        // flushamos siempre que le toque al hilo..
                                        final Runnable runnable = new FlushDelayedRunnable(this, pending);
                                        Display.getDefault().asyncExec(runnable);
                                        Thread.sleep(((DelayActionEvent) ea).getDelay().longValue());

                                        if (isStopped()) {
                                            return;
                                        }
                                    } catch (Exception e) {
                                    }
                                } else {
                                    EventActionCommand evcommand = EventCommandFactory.getInstance().createCommand(ea, model, command.viewer, command.sourcePart, command.look, this);
                                    // flushamos las pendientes...
                                    // ejecutamos el command
                                    final Runnable runnable = new ExecuteActionRunnable(this, ea, evcommand, pending);
                                    // syncExec makes the worker wait until the command has
                                    // executed and been added to pending.
                                    Display.getDefault().syncExec(runnable);
                                    // A navigation action ends the run at the stop check before
                                    // the next action.
                                    if (ea instanceof NavigationEvent) {
                                        stopRequested = true;
                                    }

                                }
                                // esperamos antes de ejecutar el siguiente evento..
                                synchronized (this) {
                                    // If a command paused this thread while executing, wait here
                                    // until resume notifies it; the 100000 ms timeout only
                                    // re-checks the flag, and switching off page-load events ends
                                    // the run.
                                    while (isPaused()) {
                                        try {
                                            wait(100000);
                                            if (!EditorManager.firePageLoadEvents) {
                                                return;
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            }

                            // si alguno de los eventos es de tipo NavigationEvent se detiene la ejecución del resto..
                            for (Iterator ac = evb.getEventActions().iterator(); ac.hasNext();) {
                                EventAction ea = (EventAction) ac.next();
                                if (ea instanceof NavigationEvent) {
                                    stopRequested = true;
                                }

                            }

                            // Posts an asynchronous refresh and clear of this block's commands on
                            // the UI thread.
                            flushBlock(evb);
                        }
                        // Only one block per case is handled: the first that passes its condition
                        // and has actions, even when a repeated drag skipped running it.
                        break;
                    }


                }
            }
        }
    }

    public void flushBlock(EventCaseBlock evb) {
        final Runnable runnable = new FlushBlockRunnable(this, evb);
        Display.getDefault().asyncExec(runnable);
    }

    /**
     * Refreshes and clears the block's recorded commands on the calling thread; suspendAndFlush
     * calls it while holding this thread's monitor. Clearing keeps a later flush from refreshing
     * them again, and any exception is swallowed.
     */
    public void flushBlockActions(EventCaseBlock evb) {
        try {
            List actions = SimulateEventCommand.getBlockCommands(command).get(evb);
            if (actions != null) {
                for (Iterator iter = actions.iterator(); iter.hasNext();) {
                    EventActionCommand element = (EventActionCommand) iter.next();
                    element.refresh();
                }


                actions.clear();
            }
        } catch (Exception ex) {
        }


    }

    /**
     * Lets the runnables in this package reach the SimulateEventCommand that owns a thread.
     */
    static SimulateEventCommand getOwner(EventThread thread) {
        return thread.command;
    }
}
