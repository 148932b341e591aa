package com.synezo.evc.operations.export;

import com.synezo.evc.model.actions.SelectInput;
import com.synezo.evc.model.actions.interfaces.AttributedComponent;
import com.synezo.evc.model.actions.ActionWrapper;
import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.actions.ReferenceHolder;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.ClippingMask;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.FBOData;
import com.synezo.evc.model.businessLogic.FPaginationData;
import com.synezo.evc.model.businessLogic.ModelVariable;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.businessLogic.values.ObjectAttributeExpressionValue;
import com.synezo.evc.model.businessLogic.values.VariableExpressionValue;
import com.synezo.evc.model.businessObjects.ObjectAttributeTypeGroup;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.customComponents.CustomComponentItem;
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
import com.synezo.evc.model.libraries.WidgetLibrary;
import com.synezo.evc.model.libraries.StyledWidget;
import com.synezo.evc.model.lookAndFeel.Property;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.operations.gui.general.ParentLinkCommand;
import com.synezo.evc.operations.Binding;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.ComponentUtils;
import com.synezo.util.datamanage.DataMasterUtils;
import com.synezo.util.datamanage.ElementUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.commands.ExecutionException;

/**
 * Element and expression references are kept or cut by the same rule throughout: ALL keeps every
 * graph-dependent reference, NOTHING cuts all of them, and DEFINED_BY_MAP keeps a reference only
 * when its target is a key of the graph map. References checked against the exported element list
 * are still cut in ALL mode.
 */
public class RemoveProjectDependenciesUtils
{

    /**
     * With DEFINED_BY_MAP the graph must be non-null, since it is queried with containsKey. With
     * NOTHING or ALL the graph is never read, so the overloads that pass null are usable only with
     * those two modes.
     */
    public enum ProjectGraphAwares{
        NOTHING, DEFINED_BY_MAP, ALL;
    }

    /**
     * Maps each collected item to itself. The list it produces serves as the search set for event
     * cleanup, so it is built with the true flag, unlike collectItems.
     */
    private static Map<ModelElement,ModelElement> collectWithDependencies(List<ModelElement> elements){
        Map<ModelElement, ModelElement> res = new HashMap<ModelElement, ModelElement>();
        for(ModelElement me : elements){
            List<ModelElement>collected = ElementUtils.a(me, true);
            for(ModelElement mainIter: collected){
                res.put(mainIter,mainIter);
            }
        }
        return res;
    }

    /**
     * Removes from the given elements the references to project parts that are not exported.
     *
     * @param harmless when true, folder and data master links are left untouched
     * @return the processed counterparts of the given elements that were not removed
     */
    public static List<ModelElement> filterForExport(List<ModelElement> elements,
                                                            ProjectGraphAwares mode,
                                                            HashMap<GraphAware, GraphAware> graph,
                                                            HashMap<ModelElement, ModelElement> elementsMapping,
                                                            boolean harmless)
    {
        // The map is keyed by the original item. Its value is the item to export, a replacement
        // (for expanded component instances) or null for an item marked as removed.
        Map<ModelElement, ModelElement> items = collectItems(elements);
        items = expandCustomComponents(items, mode, graph);
        // In harmless mode only the three unlink passes are skipped. Component expansion,
        // missing-reference clearing and event cleanup still run.
        if(!harmless){
            items = unlinkFieldReferences(items, mode, graph);
            items = unlinkObjectReferences(items, mode, graph);
            clearUnresolvedLinks(items, mode, graph);
        }
        Map<ModelElement, ModelElement> cleanItems = items;

        // This runs after the unlink passes so that references to items they nulled out, which are
        // no longer among the values, are cleared too.
        RemoveProjectDependenciesUtils.clearMissingReferences(new ArrayList<ModelElement>(cleanItems.values()));

        List<ModelElement> cleanItemsList = new ArrayList<ModelElement>(cleanItems.values());
        // remove event cases and actions referencing elements which are not stored
        // clean the event expressions
        RemoveProjectDependenciesUtils.cleanEventExpressions(new ArrayList<ModelElement>(
                RemoveProjectDependenciesUtils.collectWithDependencies(cleanItemsList).values()),
                mode, graph, elementsMapping);

        //cons elements
        List<ModelElement> resList = new ArrayList<ModelElement>();
        // The output follows input order. Inputs mapped to null are dropped, so the result can be
        // shorter than the input, and an expanded component instance is returned as its expansion.
        for (ModelElement element : elements) {
            if (cleanItems.containsKey(element) && cleanItems.get(element) != null) {
                    resList.add(cleanItems.get(element));
            }
        }

        return resList;
    }
    private static List<ModelElement> filterForExport(List<ModelElement> elements,
                                                            ProjectGraphAwares mode,
                                                            HashMap<GraphAware, GraphAware> graph,
                                                            HashMap<ModelElement, ModelElement> elementsMapping)
    {
        // Not harmless: every unlink pass runs.
        return filterForExport(elements, mode, graph, elementsMapping, false);
    }

    public static List<ModelElement> filterForExport(List<ModelElement> elements,
                                                          ProjectGraphAwares mode) {
        return filterForExport(elements, mode, null, null);
    }

    public static List<ModelElement> filterForExport(List<ModelElement> elements,
                                                          ProjectGraphAwares mode,
                                                          HashMap<ModelElement, ModelElement> elementsMapping)
    {
        return filterForExport(elements, mode, null, elementsMapping);
    }


    public static ModelElement filterForExport(ModelElement element, ProjectGraphAwares mode) {
        return filterForExport(element, mode, null);
    }

    public static ModelElement filterForExport(ModelElement element, ProjectGraphAwares mode,
                                                    HashMap<ModelElement, ModelElement> elementsMapping)
    {
        List<ModelElement> auxList = new ArrayList<ModelElement>();
        auxList.add(element);
        // Throws IndexOutOfBoundsException when the single element was marked as removed and the
        // list comes back empty.
        auxList = filterForExport(auxList, mode, elementsMapping);
        return auxList.get(0);
    }

    public static List<ModelElement> filterForExport(List<ModelElement> elements,
                                                          HashMap<GraphAware, GraphAware> graph)
    {
        // A null mapping means only the exported elements themselves count as present when events
        // are filtered.
        return filterForExport(elements, ProjectGraphAwares.DEFINED_BY_MAP, graph, null);
    }

    public static List<ModelElement> filterForExport(List<ModelElement> elements,
                                                          HashMap<GraphAware, GraphAware> graph,
                                                          HashMap<ModelElement, ModelElement> elementsMapping)
    {
        return filterForExport(elements, ProjectGraphAwares.DEFINED_BY_MAP, graph, elementsMapping);
    }

    public static List<ModelElement> filterForExport(List<ModelElement> elements,
                                                         HashMap<GraphAware, GraphAware> graph,
                                                         HashMap<ModelElement, ModelElement> elementsMapping,
                                                         ProjectGraphAwares graphAwares)
    {
        return filterForExport(elements, graphAwares, graph, elementsMapping);
    }

    public static ModelElement filterForExport(ModelElement element, HashMap<GraphAware, GraphAware> graph,
                                                    HashMap<ModelElement, ModelElement> elementsMapping)
    {
        List<ModelElement> auxList = new ArrayList<ModelElement>();
        auxList.add(element);
        // Same empty-result behaviour as the other single-element overload.
        auxList = filterForExport(auxList, graph, elementsMapping);
        return auxList.get(0);
    }

    private static Map<ModelElement, ModelElement> collectItems(List<ModelElement> elements)
    {
        Map<ModelElement, ModelElement> items = new HashMap<ModelElement, ModelElement>();
        for (ModelElement element : elements)
        {
            // Every item maps to itself until later passes replace or null out values.
            List<ModelElement> collected = ElementUtils.a(element, false);
            for (ModelElement item : collected)
            {
                items.put(item, item);
            }
        }
        return items;
    }
    private static Map<ModelElement, ModelElement> expandCustomComponents(
            Map<ModelElement, ModelElement> items,
            ProjectGraphAwares projectGraphAwares,
            HashMap<GraphAware,GraphAware> graph){
        // In ALL mode instances are exported as they are.
        if(projectGraphAwares== ProjectGraphAwares.ALL) return items;
        // The loop walks a copy because new keys are put into the map while iterating.
        List<ModelElement> itemList = new ArrayList<ModelElement>(items.values());
        List<TabbedBox> expansions = new ArrayList<TabbedBox>();
        List<CustomComponentItem> componentInstances = new ArrayList<CustomComponentItem>();
        for (ModelElement element : itemList) {
            if (element instanceof CustomComponentItem){
                CustomComponentItem current = ((CustomComponentItem) element);
                if(projectGraphAwares==ProjectGraphAwares.NOTHING ||
                        projectGraphAwares==ProjectGraphAwares.DEFINED_BY_MAP && !graph.containsKey(current.a())){
                    TabbedBox containerHolder = ComponentUtils.a((current), new HashMap<TabbedBox, TabbedBox>());
                    expansions.add(containerHolder);
                    componentInstances.add(current);
                    // The instance's entry now points at its expansion, which is what
                    // filterForExport returns in its place.
                    items.put(current,containerHolder);
                    List<ModelElement> localCollected = containerHolder.b(false);
                    for(ModelElement me: localCollected){
                        items.put(me,me);
                    }
                }
            }
        }
        // These calls wait until every instance has been expanded, so no expansion runs after any
        // of them.
        for (TabbedBox expansion : expansions) {
            expansion.u();
        }
        for (CustomComponentItem componentInstance : componentInstances) {
            componentInstance.u();
        }
        return items;
    }

    /**
     * Moves a folder from origin into the copy of origin, or into target when target
     * is that copy.
     *
     * @param element the folder to move
     * @param origin  the business object the folder currently belongs to
     * @param target  the business object to move the folder into, may be null
     */
    public static void reparentElement(ModelElement element, BusinessObject origin, BusinessObject target){
        // Only action folders with a non-null d() are moved; anything else is left as it is.
        if(element instanceof AbstractDataView && ((AbstractDataView) element).d()!= null){
            BusinessObject parentFrom = origin.h();
            BusinessObject parentTo = null;
            AbstractDataView folder = (AbstractDataView) element;
            // The name of parentFrom gets "_1" appended when folder.b() is null or its h()
            // contains origin. For example, "Customer" becomes "Customer_1".
            if(folder.b()== null || folder.b().h().contains(origin)){
                parentFrom.e(parentFrom.getName()+"_1");
            }
            // A target that differs from parentFrom is not used. The folder then goes into
            // parentFrom, the same as with a null target.
            boolean originAlreadyHasProperNaming = ((target!=null) && (!target.equals(parentFrom)));
            if(target != null && !originAlreadyHasProperNaming){
                parentTo = target;
                target.a((AbstractDataView) element);
                ((AbstractDataView) element).a(target);
            }else {
                parentTo = parentFrom;
                origin.b((AbstractDataView) element);
                parentFrom.a((AbstractDataView) element);
                ((AbstractDataView) element).a(parentFrom);
                // Only the null-target case passes origin's uuid to parentTo.
                if(target == null) {
                    parentTo.a(origin.getUuid());
                }
            }
            // Runs for both branches, with parentTo being either the target or parentFrom.
            DataMasterUtils.b(parentTo.c(), (AbstractDataView) element);
        }
    }
    /**
     * Unlinks folders from business objects that are not exported and marks their
     * dependencies as removed in the given map.
     *
     * @return the given map
     */
    private static Map<ModelElement, ModelElement> unlinkFieldReferences(
            Map<ModelElement,ModelElement> items,
            ProjectGraphAwares projectGraphAwares,
            HashMap<GraphAware,GraphAware> graph){
        // In ALL mode no folder is unlinked.
        if(projectGraphAwares== ProjectGraphAwares.ALL) return items;
        List<ModelElement> elements = new ArrayList<ModelElement>(items.values());
        for (ModelElement element : elements) {
            if(element instanceof AbstractDataView){
                AbstractDataView folder = ((AbstractDataView) element);
                if(folder.d() == null || !folder.d().a()){
                    // Reached when d() is null or its a() is false. A null d() is also a valid
                    // lookup key in the graph HashMap.
                    if(projectGraphAwares==ProjectGraphAwares.NOTHING ||
                            projectGraphAwares==ProjectGraphAwares.DEFINED_BY_MAP && !graph.containsKey(folder.d())) {
                        List<ModelElement> dependencies = ElementUtils.a((ModelElement) folder, false);
                        for (ModelElement currentDependency : dependencies) {
                            // A null value marks the dependency as removed, so filterForExport
                            // leaves it out of the result.
                            items.put(currentDependency, null);
                        }
                        ParentLinkCommand command = new ParentLinkCommand(folder);
                        // failures while executing are ignored
                        try {
                            // Even when execution fails, the bindings from command.d() are still
                            // applied below.
                            command.g();
                        } catch (ExecutionException e) {
                        }
                        List<Binding> previewBindings = command.d();
                        for (Binding binding : previewBindings) {
                            // Bindings that are null or have a null a() are skipped.
                            if (binding != null && binding.a() != null) {
                                binding.a().a(binding.b(), binding.c(), binding.d());
                            }
                        }
                    }
                }
            }
        }
        return items;
    }

    private static Map<ModelElement, ModelElement> unlinkObjectReferences(
            Map<ModelElement, ModelElement> items,
            ProjectGraphAwares projectGraphAwares,
            HashMap<GraphAware, GraphAware> dependencies){
        // In ALL mode no data master or list link is cut.
        if(projectGraphAwares== ProjectGraphAwares.ALL) return items;
        List<ModelElement> elements = new ArrayList<ModelElement>(items.values());
        for (ModelElement element : elements) {
            boolean unlinked = false;
            if (element instanceof SelectInput && ((SelectInput) element).e()) {
                SelectInput reference = ((SelectInput) element);
                BusinessObject bo;
                if(reference.a()!=null){
                    bo = reference.a();
                }else{
                    bo = reference.a().c();
                }
                if(projectGraphAwares==ProjectGraphAwares.NOTHING ||
                projectGraphAwares==ProjectGraphAwares.DEFINED_BY_MAP && !dependencies.containsKey(bo)) {
                    reference.e();
                    reference.a((BusinessObject) null);
                    unlinked = true;
                }
            } else {
                if (element instanceof AttributedComponent) {
                    if(((AttributedComponent) element).getAttributeBinding() !=null){
                        BusinessObject bo = ((AttributedComponent) element).getAttributeBinding().getParent();
                        if(projectGraphAwares==ProjectGraphAwares.NOTHING ||
                                projectGraphAwares==ProjectGraphAwares.DEFINED_BY_MAP && !dependencies.containsKey(bo)) {
                            ((AttributedComponent) element).setAttributeBinding(null);
                            unlinked = true;
                        }
                    }
                }
            }
            // This applies only to components whose link was kept. Even when their business object
            // is in the map, the link is cleared if the attribute's type group differs from the
            // group of its dm.a().a().
            if (!unlinked && element instanceof AttributedComponent) {
                AttributedComponent dm = (AttributedComponent) element;
                if(dm.a() != null && dm.a().c() != null && (dependencies.containsKey(dm.a().c()))) {
                    if(!ObjectAttributeTypeGroup.getGroupTypeFromType(dm.a())
                            .equals(ObjectAttributeTypeGroup.getGroupTypeFromType(dm.a().a()))) {
                        if(dm.a() != null) {
                            dm.e();
                            dm.a(null);
                        }
                    }
                }
            }
        }
        return items;
    }

    /**
     * A reference is cleared when it points outside the given list. Lookups are linear, so cost
     * grows with the square of the list size. Null entries are skipped because they are not
     * ReferenceHolder instances.
     */
    public static void clearMissingReferences(List<ModelElement> elements) {
        for (ModelElement element : elements) {
            if (element instanceof ReferenceHolder) {
                ReferenceHolder dm = (ReferenceHolder) element;
                if (dm.a() != null && !elements.contains(dm.a())) {
                    dm.a(null);
                }
            }
        }
    }


    /**
     * Unlinks the data master components whose business object will not be exported.
     */
    private static void clearUnresolvedLinks(Map<ModelElement, ModelElement> items,
                                                    ProjectGraphAwares projectGraphAwares,
                                                    HashMap<GraphAware, GraphAware> graph) {
        // In ALL mode links are kept.
        if(projectGraphAwares== ProjectGraphAwares.ALL) return;
        List<ModelElement> elements = new ArrayList<ModelElement>(items.values());
        for (ModelElement element : elements) {
            if (element instanceof AttributedComponent) {
                AttributedComponent component = (AttributedComponent) element;
                // Components with no a() are left alone. The graph is queried with the business
                // object c() of the link, not the link itself.
                if (component.getAttributeBinding() != null &&
                        (projectGraphAwares==ProjectGraphAwares.NOTHING ||
                                projectGraphAwares==ProjectGraphAwares.DEFINED_BY_MAP && !graph.containsKey(component.getAttributeBinding().getParent()))) {
                    component.setAttributeBinding(null);
                }
            }
        }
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
        // The same list serves as both the items to clean and the set of present elements. Null
        // entries and elements whose w() is false are skipped.
        for (ModelElement element : elements) {

            if (element != null && element.getEvents() != null) {
                RemoveProjectDependenciesUtils.filterEventCases(element.getEvents().getAllEvents(),elements, projectGraphAwares, graph, elementsMapping);
                RemoveProjectDependenciesUtils.filterEventActions(element.getEvents().getActions(),elements,projectGraphAwares, graph, elementsMapping);

                // All three value passes run on every expression item. The mutable pass is not
                // gated by mode for non-business-object targets.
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
        // Makes a null mapping behave like an empty one.
        if(elementsMapping == null) elementsMapping = new HashMap<ModelElement, ModelElement>();
        List<EventAction> stayingActions = new ArrayList<EventAction>();
        // Walking the original list while removing from this copy lets actions be dropped without
        // disturbing the iteration. The copy is what is returned.
        stayingActions.addAll(eventsActionList);
        for(EventAction action : eventsActionList){
            if(action instanceof LinkNavigation){
                ScreenAction ac = ((LinkNavigation) action).getScreen();
                // Link and scenario navigations are kept in ALL mode and with DEFINED_BY_MAP when
                // their target is a graph key.
                if(projectGraphAwares==ProjectGraphAwares.NOTHING ||
                        projectGraphAwares==ProjectGraphAwares.DEFINED_BY_MAP && !graph.containsKey(ac)) {
                    action.remove();
                    stayingActions.remove(action);
                }
            } else if (action instanceof ScenarioNavigation) {
                Scenario scenario = ((ScenarioNavigation) action).getScenario();
                if(projectGraphAwares==ProjectGraphAwares.NOTHING ||
                        projectGraphAwares==ProjectGraphAwares.DEFINED_BY_MAP && !graph.containsKey(scenario)) {
                    action.remove();
                    stayingActions.remove(action);
                }
            } else if (action instanceof ExecCommandAction) {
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
                if (aei instanceof FPaginationData) {
                    // Dropped only when every target's first value is an EmptyValue. With 3
                    // targets and 3 empty values it is removed; with 2 empty values it is kept.
                    // With no targets, 0 == 0, so it is removed too. Each target is cast to
                    // FPaginationData and must have a first value.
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

                // Dropped when the value to add is absent or when none of the inserted items is
                // among the search elements. Graph mode plays no part here.
                if(!search.contains(toAdd) || Collections.disjoint(search, inserted)){
                    action.remove();
                    stayingActions.remove(action);
                }

            } else {
                    List<ModelElement> itemsWithNoPath = new ArrayList<ModelElement>();
                    for (ModelElement models : action.getTargets()) {
                        // A model element counts as present when it is in search or is a value of
                        // the mapping. Mapped copies therefore keep the action.
                        boolean condition1 = models instanceof ModelElement &&
                                (!search.contains(models) )
                                && (elementsMapping == null || !elementsMapping.containsValue(models));
                        boolean condition2 = models instanceof ModelVariable &&
                                (projectGraphAwares==ProjectGraphAwares.NOTHING ||
                                        projectGraphAwares==ProjectGraphAwares.DEFINED_BY_MAP && !graph.containsKey(models));
                        if(condition1 || condition2){
                            itemsWithNoPath.add(models);
                        }
                    }
                    // Absent targets are pruned individually while at least one target survives.
                    // With 3 targets and 1 absent, the action keeps 2; with all 3 absent, the
                    // action itself goes.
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
        if (element == null || element.getEvents() == null) {
            return;
        }

        List<EventTypeCases> eventList = element.getEvents().getAllEvents();

        List<EventCase> affectedCases = new ArrayList<EventCase>();

        for(EventTypeCases event:eventList){
            if(event.getEventType().equals(EventType.ON_VARIABLE_CHANGE)){
                List<EventCase> casesToremove = new ArrayList<EventCase>();
                // Iterating a copy keeps the loop valid even if handling a case changes the live
                // list.
                casesToremove.addAll(event.getCases());

                affectedCases.addAll(casesToremove);
                for(EventCase caseToRemove:casesToremove){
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
        // Only cases of drag-end and variable-change events are collected. Cases of other events
        // are never touched and never appear in the returned list.
        List<EventCase> stayingCases = new ArrayList<EventCase>();

        for(EventTypeCases event : events){
            if(event.getEventType().equals(EventType.ON_DRAG_END)){
                List<EventCase> cases = new ArrayList<EventCase>();
                cases.addAll(event.getCases());

                stayingCases.addAll(cases);
                for(EventCase eventCase : cases){
                    // A drag-end case with a null a() is kept. Otherwise it stays only when that
                    // element is in the list or is a mapped copy.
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
                        // Variable-change cases are kept in ALL mode and with DEFINED_BY_MAP when
                        // their variable is a graph key.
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
        // In ALL mode variable values are untouched.
        if(projectGraphAwares== ProjectGraphAwares.ALL) return;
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
        // In ALL mode attribute values are untouched.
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
            ModelElement aux = mutableExpressionValue.getMutableValue().getHolder();
            // A wrapper whose container is a ClippingMask is replaced by that mask, matching the insert-action
            // rule.
            if(aux instanceof ActionWrapper){
                if(((ActionWrapper) aux).getActionType() instanceof ClippingMask){
                    aux = ((ActionWrapper) aux).getActionType();
                }
            }
            // Business objects follow the graph rule. Every other target is checked against search
            // and the mapping, in every mode including ALL.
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
        // The empty mapping makes only search count as present.
        clearMutableValues(itemBL, search,
                projectGraphAwares,
                graph,
                new HashMap<ModelElement, ModelElement>(),
                null
        );
    }
    /**
     * Relinks all library dependencies
     */
    public static void relinkWidgetsToLibrary(ModelElement element,
                                                    WidgetLibrary library)
    {
        HashMap<ModelElement, List<Property>> toFixMap =
                ElementUtils.a(element, false);
        Set<ModelElement> mapKeys = toFixMap.keySet();
        for(ModelElement key: mapKeys){
            List<Property> fixerList = toFixMap.get(key);


            for(Property fixer:fixerList){
                // Since && binds tighter than ||, a binding matches on either a non-null i() equal
                // to the library id or a ColorValue whose b().a().d() equals the library.
                if(fixer.i() != null && fixer.i().equals(library.getId())
                        ||
                        fixer.c() instanceof StyledWidget && ((StyledWidget) fixer.c()).b().a().d().equals(library)
                ){
                    fixer.b(key);
                }else{
                    // Non-matching bindings get key passed to a(...), then null passed as their
                    // object value.
                    fixer.a(key);
                    fixer.a((Object)null);
                }
            }
        }
    }
}
