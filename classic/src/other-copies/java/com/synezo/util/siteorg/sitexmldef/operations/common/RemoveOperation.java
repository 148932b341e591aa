/*
 * Removes a graphical model together with its subtree and keeps what is needed to put it back.
 * remove2 saves and detaches, in turn, the event actions that target the subtree, mutable
 * expression values, grid views, pagination items, form items, custom components, requirement
 * links and comments, then removes the root item and adjusts its parent group. restore2 replays
 * these steps in reverse order from the same saved lists and maps. Because that state lives on the
 * instance, restore2 must run on the instance whose remove2 it undoes, and each remove step clears
 * its list first. Redo and undo property records are gathered along the way and merged with those
 * of any ungroup that was run.
 */
package com.synezo.util.siteorg.sitexmldef.operations.common;

import com.synezo.evc.igu.swtwidgets.ControlRegistry;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.GridView;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.PaginationItems;
import com.synezo.evc.model.actions.interfaces.IFormItem;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.businessLogic.PropertyHolder;
import com.synezo.evc.model.businessLogic.ExpressionProperty;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.items.abstracts.BoundedItem;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.actions.UngroupOperation;
import com.synezo.siteXmlDef.Igu.model.AbstractIdentifiedModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.siteXmlDef.Igu.model.ICommentable;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.Igu.model.comments.RootComment;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementVersionModel;
import com.synezo.util.Pair;
import com.synezo.util.datamanage.EventsUtils;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The Class RemoveOperation.
 */
public abstract class RemoveOperation extends Operation {


    /**
     * Each list below holds what one remove step detached, so the matching restore step can
     * reattach the same objects.
     */
    private List<GridView> dataViews = null;
    private List<PaginationItems> paginationItems = null;
    private List<EventAction> eventActions = null;
    private List<MutableExpressionValue> mutableValues = null;
    private List<IFormItem> formItems = null;
    private List<CustomComponentItem> customComponentItems = null;
    /**
     * Maps each removed commentable to the requirement versions whose element was set to null, so
     * that reattachComments can point them back.
     */
    private HashMap<ICommentable, List<RequirementVersionModel>> requirementsByCommentable;
    /**
     * Holds every comment of each commentable, but only RootComment entries had their component
     * cleared.
     */
    private HashMap<ICommentable, List<Comment>> commentsByCommentable;
    /**
     * Set only when the removal leaves the parent group with exactly one child; once set it is
     * used by restoreGroupContainer and by both merged property lists.
     */
    private UngroupOperation ungroupOperation;
    /**
     * Copies of the positions of the group's children and of the group itself, taken before the
     * bounds are recalculated.
     */
    private List<Pair<IItem, EVCPoint>> originalPositions;

    /**
     * Instantiates a new removes the operation.
     *
     * @param focusModel the focus model
     */
    public RemoveOperation(AbstractModel focusModel) {
        // Every collection starts empty, so any restore step that runs before a remove finds
        // nothing to reattach.
        super(focusModel);
        dataViews = new ArrayList<GridView>();
        paginationItems = new ArrayList<PaginationItems>();
        eventActions = new ArrayList<EventAction>();
        mutableValues = new ArrayList<MutableExpressionValue>();
        formItems = new ArrayList<IFormItem>();
        customComponentItems = new ArrayList<CustomComponentItem>();
        requirementsByCommentable = new HashMap<ICommentable, List<RequirementVersionModel>>();
        commentsByCommentable = new HashMap<ICommentable, List<Comment>>();
        originalPositions = new ArrayList<Pair<IItem, EVCPoint>>();
    }

    /**
     * To graphical look.
     *
     * @param focusModel the focus model
     * @return the graphical look
     */
    protected GraphicalLook toGraphicalLook(AbstractModel focusModel) {
        // Returns null for any model that is not a GraphicalLook, and then remove2 and restore2 do
        // nothing.
        GraphicalLook item = null;
        if (focusModel instanceof GraphicalLook) {
            item = (GraphicalLook) focusModel;
        }
        return item;
    }

    /**
     * Remove2.
     *
     * @param focusModel the focus model
     */
    protected void remove2(AbstractModel focusModel) {
        // The steps run in a fixed order: event references, id, then each kind of inner part, then
        // comments, and last the root item itself. restore2 undoes them in the opposite order.
        GraphicalLook rootItem = toGraphicalLook(focusModel);
        List<GraphicalLook> allChildren = null;
        if (rootItem != null) {
            EventsUtils.removeEventsReferences(rootItem);
            // This list drives every detach step below; notifyRemovedElements also gets the root
            // if the list does not contain it.
            allChildren = Utils.getGraphicalLookList(rootItem, false);
            freeModelId(focusModel);
            removeTargetEventActions(allChildren);
            detachMutableValues(allChildren);
            removeDataViews(rootItem, allChildren);
            removePaginationItems(rootItem, allChildren);
            removeFormItems(rootItem, allChildren);
            removeCustomComponents(rootItem, allChildren);

            // A separate list is built so that adding focusModel leaves allChildren unchanged for
            // the loop below; the contains check keeps the root from being processed twice.
            List<AbstractModel> elementsRemoved = new ArrayList<AbstractModel>();
            elementsRemoved.addAll(allChildren);
            if (!elementsRemoved.contains(focusModel)) {
                elementsRemoved.add(focusModel);
            }
            notifyRemovedElements(elementsRemoved);

            // Only BoundedItem children have their control registrations dropped by uuid.
            for (GraphicalLook child : allChildren) {
                if (child instanceof BoundedItem) {
                    ControlRegistry.getInstance().unregisterAll(child.getUuid());
                }
            }

            // The item is removed only after all its parts are detached, and a "remove child" redo
            // record is added for its container. The parent group is handled afterwards, so
            // prepareGroupContainer counts the group's children as remove() left them.
            if (rootItem instanceof IItem) {
                ((IItem) rootItem).remove();
                addRedoProperty(new PropertyChangeRecord(rootItem.getContainerParent(),
                        "remove child"));
                if (((IItem) rootItem).getParentItemGroup() instanceof GroupContainer) {
                    prepareGroupContainer(((GroupContainer) ((IItem) rootItem).getParentItemGroup()));
                }
            }
        }
    }

    /**
     * Only an AbstractIdentifiedModel has an id to free; other models are ignored.
     */
    protected void freeModelId(AbstractModel model) {
        if (model instanceof AbstractIdentifiedModel) {
            AbstractIdentifiedModel identifiedModel = (AbstractIdentifiedModel) model;
            identifiedModel.freeId();
        }
    }

    /**
     * Restore2.
     *
     * @param focusModel the focus model
     */
    protected void restore2(AbstractModel focusModel) {
        // Restores the item first, then its comments, then the detached parts in reverse of their
        // removal, and ends with event references and the model id.
        GraphicalLook rootItem = toGraphicalLook(focusModel);
        if (rootItem != null) {
            if (rootItem instanceof IItem) {
                ((IItem) rootItem).restore();
                addUndoProperty(new PropertyChangeRecord(rootItem.getContainerParent(),
                        "add child"));
                if (((IItem) rootItem).getParentItemGroup() instanceof GroupContainer) {
                    restoreGroupContainer(((GroupContainer) ((IItem) rootItem).getParentItemGroup()));
                }
            }

            reattachComments();

            restoreCustomComponents();
            restoreFormItems();
            restorePaginationItems();
            restoreDataViews();
            restoreMutableValues();
            restoreEventActions();
            EventsUtils.restoreEventsReferences(rootItem);
            restoreModelId(rootItem);
        }
    }

    /**
     * Counterpart of freeModelId and likewise limited to AbstractIdentifiedModel.
     */
    protected void restoreModelId(AbstractModel model) {
        if (model instanceof AbstractIdentifiedModel) {
            AbstractIdentifiedModel identifiedModel = (AbstractIdentifiedModel) model;
            identifiedModel.restoreId();
        }
    }

    /**
     * Removes the target event actions.
     *
     * @param allChildren the all children
     */
    protected void removeTargetEventActions(List<GraphicalLook> allChildren) {
        // Clearing first means only the actions of this removal are kept.
        eventActions.clear();
        for (GraphicalLook item : allChildren) {
            if (!item.getTargetEventActions().isEmpty()) {
                List eventActionsTemp = item.getTargetEventActions();
                // The loop runs from the last index down, so it still works if removing an action
                // makes this list shorter.
                for (int i = eventActionsTemp.size() - 1; i >= 0; i--) {
                    EventAction ee = (EventAction) eventActionsTemp.get(i);
                    eventActions.add(ee);
                    // Si esborrem un event action, cal refrescar el nom de l'objecte relacionat; també en fer "undo".
                    GraphicalLook item2 = null;
                    // Es comprova si existeix l'event i el seu model
                    if (ee.getEvent() != null && ee.getEvent().getModel() != null) {
                        // The owning item is read before ee.remove() runs.
                        item2 = ee.getEvent().getModel().getItem();
                    }
                    ee.remove();
                    // Owners inside the removed subtree are skipped. For example, an action from
                    // an event on a form that survives, targeting a deleted button, adds one
                    // "_name" redo record for that form.
                    if (item2 != null && !allChildren.contains(item2)) {
                        addRedoProperty(new PropertyChangeRecord(item2, "_name"));
                    }
                }
            }
        }
    }

    /**
     * Restore event actions.
     */
    protected void restoreEventActions() {
        // Restores actions in the reverse of their saved order. Unlike the remove step it does not
        // filter against the subtree, so every owner found gets a "_name" undo record. The list is
        // cleared afterwards, so a second call does nothing.
        for (int i = eventActions.size() - 1; i >= 0; i--) {
            EventAction eventAction = eventActions.get(i);
            eventAction.restore();
            if (eventAction.getEvent() != null && eventAction.getEvent().getModel() != null) {
                GraphicalLook item = eventAction.getEvent().getModel().getItem();
                if (item != null) {
                    addUndoProperty(new PropertyChangeRecord(item, "_name"));
                }
            }
        }
        eventActions.clear();


    }

    /**
     * Removes the data views.
     *
     * @param rootItem    the root item
     * @param allChildren the all children
     */
    protected void removeDataViews(GraphicalLook rootItem, List<GraphicalLook> allChildren) {
        // The equals check leaves out the root: when a GridView is itself the removed root, it is
        // not saved or detached here.
        dataViews.clear();

        for (GraphicalLook item : allChildren) {
            if (item instanceof GridView && !item.equals(rootItem)) {
                GridView dataView = (GridView) item;
                dataViews.add(dataView);
                dataView.removeReferences();

                // Besides its own references, the view is also taken off its business object, and
                // restoreDataViews adds it back with addListListado.
                dataView.getBusinessObject().removeListado(dataView);
            }
        }
    }

    /**
     * Restore data views.
     */
    protected void restoreDataViews() {
        // The list is not cleared after restoring; the next removeDataViews clears it.
        for (int i = dataViews.size() - 1; i >= 0; i--) {
            GridView dataView = dataViews.get(i);
            dataView.restoreReferences();

            dataView.getBusinessObject().addListListado(dataView);
        }
    }


    /**
     * Removes the pagination items.
     *
     * @param rootItem    the root item
     * @param allChildren the all children
     */
    protected void removePaginationItems(GraphicalLook rootItem, List<GraphicalLook> allChildren) {
        // Same pattern as removeDataViews, but only references are dropped and nothing is taken
        // off a business object.
        paginationItems.clear();

        for (GraphicalLook item : allChildren) {
            if (item instanceof PaginationItems && !item.equals(rootItem)) {
                PaginationItems dataViewBrowsing = (PaginationItems) item;
                paginationItems.add(dataViewBrowsing);
                dataViewBrowsing.removeReferences();
            }

        }
    }

    /**
     * Restore pagination items.
     */
    protected void restorePaginationItems() {
        // Reverse of the saved order; the list is kept until the next removePaginationItems.
        for (int i = paginationItems.size() - 1; i >= 0; i--) {
            PaginationItems dataViewBrowsing = paginationItems.get(i);
            dataViewBrowsing.restoreReferences();
        }
    }


    /**
     * Removes the form items.
     *
     * @param rootItem    the root item
     * @param allChildren the all children
     */
    protected void removeFormItems(GraphicalLook rootItem, List<GraphicalLook> allChildren) {
        // Leaves out the root and saves every other IFormItem in the subtree before dropping its
        // references.
        formItems.clear();

        for (GraphicalLook item : allChildren) {
            if (item instanceof IFormItem && !item.equals(rootItem)) {
                IFormItem formItem = (IFormItem) item;
                formItems.add(formItem);
                formItem.removeReferences();
            }

        }
    }

    /**
     * Restore form items.
     */
    protected void restoreFormItems() {
        // Reverse of the saved order; the list is not cleared here.
        for (int i = formItems.size() - 1; i >= 0; i--) {
            IFormItem formItem = formItems.get(i);
            formItem.restoreReferences();
        }
    }


    /**
     * Removes the custom components.
     *
     * @param rootItem    the root item
     * @param allChildren the all children
     */
    protected void removeCustomComponents(GraphicalLook rootItem, List<GraphicalLook> allChildren) {
        // Custom components are taken off their master here, and restoreCustomComponents adds them
        // back with addToMaster.
        customComponentItems.clear();

        for (GraphicalLook item : allChildren) {
            if (item instanceof CustomComponentItem && !item.equals(rootItem)) {
                CustomComponentItem item2 = (CustomComponentItem) item;
                customComponentItems.add(item2);
                item2.removeFromMaster();
            }

        }
    }

    /**
     * Restore custom component items.
     */
    protected void restoreCustomComponents() {
        // Reverse of the saved order; the list is not cleared here.
        for (int i = customComponentItems.size() - 1; i >= 0; i--) {
            CustomComponentItem item = customComponentItems.get(i);
            item.addToMaster();
        }
    }

    /**
     * Both maps are cleared, so they describe only this removal. A single "delete_element" redo
     * record is added to the project if any requirement version or RootComment was detached.
     */
    protected void notifyRemovedElements(List<AbstractModel> elementsRemoved) {
        requirementsByCommentable.clear();
        commentsByCommentable.clear();
        boolean requirementOrCommentWasDeleted = false;
        for (AbstractModel model : elementsRemoved) {
            if (model.isCommentable()) {
                if (detachComments(model.getCommentable())) {
                    requirementOrCommentWasDeleted = true;
                }
            }
        }
        if (requirementOrCommentWasDeleted) {
            // model is not the loop variable, whose scope has ended, but the member visible from
            // the type hierarchy, so the project is looked up from that model.
            EVCProjectModel globalModel = Utils.getProjectFromAbstractModel(model);
            if (globalModel != null) {
                addRedoProperty(new PropertyChangeRecord(globalModel, "delete_element",
                        model, null));
            }
        }
    }

    /**
     * Returns true if the component had at least one requirement version or at least one
     * RootComment. For example, two requirement versions and one plain comment give true, both
     * requirements have their element set to null, and the comment is stored unchanged; a single
     * plain comment alone gives false.
     */
    private boolean detachComments(ICommentable component) {
        boolean requirementOrCommentWasDeleted = false;
        List<RequirementVersionModel> requirements = new ArrayList<RequirementVersionModel>();
        requirementsByCommentable.put(component, requirements);
        // Each map value is a list of versions, and they are all gathered into one list.
        Iterator it = component.getRequirementVersions().values().iterator();
        while (it.hasNext()) {
            for (RequirementVersionModel requirementVersionModel : (List<RequirementVersionModel>) it.next()) {
                requirementVersionModel.setElement(null);
                requirements.add(requirementVersionModel);
                requirementOrCommentWasDeleted = true;
            }
        }
        List<Comment> comments = new ArrayList<Comment>();
        commentsByCommentable.put(component, comments);
        // Every comment is stored, but only a RootComment is unlinked from its component.
        for (Comment theComment : (Collection<Comment>) (Collection) component.getComments().values()) {
            if (theComment instanceof RootComment) {
                ((RootComment) theComment).setComponent(null);
                requirementOrCommentWasDeleted = true;
            }
            comments.add(theComment);
        }
        return requirementOrCommentWasDeleted;
    }

    /**
     * Replays the maps filled by the last notifyRemovedElements without clearing them, and adds a
     * "create_element" undo record when anything was relinked.
     */
    protected void reattachComments() {
        boolean requirementOrCommentWasDeleted = false;
        for (ICommentable component : requirementsByCommentable.keySet()) {
            for (RequirementVersionModel requirementVersionModel : requirementsByCommentable.get(component)) {
                requirementVersionModel.setElement(component);
                requirementOrCommentWasDeleted = true;
            }
        }
        for (ICommentable component : commentsByCommentable.keySet()) {
            for (Comment theComment : commentsByCommentable.get(component)) {
                if (theComment instanceof RootComment) {
                    ((RootComment) theComment).setComponent(component);
                    requirementOrCommentWasDeleted = true;
                }
            }
        }
        if (requirementOrCommentWasDeleted) {
            EVCProjectModel globalModel = Utils.getProjectFromAbstractModel(model);
            if (globalModel != null) {
                addUndoProperty(new PropertyChangeRecord(globalModel, "create_element",
                        model, null));
            }
        }
    }


    /**
     * Detach mutable values.
     *
     * @param innerItems the inner items
     */
    public void detachMutableValues(List<GraphicalLook> innerItems) {
        // Each property's expression values are copied into a new list first, so the loop does not
        // run over the property's own list while remove() executes.
        mutableValues.clear();
        for (GraphicalLook item : innerItems) {
            if (item instanceof PropertyHolder) {
                PropertyHolder mutable = (PropertyHolder) item;
                List propertyList = mutable.getProperties();
                for (ExpressionProperty mutableProperty : (List<ExpressionProperty>) propertyList) {
                    List<MutableExpressionValue> expressionItemList = new ArrayList<MutableExpressionValue>();
                    expressionItemList.addAll(mutableProperty.getListExpressionItems());
                    for (MutableExpressionValue mutableExpressionValue : expressionItemList) {
                        mutableValues.add(mutableExpressionValue);
                        mutableExpressionValue.remove();
                    }
                }
            }

        }
    }

    /**
     * Restore mutable values.
     */
    public void restoreMutableValues() {
        // Restored in reverse of the detach order, then cleared.
        for (int i = mutableValues.size() - 1; i >= 0; i--) {
            MutableExpressionValue mutableExpressionValue = mutableValues.get(i);
            mutableExpressionValue.restore();
        }
        mutableValues.clear();

    }

    /**
     * Saves the positions of the group's children and recalculates its bounds,
     * or ungroups it when it has a single child.
     *
     * @param groupContainer the group container
     */
    public void prepareGroupContainer(GroupContainer groupContainer) {
        // Any child count other than one, zero included, takes this branch. For example, with
        // three children, three child positions and then the group's own position are saved before
        // the bounds are recalculated. With exactly one child, the group is ungrouped at once
        // through an UngroupOperation.
        if (groupContainer.getIItems().size() != 1) {
            originalPositions.clear();
            List<IItem> children = (List<IItem>) (List) groupContainer.getIItems();
            for (IItem child : children) {
                // getCopy keeps the saved point separate from the item's live position.
                Pair<IItem, EVCPoint> originalPos = new Pair<IItem, EVCPoint>(child, ((GraphicalLook) child).getPosition().getCopy());
                originalPositions.add(originalPos);
            }
            // A raw Pair is used for the group entry; restoreGroupContainer reads the first
            // element as a GraphicalLook, so the group gets its own position back as well.
            Pair originalPos = new Pair(groupContainer, ((GraphicalLook) groupContainer).getPosition().getCopy());
            originalPositions.add(originalPos);

            groupContainer.recalculateGroupBounds();
        } else {
            ungroupOperation = new UngroupOperation(groupContainer);
            ungroupOperation.execute2(ungroupOperation.getParametersToShow(), false);
        }
    }

    /**
     * When an ungroup was run it takes precedence; otherwise the saved positions are set back, and
     * an empty list changes nothing.
     */
    public void restoreGroupContainer(GroupContainer groupContainer) {
        // Undo the ungroup, or put back the saved positions
        if (ungroupOperation != null) {
            ungroupOperation.undo();
        } else {
            if (!originalPositions.isEmpty()) {
                for (Pair<IItem, EVCPoint> originalPos : originalPositions) {
                    GraphicalLook child = (GraphicalLook) originalPos.first;
                    EVCPoint position = originalPos.second;
                    child.setPosition(position);
                }
                groupContainer.recalculateGroupBounds();
            }
        }
    }

    /**
     * A single unnamed Boolean parameter whose default and current value are both true, and which
     * is not out, read-only or in-out.
     */
    @Override
    public List getParametersToShow() {
        ArrayList parameters = new ArrayList();

        addFlaggedParameter(parameters, "", Boolean.class, Boolean.valueOf(true), Boolean.valueOf(true), false, false, false);

        return parameters;
    }

    /**
     * Builds one OperationParameter, including its in-out flag, and appends it to the list.
     */
    private void addFlaggedParameter(List parameters, String name, Class type, Object defVal, Object currVal, boolean isOut, boolean isReadOnly, boolean isInOut) {
        OperationParameter param = new OperationParameter();

        param.setName(name);
        param.setType(type);
        param.setDefaultValue(defVal);
        param.setValue(currVal);
        param.setOut(isOut);
        param.setReadOnly(isReadOnly);
        param.setInOut(isInOut);

        parameters.add(param);
    }

    /**
     * Always empty, so nothing is selected after a removal.
     */
    @Override
    public List<AbstractModel> getSelectionModels() {
        return new ArrayList<AbstractModel>();
    }

    /**
     * When an ungroup was run, its redo records are appended after those of this operation.
     */
    @Override
    public List<PropertyChangeRecord> getRedoProperties() {
        List<PropertyChangeRecord> properties = new ArrayList<PropertyChangeRecord>();
        properties.addAll(super.getRedoProperties());
        if (ungroupOperation != null) {
            properties.addAll(ungroupOperation.getRedoProperties());
        }
        return properties;
    }

    /**
     * Same merge as getRedoProperties, applied to the undo fire records.
     */
    @Override
    public List<PropertyChangeRecord> getFirePropertiesUndo() {
        List<PropertyChangeRecord> properties = new ArrayList<PropertyChangeRecord>();
        properties.addAll(super.getFirePropertiesUndo());
        if (ungroupOperation != null) {
            properties.addAll(ungroupOperation.getFirePropertiesUndo());
        }
        return properties;
    }
}
