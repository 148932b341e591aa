/*
 * Turns clicks on layout parts into selection changes, edits and actions, in two phases. click
 * makes the press-time decision: it records the event, resolves the target (a handle's first
 * anchorage) and picks which element to select, walking up to the enclosing item when the tool
 * does not allow direct selection. For a part that is already selected, a double click starts the
 * matching edit or operation. When the path-edit tool is active, or an item needs it, the decision
 * is stored in pendingAction and carried out by handleClickEvent, which must run after click for
 * the same gesture. handlePrimaryPress moves connections into path editing by setting the
 * interaction host, insert index and tool.
 */
package com.synezo.evc.gef.handlers;

import com.synezo.evc.gef.ComboEditSession;
import com.synezo.evc.gef.AbstractVisualPart2;
import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.TextEditSession;
import com.synezo.evc.gef.handlers.interfaces.ContentPolicy;
import com.synezo.evc.gef.interfaces.Enableable;
import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gef.models.InteractionState;
import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.utils.LayoutPartUtils;
import com.synezo.evc.gef.viewers.layout.behavior.HandleBehavior;
import com.synezo.evc.gef.viewers.layout.parts.ConnectionPart;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.TextStylePart;
import com.synezo.evc.gef.viewers.layout.parts.items.CategoryItemPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ComboBoxPart;
import com.synezo.evc.gef.viewers.layout.parts.items.FormattedTextItemPart;
import com.synezo.evc.gef.viewers.layout.parts.items.SimpleItemPart2;
import com.synezo.evc.gef.viewers.layout.policies.EditDatePolicy;
import com.synezo.evc.gef.viewers.layout.policies.SelectValuePolicy;
import com.synezo.evc.gef.viewers.layout.policies.TogglePolicy;
import com.synezo.evc.gef.viewers.layout.subViewers.SnapshotNavigatorViewer;
import com.synezo.evc.gef.viewers.scenarios.parts.ScenarioBoxPart;
import com.synezo.evc.gef.viewers.utils.PathUtils;
import com.synezo.evc.model.actions.AbstractInput;
import com.synezo.evc.operations.Operation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.MouseUtils;

import javafx.event.EventTarget;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.handlers.AbstractHandler;
import org.eclipse.gef.mvc.fx.parts.IHandlePart;
import org.eclipse.gef.mvc.fx.parts.IRootPart;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

public class MouseReleaseHandler extends AbstractHandler implements ClickEventHandler, SelectionClickHandler, ContentPolicy {

    /**
     * Latest click event, shared with every MouseReleaseHandler adapter on the host by
     * updateLastEvent; later steps read modifiers and scene position from it.
     */
    protected MouseEvent lastEvent;
    private enum ReleaseAction {SELECT_ITEM, CHANGE_IMAGE, CHANGE_DATE}
    /**
     * Deferred step set during click, then run and cleared by the next handleClickEvent; null
     * means nothing is deferred.
     */
    protected ReleaseAction pendingAction = null;

    private void updateLastEvent(MouseEvent e) {
        lastEvent = e;
        // Copies the event into sibling handler adapters on the same host, so whichever of them
        // receives handleClickEvent sees this click.
        this.getHost().getAdapters().values().forEach(a -> {
            if (a instanceof MouseReleaseHandler) ((MouseReleaseHandler)a).lastEvent = e;
        });
    }
    @Override
    public void click(MouseEvent e) {
        updateLastEvent(e);
        // Cleared first so a deferral from an earlier gesture cannot carry into this one.
        pendingAction = null;
        // The event is consumed only when handling reports true.
        if (handlePartClick(getTargetPart(), isShiftClick(e), isDoubleClick(e), MouseButton.SECONDARY.equals(e.getButton()), e.getTarget())) e.consume();
    }

    protected boolean handlePartClick(IVisualPart<? extends Node> part, boolean isShiftClick, boolean isDoubleClick, boolean isSecondaryButton, EventTarget target) {

        // Non-layout parts and parts without a model element report true, so click consumes the
        // event without changing selection.
        if (part == null || part.getRoot() == null || !(part instanceof LayoutPart) || ((LayoutPart) part).getModelElement() == null) return true;
        ElementSelectionModel selectionModel = part.getRoot().getViewer().getAdapter(ElementSelectionModel.class);
        // Membership is tested by model element, not by part.
        boolean isSelected = selectionModel.getSelectedElements().contains(((LayoutPart) part).getModelElement());
        boolean isInMutableState = isInSelectableState(part);
        LayoutPart parentPart = null;

        //If we are in drag state delay decision until mouse up
        if (isInDragState()) {
            // With the path-edit tool active no selection is made now; handleClickEvent later
            // replays the details under SELECT_ITEM.
            pendingAction = ReleaseAction.SELECT_ITEM;
            return false;
        }

        return handlePartClickDetails(part, isShiftClick, isDoubleClick, isSecondaryButton, target, selectionModel, isSelected, isInMutableState, parentPart);
    }

    private boolean handlePartClickDetails(IVisualPart<? extends Node> part, boolean isShiftClick, boolean isDoubleClick, boolean isSecondaryButton, EventTarget target, ElementSelectionModel selectionModel, boolean isSelected, boolean isInMutableState, LayoutPart<?> parentPart) {
        if (!isInMutableState) {
            // Outside a selectable tool the enclosing layout item is found so the click can be
            // redirected to it.
            parentPart = LayoutPartUtils.findLayoutItem(part.getParent());
        }
        //Don't take the focus from a text part that is being edited
        if (!(part instanceof TextStylePart) || !TextEditSession.getInstance().isEditingPart((TextStylePart) part)) {
            part.getVisual().requestFocus();
        }
        if (!isSelected) {
            if (isInMutableState || isParentSelected(part, selectionModel)) {
                // If the element cannot be applied under the current modifier state, the whole
                // selection is cleared instead of changed.
                if (!canApplyWithFlag(((LayoutPart) part).getModelElement(), part.getViewer(), MouseUtils.isModifierPressed(lastEvent))) {
                    selectionModel.reset();
                } else {
                    if (isShiftClick){
                        // Shift adds to the selection; a plain click replaces it.
                        selectionModel.addSelected((ModelElement)((LayoutPart) part).getModelElement());
                    }else {
                        selectionModel.setSelected(((LayoutPart) part).getModelElement());
                        if (part instanceof ConnectionPart && isInMutableState) {
                            // In a selectable tool, a newly selected connection goes straight into
                            // path editing.
                            handlePrimaryPress(lastEvent);
                        }
                    }
                    // Clears the selected item unless the enclosing item's element is among the
                    // selection's ancestors.
                    if (!isInMutableState && selectionModel.getSelectedItem() != null && (parentPart == null || !selectionModel.getAncestors().contains(parentPart.getModelElement()))) {
                        selectionModel.setSelectedItem(null);
                    }
                }
                return true;
            } else {
                // With no enclosing item, the parent counts as selected.
                boolean isParentSelected = parentPart == null ? true : isParentSelected(parentPart, selectionModel);
                if (isInMutableState || !isDoubleClick || !isParentSelected || isEditInState(part)) {
                    // Moves the click up one level by handling the enclosing item as if it were
                    // clicked, which may recurse further; a null item returns true there.
                    return handlePartClick(parentPart, isShiftClick, isDoubleClick, isSecondaryButton, target);
                } else {
                    //First double click when parent is selected is selecting children
                    selectionModel.setSelectedItem(parentPart.getModelElement());
                    // Re-runs the click on the same part once the parent is the selected item, so
                    // the child can be chosen on this double click.
                    handlePartClick(part, isShiftClick, isDoubleClick, isSecondaryButton, target);
                }
            }
        } else if (isSelected) {
            //If already selected : edit the path or start edit or action
            if (isSelected && part instanceof ConnectionPart && isInDragState()) {
                IRootPart root = getHost().getRoot();
                if (root != null && root.getAdapter(HandleBehavior.class) != null && !isShiftClick) {
                    // Without Shift a handle is shown at the click's scene point; with Shift a
                    // hover handle is added instead. Both use the host as the connection.
                    root.getAdapter(HandleBehavior.class).showHandleAt((ConnectionPart) getHost(), new Point(lastEvent.getSceneX(), lastEvent.getSceneY()), 4);
                } else if (root != null && root.getAdapter(HandleBehavior.class) != null) {
                    root.getAdapter(HandleBehavior.class).addHoverHandle((ConnectionPart) getHost(), new Point(lastEvent.getSceneX(), lastEvent.getSceneY()), 4);
                }
                // Reports handled only when a root with a HandleBehavior exists.
                return root != null && root.getAdapter(HandleBehavior.class) != null;
            } else if (isInMutableState && isSelected && part instanceof ConnectionPart) {
                handlePrimaryPress(lastEvent);
            } else if (isDoubleClick && part instanceof AbstractVisualPart2) {
                selectionModel.setSelected(((LayoutPart) part).getModelElement());
                // A double click on an already selected part narrows the selection to it and runs
                // its item action.
                return handleItemClick(part, target);
            }
        }
        return false;
    }

    private boolean isEditInState(IVisualPart<? extends Node> part) {
        ToolStateModel toolStateModel = part.getViewer().getAdapter(ToolStateModel.class);
        if (toolStateModel.getRequestedTool().equals(ToolType.ONLY_SELECTION_TOOL) && toolStateModel.getRequestedTool().equals(ToolType.MUTABLE_SELECTION_TOOL)) {
            return true;
        }
        return false;
    }

    /**
     * True for the direct-selection, path-edit, only-selection and mutable-selection tools; under
     * any other tool clicks are redirected to the enclosing item.
     */
    private boolean isInSelectableState(IVisualPart<? extends Node> part) {
        ToolStateModel toolStateModel = part.getViewer().getAdapter(ToolStateModel.class);
        if (toolStateModel.getRequestedTool().equals(ToolType.DIRECT_SELECTION_TOOL)
                || toolStateModel.getRequestedTool().equals(ToolType.PATH_EDIT_TOOL)
                || toolStateModel.getRequestedTool().equals(ToolType.ONLY_SELECTION_TOOL)
                || toolStateModel.getRequestedTool().equals(ToolType.MUTABLE_SELECTION_TOOL)) {
            return true;
        }
        return false;
    }

    private boolean handleTextStyle() {
        // Starts a text edit at the click's scene point only when the part is editable and not
        // already being edited; otherwise reports false.
        if (!TextEditSession.getInstance().isEditingPart((TextStylePart) getTargetPart()) && TextEditSession.getInstance().isEditable((TextStylePart) getTargetPart())) {
            Point hostSceneLocation = new Point(lastEvent.getSceneX(), lastEvent.getSceneY());
            TextEditSession.getInstance().startEdit((TextStylePart) getTargetPart(), new Point2D(hostSceneLocation.x, hostSceneLocation.y), false);
            return true;
        }
        return false;
    }

    protected boolean handleItemClick(IVisualPart<? extends Node> part, EventTarget target) {
        // Outside the selection, direct-selection and path-edit tools nothing runs, but the click
        // still counts as handled.
        if (!isNotInActiveState(part)) {
            return true;
        } else if (part instanceof LayoutPart
                && ((LayoutPart) part).getModelElement().isLocked()
                && (((LayoutPart)part).getModelElement() instanceof AbstractInput || part instanceof ConnectionPart)) {
            // Locked inputs and locked connections also take the click without any action.
            return true;
        }

        // The type checks are ordered, so a part matching several takes the first branch. Text
        // parts return the edit result; every other path returns true.
        if (part instanceof TextStylePart) {
            return handleTextStyle();
        } else if (part instanceof ComboBoxPart) {
            ComboEditSession.getInstance().startEdit((ComboBoxPart)part);
        } else if (part instanceof Enableable) {
            TogglePolicy togglePolicy = getTargetPart().getAdapter(TogglePolicy.class);
            GefContext.getOperations().execute(togglePolicy.getOperations());
        } else if (part instanceof FormattedTextItemPart) {
            // Date editing waits for the release; handleClickEvent then asks the EditDatePolicy
            // for an operation.
            pendingAction = ReleaseAction.CHANGE_DATE;
        } else if (part instanceof CategoryItemPart) {
            SelectValuePolicy selectValuePolicy = part.getAdapter(SelectValuePolicy.class);
            GefContext.getOperations().execute(selectValuePolicy.createSelectOperations(target));
        } else if (part instanceof ConnectionPart) {
            handlePrimaryPress(lastEvent);
        }
        // Checked after the type chain, so these parts get CHANGE_IMAGE even when a branch above
        // also ran.
        if (part instanceof SimpleItemPart2 || part instanceof ScenarioBoxPart) {
            pendingAction = ReleaseAction.CHANGE_IMAGE;
        }
        return true;
    }

    protected boolean isNotInActiveState(IVisualPart<? extends Node> part) {

        ToolStateModel toolStateModel = part.getViewer().getAdapter(ToolStateModel.class);
        // Despite the name, this returns true when the tool is selection, direct selection or path
        // edit, or when there is no tool model; it returns false for any other tool.
        if (toolStateModel != null && !toolStateModel.getRequestedTool().equals(ToolType.SELECTION_TOOL) && !toolStateModel.getRequestedTool().equals(ToolType.DIRECT_SELECTION_TOOL) && !toolStateModel.getRequestedTool().equals(ToolType.PATH_EDIT_TOOL)) {
            return false;
        }
        return true;
    }

    protected boolean isParentSelected(IVisualPart<?> part, ElementSelectionModel selectionModel) {
        LayoutPart parent = LayoutPartUtils.findLayoutItem(part.getParent());
        // True when there is no enclosing layout item, or when its element is among the
        // selection's ancestors.
        return !(parent != null && !selectionModel.getAncestors().contains(parent.getModelElement()));

    }

    protected boolean isShiftClick(MouseEvent e) {
        // Shift counts only on a single click; a Shift double click is not a shift click.
        return e.isShiftDown() && e.getClickCount() <= 1;
    }

    protected boolean isDoubleClick(MouseEvent e) {
        // Any even click count with the primary button counts, e.g. 2 or 4; a third click gives 3
        // and does not.
        return e.getClickCount() % 2 == 0 && MouseButton.PRIMARY.equals(e.getButton());
    }

    protected IVisualPart<? extends Node> getTargetPart() {
        IVisualPart part = (IVisualPart<?>) getAdaptable();
        if (part instanceof IHandlePart) {
            // For a handle, the part of its first anchorage is the target; the handle needs at
            // least one anchorage, or next() throws.
            part = (IVisualPart<?>) ((IHandlePart<?>) getAdaptable()).getAnchoragesUnmodifiable().keys().iterator().next();
        }
        return part;
    }

    @Override
    public void handleClickEvent(MouseEvent e) {
        IVisualPart<?> part = getTargetPart();
        // the part that shows a project's canvas (outside a scenario's nodes) holds no element to select
        if (part == null || part.getRoot() == null || part.getViewer() == null || !(part instanceof LayoutPart)) return;
        ElementSelectionModel selectionModel = part.getRoot().getViewer().getAdapter(ElementSelectionModel.class);
        boolean isShiftDown = isShiftClick(e);
        boolean isSelected = selectionModel.getSelectedElements().contains(((LayoutPart) part).getModelElement());

        // A step deferred by click takes priority; it runs once and is cleared, and the normal
        // release handling below is skipped.
        if (pendingAction != null) {
            switch (pendingAction) {
                case SELECT_ITEM:
                    // Replays the press-time decision now that the path-edit drag has ended, with
                    // no precomputed parent.
                    handlePartClickDetails(part, isShiftDown, isDoubleClick(e), MouseButton.SECONDARY.equals(e.getButton()), e.getTarget(), selectionModel, isSelected, isInSelectableState(part), null);
                    if (isNotInActiveState(part)) {
                        handleClick(e, part.getRoot().getViewer(), part);
                    }
                    break;
                case CHANGE_IMAGE:
                    // Image changes are not available: this path throws, naming the model of the
                    // scenario box or simple item.
                    throw new UnsupportedOperationException("Changing the image of "
                            + ((part instanceof ScenarioBoxPart) ? ((ScenarioBoxPart) part).getModel() : ((SimpleItemPart2) part).getModel())
                            + " (ModifyImageOperation) is not available");
                case CHANGE_DATE:
                    EditDatePolicy editDatePolicy = getTargetPart().getAdapter(EditDatePolicy.class);
                    Operation date = editDatePolicy.createHandler();
                    // The policy may return no operation, in which case nothing runs.
                    if (date != null) {
                        GefContext.getOperations().execute(date);
                    }
                    break;
                default:
                    break;
            }
            pendingAction = null;
            return;
        }

        // A shift click on an already selected element, with neither event consumed, removes that
        // element and so toggles it off.
        if (lastEvent != null && !lastEvent.isConsumed() && !e.isConsumed() && isSelected && isShiftDown) {
            selectionModel.removeSelected(((LayoutPart) part).getModelElement());
        }

        // Climbs through enclosing layout items until one whose own enclosing item is selected, or
        // which has none, and uses it as the target.
        if (!isParentSelected(part, selectionModel)) {
            LayoutPart parent = LayoutPartUtils.findLayoutItem(part);
            while (!isParentSelected(parent, selectionModel)) {
                parent = LayoutPartUtils.findLayoutItem(parent.getParent());
            }
            part = parent;
        }

        // A plain primary click inside a multiple selection collapses it to this one element.
        if (e.getButton().equals(MouseButton.PRIMARY) && selectionModel.getSelectedElements().size() > 1 && !isShiftDown && !e.isConsumed()) {
            selectionModel.setSelected(((LayoutPart) part).getModelElement());
            if (isInSelectableState(part) && part instanceof ConnectionPart) {
                handlePrimaryPress(e);
            }
        }

        if (part == null) {
            part = getTargetPart();
        }
        // Forwards the stored press event to handleClick only under the selection,
        // direct-selection or path-edit tools.
        if (part != null && lastEvent != null && isNotInActiveState(part)) {
            handleClick(lastEvent, part.getRoot().getViewer(), part);
        }
    }

    private void handlePrimaryPress(MouseEvent e) {

        // Acts only while the event reports the primary button held down.
        if (!e.isPrimaryButtonDown()) {
            return;
        }

        Point scenePoint = new Point(e.getSceneX(), e.getSceneY());
        InteractionState writableInteractionStateModel = getHost().getViewer().getAdapter(InteractionState.class);
        if (writableInteractionStateModel != null && getHost() instanceof ConnectionPart) {
            writableInteractionStateModel.setHost((ConnectionPart) getHost());
            // Stores the host connection and the index PathUtils.hitTest gives for the scene
            // point, for path editing to use.
            writableInteractionStateModel.setInsertIndex(PathUtils.hitTest((ConnectionPart) getHost(), scenePoint));
        }

        //PATH_EDIT_TOOL is not applied in the snapshot navigator viewer
        ToolStateModel toolStateModel = getHost().getViewer().getAdapter(ToolStateModel.class);
        if (toolStateModel != null && !(getHost().getViewer() instanceof SnapshotNavigatorViewer)) {
            toolStateModel.setRequestedTool(ToolType.PATH_EDIT_TOOL);
        }
    }

    private boolean isInDragState() {
        ToolStateModel toolStateModel = getHost().getViewer().getAdapter(ToolStateModel.class);
        if (toolStateModel != null) {
            // The path-edit tool is what counts as dragging here; no tool model means no drag.
            return toolStateModel.getRequestedTool().equals(ToolType.PATH_EDIT_TOOL);
        }
        return false;
    }
}
