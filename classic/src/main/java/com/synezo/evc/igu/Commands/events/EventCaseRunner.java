/*
 * Background thread that plays one event's cases for a simulation, driving UI work through SWT's
 * Display. A case must fit the event: for keyboard events its key and modifiers must match, and
 * for drag end its drop target must lie under the drag point. For each fitting case it runs the
 * first block whose condition holds, creating one command per action and executing it on the UI
 * thread through SyncActionTask, which records it in the block's list. Refreshes of that list are
 * posted as flush tasks at focus and delay actions and at block end. A stop flag and a waiting
 * flag, which EventCommand toggles under this object's monitor, let the run be halted or paused.
 */
package com.synezo.evc.igu.Commands.events;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.FPaginationData;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantText;
import com.synezo.evc.model.events.DelayActionEvent;
import com.synezo.evc.model.events.DropEventCase;
import com.synezo.evc.model.events.Event;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventActionType;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.EventCaseBlock;
import com.synezo.evc.model.events.ExecEvent;
import com.synezo.evc.model.events.KeyPressedEventCase;
import com.synezo.evc.model.events.NavigationEvent;
import com.synezo.evc.model.events.SetFocusElementActionEvent;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.prototyper.api.ui.event.EventTypeCategory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.swt.widgets.Display;

import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;

public class EventCaseRunner extends Thread {
    
    /**
     * Supplies the key code, modifier mask, drag point, active block per case and block command
     * lists that the run reads and writes.
     */
    final SimulateEventCommand host;
    /**
     * Miembro privado de la clase.
     */
    private Event event;
    
    /**
     * Set by interrupt, by SyncActionTask when a mouse-over target changed, and by navigation
     * actions; checked between actions and between cases.
     */
    public boolean stopRequested = false; 
    /**
     * While true, the run loop waits after each action. EventCommand.beginWaiting sets it, and
     * endWaiting clears it and notifies.
     */
    public boolean waiting = false;
    
    /**
     * Constructor.
     * @param host the host event command.
     * @param group the thread group.
     * @param event the event being processed.
     */
    public EventCaseRunner(SimulateEventCommand host, 
        ThreadGroup group, Event event)
    {
        // Passing a null Runnable makes the overridden run the thread body, inside the given
        // thread group.
        super(group, (Runnable) null);
        this.host = host;
        this.event = event;
    }
    
    @Override
    public void interrupt() {
        // The flag is set before interrupting, so a sleep cut short by the interrupt is followed
        // by a stop at the next check.
        this.stopRequested = true;
        super.interrupt();
    }
    
    public boolean shouldStop() {
        // With page-load event firing turned off in EditorManager, this returns true whatever the
        // runner's own flag.
        if (!EditorManager.firePageLoadEvents) {
            return true;
        }
        return this.stopRequested;
    }
    
    public boolean getWaiting() {
        return this.waiting;
    }
    
    public void setWaiting(boolean waiting) {
        this.waiting = waiting;
    }
  
    @Override
    public void run() {
        
        boolean isKeyEvent = false;
        boolean isDragAndDrop = false;
        EventTypeCategory type = 
            EventTypeCategory.getEventTypeCategory(event.getType(), false);
        if (type == EventTypeCategory.KEYBOARD) {
            isKeyEvent = true;
        } else if (event.getType().equals(EventType.ON_DRAG_END)) {
            isDragAndDrop = true;
        }
        
        // Cases are iterated over a copy, so changes to the event's case list during the run do
        // not affect this loop.
        for (EventCase eventCase : new ArrayList<EventCase>(event.getCases())) {
            
            if (isKeyEvent) {
                // Java's && binds tighter than ||, so a key case is skipped when its key code or
                // modifier mask differs from the host's source and target index. A case whose
                // character code is 10101010 is the exception and runs for any key.
                if (!(eventCase instanceof KeyPressedEventCase) ||
                    (GefHelpers.toLegacyKeyCode(host.sourceIndex) 
                        != ((KeyPressedEventCase)eventCase).getCharacterCode() ||
                     EditPartUtilities.buildModifierMask(
                         ((KeyPressedEventCase)eventCase).getModifiers()) 
                        != host.targetIndex) &&
                     ((KeyPressedEventCase)eventCase).getCharacterCode() != 
                         10101010)
                {
                    continue;
                }
            } else if (isDragAndDrop) {
                // For drag end, only drop cases run, and only when their drop target contains
                // the host's drag point.
                if (!(eventCase instanceof DropEventCase) ||
                    !EditPartUtilities.containsPoint(
                        ((DropEventCase)eventCase).getDropTarget(), 
                            SimulateEventCommand.getDragPoint(this.host))) 
                {
                    continue;
                }
            }
            
            for (EventCaseBlock caseBlock : (List<EventCaseBlock>) (List) eventCase.getBlocks()) {
                boolean conditionMet = false;
                AbstractExpressionItem condition = caseBlock.getCondition();
                // Constant text conditions are decided on the UI thread by DecisionTask, and the
                // outcome is read back from the host's drag-allowed flag; other conditions go to
                // the host's evaluator.
                if (condition instanceof ExpressionConstantText) {
                    Display.getDefault().syncExec(new DecisionTask(this, condition));
                    if (SimulateEventCommand.isDragAllowed(this.host)) {
                        conditionMet = true;
                    }
                } else {
                    if (this.host.evaluateCondition(condition)) {
                        conditionMet = true;
                    }
                }
                
                if (conditionMet && caseBlock.hasEventActions()) { 
                    // During a drag, if the host already holds this block as active for the case,
                    // it is not rerun and no further block of the case is tried.
                    EventCaseBlock activeBlock = this.host.getCaseBlock(eventCase);
                    if (activeBlock != null && activeBlock.equals(caseBlock) 
                        && event.getType().equals(EventType.ON_DRAG)) 
                    {
                        break;
                    }
                    this.host.setCaseBlock(eventCase, caseBlock);
                    List commands = new ArrayList();
                    // A fresh command list is registered for the block so flush tasks and
                    // discardBlock can find its commands.
                    SimulateEventCommand.getBlockCommands(this.host).put(caseBlock, commands);
                    Vector<EventAction> actions = caseBlock.getEventActions();
                    for (EventAction action : actions) {

                        if (this.shouldStop()) {
                            return;
                        }

                        // Forced simulations skip pagination exec actions.
                        if (host.forced && 
                            action.getType().equals(EventActionType.EXEC_ACTION) 
                            && ((ExecEvent)action).getValue() 
                            instanceof FPaginationData) 
                        {
                            continue;
                        } 

                        // A focus action first flushes earlier commands asynchronously, then still
                        // falls through to get its own command below.
                        if (action instanceof SetFocusElementActionEvent) {
                            try {
                                Display.getDefault().asyncExec(
                                    new AsyncFlushTask(this, commands));
                            } catch (Exception e) {
                                // do nothing.
                            }
                        }
                        
                        if (action instanceof DelayActionEvent) {
                            try {
                                Display.getDefault().asyncExec(
                                   new DelayFlushTask(this, commands));
                                // Sleeps for the delay in milliseconds on this thread. Any
                                // exception, an interrupt included, is swallowed, and the stop
                                // flag is checked next.
                                Thread.sleep(
                                    ((DelayActionEvent) action).getDelay().longValue());
                                if (this.shouldStop()) {
                                    return;
                                }
                            } catch(Exception e) {
                                // do nothing.
                            }
                        } else {

                            EventCommand command = null;
                            command = EventCommandFactory.getInstance().createCommand(
                              action, 
                              condition, 
                              host.viewer, 
                              host.sourcePart, 
                              host.look,
                              this);
                            // syncExec blocks this thread until SyncActionTask has run the command
                            // on the UI thread and added it to the list.
                            Display.getDefault().syncExec(
                                new SyncActionTask(this, action, command, commands));

                            if (action instanceof NavigationEvent) {
                                // The stop takes effect at the next action's check, after any wait
                                // below.
                                this.stopRequested = true;
                            }
                        }
                        
                        synchronized(this) {
                            while (this.getWaiting()) {
                                try {
                                    // Wakes on endWaiting's notify or after 100 seconds, then
                                    // rechecks the flag. An exception ends the run only if a stop
                                    // was requested.
                                    this.wait(100000);
                                    if (!EditorManager.firePageLoadEvents) {
                                        return;
                                    }
                                } catch (Exception e) {
                                    if (this.shouldStop()) {
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    
                    // Stop after any block that contains a navigation action.
                    for (EventAction action : actions) {
                        if (action instanceof NavigationEvent) {
                            this.stopRequested = true;
                        }
                    }
 
                    // Refreshes the block's commands later on the UI thread; the break means only
                    // the first matching block of a case runs.
                    this.flushBlock(caseBlock);
                    break;
                }
            }
            
            if (this.shouldStop()) {
                return;
            }
        }
    }
    
    public void flushBlock(EventCaseBlock block) {
        Display.getDefault().asyncExec(
            new BlockFlushTask(this, block));
    }
    
    /**
     * Refreshes and clears a block's commands on the calling thread; EventCommand.beginWaiting
     * calls it under this runner's monitor before pausing. A failing refresh ends the loop, so the
     * list is then not cleared.
     */
    public void discardBlock(EventCaseBlock block) {
    	try {
            List commands = 
            	(List) SimulateEventCommand.getBlockCommands(this.host).get(block);
            if (commands != null) {
                for (Iterator iter = commands.iterator();
                	iter.hasNext(); )
                {
                    EventCommand command = (EventCommand) iter.next();
                    command.refreshView();
                }
                commands.clear();
            }
    	} catch (Exception e) {
            // do nothing.
        }
    }
    
    /**
     * Static accessor that the flush and action tasks use to reach the host.
     */
    static SimulateEventCommand getHost(EventCaseRunner runner) {
        
        return runner.host;
    }
}
