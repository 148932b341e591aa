/*
 * Adds a window-navigation link to a component's events as one undoable step. It either puts the
 * link into an existing NavigationEvent or creates a new case for it, and undo and redo must
 * mirror whichever path was taken. doExecute reads the screen, transition type and duration from
 * the settings, builds a LinkNavigation, and then takes one of the two paths. The link, the found
 * NavigationEvent and the new case are kept in fields, so doUndo and doRedo reuse those same
 * objects instead of building new ones, and both need doExecute to have run first. getSettings
 * supplies the choices, and createResult rejects a negative duration.
 */
package com.synezo.evc.operations.events;

import com.synezo.util.datamanage.ComponentUtils;

import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.LinkNavigation;
import com.synezo.evc.model.events.EventTypeCases;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.NavigationEvent;
import com.synezo.evc.model.events.transition.TransitionModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.PropertyBag;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.OperationMarker;
import com.synezo.evc.operations.EntryProvider;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.prototyper.api.ui.event.action.NavigationEventType;
import com.synezo.prototyper.api.ui.event.transition.TransitionType;
import com.synezo.siteXmlDef.model.LocalizedProperty;
import com.synezo.siteXmlDef.model.SpecificGraphicalLookProperty;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.utils.enums.TipsType;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * Adds a window navigation link to the target. If the target already has an NavigationEvent
 * action, the link is put into that trigger's block. Otherwise a new ON_CLICK case holding the
 * link is created.
 */
public class NavigationCaseOperation extends EvcBaseOperation implements OperationMarker, EntryProvider {
    private EVCProjectModel project;
    private List<EventTypeCases> events = new ArrayList<>();
    /**
     * The link built by doExecute. Undo removes it and redo restores this same instance, whichever
     * path was taken.
     */
    private EventAction navigationAction;
    /**
     * Set only on the new-case path. doUndo reads it to find the ON_CLICK list that holds it.
     */
    private EventCase eventCase;

    /**
     * Non-null when doExecute found an existing NavigationEvent. doUndo and doRedo test it to pick
     * which path to reverse or repeat.
     */
    private NavigationEvent screenEvent;
    /**
     * Left null when the chosen type is NONE, so the link is then created without a transition.
     */
    private TransitionModel transition;
    private ScreenAction screen;
    private double duration;


    public NavigationCaseOperation(ModelElement explicitTarget) {
        // A TabbedBox target is replaced by its container. The project is still resolved
        // from the element passed in, which must be a ModelElement.
        super(explicitTarget instanceof TabbedBox ? ((TabbedBox) explicitTarget).getSiteComponent() : explicitTarget);
        project = ComponentUtils.getProjectModel(explicitTarget);
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        screen = settings.getTyped(ScreenAction.class, ParameterKeyType.SCREEN.name());
        duration = settings.getTyped(Double.class, ParameterKeyType.DURATION.name());
        TransitionType type = settings.getTyped(TransitionType.class, ParameterKeyType.TRANSITION.name());

        if (!type.equals(TransitionType.NONE)) {
            // The duration is cast to int, dropping any fraction: a duration of 500.9 gives a 500
            // transition.
            transition = new TransitionModel(TransitionType.valueOf(type.name()), (int) duration);
        }

        // A target without an events container gets no link, and only the _name entry below is
        // recorded.
        if (target.getEvents() != null) {
            screenEvent = findNavigationCase();

            if (screenEvent != null) {
                attachNavigationCase(screenEvent, screen);
                // attachNavigationCase has just set navigationAction, so the change fires with the
                // old NavigationEvent and the new link.
                this.target.firePropertyChange("modifyAction", screenEvent, this.navigationAction);
             } else {
                EventTypeCases event = target.getEvents().getEventFor(EventType.ON_CLICK);
                navigationAction = new LinkNavigation(screen, NavigationEventType.WINDOW, transition);
                eventCase = new EventCase();
                eventCase.getBlocks().get(0).addAction(navigationAction);
                event.addCase(eventCase);
                // The new case's order is raised by the case count after adding it: with order 0
                // and two earlier cases, the count is 3 and the order becomes 3.
                eventCase.setOrder(eventCase.getOrder() + event.getCases().size());
                addUndoEntry(new Binding(target, "newCase", null, eventCase));
            }
            project.refresh();
        }
        // Recorded on every run, including when the target has no events container.
        addUndoEntry(new Binding(target, "_name"));

        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        // Asks listeners to bring up the events tab before the change is reversed.
        project.firePropertyChange("focus_event_tab", null, null);

        if (target.getEvents() != null) {
            if (screenEvent != null) {
                navigationAction.remove();
                // Reverses attachNavigationCase: the link leaves the block and the NavigationEvent
                // that it removed comes back.
                screenEvent.restore();
                // The binding swaps the two values that doExecute passed with modifyAction.
                addRedoEntry(new Binding(target, "modifyAction", navigationAction, screenEvent));
            } else {
                // The owning ON_CLICK list is read from the stored case and goes into the
                // removeCase entry.
                EventTypeCases event = eventCase.getCase();
                navigationAction.remove();
                addRedoEntry(new Binding(target, "removeCase", eventCase, event));
            }
            project.refresh();
        }
        events.clear();

        addRedoEntry(new Binding(target, "_name"));
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        project.firePropertyChange("focus_event_tab", null, null);

        if (target.getEvents() != null) {
            if (screenEvent != null) {
                // Repeats what attachNavigationCase did, using the stored objects instead of
                // building new ones.
                screenEvent.remove();
                navigationAction.restore();
            } else {
                navigationAction.restore();
            }
            project.refresh();
        }
        return TaskStatus.OK;
    }

    @Override
    public SharedPropertyBag getSettings() {
        SharedPropertyBag bag = super.getSettings();

        // Offers every project screen and every transition type as choices, with 500 as the
        // starting duration.
        bag.put(ParameterKeyType.SCREEN.name(), project.getScreens());
        bag.put(ParameterKeyType.TRANSITION.name(), Arrays.asList(TransitionType.values()));
        bag.put(ParameterKeyType.DURATION.name(), 500);

        return bag;
    }

    @Override
    public PropertyBag createResult(SharedPropertyBag settings) {
        PropertyBag erros = super.createResult(settings);

        // A duration of 0 passes, while -1 yields MUST_BE_NON_NEGATIVE_NUM under the DURATION key.
        if (settings.getTyped(Double.class, ParameterKeyType.DURATION.name()).doubleValue() < 0.0D) {
            erros.put(ParameterKeyType.DURATION.name(), ErrorKeyType.MUST_BE_NON_NEGATIVE_NUM.name());
        }
        return erros;
    }

    /**
     * Returns the first NavigationEvent among the target's actions, or null if there is none. The
     * outer loop body runs only once.
     */
    private NavigationEvent findNavigationCase() {
        Iterator iterator = target.getEvents().getActions().iterator();
        while(true) {
            while(iterator.hasNext()) {
                EventAction action = (EventAction)iterator.next();
                if (action instanceof NavigationEvent) {
                    return (NavigationEvent) action;
                }
            }
            return null;
        }
    }

    /**
     * Uses the transition field, so doExecute must set it first. The link goes into the found
     * event's block, and then that NavigationEvent itself is removed. doUndo reverses both steps.
     */
    private void attachNavigationCase(NavigationEvent eventcase, ScreenAction screen) {
        navigationAction = new LinkNavigation(screen, NavigationEventType.WINDOW, transition);
        eventcase.getBlock().addAction(navigationAction);
        eventcase.remove();
    }

    @Override
    public TipsType getTipsType() {
        return TipsType.TIP_DRAGNDROP;
    }

    @Override
    public List<LocalizedProperty> getEntries() {
        List<LocalizedProperty> entries = new ArrayList<>();

        // The events entry is offered only when the first model to process is an CanvasComponentModel
        // that shows events. That list must not be empty.
        if (getModelsToProcess().get(0) instanceof CanvasComponentModel && ((CanvasComponentModel)getModelsToProcess().get(0)).getEvents().hasEvents()) {
            entries.add(SpecificGraphicalLookProperty.P_EVENTS);
        }
        return entries;
    }
}
