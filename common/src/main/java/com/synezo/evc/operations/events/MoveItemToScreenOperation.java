/*
 * Gives a target element a window navigation to the screen in the ACTUAL_CANVAS setting. The first
 * navigation action found among the target's events is replaced by a new LinkNavigation to that
 * screen, in the same block. When there is none, a new ON_CLICK case holding the navigation is
 * added. Execute leaves screenAction, navigationAction and navigationCase set, and undo and redo
 * branch on screenAction to reverse or reapply the change.
 */
package com.synezo.evc.operations.events;

import com.synezo.util.datamanage.ComponentUtils;

import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventTypeCases;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.NavigationEvent;
import com.synezo.evc.model.events.LinkNavigation;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.prototyper.api.ui.event.action.NavigationEventType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

public class MoveItemToScreenOperation extends AbstractCreateEventOperation {

    /**
     * Project model cached at execute; undo and redo refresh it.
     */
    private EVCProjectModel project;
    // first case
    private EventAction navigationAction;
    // second case
    private EventCase navigationCase;

    /**
     * Replaced navigation action; null means the new-case path was taken.
     */
    private NavigationEvent screenAction;
    private ScreenAction canvas;

    /**
     * Create a new instance of current operation
     * @param target a Visual Object from the evc Model
     */
    public MoveItemToScreenOperation(ModelElement target) {
        super(target);

        // TabbedBox targets are replaced by their visual object, and events are read and
        // written there.
        if (target instanceof TabbedBox) {
            // A TabbedBox target is replaced by its site component before any event is read.
            this.target = ((TabbedBox) target).getSiteComponent();
        } else {
            this.target = target;
        }
    }

    @Override
    public boolean canExecute() {
        // Not executable once the target reports isDeleted2.
        return !(target).isDeleted2();
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {

        canvas = getSettings().getTyped(ScreenAction.class, ParameterKeyType.ACTUAL_CANVAS.name());
        project = ComponentUtils.getProjectModel(target);

        // Fires "focus_event_tab" with null old and new values on the project model.
        ComponentUtils.getProjectModel(getTarget()).firePropertyChange("focus_event_tab",
                null, null);

        // Only the first NavigationEvent across all of the target's events is replaced.
        screenAction = findScreenAction();
        if (screenAction != null) {
            addNavigationToScreen(screenAction, canvas);
            addUndoEntry(new Binding(target, "newAction", null, navigationAction));
        } else {
            EventTypeCases event = target.getEvents().getEventFor(EventType.ON_CLICK);
            navigationAction = new LinkNavigation(canvas, NavigationEventType.WINDOW, null);
            navigationCase = new EventCase();
            navigationCase.getBlocks().get(0).addAction(navigationAction);
            event.addCase(navigationCase);
            // Same ordering rule as elsewhere: the case order is offset by the event's case count
            // after adding.
            navigationCase.setOrder(navigationCase.getOrder() + event.getCases().size());
            addUndoEntry(new Binding(target, "newCase", null, navigationCase));
        }
        project.refresh();
        addUndoEntry(new Binding(target, "_name"));

        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {

        ComponentUtils.getProjectModel(target).firePropertyChange("focus_event_tab",
                null, null);

        // Replace path: the new action is removed and the old navigation restored.
        if (screenAction != null) {
            navigationAction.remove();
            screenAction.restore();
            addRedoEntry(new Binding(target, "modifyAction", navigationAction, screenAction));
        } else {
            // The case's event is read before the action is removed, so the redo binding can name
            // it; only the action is removed, not the case.
            EventTypeCases event = navigationCase.getCase();
            navigationAction.remove();
            addRedoEntry(new Binding(target, "removeCase", navigationCase, event));
        }

        project.refresh();
        addRedoEntry(new Binding(target, "_name"));

        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {

        // Mirrors undo; on the new-case path only the action is restored.
        if (screenAction != null) {
            screenAction.remove();
            navigationAction.restore();
        } else {
            navigationAction.restore();
        }

        project.refresh();
        addUndoEntry(new Binding(target, "_name"));

        return TaskStatus.OK;
    }

    private NavigationEvent findScreenAction() {

        // Scans the actions of all events and returns the first navigation action in iteration
        // order, at any position in its block.
        for (EventAction eventAction : target.getEvents().getActions()) {
            if (eventAction instanceof NavigationEvent) {
                return (NavigationEvent) eventAction;
            }
        }

        return null;
    }


    private void addNavigationToScreen(NavigationEvent screenAction, ScreenAction canvas) {

        navigationAction = new LinkNavigation(canvas, NavigationEventType.WINDOW, null);
        // The new action is appended to the old one's block before the old one is removed, while
        // getBlock still returns that block.
        screenAction.getBlock().addAction(navigationAction);
        screenAction.remove();

    }

    public MetricActionNames getMetricName() {
        return MetricActionNames.MOVE_ITEM_TO_SCREEN;
    }
}
