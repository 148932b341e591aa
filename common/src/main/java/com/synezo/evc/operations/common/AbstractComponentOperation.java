package com.synezo.evc.operations.common;

import com.google.inject.Provider;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ClippingMask;
import com.synezo.evc.model.actions.interfaces.AttributedComponent;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.navigationComponents.NavigationComponent;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.actions.DataGridComponent;
import com.synezo.evc.model.actions.DataListComponent;
import com.synezo.evc.model.actions.DataBoundBox;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.actions.TabPanel;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.events.DropCase;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.LinkNavigation;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.lookAndFeel.Property;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.scenarios.Connection;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.OperationExecutionType;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.ReparentChildrenOperation;
import com.synezo.evc.operations.gui.clip.ClipWrapCommand;
import com.synezo.evc.operations.Enableable;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.Igu.model.comments.ComponentComment;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.siteXmlDef.model.CommentStore;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement2;
import com.synezo.siteXmlDef.Igu.model.ICommentable;
import com.synezo.util.CanvasComponentHelper;
import com.synezo.util.Pair;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.util.datamanage.ModelDataUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * Purpose: Abstract class for removing and re-adding elements of the GUI model. Events, actions,
 * connections, styles, requirements and comments bound to the element and its descendants are
 * tracked so they can be restored.
 */
public abstract class AbstractComponentOperation extends EvcBaseOperation implements Enableable
{


    private List<AbstractDataView> sourceActions = null;
    private List<DataBoundBox> childNodes = null;
    protected List<EventAction> eventList = null;
    protected List<ModelElement> elementList = null;
    private List<EventAction> oldEventList = null;
    private List<List<ModelElement>> elementGroups = null;
    protected List<MutableExpressionValue> expressionValues = null; // custom expression values
    private List<AttributedComponent> interactionList = null;
    private List<CustomComponentItem> customComponentList = null; // custom component instances
    private List<Connection> connections = null; // connections
    private HashMap<ModelElement, List<Property>> styleMap; // style bindings
    private HashMap<ModelElement, List<Requirement2>> requirementMap; // requirement bindings
    private HashMap<ModelElement, List<Comment>> commentMap; // comment bindings
    private ReparentChildrenOperation currentOperation; // For cascading.
    private ClipWrapCommand clipboardOperation; // For cascading.
    private List<Pair<ActionComponent, Point>> savedStates; // saved child positions
    // Canvases holding event targets, refreshed after the change
    private List<ModelElement> markedCanvases;
    // Enabled property
    protected boolean undoable = true;
    // Child listeners are detached during an operation
    protected List<DropCase> childListeners;

    // Index of the removed TabPanel within its parent
    private int savedIndex;

    /**
     * All tracking lists and maps start empty rather than null, so the detach, reattach and loop
     * code below never needs a null check on them.
     */
    public AbstractComponentOperation(ModelElement context) {
        super(context);
        sourceActions = new ArrayList<AbstractDataView>();
        childNodes = new ArrayList<DataBoundBox>();
        eventList = new ArrayList<EventAction>();
        expressionValues = new ArrayList<MutableExpressionValue>();
        interactionList = new ArrayList<AttributedComponent>();
        customComponentList = new ArrayList<CustomComponentItem>();
        requirementMap = new HashMap<ModelElement, List<Requirement2>>();
        commentMap = new HashMap<ModelElement, List<Comment>>();
        savedStates = new ArrayList<Pair<ActionComponent, Point>>();
        elementList = new ArrayList<ModelElement>();
        oldEventList = new ArrayList<EventAction>();
        elementGroups = new ArrayList<List<ModelElement>>();
        connections = new ArrayList<Connection>();
        styleMap = new HashMap<ModelElement, List<Property>>();
        markedCanvases = new ArrayList<ModelElement>();
        childListeners = new ArrayList<DropCase>();
    }

    /**
     * @see Enableable.class
     */
    @Override
    public boolean isEnabled() {
        // This is false after removeCanvasChild found the element's canvas being edited through
        // another canvas, and true again after the next removeCanvasChild call.
        return undoable;
    }

    protected Provider<? extends AbstractCanvas> getActualCanvas() {
        return (Provider<? extends AbstractCanvas>) settings
                .getTyped(Provider.class, ParameterKeyType.ACTUAL_CANVAS.name());
    }

    /**
     * Returns null for any context that is not a ModelElement, and callers then skip the whole
     * operation.
     */
    protected ModelElement toCanvasElement(ModelElement context) {
        ModelElement element = context;
        ModelElement until = null;
        if (element instanceof ModelElement) {
            until = element;
        }
        return until;
    }

    /**
     * Remove an element together with the bindings of its descendants.
     *
     * @param removed     the element to remove
     * @param descendants the descendants of the element
     * @throws org.eclipse.core.commands.ExecutionException
     *
     */
    protected void redoRemove(ModelElement removed,
                              List<ModelElement> descendants) throws ExecutionException {
        // Cascade to the clipboard operation of the container
        if (removed instanceof ActionComponent
                && ((ActionComponent) removed).getActionType() instanceof ClippingMask) {
            // The clipboard state is captured only while the container still lists the element,
            // and its undo entries are merged into this operation's entries.
            if (((ActionComponent) removed).getActionType().getChildren().contains(removed)) {
                clipboardOperation = new ClipWrapCommand(((ActionComponent) removed).getActionType());
                clipboardOperation.doExecute();
                for (Binding edit : clipboardOperation.getUndoEntries()) {
                    addUndoEntry(edit);
                }
            }
        }
        // Remember the canvases holding event targets
        markedCanvases.clear();
        // The destination elements of the removed element's own event links are collected first,
        // so their canvases can get refresh entries in both directions.
        // (the actions of every event of the element; an element with no event container has none)
        for (EventAction event : removed.getEvents() != null ? removed.getEvents().getActions()
                                                             : new ArrayList<EventAction>()) {
            if (linkDestination(event) != null) {
                markedCanvases.add(linkDestination(event));
            }
        }
        // Inspect/update children
        prepareElement(removed);
        detachChildListeners(removed);
        // Extract descendants
        ModelDataUtils.clearEventsOfElements((List) descendants);
        CanvasComponentHelper.collectStyleStates((List) descendants, (HashMap) styleMap); // for color changes
        CanvasComponentHelper.collectEventBindings((List) descendants, eventList, elementList);
        CanvasComponentHelper.collectExpressions((List) descendants, expressionValues); // local expression changes
        CanvasComponentHelper.collectLinks((List) descendants, sourceActions); // local action changes
        // Text widgets, data masters and component instances are detached from the descendants
        // only and never from the removed element itself.
        List<ModelElement> allEffectors = new ArrayList<ModelElement>(descendants);
        allEffectors.remove(removed);
        CanvasComponentHelper.collectNodes((List) allEffectors, childNodes);
        CanvasComponentHelper.collectElements((List) allEffectors, interactionList);
        CanvasComponentHelper.collectCustomComponents((List) allEffectors, customComponentList);
        // Connections too
        CanvasComponentHelper.collectConnections((CanvasComponentModel) removed, connections);
        // The removed element is added once if the descendant list lacks it, so its own
        // requirements and comments are detached as well.
        List<ModelElement> total = new ArrayList<ModelElement>();
        total.addAll(descendants);
        if (!total.contains(removed)) {
            total.add(removed);
        }
        // This clears the requirement and comment maps first, so only the associations of the
        // latest removal can be restored.
        clearAssociations(total);
        // Record actions removed from root actionmap
        for (EventAction event : eventList) {
            ModelElement tar = null;
            if (linkDestination(event) != null) {
                tar = linkDestination(event);
            }
            // Only link targets outside the removed subtree get undo entries, because targets
            // inside it are removed along with it.
            if (tar != null
                    && !descendants.contains(tar)) {
                addUndoEntry(new Binding(tar, "_name"));
                addUndoEntry(new Binding(tar, "removeAction"));
            }
        }
        if (removed instanceof ActionComponent) {
            ((ActionComponent) removed).removeFromParent();
            if (removed instanceof TabPanel) {
                // The position is recorded before removal, and addElement reinserts at this index
                // or appends when it is negative.
                savedIndex = ((TabPanel) removed).getDynamicPanel().indexOfTab((TabPanel) removed);
                ((TabPanel) removed).getDynamicPanel().removeTab((TabPanel) removed);
                // The owner to notify depends on the element kind, checked in this order: parent
                // group, clip parent owner, named element owner, and otherwise the plain parent.
                addUndoEntry(new Binding(((TabPanel) removed).getDynamicPanel(), "remove child"));
            } else if (((ActionComponent) removed).getActionType() instanceof ClippingMask) {
                addUndoEntry(new Binding(((ClippingMask) ((ActionComponent) removed).getActionType()).getActionType(),
                                         "remove child"));
            } else if ((Object) removed instanceof NavigationComponent) {
                addUndoEntry(new Binding(
                        (ModelElement) ((NavigationComponent) (Object) removed).getParent(),
                        "remove child"));
            } else {
                addUndoEntry(new Binding(((ActionComponent) removed).getActionType(),
                                         "remove child"));
            }
            // Child positions or a child operation are captured before the canvas check, and
            // addElement closes them with endChildOperation.
            if (((ActionComponent) removed).getActionType() instanceof ComponentContainer) {
                startChildOperation(((ActionComponent) removed).getActionType());
            }
            // Refresh the marked canvases
            for (ModelElement marked : markedCanvases) {
                addUndoEntry(new Binding(marked, "_refreshMarker"));
            }
            removeCanvasChild(removed,
                              OperationExecutionType.REDO);
        }
    }

    /**
     * Detach the child listeners from the root
     *
     * @param root
     */
    protected void detachChildListeners(ModelElement root) {
        // The listeners are copied here so hasNonFreeLayout can reattach the same ones after they
        // have been unlinked from the root; the earlier set is dropped.
        childListeners.clear();
        for (DropCase c : ((CanvasComponentModel) root).getInteractionHandlers()) {
            childListeners.add(c);
        }
        for (DropCase c : childListeners) {
            c.setTarget(null);
        }
    }

    /**
     * Reattach the child listeners to the target
     *
     * @param target
     */
    protected void hasNonFreeLayout(ModelElement target) {
        // Reattaches the listeners saved by the last detachChildListeners call to target.
        for (DropCase c : childListeners) {
            c.setTarget((CanvasComponentModel) target);
        }
    }

    /**
     * Remove a root element from the GUI model
     *
     * @param element
     */
    protected void removeElement(ModelElement element)
            throws ExecutionException {
        // If the element is not a ModelElement, nothing is removed and no entries are recorded.
        ModelElement toCanvasElement = toCanvasElement(element);
        if (toCanvasElement != null) {
            redoRemove(toCanvasElement,
                       ElementUtils.getDescendants(toCanvasElement, false));
        }
    }

    /**
     * Ask the target to prepare it self for removal
     *
     * @param target
     */
    protected void prepareElement(ModelElement target) {
        if (target instanceof ModelElement) {
            target.prepareRemoval();
        }
    }

    /**
     * Re-add an element to the GUI model
     *
     * @param undoContext
     */
    protected void addElement(ModelElement undoContext)
            throws ExecutionException {
        ModelElement toCanvasElement;
        toCanvasElement = toCanvasElement(undoContext);
        if (toCanvasElement == null) {
            return;
        }
        // Undo runs the steps of redoRemove roughly in reverse: close the child operation,
        // re-register actions, reinsert, then restore associations, listeners and detached data.
        if (toCanvasElement instanceof ActionComponent) {
            if (((ActionComponent) toCanvasElement).getActionType() instanceof ComponentContainer) {
                endChildOperation(((ActionComponent) toCanvasElement).getActionType());
            }
            ((ActionComponent) toCanvasElement).activate();
            if (toCanvasElement instanceof DataListComponent) {
                ((DataListComponent) toCanvasElement).getDataMaster().addAction((AbstractDataView) toCanvasElement);
            }
            if (toCanvasElement instanceof TabPanel) {
                // savedIndex is set only when a TabPanel was removed by redoRemove; its field
                // default is 0.
                if (savedIndex >= 0) {
                    ((TabPanel) toCanvasElement).getDynamicPanel().insertTab((TabPanel) toCanvasElement, savedIndex);
                } else {
                    ((TabPanel) toCanvasElement).getDynamicPanel().addTab((TabPanel) toCanvasElement);
                }
                addRedoEntry(new Binding(((TabPanel) toCanvasElement).getDynamicPanel(), "remove child"));
            } else if (((ActionComponent) toCanvasElement).getActionType() instanceof ClippingMask) {
                addRedoEntry(new Binding(((ClippingMask) ((ActionComponent) toCanvasElement).getActionType()).getActionType(), "remove child"));
            } else if ((Object) toCanvasElement instanceof NavigationComponent) {
                addRedoEntry(new Binding(
                        (ModelElement) ((NavigationComponent) (Object) toCanvasElement).getParent(),
                        "remove child"));
            } else {
                addRedoEntry(new Binding(((ActionComponent) toCanvasElement).getActionType(), "add child"));
            }
            if (toCanvasElement instanceof DataGridComponent) {
                addRedoEntry(new Binding(toCanvasElement,
                        "_refresh_properties"));
            }
        }
        // Restore requirement and comment associations
        reassociate();
        // Reattach children
        hasNonFreeLayout(toCanvasElement);
        // Rebind Effectors
        CanvasComponentHelper.releaseCustomComponents(customComponentList);
        CanvasComponentHelper.releaseElements(interactionList);
        CanvasComponentHelper.releaseNodes(childNodes);
        CanvasComponentHelper.releaseLinks(sourceActions);
        CanvasComponentHelper.releaseExpressions(expressionValues);
        CanvasComponentHelper.restoreEventBindings(eventList, elementList);
        CanvasComponentHelper.restoreConnections((CanvasComponentModel) toCanvasElement, connections);
        // The element is reattached to the model after events and connections are rebound, and
        // styles are restored after that.
        ModelDataUtils.resetEventState((CanvasComponentModel) toCanvasElement);
        CanvasComponentHelper.restoreStyleStates((HashMap) styleMap); // for colors
        // Let it refresh
        refreshElement(toCanvasElement);
        // Cascade to the clipboard operation
        if (clipboardOperation != null) {
            // The clipboard state captured during removal is restored only if one was taken, and
            // its redo entries are merged in.
            clipboardOperation.doUndo();
            for (Binding edit : clipboardOperation.getRedoEntries()) {
                addRedoEntry(edit);
            }
        }
        // Actions added to root action map
        for (EventAction event : eventList) {
            // Unlike redoRemove, every linked target gets redo entries here, whether it lies
            // inside the restored subtree or not.
            ModelElement tar = null;
            if (linkDestination(event) != null) {
                tar = linkDestination(event);
            } else {
                // Events without a link or a link destination add no entries.
                continue;
            }
            if (tar != null) {
                addRedoEntry(new Binding(tar, "_name"));
                addRedoEntry(new Binding(tar, "newAction"));
            }
        }
        // Refresh the marked canvases
        for (ModelElement marked : markedCanvases) {
            addRedoEntry(new Binding(marked, "_refreshMarker"));
        }
        removeCanvasChild(toCanvasElement,
                          OperationExecutionType.UNDO);
    }

    public void removeCanvasChild(ModelElement toCanvasElement,
                                  OperationExecutionType type) {
        // This resets to enabled on every call, so only the latest execution decides isEnabled.
        undoable = true;
        AbstractCanvas canvas = ((CanvasComponentModel) toCanvasElement).getCanvas();
        AbstractCanvas actualCanvas = null;
        // With no ACTUAL_CANVAS parameter the provider is null, the canvas check fails, and the
        // operation stays enabled.
        Provider<? extends AbstractCanvas> provider = getActualCanvas();
        if (provider != null) {
            actualCanvas = provider.get();
        }
        // Is the element's canvas shown through the actual canvas?
        if (canvas instanceof TemplateAction
                && canvas != null
                && actualCanvas != null
                && !canvas.equals(actualCanvas)
                && actualCanvas instanceof ScreenAction
                && ((ScreenAction) actualCanvas).getTemplate2().equals(canvas)) {
            // The element lives in an TemplateAction canvas that is shown through a different
            // ScreenAction canvas. The operation disables itself and notifies that container
            // canvas, using a redo entry on UNDO and an undo entry otherwise.
            undoable = false;
            if (type.equals(OperationExecutionType.UNDO)) {
                addRedoEntry(new Binding(actualCanvas, "remove child"));
            } else {
                addUndoEntry(new Binding(actualCanvas, "remove child"));
            }
        }
    }

    /**
     * Notify the target that it needs to refresh
     *
     * @param target
     */
    protected void refreshElement(ModelElement target) {
        if (target instanceof ModelElement) {
            target.firePropertyChange(ModelElement.REFRESH_MARKER, null, null);
        }
    }

    /**
     * Detach the requirements and comments of the given elements
     *
     * @param context
     */
    protected void clearAssociations(List<ModelElement> context) {
        // Maps are rebuilt per call, so every element with annotations gets an entry even when its
        // lists stay empty.
        requirementMap.clear();
        commentMap.clear();
        boolean assoc = false;
        for (ModelElement element : context) {
            if (element.getRequirements() != null && collectAssociations(element)) {
                assoc = true;
            }
        }
        // Project entries are added only if some requirement or comment marker was actually
        // detached. The project is looked up from target, so a null project skips them.
        if (assoc) {
            EVCProjectModel project = target.getProject();
            if (project != null) {
                addUndoEntry(new Binding(project,
                                         "disassociate_requirement"));
                addUndoEntry(new Binding(project,
                                         "disassociate_comment"));
                addUndoEntry(new Binding(project, "deleteComment"));
                addUndoEntry(new Binding(project,
                                         "delete_requirement"));
            }
        }
    }

    /**
     * Requirements are dissociated from key, and every comment is stored. Only Comment2 comments
     * lose their marker and count toward the result.
     */
    private boolean collectAssociations(ModelElement key) {
        boolean assoc = false;
        List<Requirement2> requirements = new ArrayList<Requirement2>();
        requirementMap.put(key, requirements);
        for (List<Requirement2> val : key.getRequirements().getRequirementsMap().values()) {
            for (Requirement2 c : val) {
                c.removeLink(key.getRequirements());
                requirements.add(c);
                assoc = true;
            }
        }
        List<Comment> comments = new ArrayList<Comment>();
        commentMap.put(key, comments);
        for (Comment comment : (Collection<Comment>) (Collection) key.getCommentStore().getOwnComments().values()) {
            if (comment instanceof ComponentComment) {
                ((ComponentComment) comment).setBinding((CommentStore) null);
                assoc = true;
            }
            comments.add(comment);
        }
        return assoc;
    }

    /**
     * Restore the requirements and comments detached by clearAssociations
     */
    protected void reassociate() {
        boolean c = false;
        boolean r = false;
        // Add requirements
        for (ModelElement key : requirementMap.keySet()) {
            // Only the comments that collectAssociations unmarked, which are the Comment2 ones,
            // get their owner restored.
            for (Requirement2 rever : requirementMap.get(key)) {
                rever.addLink(key.getRequirements());
                r = true;
            }
        }
        for (ModelElement key : commentMap.keySet()) {
            for (Comment comment : commentMap.get(key)) {
                if (comment instanceof ComponentComment) {
                    ((ComponentComment) comment).setBinding(key.getCommentStore());
                    c = true;
                }
            }
        }
        EVCProjectModel project = target.getProject();
        if (project != null) {
            // Redo entries are added only for the kinds of association that were actually
            // restored.
            if (c) {
                addRedoEntry(new Binding(project, "createComment"));
                addRedoEntry(new Binding(project, "associate_comment"));
            }
            if (r) {
                addRedoEntry(new Binding(project,
                                         "create_requirement"));
                addRedoEntry(new Binding(project,
                                         "associate_requirement"));
            }
        }
    }

    /**
     * Start a child operation for the container, or save the positions of its children.
     *
     * @param target the container
     */
    public void startChildOperation(ComponentContainer target)
            throws ExecutionException {
        // When the container has reached its child limit or is a ClippingMask, no child
        // operation is created. Instead the positions of its children are saved, with the
        // container's own position added last.
        if (target.getChildren().size() >= target.getChildLimit()
                || target instanceof ClippingMask) {
            savedStates.clear();
            for (ActionComponent c : (List<ActionComponent>) target.getChildren()) {
                Pair<ActionComponent, Point> e = new Pair<ActionComponent, Point>(
                        c, ((AbstractStyledComponent) c).getPosition());
                savedStates.add(e);
            }
            Pair e = new Pair(
                    target, target.getPosition());
            savedStates.add(e);
            return;
        } else if (!(target instanceof ClippingMask)) {
            currentOperation = new ReparentChildrenOperation(target);
        } else {
            currentOperation = new ClipWrapCommand(target);
        }
        currentOperation.doExecute();
    }

    /**
     * Close the child OP so none of the changes therein are lost
     *
     * @param target
     */
    public void endChildOperation(ComponentContainer target) throws ExecutionException {
        // A child operation takes precedence over saved positions, which are replayed only when no
        // operation exists.
        if (currentOperation != null) {
            currentOperation.doUndo();
        } else if (!savedStates.isEmpty()) {
            for (Pair e : savedStates) {
                ((AbstractStyledComponent) e.first).setPosition((Point) e.second);
            }
        }
    }

    /**
     * The screen an event links to (the destination of a link navigation), or null for any other
     * event.
     */
    private static ModelElement linkDestination(EventAction event) {
        return event instanceof LinkNavigation ? ((LinkNavigation) event).getScreen() : null;
    }

    /*
     * No source models
     */
    @Override
    public List<ModelElement> getSourceModels() {
        // A new empty list is returned on every call.
        return new ArrayList<ModelElement>();
    }

    /**
     * Cascade to the child operation if set
     */
    @Override
    public List<Binding> getUndoEntries() {
        List<Binding> undo = super.getUndoEntries();
        // The child operation's entries follow this operation's own entries. Clipboard entries
        // were merged at capture time and are not added again here.
        if (currentOperation != null) {
            undo.addAll(currentOperation.getUndoEntries());
        }
        return undo;
    }

    /**
     * Cascade to the child operation if set
     */
    @Override
    public List<Binding> getRedoEntries() {
        List<Binding> undo = super.getRedoEntries();
        if (currentOperation != null) {
            undo.addAll(currentOperation.getRedoEntries());
        }
        return undo;
    }

}
