/*
 * Strips from model elements' events every reference to something that an export or copy does not
 * carry along: event cases, event actions and the values inside expression items. The
 * ProjectGraphAwares mode decides project-level targets (screens, scenarios, business objects,
 * variables): NOTHING drops them all, DEFINED_BY_MAP keeps only those that are keys of the graph,
 * and ALL keeps them. Element targets are kept when they are in the element list or are a value of
 * elementsMapping. cleanEventExpressions drives the work, calling filterEventCases,
 * filterEventActions and the three clear methods for each element. The remaining public methods
 * wrap it for canvases, copies and plain lists, or handle copy links, canvas dependents and data
 * masters.
 */
package com.synezo.evc.operations.export;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.util.datamanage.DataMasterUtils;
import java.util.Map;
import com.synezo.evc.model.actions.ActionWrapper;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.ClippingMask;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.FBOData;
import com.synezo.evc.model.businessLogic.FPaginationData;
import com.synezo.evc.model.businessLogic.ModelVariable;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.businessLogic.values.ObjectAttributeExpressionValue;
import com.synezo.evc.model.businessLogic.values.VariableExpressionValue;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.ScenarioNavigation;
import com.synezo.evc.model.events.LinkNavigation;
import com.synezo.evc.model.events.DropCase;
import com.synezo.evc.model.events.VariableCase;
import com.synezo.evc.model.events.EventTypeCases;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.ExecCommandAction;
import com.synezo.evc.model.events.InsertIntoElementEvent;
import com.synezo.evc.model.graph.GraphAware;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ElementUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class RemoveProjectDependenciesUtils
{

    /**
     * Mode for project-level targets: NOTHING removes each such reference, DEFINED_BY_MAP removes
     * those whose target is not a key of the graph map, ALL leaves them untouched; the graph is
     * only read in DEFINED_BY_MAP.
     */
    public enum ProjectGraphAwares{
        NOTHING, DEFINED_BY_MAP, ALL;
    }

    /**
     * Removes the event cases, actions and expression values of the given elements
     * that reference things which are not exported.
     */
    public static void cleanEventExpressions(List<ModelElement> elements,
                                             ProjectGraphAwares projectGraphAwares,
                                             HashMap<GraphAware, GraphAware> graph,
                                             HashMap<ModelElement, ModelElement> elementsMapping
    ) {
        // The same list serves as the set of exported elements for every lookup, so an element's
        // references to its siblings in the list survive.
        for (ModelElement element : elements) {

            // Elements without events are skipped; a null entry in the list is tolerated.
            if (element != null && element.getEvents() != null) {
                // The returned lists are ignored here; the cleaning happens through each removed
                // case's and action's own remove().
                RemoveProjectDependenciesUtils.filterEventCases(element.getEvents().getAllEvents(),elements, projectGraphAwares, graph, elementsMapping);
                RemoveProjectDependenciesUtils.filterEventActions(element.getEvents().getActions(),elements,projectGraphAwares, graph, elementsMapping);

                // Every expression item gets all three passes: variable values, mutable (element
                // or business object) values, then object attribute values.
                for (AbstractExpressionItem item : element.getEvents().getExpressionItems()) {
                    RemoveProjectDependenciesUtils.clearVariableValues(item,projectGraphAwares,graph);
                    RemoveProjectDependenciesUtils.clearMutableValues(item, elements, projectGraphAwares, graph,elementsMapping,element);
                    RemoveProjectDependenciesUtils.clearObjectAttributeValues(item,projectGraphAwares,graph);
                }

            }
        }
    }

    /**
     * For each event action remove the action if the element does not belong to the elements collection
     *
     * @param search the elements that are exported
     * @return a list of the actions which have not been removed
     */
    public static List<EventAction> filterEventActions(List<EventAction> eventsActionList, List<ModelElement> search,
                                                            ProjectGraphAwares projectGraphAwares,
                                                            HashMap<GraphAware, GraphAware> graph,
                                                            HashMap<ModelElement, ModelElement> elementsMapping)
    {
        // Substitutes an empty mapping for a null one, so no element counts as mapped.
        if(elementsMapping == null) elementsMapping = new HashMap<ModelElement, ModelElement>();
        // Starts as a copy of every action and loses each one removed below; the result is the
        // actions that remain.
        List<EventAction> stayingActions = new ArrayList<EventAction>();
        stayingActions.addAll(eventsActionList);
        for(EventAction action : eventsActionList){
            // A link navigation is removed unless its screen is allowed by the mode; with ALL it
            // always stays.
            if(action instanceof LinkNavigation){
                ScreenAction ac = ((LinkNavigation) action).getScreen();
                if(projectGraphAwares==ProjectGraphAwares.NOTHING ||
                        projectGraphAwares==ProjectGraphAwares.DEFINED_BY_MAP && !graph.containsKey(ac)) {
                    action.remove();
                    stayingActions.remove(action);
                }
            } else if (action instanceof ScenarioNavigation) {
                // Same rule as for links, applied to the target scenario.
                Scenario scenario = ((ScenarioNavigation) action).getScenario();
                if(projectGraphAwares==ProjectGraphAwares.NOTHING ||
                        projectGraphAwares==ProjectGraphAwares.DEFINED_BY_MAP && !graph.containsKey(scenario)) {
                    action.remove();
                    stayingActions.remove(action);
                }
            } else if (action instanceof ExecCommandAction) {
                // An FBOData command is removed when its target business object is not allowed by
                // the mode.
                AbstractExpressionItem aei = (((ExecCommandAction) action).getExecCommand());
                if ((aei instanceof FBOData)) {
                    BusinessObject bo = ((FBOData) aei).getTargetBusinessObject();
                    if (projectGraphAwares == ProjectGraphAwares.NOTHING ||
                            projectGraphAwares == ProjectGraphAwares.DEFINED_BY_MAP &&
                                    !graph.containsKey(bo)) {
                        action.remove();
                        stayingActions.remove(action);
                    }
                }
                // A pagination command is removed only when every target's first operand is an
                // EmptyValue: with 3 targets of which 2 are empty, nulls is 2, not 3, so it stays.
                // With no targets both counts are 0, so the action is removed.
                if (aei instanceof FPaginationData) {
                    int nulls = 0;
                    for (int i = 0; i < action.getTargets().size(); i++) {
                        if (((FPaginationData) action.getTargets().get(i)).getOperands().get(0) instanceof EmptyValue) {
                            nulls++;
                        }
                    }
                    if (action.getTargets().size() == nulls) {
                        action.remove();
                        stayingActions.remove(action);
                    }
                }
            } else if (action instanceof InsertIntoElementEvent) {
                // The container is what receives the inserted elements; the targets are the
                // elements inserted.
                Object toAdd = ((InsertIntoElementEvent)action).getContainer();
                List<ModelElement> inserted=((InsertIntoElementEvent)action).getTargets();

                // A wrapper whose container is a ClippingMask is replaced by that mask;
                // otherwise the wrapper itself is looked up.
                if(toAdd instanceof ActionWrapper){
                    Object originalToAdd = ((ActionWrapper) toAdd).getActionType();
                    if(originalToAdd instanceof ClippingMask){
                        toAdd = ((ActionWrapper) toAdd).getActionType();
                    }
                }

                // Removed when the container is not exported, or when none of the inserted
                // elements is; elementsMapping is not consulted here. With search [C, X] and
                // targets [X, Y], container C keeps the action.
                if(!search.contains(toAdd) || Collections.disjoint(search, inserted)){
                    action.remove();
                    stayingActions.remove(action);
                }

            } else {
                    // Any other action: collect its targets that cannot be reached after the
                    // export, then either prune them or drop the whole action.
                    List<ModelElement> itemsWithNoPath = new ArrayList<ModelElement>();
                    for (ModelElement models : action.getTargets()) {
                        // An element target is lost when it is neither in the exported list nor a
                        // value of elementsMapping.
                        boolean condition1 = models instanceof ModelElement &&
                                (!search.contains(models) )
                                && (elementsMapping == null || !elementsMapping.containsValue(models));
                        // A variable target is lost when the mode does not allow it.
                        boolean condition2 = models instanceof ModelVariable &&
                                (projectGraphAwares==ProjectGraphAwares.NOTHING ||
                                        projectGraphAwares==ProjectGraphAwares.DEFINED_BY_MAP && !graph.containsKey(models));
                        if(condition1 || condition2){
                            itemsWithNoPath.add(models);
                        }
                    }
                    // Partial loss prunes only the lost targets: with 3 targets and 1 lost, 2
                    // remain. When all are lost the action itself is removed. With no targets
                    // nothing is collected and the action stays.
                    if (itemsWithNoPath.size() > 0) {
                        if (itemsWithNoPath.size() < action.getTargets().size()) {
                            for (ModelElement itemWithNoPath : itemsWithNoPath) {
                                action.getTargets().remove(itemWithNoPath);
                            }
                        } else {
                            action.remove();
                            stayingActions.remove(action);
                        }
                    }

                }

        }
        return stayingActions;
    }

    /**
     * Removes the variable change event cases of the given element
     */
    public static void removeVariableChangeCases(ModelElement element){
        // A null element or one with no events is left as it is.
        if (element == null || element.getEvents() == null) {
            return;
        }

        List<EventTypeCases> eventList = element.getEvents().getAllEvents();

        List<EventCase> affectedCases = new ArrayList<EventCase>();

        for(EventTypeCases event:eventList){
            // Only cases under the variable-change event are looked at; other event types keep all
            // their cases.
            if(event.getEventType().equals(EventType.ON_VARIABLE_CHANGE)){
                List<EventCase> casesToremove = new ArrayList<EventCase>();
                // The cases are copied first, so the loop runs over a fixed snapshot while cases
                // are removed.
                casesToremove.addAll(event.getCases());

                affectedCases.addAll(casesToremove);
                for(EventCase caseToRemove:casesToremove){
                    // Every VariableCase goes, whatever variable it watches; other case types
                    // under this event stay.
                    if(caseToRemove instanceof VariableCase ){
                        caseToRemove.remove();
                        affectedCases.remove(caseToRemove);
                    }
                }
            }
        }
    }

    /**
     * Remove event cases if the element does not belong to elements
     *
     * @return a list of the EventCase which have not been removed
     */
    private static List<EventCase> filterEventCases(List<EventTypeCases> events,
                                                         List<ModelElement> elements,
                                                         ProjectGraphAwares projectGraphAwares,
                                                         HashMap<GraphAware, GraphAware> graph,
                                                         HashMap<ModelElement, ModelElement> elementsMapping
    )
    {
        // Collects only cases from drag-end and variable-change events; cases of other event types
        // are never in the returned list, even though they are left in place.
        List<EventCase> stayingCases = new ArrayList<EventCase>();

        for(EventTypeCases event : events){
            if(event.getEventType().equals(EventType.ON_DRAG_END)){
                List<EventCase> cases = new ArrayList<EventCase>();
                cases.addAll(event.getCases());

                stayingCases.addAll(cases);
                for(EventCase eventCase : cases){
                    // A drop case is removed when its drop target is set but is neither exported
                    // nor a mapping value; a case with no target stays.
                    if(eventCase instanceof DropCase
                            && ((DropCase) eventCase).getTarget() != null &&
                            ( !elements.contains(((DropCase) eventCase).getTarget())
                                    && (elementsMapping == null || !elementsMapping.containsValue(((DropCase) eventCase).getTarget())))
                    ){
                        eventCase.remove();
                        stayingCases.remove(eventCase);
                    }
                }
            } else if (event.getEventType().equals(EventType.ON_VARIABLE_CHANGE)) {
                List<EventCase> cases = new ArrayList<EventCase>();
                cases.addAll(event.getCases());

                stayingCases.addAll(cases);

                for (EventCase eventCase : cases) {
                    if (eventCase instanceof VariableCase){
                        // A variable case is kept only when the mode allows its variable, as for
                        // variable targets of actions.
                        if(projectGraphAwares==ProjectGraphAwares.NOTHING ||
                                projectGraphAwares==ProjectGraphAwares.DEFINED_BY_MAP && !graph.containsKey(((VariableCase) eventCase).getVariable())) {
                            eventCase.remove();
                            stayingCases.remove(eventCase);
                        }
                    }
                }
            }

        }
        return stayingCases;
    }
    /**
     * Clears the variable expression values whose variable is not exported
     */
    private static void clearVariableValues(AbstractExpressionItem itemBL,
                                                         ProjectGraphAwares projectGraphAwares,
                                                         HashMap<GraphAware, GraphAware> graph){
        // With ALL, every variable value stays, so the walk is skipped.
        if(projectGraphAwares== ProjectGraphAwares.ALL) return;
        // Each matching value is removed from its expression; the expression item itself is kept.
        for(VariableExpressionValue value : itemBL.collectVariables()){
            if((projectGraphAwares==ProjectGraphAwares.NOTHING ||
                    projectGraphAwares==ProjectGraphAwares.DEFINED_BY_MAP && !graph.containsKey(value.getVariable()))) {
                value.remove();
            }
        }
    }

    private static void clearObjectAttributeValues(AbstractExpressionItem itemBL,
                                                    ProjectGraphAwares projectGraphAwares,
                                                    HashMap<GraphAware, GraphAware> graph){
        // With ALL, every attribute value stays.
        if(projectGraphAwares== ProjectGraphAwares.ALL) return;
        for(ObjectAttributeExpressionValue value : itemBL.collectObjectAttributes()){
            if((projectGraphAwares==ProjectGraphAwares.NOTHING ||
                    projectGraphAwares==ProjectGraphAwares.DEFINED_BY_MAP && !graph.containsKey(value.getObjectAttribute().getParent()))){
                value.remove();
            }
        }
    }

    /**
     * Clears the mutable expression values that point to elements or business objects which are not exported.
     */
    public static void clearMutableValues(AbstractExpressionItem itemBL, List<ModelElement> search,
                                                  ProjectGraphAwares projectGraphAwares,
                                                  HashMap<GraphAware, GraphAware> graph,
                                                  HashMap<ModelElement, ModelElement> elementsMapping,
                                                  ModelElement parent
    )
    {
        for(MutableExpressionValue mutableExpressionValue : itemBL.collectMutableValues()){
            // The holder is the element or business object the mutable value reads from.
            ModelElement aux = mutableExpressionValue.getMutableValue().getHolder();
            // A wrapper whose container is a ClippingMask is replaced by that mask, matching the insert-action
            // rule.
            if(aux instanceof ActionWrapper){
                if(((ActionWrapper) aux).getActionType() instanceof ClippingMask){
                    aux = ((ActionWrapper) aux).getActionType();
                }
            }
            // Business object holders follow the mode; any other holder is treated as an element
            // and kept only if exported or a mapping value, in every mode.
            if (aux instanceof BusinessObject){
                if(projectGraphAwares==ProjectGraphAwares.NOTHING ||
                        projectGraphAwares==ProjectGraphAwares.DEFINED_BY_MAP && !graph.containsKey(aux)
                ) {
                    mutableExpressionValue.remove();
                }
            } else if (!search.contains(aux)
                    && (elementsMapping == null || !elementsMapping.containsValue(aux))
                    )
            {
                mutableExpressionValue.remove();
            }
        }
    }
    public static void clearMutableValues(AbstractExpressionItem itemBL, List<ModelElement> search,
                                          ProjectGraphAwares projectGraphAwares,
                                          HashMap<GraphAware, GraphAware> graph
                                  )
    {
        // Runs with an empty mapping and no parent, so an element holder survives only when it is
        // in the search list itself.
        clearMutableValues(itemBL, search,
                projectGraphAwares,
                graph,
                new HashMap<ModelElement, ModelElement>(),
                null
        );
    }

    /**
     * Removes from the copied canvas's events what refers to items that were not copied with it:
     * the graph maps the copied items to their copies, elementsMapping their elements.
     */
    public static void a(AbstractCanvas canvas, HashMap<GraphAware, GraphAware> graph, HashMap<ModelElement, ModelElement> elementsMapping) {
        // The canvas and every element under it are cleaned together, so references between them
        // survive; other project items survive only when they are keys of the graph.
        cleanEventExpressions(ElementUtils.collectElements(canvas, true), ProjectGraphAwares.DEFINED_BY_MAP, graph, elementsMapping);
    }

    /**
     * The elements with every element under them (ElementUtils.collectElements), each once, in
     * order: what a copy of the elements carries. The graph, mapping and mode are those of
     * cleanEventExpressions and do not change the list.
     */
    public static List<ModelElement> collectDependencies(List<ModelElement> elements,
                                                         HashMap<GraphAware, GraphAware> graph,
                                                         HashMap<ModelElement, ModelElement> elementsMapping,
                                                         ProjectGraphAwares projectGraphAwares) {
        List<ModelElement> result = new ArrayList<>();
        for (ModelElement element : elements) {
            for (ModelElement collected : ElementUtils.collectElements(element, true)) {
                // Keeps the first occurrence only: for [A, B] with B under A, A's collection
                // already holds B, so B's own pass adds nothing and the list is A, B and their
                // children in first-seen order.
                if (!result.contains(collected)) {
                    result.add(collected);
                }
            }
        }
        return result;
    }

    /**
     * Removes from the events of the element and the elements under it what refers to anything
     * outside them (cleanEventExpressions with no project item exported).
     */
    public static void removeDependencies(ModelElement element) {
        // With NOTHING the graph and mapping are never read, so passing null for both is enough;
        // only references inside the element's own tree stay.
        cleanEventExpressions(ElementUtils.collectElements(element, true), ProjectGraphAwares.NOTHING, null, null);
    }

    /**
     * Cleans the events of the elements (with the elements under them when deep) in the given
     * mode: with DEFINED_BY_MAP a reference stays only when its target is a key of the graph.
     * Returns the elements.
     */
    public static List<ModelElement> removeDependencies(List<ModelElement> elements, ProjectGraphAwares projectGraphAwares,
                                                        Map<?, ?> graph, HashMap<ModelElement, ModelElement> elementsMapping,
                                                        boolean deep) {
        // When deep, the elements under each given element are cleaned as well; otherwise only the
        // given elements are.
        List<ModelElement> cleaned = deep ? collectDependencies(elements, null, elementsMapping, projectGraphAwares) : elements;
        // The graph is copied into a new HashMap with unchecked keys; a null graph stays null,
        // which is fine for NOTHING and ALL since they never read it.
        cleanEventExpressions(cleaned, projectGraphAwares, graph == null ? null : new HashMap<GraphAware, GraphAware>((Map) graph), elementsMapping);
        // Returns the given list, not the expanded one used for cleaning; the elements themselves
        // are changed in place.
        return elements;
    }

    /**
     * Copies of the elements (each in its own container), their events cleaned as removeDependencies
     * does. Returns the copies in the elements' order.
     */
    public static List<ModelElement> duplicate(List<ModelElement> elements, ProjectGraphAwares projectGraphAwares,
                                               Map<?, ?> graph, HashMap<ModelElement, ModelElement> elementsMapping,
                                               boolean deep) {
        List<ModelElement> copies = new ArrayList<>();
        for (ModelElement element : elements) {
            // Each element must also be an ActionComponent, or this cast throws
            // ClassCastException.
            ActionComponent component = (ActionComponent) element;
            copies.add((ModelElement) component.copy(component.getActionType()));
        }
        // The copies, not the originals, are cleaned, so references that only the originals could
        // reach are dropped from the copies.
        return removeDependencies(copies, projectGraphAwares, graph, elementsMapping, deep);
    }

    /**
     * Points the data view at the replacement when it is bound to the old data master, with the
     * expressions under it. A null replacement leaves the view as it is.
     */
    public static void replaceDataMaster(AbstractDataView view, BusinessObject oldMaster, BusinessObject replacement) {
        // The comparison is by identity: a view bound to another object equal to oldMaster is left
        // alone, and so is every view when there is no replacement.
        if (replacement == null || view.getDataMaster() != oldMaster) {
            return;
        }
        // The view is rebound before its expressions are remapped from the old master to the
        // replacement, with a fresh map for the remapping.
        view.setDataMaster(replacement);
        DataMasterUtils.remapExpressionReferences(view, oldMaster, replacement, new HashMap<>());
    }

    /** The element and the elements under it drop their links to what they were copied from. */
    public static void removeUnusedReferences(ModelElement element) {
        // Each element of the tree, the root included, clears its own references; nothing is
        // removed from the tree.
        for (ModelElement each : ElementUtils.collectElements(element, true)) {
            each.clearReferences();
        }
    }

    /** The elements recorded as depending on the canvas are dropped. */
    public static void clearDependencies(AbstractCanvas canvas) {
        // Iterates over a copy of the dependents, so removing them from the canvas does not
        // disturb the loop.
        for (CanvasComponentModel dependent : new ArrayList<>(canvas.getDependents())) {
            canvas.removeDependent(dependent);
        }
    }

    /**
     * The data masters of the canvas's data views that the library does not hold yet are
     * registered in it.
     */
    public static void copyDependencies(AbstractCanvas canvas, CustomWidgetLibrary library) {
        for (AbstractDataView view : DataMasterUtils.flattenContainers(canvas)) {
            BusinessObject master = view.getDataMaster();
            // A data master is registered only when the library finds no widget under its uuid;
            // views with no data master are skipped.
            if (master != null && library.findWidget(master.getUuid()) == null) {
                library.incrementUsage(master, master.getUuid());
            }
        }
    }
}
