/*
 * Prunes a set of graphical looks being copied so that they stop referring to entities left out of
 * the copy. A CopyMode decides what counts as left out: ALL keeps every reference, NOTHING drops
 * them all, and DEFINED_BY_MAP keeps only targets that are keys of objectsMap. pruneLooks maps
 * each input look and its descendants to themselves, then passes that map through fixed stages:
 * custom component items become tabbed boxes, data views are mapped to null and detached, category
 * items become simple ones, orphan pagination summaries are unlinked, form item attributes are
 * cleared, and event cases, actions and expression values are removed. Each stage reads a snapshot
 * of the map's values, so it sees the earlier stages' replacements and skips the nulls. The result
 * holds only the top-level looks, in input order, with their replacements substituted.
 */
package com.synezo.util.datamanage;

import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.ItemTabGroup;
import com.synezo.evc.model.actions.PaginationSummary;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.SelectBOAttribute;
import com.synezo.evc.model.actions.SimpleCategoryItem;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.interfaces.IFormItem;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemContainer;
import com.synezo.evc.model.actions.interfaces.IItemGroupAdapter;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.FBOData;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.businessLogic.values.ObjectAttributeExpressionValue;
import com.synezo.evc.model.businessLogic.values.VariableExpressionValue;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.events.DropEventCase;
import com.synezo.evc.model.events.Event;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.ExecEvent;
import com.synezo.evc.model.events.InsertIntoElementActionEvent;
import com.synezo.evc.model.events.ScreenNavigationEvent;
import com.synezo.evc.model.events.VariableCase;
import com.synezo.evc.model.graph.GraphAware;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.operations.actions.general.RemoveAbstractItemOperation;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.siteXmlDef.Igu.model.AbstractIdentifiedModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Deletes looks, events and variables that depend on removed entities to avoid inconsistences.
 * Also replaces CustomComponentItems by TabbedBoxes if needed
 */
public class LookPruner
{
    // Methods that are used to prune looks according to the copy mode
    private static List<GraphicalLook> pruneLooks(List<GraphicalLook> looks, CopyMode copyMode, Map<GraphAware, GraphAware> objectsMap)
    {
        // Each stage below overwrites an entry with its replacement, or with null when the look is
        // dropped, while the keys stay the original objects.
        Map<GraphicalLook, GraphicalLook> replacements = collectLooks(looks);

        //Replace the Custom Component Items by Tabbed boxes with a copy of the Custom Component inside
        replacements = expandCustomComponents(replacements, copyMode, objectsMap);
        // Remove Data View items
        replacements = pruneDataViews(replacements, copyMode, objectsMap);
        // Transform CategoryItems into SimpleCategoryItems
        replacements = simplifyCategoryItems(replacements, copyMode, objectsMap);

        //Remove orphan pagination summaries
        List<GraphicalLook> copies = new ArrayList<GraphicalLook>(replacements.values());
        // The list holds the map's values, including nulls for pruned data views, so a summary
        // whose view was mapped to null no longer finds it; this step therefore has to run after
        // pruneDataViews.
        removeOrphanPaginationSummaries(copies);

        // Empty object attributes of form items
        clearObjectAttributes(replacements, copyMode, objectsMap);

        // Prune the events
        pruneEvents(replacements, copyMode, objectsMap);

        // Extract the copies from the map in the same order
        List<GraphicalLook> copies2 = new ArrayList<GraphicalLook>();
        // Only the top-level input looks are looked up, so descendants stay inside their parents
        // instead of appearing as separate results, and the input order is kept.
        for (GraphicalLook look : looks)
        {
            // A look mapped to null, such as a data view dropped by pruneDataViews, is left out,
            // so the result can be shorter than the input.
            if (replacements.containsKey(look) && replacements.get(look) != null)
            {
                copies2.add(replacements.get(look));
            }
        }

        return copies2;
    }

    public static List<GraphicalLook> pruneLooksByMode(List<GraphicalLook> looks, CopyMode copyMode)
    {
        // No map is supplied here; the stages consult objectsMap only when the mode is
        // DEFINED_BY_MAP, so this path serves ALL and NOTHING.
        return pruneLooks(looks, copyMode, null);
    }

    public static GraphicalLook pruneLook(GraphicalLook look, CopyMode copyMode)
    {
        List<GraphicalLook> looks = new ArrayList<GraphicalLook>();
        looks.add(look);
        List<GraphicalLook> copies = pruneLooksByMode(looks, copyMode);
        // Returns the replacement of the single look; if that look itself was pruned to null the
        // list is empty and get(0) throws IndexOutOfBoundsException.
        return copies.get(0);
    }

    // Methods that are used to prune looks according to objects map
    public static List<GraphicalLook> pruneLooksByMap(List<GraphicalLook> looks, Map<GraphAware, GraphAware> objectsMap)
    {
        // An entity counts as kept when it appears as a key of objectsMap; the mapped values are
        // never read in this class.
        return pruneLooks(looks, CopyMode.DEFINED_BY_MAP, objectsMap);
    }

    public static GraphicalLook pruneLookByMap(GraphicalLook look, Map<GraphAware, GraphAware> objectsMap)
    {
        List<GraphicalLook> looks = new ArrayList<GraphicalLook>();
        looks.add(look);
        List<GraphicalLook> copies = pruneLooksByMap(looks, objectsMap);
        // Same single-look wrapper as pruneLook, with the same empty-list case when the look is
        // pruned to null.
        return copies.get(0);
    }

    // Perform actual pruning of looks

    private static Map<GraphicalLook, GraphicalLook> collectLooks(List<GraphicalLook> looks)
    {
        Map<GraphicalLook, GraphicalLook> lookMap = new HashMap<GraphicalLook, GraphicalLook>();
        for (GraphicalLook look : looks)
        {
            // Because each look is its own key, a look reached from two overlapping inputs ends up
            // as a single entry.
            List<GraphicalLook> list = Utils.getGraphicalLookList(look, false);
            for (GraphicalLook aux : list)
            {
                lookMap.put(aux, aux);
            }
        }
        return lookMap;
    }

    private static Map<GraphicalLook, GraphicalLook> expandCustomComponents(Map<GraphicalLook, GraphicalLook> lookMap,
                                                                            CopyMode copyMode,
                                                                            Map<GraphAware, GraphAware> objectsMap)
    {
        // Under ALL every custom component item is kept as it is.
        if (copyMode == CopyMode.ALL)
        {
            return lookMap;
        }

        // The loop reads a snapshot of the values, so the boxes and descendants put into the map
        // below are not visited again in this pass.
        List<GraphicalLook> lookList = new ArrayList<GraphicalLook>(lookMap.values());
        List<TabbedBox> createdBoxes = new ArrayList<TabbedBox>();
        List<CustomComponentItem> usedCustomComponentItems = new ArrayList<CustomComponentItem>();

        for (GraphicalLook gLook : lookList)
        {
            if (gLook instanceof CustomComponentItem)
            {
                CustomComponentItem originalCCItem = (CustomComponentItem) gLook;

                //Decide whether to add as a CustomComponent or transform to TabbedBox
                if (copyMode == CopyMode.NOTHING ||
                    copyMode == CopyMode.DEFINED_BY_MAP && !objectsMap.containsKey(originalCCItem.getMaster()))
                {
                    // Conversion happens under NOTHING, or under DEFINED_BY_MAP when the item's
                    // master is not a key of objectsMap; && binds tighter than ||, so ALL never
                    // gets here. The conversion also swaps the item for the box inside its parent.
                    TabbedBox createdBox = convertToTabbedBox(originalCCItem);
                    createdBoxes.add(createdBox);
                    usedCustomComponentItems.add(originalCCItem);

                    //This is needed because the return of convert is a subtree of items which need to be added to the Map
                    lookMap.put(originalCCItem, createdBox);
                    // The box's descendants, including the copied content of the master, become
                    // entries of their own, so later stages prune them like any other look.
                    List<GraphicalLook> aux = createdBox.getGraphicalLookList(false);
                    for (GraphicalLook gL : aux)
                    {
                        lookMap.put(gL, gL);
                    }
                }
            }
        }
        // First free the ids of all created boxes, then restore the ids of the replaced items
        for (TabbedBox box : createdBoxes)
        {
            // convertToTabbedBox frees each replaced item's id during conversion; only once all
            // conversions are done are the new boxes' ids freed and the replaced items given
            // theirs back.
            box.freeId();
        }
        for (CustomComponentItem item : usedCustomComponentItems)
        {
            item.restoreId();
        }

        return lookMap;
    }

    private static Map<GraphicalLook, GraphicalLook> pruneDataViews(Map<GraphicalLook, GraphicalLook> lookMap,
                                                                    CopyMode copyMode,
                                                                    Map<GraphAware, GraphAware> objectsMap)
    {
        if (copyMode == CopyMode.ALL)
        {
            return lookMap;
        }

        // The values may already include tabbed boxes and their copied contents from
        // expandCustomComponents, so data views inside converted components are pruned too.
        List<GraphicalLook> lookList = new ArrayList<GraphicalLook>(lookMap.values());
        for (GraphicalLook gLook : lookList)
        {
            if (gLook instanceof AbstractDataView)
            {
                AbstractDataView dataView = (AbstractDataView) gLook;

                //If the component is kept but the Business Object is removed, the component itself must be removed
                if (copyMode == CopyMode.NOTHING ||
                    copyMode == CopyMode.DEFINED_BY_MAP && !objectsMap.containsKey(dataView.getDataMaster()))
                {
                    // All items of the dataView must be detached from the look list
                    List<GraphicalLook> aux = Utils.getGraphicalLookList(dataView, false);
                    // Every look in the view's list is mapped to null; later stages skip null
                    // values and the final extraction drops them.
                    for (GraphicalLook item : aux)
                    {
                        lookMap.put(item, null);
                    }
                    // Remove from hierarchy
                    RemoveAbstractItemOperation operation = new RemoveAbstractItemOperation(dataView);
                    // The view is then taken out of its parent's hierarchy by the same operation
                    // used to remove items.
                    operation.execute2(operation.getParametersToShow(), false);
                }
            }
        }
        return lookMap;
    }

    private static Map<GraphicalLook, GraphicalLook> simplifyCategoryItems(Map<GraphicalLook, GraphicalLook> lookMap,
                                                                           CopyMode copyMode,
                                                                           Map<GraphAware, GraphAware> objectsMap)
    {
        if (copyMode == CopyMode.ALL)
        {
            return lookMap;
        }

        List<GraphicalLook> lookList = new ArrayList<GraphicalLook>(lookMap.values());

        for (GraphicalLook gLook : lookList)
        {
            // SimpleCategoryItem is excluded so that an item that is already simple is not
            // transformed again.
            if (gLook instanceof CategoryItem && !(gLook instanceof SimpleCategoryItem))
            {
                CategoryItem categoryItem = (CategoryItem) gLook;
                BusinessObject bo = null;

                //We obtain the bo from the category item
                if (categoryItem instanceof SelectBOAttribute)
                {
                    // A SelectBOAttribute names its business object directly; any other category
                    // item takes the parent of its object attribute, which therefore must not be
                    // null here.
                    bo = ((SelectBOAttribute) categoryItem).getBusinessObject();
                }
                else
                {
                    bo = categoryItem.getObjectAttribute().getParent();
                }

                //If the BO is not present, we add as a simple category
                if (copyMode == CopyMode.NOTHING ||
                    copyMode == CopyMode.DEFINED_BY_MAP && !objectsMap.containsKey(bo))
                {
                    // The simple item replaces the category item under the same key. The transform
                    // runs on the original while it is still attached, and only afterwards is the
                    // original removed.
                    SimpleCategoryItem simpleCategoryItem = Utils.transformIntoSimpleCategory((CategoryItem) gLook);
                    lookMap.put(gLook, simpleCategoryItem);
                    categoryItem.remove();
                }
            }
        }

        return lookMap;
    }

    /**
     * A summary's data view counts as present only if the list contains it. For example, a summary
     * pointing at a view that pruneDataViews mapped to null finds no match, so its view is set to
     * null while the summary itself stays.
     */
    public static void removeOrphanPaginationSummaries(List<GraphicalLook> copiedLookList)
    {
        for (GraphicalLook look : copiedLookList)
        {
            if (look instanceof PaginationSummary)
            {
                PaginationSummary pagSummary = (PaginationSummary) look;
                if (pagSummary.getDataView() != null)
                {
                    AbstractDataView dataView = pagSummary.getDataView();
                    if (!copiedLookList.contains(dataView))
                    {
                        pagSummary.setDataView(null);
                    }
                }
            }
        }
    }

    private static void clearObjectAttributes(Map<GraphicalLook, GraphicalLook> lookMap, CopyMode copyMode,
                                              Map<GraphAware, GraphAware> objectsMap)
    {
        if (copyMode == CopyMode.ALL)
        {
            return;
        }

        List<GraphicalLook> lookList = new ArrayList<GraphicalLook>(lookMap.values());

        for (GraphicalLook gLook : lookList)
        {
            if (gLook instanceof IFormItem)
            {
                IFormItem formItem = (IFormItem) gLook;
                // Form items without an attribute are skipped, which also keeps getParent from
                // being called on null.
                if (formItem.getObjectAttribute() == null)
                {
                    continue;
                }
                //If the Business Object is removed, the reference must be cleared
                if (copyMode == CopyMode.NOTHING ||
                    (copyMode == CopyMode.DEFINED_BY_MAP &&
                     !objectsMap.containsKey(formItem.getObjectAttribute().getParent())))
                {

                    // The attribute is cleared when its parent business object is outside the
                    // copy; the form item itself is kept.
                    formItem.setObjectAttribute(null);
                }
            }
        }
    }

    // Events pruning functions
    private static void pruneEvents(Map<GraphicalLook, GraphicalLook> lookMap, CopyMode copyMode,
                                    Map<GraphAware, GraphAware> objectsMap)
    {
        // Unlike the other stages, this one has no early return for ALL. The checks on drop
        // targets, inserted items, action items and mutable holders still run, while variable and
        // object attribute pruning return on their own.
        List<GraphicalLook> lookList = new ArrayList<GraphicalLook>(lookMap.values());

        for (GraphicalLook look : lookList)
        {
            // Null values belong to looks dropped together with a data view.
            if (look == null)
            {
                continue;
            }
            if (look.isEventFirer())
            {
                // The lookList passed on holds the surviving looks, so "not included in the copy"
                // means not among these values.
                List<Event> originalEvents = look.getEventFirer().getEvents();
                // Remove drop event cases that depend on items not included in the copy
                pruneDragEndCases(originalEvents, lookList);
                // Remove event actions that depend on items not included in the copy
                pruneEventActions(look.getEventFirer().getEventActions(), lookList, copyMode, objectsMap);
                List<AbstractExpressionItem> expressions = look.getEventFirer().getExpressions();
                // Remove variables and objectAttributes if copy mode is not containing them
                //And mutable values only for items which have been removed
                for (AbstractExpressionItem ex : expressions)
                {
                    // Each expression of the firer is pruned in three passes that remove values in
                    // place and return nothing.
                    pruneVariableValues(ex, copyMode, objectsMap);
                    pruneMutableValues(ex, lookList, copyMode, objectsMap);
                    pruneObjectAttributeValues(ex, copyMode, objectsMap);
                }
            }
        }
    }

    /**
     * Returns a new list holding every original action except the removed ones, which are also
     * detached through remove(). The branches are tested in order, so navigation, exec and insert
     * actions never reach the item checks further down. Under ALL only the insert and
     * graphical-look branches can remove anything.
     */
    public static List<EventAction> pruneEventActions(List<EventAction> originalActions,
                                                      List<GraphicalLook> newGraphicalLooks,
                                                      CopyMode copyMode, Map<GraphAware, GraphAware> objectsMap)
    {
        List<EventAction> eventActions = new ArrayList<EventAction>();
        eventActions.addAll(originalActions);
        for (EventAction action : originalActions)
        {
            if (action instanceof ScreenNavigationEvent)
            {
                Screen destination = ((ScreenNavigationEvent) action).getScreen();
                if (copyMode == CopyMode.NOTHING || (copyMode == CopyMode.DEFINED_BY_MAP &&
                                                     !objectsMap.containsKey(destination)))
                {
                    action.remove();
                    eventActions.remove(action);
                }
            }
            else if (action instanceof ExecEvent)
            {
                AbstractExpressionItem exp = ((ExecEvent) action).getValue();
                // Only exec actions whose value is FBOData depend on a business object; other exec
                // actions are always kept.
                if (exp instanceof FBOData && (copyMode == CopyMode.NOTHING || (copyMode == CopyMode.DEFINED_BY_MAP &&
                                                                                !objectsMap
                        .containsKey(((FBOData) exp).getTargetBusinessObject()))))
                {
                    action.remove();
                    eventActions.remove(action);
                }
            }
            else if (action instanceof InsertIntoElementActionEvent)
            {

                IItemContainer container = ((InsertIntoElementActionEvent) action).getTargetContainer();
                AbstractModel inserted = ((InsertIntoElementActionEvent) action).getItem();
                //Obtain the real container
                if (container instanceof ItemGroup && ((ItemGroup) container).getItem() instanceof ItemTabGroup)
                {
                    // A group that wraps an ItemTabGroup is replaced by that tab group as the
                    // container to look for among the surviving looks.
                    container = ((ItemGroup) container).getItem();
                }

                // The action survives only if both the target container and the inserted item
                // survive; losing either one removes it.
                if (!(newGraphicalLooks.contains(container) && newGraphicalLooks.contains(inserted)))
                {
                    action.remove();
                    eventActions.remove(action);
                }

            }
            else if (action.getItem() instanceof GraphicalLook)
            {
                // Actions on a look are removed when that look is not among the survivors,
                // whatever the copy mode.
                if (!newGraphicalLooks.contains(action.getItem()))
                {
                    action.remove();
                    eventActions.remove(action);
                }
            }
            //When copying, the variable must be mapped
            else if (action.getItem() instanceof Variable)
            {
                // Actions on a variable are kept only under ALL, or when the variable is a key of
                // objectsMap.
                if (copyMode == CopyMode.NOTHING ||
                    (copyMode == CopyMode.DEFINED_BY_MAP && !objectsMap.containsKey(action.getItem())))
                {

                    action.remove();
                    eventActions.remove(action);
                }
            }
        }
        return eventActions;
    }

    /**
     * Removes every VariableCase from the look's ON_VARIABLE_CHANGE events, leaving other cases
     * and event types alone; a null look, or one that fires no events, is left unchanged.
     */
    public static void removeVariableEventCases(GraphicalLook look)
    {
        if (look == null)
        {
            return;
        }
        else if (look.isEventFirer())
        {
            List<Event> originalEvents = look.getEventFirer().getEvents();
            List<EventCase> eventCases = new ArrayList<EventCase>();
            for (Event event : originalEvents)
            {
                if (event.getType().equals(EventType.ON_VARIABLE_CHANGE))
                {
                    List<EventCase> copyEventCases = new ArrayList<EventCase>();
                    // Iterates a copy of the cases, so the loop does not depend on what
                    // eventCase.remove() does to the event's own list.
                    copyEventCases.addAll(event.getCases());
                    eventCases.addAll(copyEventCases);
                    for (EventCase eventCase : copyEventCases)
                    {
                        if (eventCase instanceof VariableCase)
                        {
                            eventCase.remove();
                            eventCases.remove(eventCase);
                        }
                    }
                }
            }
        }
        else
        {
            return;
        }

    }

    /**
     * Returns the cases of every ON_DRAG_END event minus the removed ones. A DropEventCase is
     * removed only when it has a drop target that is not among the surviving looks; a case with no
     * target is kept. For example, a target dropped with its data view is mapped to null, so it is
     * missing from the list and its case goes.
     */
    public static List<EventCase> pruneDragEndCases(List<Event> originalEvents, List<GraphicalLook> newGraphicalLooks)
    {
        List<EventCase> eventCases = new ArrayList<EventCase>();
        for (Event event : originalEvents)
        {
            if (event.getType().equals(EventType.ON_DRAG_END))
            {
                List<EventCase> copyEventCases = new ArrayList<EventCase>();
                copyEventCases.addAll(event.getCases());
                eventCases.addAll(copyEventCases);
                for (EventCase eventCase : copyEventCases)
                {
                    if (eventCase instanceof DropEventCase &&
                        ((DropEventCase) eventCase).getDropTarget() != null &&
                        !newGraphicalLooks.contains(((DropEventCase) eventCase).getDropTarget()))
                    {

                        eventCase.remove();
                        eventCases.remove(eventCase);
                    }
                }
            }
        }
        return eventCases;

    }

    private static void pruneVariableValues(AbstractExpressionItem ex, CopyMode copyMode,
                                            Map<GraphAware, GraphAware> objectsMap)
    {
        if (copyMode == CopyMode.ALL)
        {
            return;
        }
        // Under NOTHING every collected variable value is removed; under DEFINED_BY_MAP only those
        // whose variable is not a key of objectsMap are removed.
        List<VariableExpressionValue> variableExpressionValues = ex.collectVariables();
        for (VariableExpressionValue var : variableExpressionValues)
        {
            if (copyMode == CopyMode.NOTHING ||
                (copyMode == CopyMode.DEFINED_BY_MAP && !objectsMap.containsKey(var.getVariable())))
            {

                var.remove();
            }
        }
    }

    private static void pruneObjectAttributeValues(AbstractExpressionItem ex, CopyMode copyMode,
                                                   Map<GraphAware, GraphAware> objectsMap)
    {
        if (copyMode == CopyMode.ALL)
        {
            return;
        }
        // Each attribute value is judged by the business object that owns its attribute, the same
        // test used for form items in clearObjectAttributes.
        List<ObjectAttributeExpressionValue> objectAttributeExpressionValues = ex.collectObjectAttributes();
        for (ObjectAttributeExpressionValue oa : objectAttributeExpressionValues)
        {
            if ((copyMode == CopyMode.NOTHING) || (copyMode == CopyMode.DEFINED_BY_MAP &&
                                                   !objectsMap.containsKey(oa.getObjectAttribute().getParent())))
            // Object attribute values are removed if they belong to a business object not included in the copy
            {

                oa.remove();

            }
        }
    }

    /**
     * Runs under every mode. A holder that is a business object is removed under NOTHING or when
     * unmapped, and never under ALL; any other holder is removed whenever it is not among the
     * surviving looks.
     */
    public static void pruneMutableValues(AbstractExpressionItem ex, List<GraphicalLook> newGraphicalLooks,
                                          CopyMode copyMode,
                                          Map<GraphAware, GraphAware> objectsMap)
    {
        List<MutableExpressionValue> mutableExpressionValues = ex.collectMutableValues();
        for (MutableExpressionValue me : mutableExpressionValues)
        {
            AbstractModel holder = me.getMutableValue().getHolder();
            //We check the real holder of the mutable (in the case of reversed group)
            if (holder instanceof ItemGroup)
            {
                // For example, a value held by an ItemGroup whose item is an ItemTabGroup is
                // checked against that ItemTabGroup instead of the group.
                if (((ItemGroup) holder).getItem() instanceof ItemTabGroup)
                {
                    holder = ((ItemGroup) holder).getItem();
                }
            }

            if (holder instanceof BusinessObject)
            {
                if ((copyMode == CopyMode.NOTHING) || (copyMode == CopyMode.DEFINED_BY_MAP &&
                                                       !objectsMap.containsKey(holder)))
                {

                    me.remove();

                }
            }
            else if (!newGraphicalLooks.contains(holder))
            {
                me.remove();
            }
        }
    }

    /**
     * Builds a TabbedBox that takes the custom component item's place. One default and active tab
     * holds a copy of the master's item group, sized and placed as the item was. The copied
     * elements take the ids of the master's elements, and pagination and events are carried over
     * before the item is removed from its master.
     */
    public static TabbedBox convertToTabbedBox(CustomComponentItem ccItem)
    {
        // Size and position are copied before anything changes, so the later settings use the
        // item's original values.
        EVCDimension originalSize = new EVCDimension(ccItem.getSize());
        EVCPoint originalPos = new EVCPoint(ccItem.getPosition());
        AbstractItemGroup originalParent = ccItem.getParentItemGroup();
        ItemGroup cc = ccItem.getMaster().getItemGroup();

        //We create the new TabbedBox
        TabbedBox newTabbedBox = new TabbedBox((ComponentContainer) originalParent);

        // The tab's name is set to its own user id.
        Tab firstTab = new Tab(newTabbedBox);
        firstTab.setName(firstTab.getUserId());
        newTabbedBox.setDefaultTab(firstTab);
        newTabbedBox.setActiveTab(firstTab);

        // And add the cloned Custom component to the default tab
        ItemGroup tabItemGroup = cc.copyFor(firstTab.getItemTabGroup());

        // Give the cloned item group a copy of the lookNfeel of the tab's item group, resizable in all dimensions
        LookNFeel auxLook = firstTab.getItemTabGroup().getItemGroup().getLookNFeel().getClone();
        auxLook.getDimensionStyle().setResizeDimension(DimensionStyle.ResizeProperties.ALL);
        tabItemGroup.setLookNFeel(auxLook);

        // Free the id of the new item group's tree and restore the original one

        tabItemGroup.freeId();
        // Both lists are walked by index, so they must have the same length and order. The i-th
        // copied element reserves the user id of the i-th element of the master's group, after the
        // copy's own ids were freed.
        List<GraphicalLook> clonedList = ((IItemGroupAdapter) tabItemGroup).getIdentifiedModelList(false);
        List<GraphicalLook> ccList = ((IItemGroupAdapter) cc).getIdentifiedModelList(false);
        for(int i =0; i < clonedList.size(); i++)
        {
            GraphicalLook toRename = clonedList.get(i);
            String newId = ccList.get(i).getUserId();
            toRename.reserveId(newId);
        }
        //Now we free the CCItem id, so that it can be reused
        ccItem.freeId();

        firstTab.getItemTabGroup().setItemGroup(tabItemGroup);
        firstTab.getItemTabGroup().setCornerRadius(true);

        //Set the original dimensions and position
        tabItemGroup.setSize(originalSize);
        // The size goes on the copied item group and the position on the box, which sits where the
        // item was.
        newTabbedBox.setPosition(originalPos);

        //We must move the elements inside the CC item so that they are relative to the parent and not to their CC
        EVCPoint offset = Utils.calculateCCOffset(ccItem.getMaster());
        for (IItem item : tabItemGroup.getIItems())
        {
            // For example, with an offset of (20, 30) from Utils.calculateCCOffset, a top-level
            // element at (120, 80) moves to (100, 50). Differences are truncated to int, and only
            // the group's direct items are shifted.
            int offsetX = (int) (((GraphicalLook) item).getPosition().x - offset.x);
            int offsetY = (int) (((GraphicalLook) item).getPosition().y - offset.y);
            ((GraphicalLook) item).setPosition(offsetX, offsetY);
        }

        // The new item is added to the parent and the CC Item removed as last settings.
        if (originalParent != null && originalParent.getIItems().contains(ccItem))
        {
            // Keep the position of the CC Item in its parent
            int location = originalParent.getIItems().indexOf(ccItem);
            // The box goes into the index the item held. If the parent is null or does not list
            // the item, the box is built but not inserted; "add child" notifies the parent's
            // listeners of the change.
            originalParent.removeIItem(ccItem);
            originalParent.addIItem(newTabbedBox, location);
            originalParent.firePropertyChange("add child", null, null);
        }

        //Once we have added the elements, the pagination settings must be copied
        Utils.reassociatePaginationItems(cc, tabItemGroup);

        // Clone custom component events
        EventsUtils.cloneEvents(cc, tabItemGroup);

        // Move the event targets from the custom component item to the new tabbed box item.
        EventsUtils.reTargetEvents(ccItem, newTabbedBox);

        //We remove the Item from the original Custom Component
        ccItem.getMaster().removeInstance(ccItem);

        // The master no longer lists the item; expandCustomComponents maps the item to the
        // returned box.
        return newTabbedBox;
    }


}
