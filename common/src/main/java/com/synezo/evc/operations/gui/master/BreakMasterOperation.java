/*
 * Turns a custom component instance into an ordinary group on redo, and on undo moves the group's
 * children back into the instance. doExecute just runs doRedo. doRedo records an "add child"
 * binding on the parent, builds the group with createGroupFromScreen while passing savedBounds,
 * and walks the group's descendants recording undo bindings. doUndo redirects references from the
 * group back to the instance and repositions descendants by the master's content offset. It then
 * moves direct children back, restores the interactions kept in savedBounds, and puts the instance
 * in the group's slot in its parent. masterElement and savedBounds carry state from redo to undo,
 * so undo needs a prior redo.
 */
package com.synezo.evc.operations.gui.master;

import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.ClippingMask;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.Enableable;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.bounds.PositionTarget;

import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.siteXmlDef.model.PropertyGroup;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.util.ComponentUtils;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.util.datamanage.ModelDataUtils;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class BreakMasterOperation extends EvcBaseOperation implements Enableable, PositionTarget {

    /**
     * Binding key that applyChildUpdates records for clipping masks inside the new group.
     */
    public static final String BREAK_MASTER_PROPERTY_KEY = "break_master_property";

    // master element
    private TabbedBox masterElement;
    /**
     * Interactions per child model, passed to the group builder and written back with
     * setInteractions on undo; a repeated key keeps only its last value.
     */
    private HashMap<CanvasComponentModel, PropertyGroup> savedBounds = new HashMap<>();

    public BreakMasterOperation(CustomComponentItem componentInstance) {
        super(componentInstance);
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        return doRedo();
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {

        ComponentContainer targetParent = getTarget().getSiteComponent();
        // When the instance is owned by a ClippingMask, the binding skips the mask and goes to the
        // mask's own parent; otherwise it normally goes to the instance's site component.
        if (getTarget().getActionType() instanceof ClippingMask) {
            ClippingMask clipParent = (ClippingMask) getTarget().getActionType();
            addUndoEntry(new Binding(clipParent.getActionType(), "add child"));
        } else if (!(targetParent instanceof ComponentContainer)) {
            addUndoEntry(new Binding(targetParent.getActionType(), "add child"));
        } else {
            addUndoEntry(new Binding(targetParent, "add child"));
        }

        // Stored in a field because doUndo and getSourceModels both read the group made here.
        masterElement = ComponentUtils.createGroupFromScreen(getTarget(), savedBounds);
        applyChildUpdates(masterElement.getChildren());
        return TaskStatus.OK;
    }

    /**
     * Depth-first walk that records undo bindings. Clipping masks get the break-master key and are
     * descended into, other containers are only descended into, and leaf model elements get their
     * positioning style bound. Every element visited, containers included, also gets a
     * "_refreshMarker" binding, which requires each one to be a ModelElement.
     */
    private void applyChildUpdates(List<ActionComponent> children) {
        for (ActionComponent elem : children) {
            if (elem instanceof ClippingMask) {
                addUndoEntry(new Binding((ModelElement) elem, BREAK_MASTER_PROPERTY_KEY));
                applyChildUpdates(((ComponentContainer) elem).getChildren());
            } else if (elem instanceof ComponentContainer) {
                applyChildUpdates(((ComponentContainer) elem).getChildren());
            } else if (elem instanceof ModelElement) {
                addUndoEntry(new Binding((ModelElement) elem, CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName()));
            }
            addUndoEntry(new Binding((ModelElement) elem, "_refreshMarker"));
        }
    }

    /**
     * Mirror of applyChildUpdates for redo bindings, with one difference: a clipping mask is not
     * descended into. Instead the mask and its start and end points each get a positioning style
     * binding.
     */
    private void revertChildUpdates(List<ActionComponent> children) {
        for (ActionComponent elem : children) {
            if (elem instanceof ClippingMask) {
                ClippingMask clipContainer = (ClippingMask) elem;
                addRedoEntry(new Binding(clipContainer, CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName()));
                addRedoEntry(new Binding(clipContainer.getStartPoint(), CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName()));
                addRedoEntry(new Binding(clipContainer.getEndPoint(), CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName()));
            } else if (elem instanceof ComponentContainer) {
                revertChildUpdates(((ComponentContainer) elem).getChildren());
            } else if (elem instanceof ModelElement) {
                addRedoEntry(new Binding((ModelElement) elem, CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName()));
            }
            addRedoEntry(new Binding((ModelElement) elem, "_refreshMarker"));
        }
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {

        // The references the break moved to the group go back to the instance before the children
        // are moved back into its content.
        ComponentContainer masterParent = masterElement.getActionType();
        ModelDataUtils.replaceElementTarget(masterElement, getTarget());

        // update instance's children
        CustomComponentItem theComponent = getTarget();
        // The group's panel holds the elements the break moved out of the instance.
        ItemGroup panelItems = masterElement.getActiveTab().getPanelContent().getDelegate();
        // The master's content offset is added back only on axes that are not fixed. A child at
        // (10,20) with offset (100,50) that is horizontally fixed ends at (10,70).
        Point childOffset = com.synezo.util.datamanage.ComponentUtils.computeContentBounds(theComponent.getMaster());
        // Breadth-first over all descendants of the panel. Containers are expanded but not moved,
        // and every non-container must be a ModelElement.
        LinkedList<ActionComponent> queue = new LinkedList<ActionComponent>(panelItems.getChildren());
        while (!queue.isEmpty()) {
            // pop takes from the head while children are appended at the tail, giving first-in
            // first-out order.
            ActionComponent sourceChild = queue.pop();
            if (sourceChild instanceof ComponentContainer) {
                queue.addAll(((ComponentContainer) sourceChild).getChildren());
            } else {
                // Every non-container descendant must be both an AbstractStyledComponent and a
                // CanvasComponentModel for these casts to succeed.
                double posx = ((AbstractStyledComponent) sourceChild).getPosition().x;
                double posy = ((AbstractStyledComponent) sourceChild).getPosition().y;
                if (!com.synezo.util.datamanage.ComponentUtils.hasHorizontalPin((CanvasComponentModel) sourceChild)) {
                    posx += childOffset.x;
                }
                if (!com.synezo.util.datamanage.ComponentUtils.hasVerticalPin((CanvasComponentModel) sourceChild)) {
                    posy += childOffset.y;
                }
                ((AbstractStyledComponent) sourceChild).setLocation(posx, posy);
            }

            // move direct children back into the component
            if (sourceChild.getActionType() == panelItems) {
                // Only elements whose parent is the panel move. Nested descendants stay inside
                // their containers and move with them, and top-level containers are moved but not
                // offset.
                theComponent.getDelegate().addChild(sourceChild);
                sourceChild.setParent(theComponent.getDelegate());
                panelItems.removeChild(sourceChild);
            }
        }

        // restore saved graphical info
        for (CanvasComponentModel child : savedBounds.keySet()) {
            // Runs after the children are back in the instance, replacing whatever interactions
            // the group had given them.
            child.setInteractions(savedBounds.get(child));
        }

        if (masterParent != null) {
            // The instance takes the group's slot only if the group is still in that parent.
            // Example: a group at index 2 is removed and the instance is inserted at index 2.
            if (masterParent.getChildren().contains(masterElement)) {
                int index = masterParent.getChildren().indexOf(masterElement);

                masterParent.removeChild(masterElement);
                masterParent.addChild(theComponent, index);
            }
        }

        // Same choice of binding owner as in redo, but based on the parent read before the swap;
        // with a null parent and no ClippingMask owner no "add child" binding is recorded.
        if (getTarget().getActionType() instanceof ClippingMask) {
            ClippingMask clipParent = (ClippingMask) getTarget().getActionType();
            addRedoEntry(new Binding(clipParent.getActionType(), "add child"));
        } else if (masterParent != null && !(masterParent instanceof ComponentContainer)) {
            addRedoEntry(new Binding(masterParent.getActionType(), "add child"));
        } else if (masterParent != null) {
            addRedoEntry(new Binding(masterParent, "add child"));
        }

        // Redo bindings cover the children now back under the instance's site component.
        revertChildUpdates(theComponent.getSiteComponent().getChildren());
        addRedoEntry(new Binding(getTarget(), CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName()));

        return TaskStatus.OK;
    }

    @Override
    public List<ModelElement> getSourceModels() {
        List<ModelElement> res = new ArrayList<>();
        // Before the first redo masterElement is null, so the list then holds a single null.
        res.add(masterElement);
        return res;
    }

    @Override
    public CustomComponentItem getTarget() {
        return (CustomComponentItem) super.getTarget();
    }

}
