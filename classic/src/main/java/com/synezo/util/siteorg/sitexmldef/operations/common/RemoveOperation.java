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
import java.util.HashMap;
import java.util.List;

/**
 * The Operation to remove items.
 */
public abstract class RemoveOperation extends Operation {

    /** The removed data view. */
    private List<GridView> dataViews = null;

    /** The removed pagination items. */
    private List<PaginationItems> paginationItems = null;

    /** The removed event actions. */
    private List<EventAction> eventActions = null;

    /** The removed variable mutable values. */
    private List<MutableExpressionValue> mutableExpressionValues = null;

    /** The removed form items. */
    private List<IFormItem> formItems = null;

    /** The removed custom component items. */
    private List<CustomComponentItem> customComponentItems = null;
    
    /** The Stored Requirement Versions map. */
    @SuppressWarnings("rawtypes")
	private HashMap<ICommentable, List<RequirementVersionModel>> requirementVersionsByCommentable;

    /** The Stored Comments map. */
	@SuppressWarnings("rawtypes")
	private HashMap<ICommentable, List<Comment>> commentsByCommentable;
    
    /** The Ungroup operation. */
    private UngroupOperation ungroupOperation;
    
    /** The positions of the group items stored before recalculating the group bounds. */
    private List<Pair<IItem, EVCPoint>> itemPositions;
    
    /**
     * Instantiates a new remove operation.
     * 
     * @param eModel
     *            the model.
     */
    public RemoveOperation(final AbstractModel eModel) {
        super(eModel);
        // Every collection is created here, so the remove and restore methods never meet a null
        // list or map.
        dataViews = new ArrayList<GridView>();
        paginationItems = new ArrayList<PaginationItems>();
        eventActions = new ArrayList<EventAction>();
        mutableExpressionValues = new ArrayList<MutableExpressionValue>();
        formItems = new ArrayList<IFormItem>();
        customComponentItems = new ArrayList<CustomComponentItem>();
        requirementVersionsByCommentable = new HashMap<ICommentable, List<RequirementVersionModel>>();
        commentsByCommentable = new HashMap<ICommentable, List<Comment>>();
        itemPositions = new ArrayList<Pair<IItem, EVCPoint>>();
    }

    /**
     * Finds if model is a graphical look and returns it
     * 
     * @param amodel
     *            the model to find.
     * @return the found GraphicalLook.
     */
    protected GraphicalLook toGraphicalLook(final AbstractModel amodel) {
        GraphicalLook icurrent = null;
        if (amodel instanceof GraphicalLook) {
            icurrent = (GraphicalLook) amodel;
        }
        return icurrent;
    }

    /**
     * Removes the given GraphicalLook.
     * 
     * @param amodel
     *            the model to remove.
     */
    protected void removeLook(final AbstractModel amodel) {

        // Models that are not a GraphicalLook are ignored entirely.
        final GraphicalLook icurrent = toGraphicalLook(amodel);

        if (icurrent != null) {
            EventsUtils.removeEventsReferences(icurrent);
            // The look list is taken once and reused by every following step. restoreLook undoes
            // these steps in roughly reverse order, restoring the id last.
            List<GraphicalLook> lLooks = Utils.getGraphicalLookList(icurrent, false);
            freeModelId(amodel);
            removeEventActions(lLooks);
            removeMutableValues(lLooks);
            removeDataViews(icurrent, lLooks);
            removePaginationItems(icurrent, lLooks);
            removeFormItems(icurrent, lLooks);
            removeCustomComponentItems(icurrent, lLooks);
            // Adds the removed model itself when the look list lacks it, so its comments are
            // detached too.
            List<AbstractModel> lModels = new ArrayList<AbstractModel>();
            lModels.addAll(lLooks);
            if (!(lModels.contains(amodel))) {
                lModels.add(amodel);
            }
            notifyElementsDeleted(lModels);

            // Remove the widget keys associated to the looks
            for (GraphicalLook lLook : lLooks) {
                if (lLook instanceof BoundedItem) {
                    ControlRegistry.getInstance().unregisterAll(lLook.getUuid());
                }
            }

            // Only IItem looks are detached from their parent. Other looks only lose their
            // references.
            if (icurrent instanceof IItem) {
                // GraphicalLook can be removed
                ((IItem) icurrent).remove();
                addRedoProperty(new PropertyChangeRecord(icurrent.getContainerParent(), "remove child"));
                
                // If the parent is a group, ungroup it or recalculate its bounds
                if (((IItem) icurrent).getParentItemGroup() instanceof GroupContainer) {
                    // Runs after remove(), so the group's item count is read after this item has
                    // been removed.
                    prepareGroupRemoval((GroupContainer) ((IItem) icurrent).getParentItemGroup());
                }
            }

        }
    }

    /**
     * Frees id the given model.
     * 
     * @param amodel
     *            the model.
     */
    protected void freeModelId(final AbstractModel amodel) {
        if (amodel instanceof AbstractIdentifiedModel) {
            ((AbstractIdentifiedModel) amodel).freeId();
        }
    }

    /**
     * Restores the given model.
     * 
     * @param amodel
     *            the model.
     */
    protected void restoreLook(final AbstractModel amodel) {

        final GraphicalLook icurrent = toGraphicalLook(amodel);

        if (icurrent != null) {

            // Restores the item first, then the nested references, then event references, and the
            // id last. This mirrors removeLook.
            if (icurrent instanceof IItem) {
                // GraphicalLook can be restored
                ((IItem) icurrent).restore();
                addUndoProperty(new PropertyChangeRecord(icurrent.getContainerParent(), "add child"));
               
                // If ungroup was applied on remove, restore group
                if (((IItem) icurrent).getParentItemGroup() instanceof GroupContainer) {
                    restoreGroupRemoval((GroupContainer) ((IItem) icurrent).getParentItemGroup());
                }
            }
            // Reattaches every commentable stored by the last notifyElementsDeleted call, not only
            // those of this look.
            reattachComments();
            restoreCustomComponentItems();
            restoreFormItems();
            restorePaginationItems();
            restoreDataViews();
            restoreMutableValues();
            restoreEventActions();
            EventsUtils.restoreEventsReferences(icurrent);
            restoreModelId(icurrent);
        }
    }

    /**
     * Restores id the given model.
     * 
     * @param amodel
     *            the model.
     */
    protected void restoreModelId(final AbstractModel amodel) {
        if (amodel instanceof AbstractIdentifiedModel) {
            ((AbstractIdentifiedModel) amodel).restoreId();
        }
    }

    /**
     * Removes the event actions.
     * 
     * @param lLooks
     *            list of looks to remove.
     */
    protected void removeEventActions(final List<GraphicalLook> lLooks) {

        // Cleared on each call, so only the actions from the most recent removal can be restored.
        eventActions.clear();

        for (GraphicalLook lLook : lLooks) {
            // if any look has any event actions attached they must be removed first
            if (!lLook.getTargetEventActions().isEmpty()) {
                List<EventAction> visualEventActions = lLook.getTargetEventActions();
                // Iterates from the end so no entry is skipped if remove() shrinks this list.
                for (int i = visualEventActions.size() - 1; i >= 0; i--) {
                    EventAction eventAction = visualEventActions.get(i);
                    eventActions.add(eventAction);
                    GraphicalLook lLookEvent = null;
                    // inform other looks asociated with actions to change fire properties
                    if (eventAction.getEvent() != null && eventAction.getEvent().getModel() != null) {
                        // The source look is read before remove(), while the action still
                        // references its event.
                        lLookEvent = eventAction.getEvent().getModel().getItem();
                    }
                    // Now remove the ActionEvent
                    eventAction.remove();

                    // Only looks outside the removed set are told to refresh "_name".
                    if (lLookEvent != null && !lLooks.contains(lLookEvent)) {
                        addRedoProperty(new PropertyChangeRecord(lLookEvent, "_name"));
                    }
                }
            }
        }
    }

    /**
     * Restores the event actions.
     */
    protected void restoreEventActions() {
        // Restores in reverse order of removal, so the first action removed is restored last.
        for (int i = eventActions.size() - 1; i >= 0; i--) {
            final EventAction eventAction = eventActions.get(i);

            // inform other looks asociated with actions to change fire properties
            eventAction.restore();
            if (eventAction.getEvent() != null && eventAction.getEvent().getModel() != null) {
                final GraphicalLook glEvent = eventAction.getEvent().getModel().getItem();
                
                if (glEvent != null) {
                    addUndoProperty(new PropertyChangeRecord(glEvent, "_name"));
                }
                
            }
        }
        // Cleared so that a second restore call does not restore the same actions again.
        eventActions.clear();
    }

    /**
     * Removes the data views.
     * 
     * @param icurrent
     *            the looks to remove.
     * @param lLooks
     *            list of looks.
     */
    protected void removeDataViews(final GraphicalLook icurrent, final List<GraphicalLook> lLooks) {

        dataViews.clear();
        for (GraphicalLook lLook : lLooks) {
            // The removed look itself is excluded; only nested data views are detached.
            if (lLook instanceof GridView && !lLook.equals(icurrent)) {
                final GridView dataView = (GridView) lLook;

                dataViews.add(dataView);
                dataView.removeReferences();
                // Restore re-adds the data view to the same business object.
                dataView.getBusinessObject().removeListado(dataView);
            }

        }
    }

    /**
     * Restores the data views.
     */
    protected void restoreDataViews() {
        // Reverse order, mirroring removal.
        for (int i = dataViews.size() - 1; i >= 0; i--) {
            final GridView dataView = dataViews.get(i);
            dataView.restoreReferences();
            dataView.getBusinessObject().addListListado(dataView);
        }
    }

    /**
     * Removes the pagination items.
     * 
     * @param icurrent
     *            the looks to remove.
     * @param lLooks
     *            list of looks.
     */
    protected void removePaginationItems(final GraphicalLook icurrent, final List<GraphicalLook> lLooks) {

        paginationItems.clear();
        for (GraphicalLook lLook : lLooks) {
            // As with data views, the removed look itself is skipped.
            if (lLook instanceof PaginationItems && !lLook.equals(icurrent)) {
                final PaginationItems paginationItem = (PaginationItems) lLook;

                paginationItems.add(paginationItem);
                paginationItem.removeReferences();
            }

        }
    }

    /**
     * Restores the pagination items.
     */
    protected void restorePaginationItems() {
        for (int i = paginationItems.size() - 1; i >= 0; i--) {
            final PaginationItems paginationItem = paginationItems.get(i);
            paginationItem.restoreReferences();
        }
    }

    /**
     * Removes the form items.
     * 
     * @param icurrent
     *            the looks to remove.
     * @param lLooks
     *            list of looks.
     */
    protected void removeFormItems(final GraphicalLook icurrent, final List<GraphicalLook> lLooks) {

        formItems.clear();
        for (GraphicalLook lLook : lLooks) {
            // As with data views, the removed look itself is skipped.
            if (lLook instanceof IFormItem && !lLook.equals(icurrent)) {
                final IFormItem formItem = (IFormItem) lLook;

                formItems.add(formItem);
                formItem.removeReferences();
            }

        }
    }

    /**
     * Restores the form items.
     */
    protected void restoreFormItems() {
        for (int i = formItems.size() - 1; i >= 0; i--) {
            final IFormItem formItem = formItems.get(i);
            formItem.restoreReferences();
        }
    }

    /**
     * Removes the custom component items.
     * 
     * @param icurrent
     *            the looks to remove.
     * @param lLooks
     *            list of looks.
     */
    protected void removeCustomComponentItems(final GraphicalLook icurrent, final List<GraphicalLook> lLooks) {

        customComponentItems.clear();
        for (GraphicalLook lLook : lLooks) {
            // As with data views, the removed look itself is skipped.
            if (lLook instanceof CustomComponentItem && !lLook.equals(icurrent)) {
                final CustomComponentItem customComponentItem = (CustomComponentItem) lLook;

                customComponentItems.add(customComponentItem);
                customComponentItem.removeFromMaster();
            }

        }
    }

    /**
     * Restores the custom component items.
     */
    protected void restoreCustomComponentItems() {
        for (int i = customComponentItems.size() - 1; i >= 0; i--) {
            final CustomComponentItem customComponentItem = customComponentItems.get(i);
            customComponentItem.addToMaster();
        }
    }

    /**
     * Detaches the comments and requirement versions of the given elements and, if any were found, fires a
     * "delete_element" property on the project.
     * 
     * @param models
     *            the elements to remove
     */
    protected void notifyElementsDeleted(final List<AbstractModel> models) {
        
        // Only the commentables from this call are kept for reattachComments.
        requirementVersionsByCommentable.clear();
        commentsByCommentable.clear();
        
        boolean hasComments = false;
        for (AbstractModel model : models) {
            if (model.isCommentable()) {
                boolean foundComments = detachComments(model.getCommentable());               
                // One commentable with comments is enough to fire the event.
                hasComments |= foundComments;
            }
        }

        if (hasComments) {
            // Fires once for the whole batch, and only if something was detached and a project is
            // found.
            EVCProjectModel project = Utils.getProjectFromAbstractModel(model);
            if (project != null) {
                addRedoProperty(new PropertyChangeRecord(project, "delete_element",
                        model, null));
            }
        }
    }
    
	/**
	 * Sets the commentable of current element's Comments and RequirementVersions to null, so they can be restored
	 * later. The detached comments/requirement versions of each commentable are stored in the maps.
	 * 
	 * @param commentable
	 *            the commentable whose comments and requirement versions are detached
	 * @return true if comments or requirement versions were found for this commentable, false otherwise.
	 */
    @SuppressWarnings("unchecked")
	private boolean detachComments(ICommentable commentable) {
    	
    	// Every requirement version counts as found, but a plain comment counts only if it is a
    	// RootComment. All comments are stored, yet only RootComments are detached.
    	boolean foundComments = false;
        
    	// For each commentable there should only be one requirementVersion list and one comments list to be stored. 
        List<RequirementVersionModel> requirementVersions = new ArrayList<RequirementVersionModel>();
        // A commentable that appears twice replaces its earlier entry. A commentable without
        // comments still gets empty lists.
        requirementVersionsByCommentable.put(commentable, requirementVersions);
        
        for (List<RequirementVersionModel> versions : commentable.getRequirementVersions().values()) {
            for (RequirementVersionModel rqVersion : versions) {
                rqVersion.setElement(null);
                requirementVersions.add(rqVersion);
                foundComments = true;
            }
        }

        List<Comment> comments = new ArrayList<Comment>();
        commentsByCommentable.put(commentable, comments);
        
        for (Comment comment : commentable.getComments().values()) {
            if (comment instanceof RootComment) {
            	((RootComment) comment).setComponent(null);
            	foundComments = true;
            }
            comments.add(comment);
        }
        return foundComments;
	}

	
	/**
	 * Reattaches the stored comments and requirement versions to their commentables and, if any were found, fires a
	 * "create_element" property on the project.
	 */
	@SuppressWarnings("unchecked")
	protected void reattachComments() {
		
		// HashMap iteration gives no fixed order of reattachment.
		boolean foundComments = false;
		
		for (ICommentable commentable : requirementVersionsByCommentable.keySet()) {			
			List<RequirementVersionModel> requirementVersions = requirementVersionsByCommentable.get(commentable);
			for (RequirementVersionModel rqVersion : requirementVersions) {
				rqVersion.setElement(commentable);
				foundComments = true;
			}
		}
		
		for (ICommentable commentable : commentsByCommentable.keySet()) {
			List<Comment> comments = commentsByCommentable.get(commentable);
			for (Comment comment : comments) {
		        // Non-root comments were stored but never detached, so they are left as they are.
		        if (comment instanceof RootComment) {
		            ((RootComment) comment).setComponent(commentable);
		            foundComments = true;
		        }
		    }
		}
		// Mirrors the "delete_element" event and is queued for undo only.
		if (foundComments) {
			EVCProjectModel project = Utils.getProjectFromAbstractModel(model);
            if (project != null) {
                addUndoProperty(new PropertyChangeRecord(project, "create_element",
                        model, null));
            }
		}
	}

    /**
     * Removes the mutable values.
     * 
     * @param lLooks
     *            list of looks.
     */
    public void removeMutableValues(final List<GraphicalLook> lLooks) {
        mutableExpressionValues.clear();

        for (GraphicalLook lLook : lLooks) {
            if (lLook instanceof PropertyHolder) {
                final PropertyHolder mutableVariable = (PropertyHolder) lLook;
                final List<ExpressionProperty> mutables = mutableVariable.getProperties();
                for (ExpressionProperty mutable : mutables) {
                    // Iterates over a copy so no entry is skipped, nor
                    // ConcurrentModificationException thrown, if remove() changes the source list.
                    final List<MutableExpressionValue> values = new ArrayList<MutableExpressionValue>();
                    values.addAll(mutable.getListExpressionItems());
                    for (MutableExpressionValue value : values) {
                        mutableExpressionValues.add(value);
                        value.remove();
                    }
                }
            }
        }
        
    }

    /**
     * Restores the mutable values.
     */
    public void restoreMutableValues() {
        // Reverse order of removal, then the list is cleared so values are not restored twice.
        for (int i = mutableExpressionValues.size() - 1; i >= 0; i--) {
            MutableExpressionValue value = mutableExpressionValues.get(i);
            value.restore();
        }
        mutableExpressionValues.clear();
    }
    
    /**
     * Ungroups the group if only one item is left in it; otherwise stores the item positions and recalculates the
     * group bounds.
     * 
     * @param parent The GroupContainer that holds the selected objects.
     */
    public void prepareGroupRemoval(GroupContainer parent) {
        // If one item remains, the group is dissolved. Otherwise, for example two remaining items,
        // the positions of both items plus the group's own are stored and the bounds are
        // recalculated.
        if (parent.getIItems().size() == 1) {
            // Ungroup the remaining item
            ungroupOperation = new UngroupOperation(parent);
            // Kept so that undo and both fire-property getters include the ungroup.
            ungroupOperation.execute2(ungroupOperation.getParametersToShow(), false);
        } else {
            // Store object positions
            itemPositions.clear();
            List<IItem> items = parent.getIItems();
            for (IItem item : items) {
                // Stores position copies so the bounds recalculation cannot change them. An item
                // that is not a GraphicalLook throws ClassCastException.
                Pair<IItem, EVCPoint> pair = new Pair<IItem, EVCPoint>(item, new EVCPoint(((GraphicalLook) item).getPosition()));
                itemPositions.add(pair);
            }
            // The group's own position is stored as well and restored with the others.
            Pair pair = new Pair(parent, new EVCPoint(((GraphicalLook) parent).getPosition()));
            itemPositions.add(pair);
            
            // Recalculate group dimensions
            parent.recalculateGroupBounds();
        }
    }
    
    /**
     * Restores the group by way of either restoring initial items and their positions, or by undoing the ungroup
     * operation.
     * 
     * @param parent The group to restore.
     */
    public void restoreGroupRemoval(GroupContainer parent) {
        // An ungroup takes priority over stored positions. Both come from the last
        // prepareGroupRemoval on this instance.
        if (ungroupOperation != null) {
            // Undo ungroup operation
            ungroupOperation.undo();
        } else if (!itemPositions.isEmpty()) {
            // Restore group object positions
            for (Pair<IItem, EVCPoint> pair : itemPositions) {
                ((GraphicalLook) pair.first).setPosition(pair.second);
            }
            // Recalculated only after every stored position is back in place.
            parent.recalculateGroupBounds();
        }
        // else: fail silently and don't restore group
    }

    
    @SuppressWarnings("unchecked")
    @Override
    public List getParametersToShow() {
        List parameters = new ArrayList();
        // A single unnamed Boolean parameter whose value and default are true. It is created
        // disabled.
        addParameter(parameters, "", Boolean.class, true, true, false, false, false);
        return parameters;
    }

    /**
     * Adds the parameter name to the parameters list.
     * 
     * @param param
     *            the parameter.
     * @param sName
     *            the name.
     * @param clazz
     *            the class.
     * @param oValue
     *            the value.
     * @param oDefaultValue
     *            the default value.
     * @param bOptional
     *            if optional.
     * @param brequired
     *            if required.
     * @param enabledDefaultValue
     *            if enabled by default.
     */
    @SuppressWarnings("unchecked")
    private void addParameter(final List param, final String sName, final Class clazz, final Object oValue,
            final Object oDefaultValue, final boolean bOptional, final boolean brequired,
            final boolean enabledDefaultValue) {
        final OperationParameter op = new OperationParameter();
        op.setName(sName);
        op.setType(clazz);
        op.setValue(oValue);
        op.setDefaultValue(oDefaultValue);
        op.setOptional(bOptional);
        op.setRequired(brequired);
        op.setEnabled(enabledDefaultValue);
        param.add(op);
    }

    /**
     * Gets the elements to select.
     * 
     * @return an empty list, so that no object is selected on a remove operation.
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<AbstractModel> getSelectionModels() {

        // Nothing is selected after a removal.
        return new ArrayList();
    }

    @Override
    public List<PropertyChangeRecord> getRedoProperties() {
        // Builds a new list with the superclass commands first, then those of the ungroup if one
        // ran.
        List<PropertyChangeRecord> fireProperties = new ArrayList<PropertyChangeRecord>();
        fireProperties.addAll(super.getRedoProperties());
        if (ungroupOperation != null) {
            fireProperties.addAll(ungroupOperation.getRedoProperties());
        }
        return fireProperties;
    }
    
    @Override
    public List<PropertyChangeRecord> getFirePropertiesUndo() {
        // Same order as getFireProperties, using the undo commands.
        List<PropertyChangeRecord> fireProperties = new ArrayList<PropertyChangeRecord>();
        fireProperties.addAll(super.getFirePropertiesUndo());
        if (ungroupOperation != null) {
            fireProperties.addAll(ungroupOperation.getFirePropertiesUndo());
        }
        return fireProperties;
    }
}
