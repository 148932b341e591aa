/*
 * Moves a selection of items out of their containers into a new group item, and moves them back on
 * undo. doOperation picks the container that will receive the group and lets the subclass prepare.
 * It then records each item's positions, buckets the items by former container and calls redo.
 * redo places and sizes the group from the recorded absolute coordinates, rewrites item positions
 * relative to the group, moves the items in and inserts the group into the target container.
 * Subclasses supply the group look and its entry list, plus hooks run at the start of doOperation
 * and undo and near the end of redo.
 */
package com.synezo.evc.operations.actions.general;

import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemContainer;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.items.abstracts.BoundedItem;
import com.synezo.evc.model.lookAndFeel.CssStyle.CssStylePropertyType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.Pair;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.MultiItemOperation;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbstractGroupOperation extends MultiItemOperation {

    /**
     * Container that receives the group: the items' shared parent, or the canvas item group when
     * they come from different parents. It is set by doOperation and reused by redo and undo.
     */
    protected IItemContainer targetContainer;
    /**
     * Absolute top-left corner of each item's rotated bounds; computeTopLeft takes the group
     * origin from these.
     */
    private Hashtable<IItem, EVCPoint> topLeftByItem;
    /**
     * Absolute position of each item before grouping; shiftPositions subtracts the group origin
     * from a copy of it.
     */
    private Hashtable<IItem, EVCPoint> absolutePositions;
    /**
     * One entry per former container, filled in depth order by moveItemsAndGetIndex and replayed
     * in reverse by restoreParentChildren.
     */
    private List<HashEntry> parentEntries;
    /**
     * Position each item had relative to its own container before grouping, set back by undo.
     */
    private Hashtable<IItem, EVCPoint> originalPositions;
    /**
     * Selected items bucketed by the container they had when doOperation ran.
     */
    Hashtable<IItemContainer, List<IItem>> itemsByContainer;
    private IItem groupItem;
    private List<EventAction> eventActions;

    public AbstractGroupOperation(AbstractModel absModel) {
        super(absModel);
        // The operated model is cast to IItem here and to GraphicalLook in findCommonContainer, so
        // it must implement both.
        groupItem = (IItem) absModel;
        topLeftByItem = new Hashtable<IItem, EVCPoint>();
        absolutePositions = new Hashtable<IItem, EVCPoint>();
        parentEntries = new ArrayList<HashEntry>();
        originalPositions = new Hashtable<IItem, EVCPoint>();
        itemsByContainer = new Hashtable<IItemContainer, List<IItem>>();
        eventActions = new ArrayList<EventAction>();
    }

    @Override
    public List getParametersToShow() {
        return new ArrayList();
    }

    /**
     * Returns the first item's parent if every item shares it. At the first item with a different
     * parent it switches to the canvas item group of the group model and stops looking. With no
     * items it returns null.
     */
    private IItemContainer findCommonContainer() {
        IItemContainer current = null;
        for (IItem item : getOperationItems()) {
            IItemContainer parent = ((GraphicalLook) item).getContainerParent();
            if (current == null) {
                current = parent;
            } else if (parent != current) {
                current = ((GraphicalLook) groupItem).getCanvasObject().getItemGroup();
                break;
            }
        }
        return current;
    }

    @Override
    public int doOperation(List<OperationParameter> parameters) {
        // Must run before redo, which positions the group relative to this container and inserts
        // it there.
        targetContainer = findCommonContainer();

        this.prepareOperation();

        // Positions are captured here, before anything moves, because redo, shiftPositions and
        // undo read these recorded values rather than the items' current ones.
        for (IItem item : getOperationItems()) {
            IItemContainer container = ((GraphicalLook) item).getContainerParent();
            if (item instanceof GraphicalLook) {
                recordItemPosition(item);
            }

            addToContainerMap(item, container);
        }


        // The first execution goes through redo, so the initial grouping and a later redo share
        // one path.
        return redo();
    }

    @Override
    public int undo() {

        this.prepareUndo();

        // Children go back to their former containers first, then their old relative positions are
        // set, and only then is the emptied group taken out of the target container.
        restoreParentChildren();

        restoreOriginalPositions();

        targetContainer.removeIItem((IItem) this.getGroupLook());
        ((IItem) this.getGroupLook()).remove();

        addUndoProperty(new PropertyChangeRecord(this.targetContainer,
                "remove child"));
        return 0;
    }

    @Override
    public boolean canRedo() {
        return true;
    }

    @Override
    public int redo() {

        // Example: rotated-bounds corners at (120, 80) and (150, 60) give a group origin of (120,
        // 60); an item whose absolute position was (150, 60) is then set to (30, 0) inside the
        // group.
        EVCPoint topLeft = computeTopLeft();
        shiftPositions(topLeft);
        // A canvas takes the absolute origin as is. Any other container gets it relative to its
        // own absolute position, e.g. origin (120, 60) in a container at (100, 50) becomes (20,
        // 10).
        if (!(targetContainer instanceof AbstractCanvas)) {
            EVCPoint position = ((GraphicalLook) targetContainer).getLookNFeel().getPosition();
            Utils.calculateAbsolutePosition(position, (AbstractModel) targetContainer);

            topLeft.x -= position.x;
            topLeft.y -= position.y;
        }
        this.getGroupLook().setPosition(topLeft);
        addRedoProperty(new PropertyChangeRecord(this.getGroupLook(),
                CssStylePropertyType.P_POSITIONING_STYLE.getName(), null, topLeft));

        EVCDimension groupSize = computeGroupSize();
        this.getGroupLook().setSize(groupSize);
        addRedoProperty(new PropertyChangeRecord(this.getGroupLook(),
                CssStylePropertyType.P_DIMENSION_STYLE.getName(), null, groupSize));

        // A non-negative result is the index in the single former parent at which to insert the
        // group; -1 means the items came from several parents and the group is appended.
        int af = moveItemsIntoGroup();

        // Example: for children [A, B, C] with A and B selected, each is found at index 0 as they
        // are removed one by one, so the group goes to index 0, giving [group, C].
        if (af >= 0) {
            targetContainer.addIItem(
                    (IItem) this.getGroupLook(), af >= 0 ? af : 0);
        } else {
            targetContainer.addIItem((IItem) this.getGroupLook());
        }

        addRedoProperty(new PropertyChangeRecord(this.targetContainer,
                "add child"));

        // Each BoundedItem now in the group gets a layout change record.
        for (IItem item : getGroupEntries().getIItemList()) {
            if (item instanceof BoundedItem) {
                addRedoProperty(new PropertyChangeRecord(item,
                        "_layout"));
            }
        }

        finishRedo();

        // Called last, once the group has its position, size and children.
        this.getGroupLook().notifyResize();

        return 0;
    }

    protected abstract void prepareUndo();

    protected abstract void finishRedo();

    protected abstract void prepareOperation();

    protected abstract GraphicalLook getGroupLook();

    protected abstract AbstractItemGroup getGroupEntries();

    /**
     * Overridable source of the items used by findCommonContainer, doOperation, computeGroupSize
     * and restoreOriginalPositions; shiftPositions reads getItems directly.
     */
    protected List<IItem> getOperationItems() {
        return getItems();
    }

    protected EVCPoint computeTopLeft() {
        // Starts at Integer.MAX_VALUE on both axes so the first recorded corner always replaces
        // it; with nothing recorded the result stays at that value.
        EVCPoint topLeft = new EVCPoint(Integer.MAX_VALUE, Integer.MAX_VALUE);
        for (EVCPoint itemTopLeft : topLeftByItem.values()) {
            if (itemTopLeft.x < topLeft.x) {
                topLeft.x = itemTopLeft.x;
            }
            if (itemTopLeft.y < topLeft.y) {
                topLeft.y = itemTopLeft.y;
            }
        }
        return topLeft;
    }

    protected EVCDimension computeGroupSize() {
        return GroupContainer.calculateGroupSize(getOperationItems());
    }

    protected void shiftPositions(EVCPoint topLeft) {
        for (int i = 0; i < getItems().size(); i++) {
            IItem item = (IItem) getItems().get(i);
            // A copy is shifted so the recorded absolute position stays intact for a redo after
            // undo.
            EVCPoint itemPos = absolutePositions.get(item).getCopy();
            if (item instanceof GraphicalLook) {
                itemPos.x -= topLeft.x;
                itemPos.y -= topLeft.y;
                ((GraphicalLook) item).setPosition(itemPos);
            }
        }
    }

    /**
     * Record and keep track of all positions of an item before the
     * GroupOperation moves it.
     *
     * @param item
     */
    protected void recordItemPosition(IItem item) {
        // Three values are kept. The absolute bounding-box corner fixes the group origin, the
        // relative position is used by undo, and the absolute position is used by shiftPositions.
        // The item's bounding box as it is drawn, rotation included.
        com.synezo.evc.model.Bounds itemBounds = ((GraphicalLook) item).getRotatedBounds();
        // The bounds are truncated to int, e.g. a corner at (12.7, 4.2) becomes (12, 4), before
        // being made absolute through the item's ancestors.
        EVCPoint itemTopLeft = new EVCPoint((int) itemBounds.x, (int) itemBounds.y);
        Utils.calculateAbsolutePosition(itemTopLeft, (AbstractModel) item);
        topLeftByItem.put(item, itemTopLeft);
        // Stored as returned by the look, while the absolute position below is computed on a copy.
        originalPositions.put(item, ((GraphicalLook) item).getLookNFeel().getPosition());

        EVCPoint absPos = ((GraphicalLook) item).getLookNFeel().getPosition().getCopy();
        Utils.calculateAbsolutePosition(absPos, (AbstractModel) item);
        absolutePositions.put(item, absPos);
    }

    /**
     * Sets back the positions from recordItemPosition, which are relative to each item's former
     * container; undo calls this after restoreParentChildren has returned the items there.
     */
    protected void restoreOriginalPositions() {
        for (IItem item : getOperationItems()) {
            EVCPoint oldPos = originalPositions.get(item);
            if (item instanceof GraphicalLook) {
                ((GraphicalLook) item).setPosition(oldPos);
                addUndoProperty(new PropertyChangeRecord(item,
                        CssStylePropertyType.P_POSITIONING_STYLE.getName()));
            }
        }
    }

    /**
     * Creates the list on a container's first item; later items are appended in selection order,
     * which moveItemsAndGetIndex then replaces by the container's child order.
     */
    protected void addToContainerMap(IItem item, IItemContainer container) {
        List<IItem> containedItems;
        if (!itemsByContainer.containsKey(container)) {
            containedItems = new ArrayList<IItem>();
        } else {
            containedItems = itemsByContainer.get(container);
        }
        containedItems.add(item);
        itemsByContainer.put(container, containedItems);
    }

    protected void restoreParentChildren() {
        // Containers are replayed deepest first, the reverse of the order used when grouping.
        // Within one container items come back in child order, so a recorded previous sibling that
        // was itself grouped is already back: for [A, B, C] with B and C grouped, B returns after
        // A, then C after B.
        for (int i = parentEntries.size() - 1; i >= 0; i--) {
            IItemContainer container = parentEntries.get(i).getContainer();
            for (Pair oldAndNew : parentEntries.get(i).getItemPairs()) {
                IItem child = (IItem) oldAndNew.getFirst();
                IItem previousSibling = (IItem) oldAndNew.getSecond();

                getGroupEntries().removeIItem(child);

                addUndoProperty(new PropertyChangeRecord(getGroupEntries(),
                        "remove child"));

                // Resets the parent group, mirroring the setParentItemGroup call made when the
                // child entered the group.
                child.setParentItemGroup(container.itemGroup());
                container.addIItem(child, previousSibling);

                addUndoProperty(new PropertyChangeRecord(container,
                        "add child"));

            }
        }
    }

    protected int moveItemsIntoGroup() {
        // Cleared first so a redo after undo records only the current run's entries.
        parentEntries.clear();
        return moveItemsAndGetIndex(itemsByContainer);
    }

    private int moveItemsAndGetIndex(Hashtable<IItemContainer, List<IItem>> itemsByOldParent) {
        int addIndex = 0;
        int maxIndex = 0;

        // Shallower containers are handled first.
        Object[] oldParentsWithDepth = sortContainersByDepth(itemsByOldParent);

        for (int i = 0; i < oldParentsWithDepth.length; i++) {

            IItemContainer oldParent = (IItemContainer) ((Map.Entry) oldParentsWithDepth[i]).getKey();
            List<IItem> selectedIItems = itemsByOldParent.get(oldParent);

            // Rebuilt in the container's own child order, so the group keeps the items' stacking
            // order whatever the selection order, and the sibling pairs match what
            // restoreParentChildren replays.
            List<IItem> orderedItems = new ArrayList<IItem>();
            for (IItem child : oldParent.getIItems()) {
                if (selectedIItems.contains(child)) {
                    orderedItems.add(child);
                }
            }

            List<Pair> oldParentTable = new ArrayList<Pair>();

            // Each item is paired with the sibling just before it, read before any item is
            // removed; an item at index 0 gets null.
            for (IItem item : orderedItems) {
                int oldParentIndex = item.getParentItemGroup().getIItemPosition(item);
                if (oldParentIndex > 0) {
                    IItem previousBrother = oldParent.getIItems().get(oldParentIndex - 1);
                    oldParentTable.add(new Pair(item, previousBrother));
                } else {
                    oldParentTable.add(new Pair(item, null));
                }

            }

            // Only the first item is passed to Utils.getFirerContainerParent; a non-null result
            // gets one child-order change record per container.
            IItemContainer upperContainerParent = null;
            if (orderedItems.size() > 0) {
                upperContainerParent = Utils.getFirerContainerParent(orderedItems.get(0));

            }
            for (IItem item : orderedItems) {
                getGroupEntries().addIItem(item);
                addRedoProperty(new PropertyChangeRecord(getGroupEntries(), "add child"));

                item.setParentItemGroup(getGroupEntries());
                // Indexes are read while earlier picks are already removed, so they shift down as
                // the loop goes; the largest is kept.
                addIndex = oldParent.getIItems().indexOf(item);
                if (addIndex > maxIndex) {
                    maxIndex = addIndex;
                }
                oldParent.removeIItem(item);
                addRedoProperty(new PropertyChangeRecord(oldParent,
                        "remove child"));

            }

            if (upperContainerParent != null) {
                addRedoProperty(new PropertyChangeRecord(upperContainerParent,
                        "children_order_change"));
            }

            parentEntries.add(new HashEntry(oldParent, oldParentTable));
        }

        // With several former containers no single index applies, so -1 tells redo to append.
        if (oldParentsWithDepth.length > 1) {
            return -1;
        }
        return maxIndex;
    }

    private Object[] sortContainersByDepth(
            Hashtable<IItemContainer, List<IItem>> itemsByOldParent) {
        // Each container's depth is the size of Utils.findParents for it.
        Map<IItemContainer, Comparable> unsorted = new HashMap<IItemContainer, Comparable>();

        for (Enumeration<IItemContainer> keys = itemsByOldParent.keys(); keys.hasMoreElements(); ) {
            IItemContainer nextElement = keys.nextElement();
            List<?> parents = Utils.findParents((AbstractModel) nextElement);
            unsorted.put(nextElement, parents.size());
        }
        Set entries = unsorted.entrySet();
        Object ea[] = entries.toArray();
        // Ascending depth; containers of equal depth keep HashMap iteration order, which is
        // unspecified.
        Arrays.sort(ea, new Comparator() {
            @SuppressWarnings("unchecked")
            public int compare(Object o1, Object o2) {
                Map.Entry e1 = (Map.Entry) o1;
                Map.Entry e2 = (Map.Entry) o2;
                return ((Comparable) e1.getValue()).compareTo(e2.getValue());
            }
        });
        return ea;
    }

    @Override
    public List<AbstractModel> getSelectionModels() {
        List<AbstractModel> models = new ArrayList<AbstractModel>();
        // After grouping, the group look is the selection.
        models.add(getGroupLook());
        return models;
    }

    /**
     * Former container of grouped items, with each item and the sibling
     * that preceded it there.
     */
    class HashEntry {
        private final IItemContainer container;
        private final List<Pair> itemPairs;

        HashEntry(IItemContainer container, List<Pair> itemPairs) {
            this.container = container;
            this.itemPairs = itemPairs;
        }

        IItemContainer getContainer() {
            return container;
        }

        List<Pair> getItemPairs() {
            return itemPairs;
        }
    }
}
