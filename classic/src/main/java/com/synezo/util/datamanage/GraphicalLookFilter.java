/*
 * Prunes trees of graphical looks so they stop pointing at screens, business objects, variables
 * and looks that are not kept. Custom components become tabbed boxes, grid views are removed, and
 * category items are simplified. Form bindings, event actions, drop cases and expression values
 * that point outside the kept set are removed or cleared. pruneLooksWithMap maps every look to
 * itself, then runs the passes in a fixed order. Each pass rewrites map values: a replacement
 * look, or null for a removed look. The models themselves are changed in place through remove(),
 * setters and operations. With NOTHING every such reference is pruned; with DEFINED_BY_MAP a
 * reference survives when its target is a key of replaceMap.
 */
package com.synezo.util.datamanage;

import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.evc.model.actions.GridView;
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
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.evc.model.events.ExecEvent;
import com.synezo.evc.model.events.InsertIntoElementActionEvent;
import com.synezo.evc.model.events.ScreenNavigationEvent;
import com.synezo.evc.model.graph.GraphAware;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.operations.actions.general.RemoveAbstractItemOperation;
import com.synezo.siteXmlDef.Igu.model.AbstractIdentifiedModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GraphicalLookFilter {

    /**
     * Pass order matters. expandCustomComponents runs first so that the contents of new tabbed
     * boxes enter the map and are seen by every later pass. removeGridViews maps removed looks to
     * null. Later passes skip those null values through their instanceof or null checks, and treat
     * them as absent when they test membership.
     */
    private static List<GraphicalLook> pruneLooksWithMap(List<GraphicalLook> collection, MapDefinitionMode mapMode, Map<GraphAware, GraphAware> replaceMap) {
        // collect every look of the trees, each mapped to itself
        Map<GraphicalLook, GraphicalLook> clones = collectLookMap(collection);

        // Each pass returns the same map it was given, so these reassignments keep the same
        // object.
        clones = expandCustomComponents(clones, mapMode, replaceMap);
        clones = removeGridViews(clones, mapMode, replaceMap);
        clones = simplifyCategoryItems(clones, mapMode, replaceMap);
        // These three passes return nothing and only change the map's looks in place.
        clearPaginationGridViews(clones, mapMode, replaceMap);
        clearFormItemAttributes(clones, mapMode, replaceMap);
        pruneEventfulLooks(clones, mapMode, replaceMap);

        List<GraphicalLook> filteredLooks = new ArrayList<GraphicalLook>();

        // The result follows the input order. A root whose value became null, for example a
        // removed grid view, is left out, so the list can be shorter than collection. A converted
        // custom component root comes back as its tabbed box.
        for (GraphicalLook look : collection) {
            if (clones.containsKey(look) && clones.get(look) != null) {
                filteredLooks.add(clones.get(look));
            }
        }

        return filteredLooks;
    }

    /**
     * Passes a null replacement map. The passes read that map only when mapMode is DEFINED_BY_MAP.
     */
    public static List<GraphicalLook> pruneLooks(List<GraphicalLook> collection, MapDefinitionMode mapMode) {
        return pruneLooksWithMap(collection, mapMode, null);
    }

    /**
     * Wraps the single root in a list and returns the first entry of the pruned result.
     */
    public static GraphicalLook pruneLook(GraphicalLook gl, MapDefinitionMode mapMode) {
        List<GraphicalLook> collection = new ArrayList<GraphicalLook>();
        collection.add(gl);

        return pruneLooksWithMap(collection, mapMode, null).get(0);
    }

    /**
     * Only the keys of replaceMap are consulted, through containsKey. Its values are never read in
     * this class.
     */
    public static GraphicalLook pruneLookByMap(GraphicalLook gl, Map<GraphAware, GraphAware> replaceMap) {
        List<GraphicalLook> collection = new ArrayList<GraphicalLook>();
        collection.add(gl);

        return pruneLooksWithMap(collection, MapDefinitionMode.DEFINED_BY_MAP, replaceMap).get(0);
    }

    /**
     * Maps each look returned by Utils.getGraphicalLookList for every root to itself. A look
     * reached from two roots becomes a single key.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static Map<GraphicalLook, GraphicalLook> collectLookMap(List<GraphicalLook> collection) {
        Map<GraphicalLook, GraphicalLook> collectLookMap = new HashMap<GraphicalLook, GraphicalLook>();

        for (GraphicalLook look : collection) {
            List<GraphicalLook> lookList = (List<GraphicalLook>) (List) Utils.getGraphicalLookList(look, false);

            for (GraphicalLook l : lookList) {
                collectLookMap.put(l, l);
            }
        }

        return collectLookMap;
    }

    /**
     * Replaces each custom component whose master is not kept with a tabbed box built by
     * convertToTabbedBox. convertToTabbedBox frees the component's id along the way. After every
     * conversion is done, the new boxes' ids are freed and the components' ids are restored.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static Map<GraphicalLook, GraphicalLook> expandCustomComponents(Map<GraphicalLook, GraphicalLook> collection, MapDefinitionMode mapMode, Map<GraphAware, GraphAware> replaceMap) {

        List<TabbedBox> newTabbedBoxes = new ArrayList<TabbedBox>();

        // The loop walks a snapshot of the values because it puts new entries into the map while
        // iterating.
        List<GraphicalLook> clonesCollection = new ArrayList<GraphicalLook>(collection.values());

        List<CustomComponentItem> customComponentItemList = new ArrayList<CustomComponentItem>();

        for (GraphicalLook look : clonesCollection) {
            if (look instanceof CustomComponentItem) {
                CustomComponentItem customComponentItem = (CustomComponentItem) look;

                // Example: with DEFINED_BY_MAP and the master as a key of replaceMap, the
                // component stays as it is and keeps its map entry.
                if (mapMode == MapDefinitionMode.NOTHING || (mapMode == MapDefinitionMode.DEFINED_BY_MAP && !replaceMap.containsKey(customComponentItem.getMaster()))) {
                    TabbedBox tabbedBox = convertToTabbedBox(customComponentItem);
                    newTabbedBoxes.add(tabbedBox);
                    customComponentItemList.add(customComponentItem);

                    // The key stays the custom component while its value becomes the box. The
                    // box's own looks are added as self-mapped keys so later passes prune them
                    // too.
                    collection.put(customComponentItem, tabbedBox);
                    
                    for (GraphicalLook gl : (List<GraphicalLook>) (List) tabbedBox.getGraphicalLookList(false)) {
                        collection.put(gl, gl);
                    }
                }

            }
        }

        for (TabbedBox tabbedBox : newTabbedBoxes) {
            tabbedBox.freeId();
        }

        for (CustomComponentItem customComponentItem : customComponentItemList) {
            customComponentItem.restoreId();
        }

        return collection;
    }

    /**
     * Each grid view whose business object is not kept is mapped to null, together with every look
     * beneath it. It is then detached by running RemoveAbstractItemOperation with the parameters
     * that operation itself supplies.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static Map<GraphicalLook, GraphicalLook> removeGridViews(Map<GraphicalLook, GraphicalLook> collection, MapDefinitionMode mapMode, Map<GraphAware, GraphAware> replaceMap) {
        // Works from a snapshot taken before any entry is nulled, so looks inside an earlier
        // removed grid view are still visited.
        List<GraphicalLook> clonesCollection = new ArrayList<GraphicalLook>(collection.values());

        for (GraphicalLook look : clonesCollection) {
            if (look instanceof GridView) {
                GridView gridView = (GridView) look;

                if (mapMode == MapDefinitionMode.NOTHING || (mapMode == MapDefinitionMode.DEFINED_BY_MAP && !replaceMap.containsKey(gridView.getBusinessObject()))) {
                    List<GraphicalLook> toRemove = (List<GraphicalLook>) (List) Utils.getGraphicalLookList(gridView, false);
                    for (GraphicalLook gl : toRemove) {
                        collection.put(gl, null);
                    }

                    RemoveAbstractItemOperation op = new RemoveAbstractItemOperation(gridView);

                    op.doOperation(op.getParametersToShow());
                }
            }
        }

        return collection;
    }

    /**
     * Replaces each non-simple category item whose business object is not kept with the result of
     * Utils.transformIntoSimpleCategory.
     */
    private static Map<GraphicalLook, GraphicalLook> simplifyCategoryItems(Map<GraphicalLook, GraphicalLook> collection, MapDefinitionMode mapMode, Map<GraphAware, GraphAware> replaceMap) {
        List<GraphicalLook> clonesCollection = new ArrayList<GraphicalLook>(collection.values());

        for (GraphicalLook look : clonesCollection) {
            if (look instanceof CategoryItem && !(look instanceof SimpleCategoryItem)) {
                CategoryItem categoryItem = (CategoryItem) look;

                // A SelectBOAttribute names its business object directly. Other category items
                // take the parent of their object attribute.
                BusinessObject bo;
                if (categoryItem instanceof SelectBOAttribute) {
                    bo = ((SelectBOAttribute) categoryItem).getBusinessObject();
                } else {
                    bo = categoryItem.getObjectAttribute().getParent();
                }

                if (mapMode == MapDefinitionMode.NOTHING || (mapMode == MapDefinitionMode.DEFINED_BY_MAP && !replaceMap.containsKey(bo))) {
                    // The transformation runs before remove(), so it still sees the item in its
                    // place. The map value becomes the new item while the key stays the old one.
                    collection.put(categoryItem, Utils.transformIntoSimpleCategory(categoryItem));
                    categoryItem.remove();
                }
            }
        }

        return collection;
    }

    /**
     * This pass ignores mapMode and replaceMap. A pagination summary loses its data view when that
     * view is not among the surviving values, for example a grid view nulled by removeGridViews.
     */
    private static void clearPaginationGridViews(Map<GraphicalLook, GraphicalLook> collection, MapDefinitionMode mapMode, Map<GraphAware, GraphAware> replaceMap) {
        List<GraphicalLook> clonesCollection = new ArrayList<GraphicalLook>(collection.values());

        for (GraphicalLook look : clonesCollection) {
            if (look instanceof PaginationSummary) {
                PaginationSummary paginationItem = (PaginationSummary) look;

                // contains scans the whole list, so each check costs time linear in the number of
                // looks.
                if (paginationItem.getDataView() != null && !clonesCollection.contains(paginationItem.getDataView())) {
                    paginationItem.setDataView(null);
                }
            }
        }
    }

    /**
     * Unbinds form items from attributes whose business object is not kept.
     */
    private static void clearFormItemAttributes(Map<GraphicalLook, GraphicalLook> collection, MapDefinitionMode mapMode, Map<GraphAware, GraphAware> replaceMap) {
        List<GraphicalLook> clonesCollection = new ArrayList<GraphicalLook>(collection.values());

        for (GraphicalLook look : clonesCollection) {
            if (look instanceof IFormItem) {
                IFormItem formItem = (IFormItem) look;

                // Form items with no attribute are skipped, so getParent is never called on a null
                // attribute.
                if (formItem.getObjectAttribute() != null) {
                    if (mapMode == MapDefinitionMode.NOTHING || (mapMode == MapDefinitionMode.DEFINED_BY_MAP && !replaceMap.containsKey(formItem.getObjectAttribute().getParent()))) {
                        formItem.setObjectAttribute(null);
                    }
                }
            }
        }
    }

    /**
     * For each surviving look that fires events, prunes its drag-end drop cases and its event
     * actions. It then strips variable, mutable and object attribute values from each of its
     * expressions.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static void pruneEventfulLooks(Map<GraphicalLook, GraphicalLook> collection, MapDefinitionMode mapMode, Map<GraphAware, GraphAware> replaceMap) {

        // The values snapshot acts as the kept set handed to the helpers. Removed looks are null
        // in it, so membership tests treat them as absent.
        List<GraphicalLook> clonesCollection = new ArrayList<GraphicalLook>(collection.values());

        for (GraphicalLook look : clonesCollection) {
            // The null check skips looks removed by removeGridViews.
            if (look != null && look.isEventFirer()) {
                pruneEventCases(look.getEventFirer().getEvents(), clonesCollection, mapMode, replaceMap);
                // The returned lists are not used here. The pruning takes effect through each
                // element's remove().
                pruneEventActions(look.getEventFirer().getEventActions(), clonesCollection, mapMode, replaceMap);

                List<AbstractExpressionItem> expressionItemList = (List<AbstractExpressionItem>) (List) look.getEventFirer().getExpressions();

                for (AbstractExpressionItem expressionItem : expressionItemList) {
                    pruneVariableValues(expressionItem, mapMode, replaceMap);
                    pruneMutableValues(expressionItem, clonesCollection, mapMode, replaceMap);
                    pruneObjectAttributeValues(expressionItem, mapMode, replaceMap);
                }
            }
        }
    }

    /**
     * Returns a copy of elements minus the actions it removes, and each removed action is also
     * detached by remove(). Only the first matching branch applies, so the generic item checks run
     * just for actions that are not screen navigation, exec or insert actions.
     */
    public static List<EventAction> pruneEventActions(List<EventAction> elements, List<GraphicalLook> cloneList, MapDefinitionMode mapMode, Map<GraphAware, GraphAware> replaceMap) {
        List<EventAction> collection = new ArrayList<EventAction>();
        collection.addAll(elements);
        for (EventAction eventAction : elements) {

            if (eventAction instanceof ScreenNavigationEvent) {
                Screen screen = ((ScreenNavigationEvent) eventAction).getScreen();
                if (mapMode == MapDefinitionMode.NOTHING || (mapMode == MapDefinitionMode.DEFINED_BY_MAP && !replaceMap.containsKey(screen))) {
                    eventAction.remove();
                    collection.remove(eventAction);
                }
            } else if (eventAction instanceof ExecEvent) {
                // An exec action is pruned only when its value is FBOData whose target business
                // object is not kept. Any other value keeps the action.
                AbstractExpressionItem expressionValue = ((ExecEvent) eventAction).getValue();

                if (expressionValue instanceof FBOData) {
                    if (mapMode == MapDefinitionMode.NOTHING || (mapMode == MapDefinitionMode.DEFINED_BY_MAP && !replaceMap.containsKey(((FBOData) expressionValue).getTargetBusinessObject()))) {
                        eventAction.remove();
                        collection.remove(eventAction);
                    }
                }
            } else if (eventAction instanceof InsertIntoElementActionEvent) {
                Object targetContainer = ((InsertIntoElementActionEvent) eventAction).getTargetContainer();
                AbstractModel toInsert = ((InsertIntoElementActionEvent) eventAction).getItem();

                // an item group inside a tab is represented by its tab group
                if (targetContainer instanceof ItemGroup && ((ItemGroup) targetContainer).getItem() instanceof ItemTabGroup) {
                    targetContainer = ((ItemGroup) targetContainer).getItem();
                }

                // Both ends must survive. Example: if the target container survives but the item
                // to insert was nulled, the action is removed.
                if (!cloneList.contains(targetContainer) || !cloneList.contains(toInsert)) {
                    eventAction.remove();
                    collection.remove(eventAction);
                }
            } else if (eventAction.getItem() instanceof GraphicalLook && !cloneList.contains(eventAction.getItem())) {
                eventAction.remove();
                collection.remove(eventAction);
            } else if (eventAction.getItem() instanceof Variable) {
                if (mapMode == MapDefinitionMode.NOTHING || (mapMode == MapDefinitionMode.DEFINED_BY_MAP && !replaceMap.containsKey(eventAction.getItem()))) {
                    eventAction.remove();
                    collection.remove(eventAction);
                }
            }
        }

        return collection;
    }

    /**
     * Only ON_DRAG_END events are examined. The result holds their cases minus the drop cases
     * whose target is not in cloneList. Cases of other events are neither pruned nor returned.
     */
    public static List<EventCase> pruneEventCases(List<Event> events, List<GraphicalLook> cloneList, MapDefinitionMode mapMode, Map<GraphAware, GraphAware> replaceMap) {

        List<EventCase> collection = new ArrayList<EventCase>();

        for (Event event : events) {
            if (event.getType().equals(EventType.ON_DRAG_END)) {
                // Walks a copy of the event's case list rather than the event's own list while
                // cases are removed.
                List<EventCase> caseList = new ArrayList<EventCase>();
                caseList.addAll(event.getCases());

                collection.addAll(caseList);

                for (EventCase eventCase : caseList) {
                    if (eventCase instanceof DropEventCase) {
                        // A drop case with no target is kept.
                        if (((DropEventCase) eventCase).getDropTarget() != null && !cloneList.contains(((DropEventCase) eventCase).getDropTarget())) {
                            eventCase.remove();
                            collection.remove(eventCase);
                        }
                    }
                }
            }
        }

        return collection;
    }

    /**
     * Removes each variable reference in the expression whose variable is not kept.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static void pruneVariableValues(AbstractExpressionItem expressionItem, MapDefinitionMode mapMode, Map<GraphAware, GraphAware> replaceMap) {
        List<VariableExpressionValue> variableValueList = (List<VariableExpressionValue>) (List) expressionItem.collectVariables();

        for (VariableExpressionValue variableValue : variableValueList) {
            if (mapMode == MapDefinitionMode.NOTHING || (mapMode == MapDefinitionMode.DEFINED_BY_MAP && !replaceMap.containsKey(variableValue.getVariable()))) {
                variableValue.remove();
            }
        }
    }

    /**
     * Removes each object attribute value whose attribute's business object is not kept.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static void pruneObjectAttributeValues(AbstractExpressionItem expressionItem, MapDefinitionMode mapMode, Map<GraphAware, GraphAware> replaceMap) {
        List<ObjectAttributeExpressionValue> oaValueList = (List<ObjectAttributeExpressionValue>) (List) expressionItem.collectObjectAttributes();

        for (ObjectAttributeExpressionValue attributeValue : oaValueList) {
            if (mapMode == MapDefinitionMode.NOTHING || (mapMode == MapDefinitionMode.DEFINED_BY_MAP && !replaceMap.containsKey(attributeValue.getObjectAttribute().getParent()))) {
                attributeValue.remove();
            }
        }
    }

    /**
     * Mutable values held by a business object follow mapMode. Values held by anything else
     * survive only if their holder is in cloneList, whatever the mode.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static void pruneMutableValues(AbstractExpressionItem expressionItem, List<GraphicalLook> cloneList, MapDefinitionMode mapMode, Map<GraphAware, GraphAware> replaceMap) {
        List<MutableExpressionValue> mutableValueList = (List<MutableExpressionValue>) (List) expressionItem.collectMutableValues();

        for (MutableExpressionValue mutableValue : mutableValueList) {
            if (mutableValue.getMutableValue().getHolder() instanceof BusinessObject) {
                if (mapMode == MapDefinitionMode.NOTHING || (mapMode == MapDefinitionMode.DEFINED_BY_MAP && !replaceMap.containsKey(mutableValue.getMutableValue().getHolder()))) {
                    mutableValue.remove();
                }
            } else if (!cloneList.contains(mutableValue.getMutableValue().getHolder())) {
                mutableValue.remove();
            }
        }
    }

    /**
     * Builds a tabbed box in the component's parent group with one tab that holds a copy of the
     * master's item group. It then puts the box in the component's place and moves pagination and
     * events over to the copy and the box.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static TabbedBox convertToTabbedBox(CustomComponentItem customComponentItem) {
        // Size and position are copied before the component is changed or freed below.
        EVCDimension initialSize = new EVCDimension(customComponentItem.getSize());
        EVCPoint initialPosition = new EVCPoint(customComponentItem.getPosition());
        AbstractItemGroup parentItemGroup = customComponentItem.getParentItemGroup();
        ItemGroup itemGroup = customComponentItem.getMaster().getItemGroup();

        // The parent group is cast to ComponentContainer, so the parent must be one.
        TabbedBox tabbedBox = new TabbedBox((ComponentContainer) parentItemGroup);
        Tab tab = new Tab(tabbedBox);
        tab.setName(tab.getUserId());
        tabbedBox.setDefaultTab(tab);
        tabbedBox.setActiveTab(tab);

        // The copy is made for the tab's item tab group, and the master's group itself is left in
        // place.
        ItemGroup igCustomComp = itemGroup.copyFor(tab.getItemTabGroup());

        // The copied group is set to resize in all dimensions, and its own id is freed.
        igCustomComp.getLookNFeel().getDimensionStyle().setResizeDimension(DimensionStyle.ResizeProperties.ALL);
        igCustomComp.freeId();

        // give each cloned model an id derived from its original's user id
        List<AbstractIdentifiedModel> simpleIgCx = (List<AbstractIdentifiedModel>) (List) ((IItemGroupAdapter) igCustomComp).getIdentifiedModelList(false);
        // Pairs copied and original models by index, so both lists must list their models in the
        // same order. Each original model must also be a GraphicalLook for the cast to work.
        List<AbstractIdentifiedModel> simpleIg = (List<AbstractIdentifiedModel>) (List) ((IItemGroupAdapter) itemGroup).getIdentifiedModelList(false);
        for (int i = 0; i < simpleIgCx.size(); i++) {
            simpleIgCx.get(i).createIdFromId(((GraphicalLook) simpleIg.get(i)).getUserId());
        }
        // The component's id is freed only after the copied models have taken their ids from the
        // originals.
        customComponentItem.freeId();

        tab.getItemTabGroup().setItemGroup(igCustomComp);
        tab.getItemTabGroup().setCornerRadius(true);

        // The group gets the component's own size, not the master's.
        igCustomComp.setSize(initialSize);

        tabbedBox.setPosition(initialPosition);
        // Each item is shifted by an offset computed from the master, with the result truncated to
        // int. Example: an item at (120, 80) with an offset of (100, 50) moves to (20, 30).
        EVCPoint offset = Utils.calculateCCOffset(customComponentItem.getMaster());

        List<IItem> itemList = (List<IItem>) (List) igCustomComp.getIItems();

        for (IItem item : itemList) {
            int x = (int) (((GraphicalLook) item).getPosition().x - offset.x);
            int y = (int) (((GraphicalLook) item).getPosition().y - offset.y);

            ((GraphicalLook) item).setPosition(x, y);
        }

        // The box is added with the component as the second argument while the component is still
        // in the list. Only then is the component removed. If there is no parent, or the parent
        // does not list the component, the box is not inserted.
        if (parentItemGroup != null && parentItemGroup.getIItems().contains(customComponentItem)) {
            parentItemGroup.addIItem(tabbedBox, customComponentItem);
            parentItemGroup.removeIItem(customComponentItem);
        }

        // Pagination links and events move from the master's group to the copy. Events aimed at
        // the component are retargeted to the box before the component is dropped from its
        // master's instances.
        Utils.reassociatePaginationItems(itemGroup, igCustomComp);
        EventsUtils.cloneEvents(itemGroup, igCustomComp);
        EventsUtils.reTargetEvents(customComponentItem, tabbedBox);
        customComponentItem.getMaster().removeInstance(customComponentItem);

        return tabbedBox;
    }
}
