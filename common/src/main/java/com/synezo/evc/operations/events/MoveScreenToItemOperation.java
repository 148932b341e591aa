/*
 * Gives another element a window navigation to this operation's target, which must be a
 * ScreenAction. The element comes from the TARGET setting, with a TabbedBox unwrapped to its site
 * component, and is kept in target2 for undo and redo. Its first navigation action is replaced by
 * a new LinkNavigation to the screen, or, when it has none, a new ON_CLICK case holds the
 * navigation. Execute, undo and redo change the model only while target2 is not deleted. The
 * operation reports that same element as its source and target model.
 */
package com.synezo.evc.operations.events;

import com.synezo.util.datamanage.ComponentUtils;

import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventTypeCases;
import com.synezo.evc.model.events.EventBlock;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.NavigationEvent;
import com.synezo.evc.model.events.LinkNavigation;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.prototyper.api.ui.event.action.NavigationEventType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class MoveScreenToItemOperation extends AbstractCreateEventOperation {

    // first case
    private EventAction navigationAction;
    // second case
    private EventCase navigationCase;
    /**
     * Element that receives the navigation, stored after unwrapping a TabbedBox.
     */
    private ModelElement target2;
    /**
     * Replaced navigation action; null means the new-case path was taken.
     */
    private NavigationEvent screenAction;

    /**
     * Creates a new instance of the operation
     * @param target the action container
     */
    public MoveScreenToItemOperation(ModelElement target) {
        super(target);
    }

    /**
     * The target must be an ScreenAction, or this cast fails.
     */
    @Override
    public ScreenAction getTarget() {
        return (ScreenAction) super.getTarget();
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {

        // The raw setting is unwrapped and kept in target2, which undo and redo read.
        target2 = getSettings().getTyped(ModelElement.class, ParameterKeyType.TARGET.name());
        target2 = unwrapTarget(target2);

        if (!target2.isDeleted2()) { //only execute if the target element is still alive
            screenAction = findScreenAction();
            if (screenAction != null) {
                addNavigationToScreen(screenAction, getTarget());
                // The binding lists the old action first and the new one second.
                addUndoEntry(new Binding(target2, "modifyAction", screenAction, navigationAction));
            } else {
                EventTypeCases event = target2.getEvents().getEventFor(EventType.ON_CLICK);
                navigationAction = new LinkNavigation(getTarget(), NavigationEventType.WINDOW, null);
                navigationCase = new EventCase();
                navigationCase.getBlocks().get(0).addAction(navigationAction);
                event.addCase(navigationCase);
                navigationCase.setOrder(navigationCase.getOrder() + event.getCases().size());
                addUndoEntry(new Binding(target2, "newCase", null, navigationCase));
            }
            projectModel.refresh();
        }

        // Recorded even when target2 is deleted and nothing else changed.
        addUndoEntry(new Binding(target2, "_name"));

        // The result comes from the superclass doExecute, not a fixed OK.
        return super.doExecute();
    }

    /**
     * @param target the action target
     * @return the visual object of the target if it is a container holder, else the target itself
     */
    private ModelElement unwrapTarget(ModelElement target) {
        if (target instanceof TabbedBox) {
            target = ((TabbedBox) target).getSiteComponent();
        }
        return target;
    }


    @Override
    public TaskStatus doUndo() throws ExecutionException {

        // The event tab focus is fired even when target2 is deleted.
        ComponentUtils.getProjectModel(target2).firePropertyChange("focus_event_tab",
                null, null);

        if (!target2.isDeleted2()) { //only execute if the target element is still alive

            if (screenAction != null) {
                navigationAction.remove();
                screenAction.restore();
                addRedoEntry(new Binding(target2, "modifyAction", navigationAction, screenAction));
            } else {
                // The case's event is read before the action is removed, so the redo binding can
                // name it; the case itself stays.
                EventTypeCases event = navigationCase.getCase();
                navigationAction.remove();
                addRedoEntry(new Binding(target2, "removeCase", navigationCase, event));
            }
            projectModel.refresh();
        }

        addRedoEntry(new Binding(target2, "_name"));

        return TaskStatus.OK;
    }


    @Override
    public TaskStatus doRedo() throws ExecutionException {

        ComponentUtils.getProjectModel(target2).firePropertyChange("focus_event_tab",
                null, null);

        if (!target2.isDeleted2()) { //only execute if the target element is still alive

            // Mirrors undo; on the new-case path only the action is restored.
            if (screenAction != null) {
                screenAction.remove();
                navigationAction.restore();
            } else {
                navigationAction.restore();
            }
            projectModel.refresh();
        }

        return TaskStatus.OK;
    }

    private NavigationEvent findScreenAction() {

        // Returns the first navigation action across all of target2's events, at any position in
        // its block.
        for (EventAction eventAction : target2.getEvents().getActions()) {
            if (eventAction instanceof NavigationEvent) {
                return (NavigationEvent) eventAction;
            }
        }

        return null;
    }


    private void addNavigationToScreen(NavigationEvent screenAction, ScreenAction canvas) {

        // The block is taken before removal, and the new action is appended to it before the old
        // action goes.
        EventBlock screenActionBlock = screenAction.getBlock();
        navigationAction = new LinkNavigation(canvas, NavigationEventType.WINDOW, null);
        screenActionBlock.addAction(navigationAction);
        screenAction.remove();

    }

    @Override
    public List<ModelElement> getSourceModels() {
        // A new single-element list holding the unwrapped target2 on each call; that element is
        // null before execute.
        List<ModelElement> models = new ArrayList<ModelElement>();
        models.add(target2);
        return models;
    }

    @Override
    public List<ModelElement> getTargetModels() {
        // Source and target models are the same one-element list.
        return getSourceModels();
    }

    public MetricActionNames getMetricName() {
        return MetricActionNames.MOVE_SCREEN_TO_ITEM;
    }

    @Override
    public List<ModelElement> getModelsToProcess() {
        // has to return at least the targets to process
        List<ModelElement> models = new ArrayList<ModelElement>();
        // Uses the raw TARGET setting, not unwrapped, so a TabbedBox is returned as is.
        models.add(getSettings().getTyped(ModelElement.class, ParameterKeyType.TARGET.name()));
        return models;
    }
}
