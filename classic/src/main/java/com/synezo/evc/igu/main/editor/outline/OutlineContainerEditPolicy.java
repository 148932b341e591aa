/*
 * Decides which outline drags become model moves. Move-children and add requests go through one
 * method that walks the dragged parts. For each allowed target and part pair, it adds a
 * MoveItemCommand or MoveNavigationItemCommand to a single ViewerSelectionCommand bound to the
 * host's viewer, always at the tree index under the drop point. Table and tabbed-box targets,
 * parts inside a group container, and browsers dropped on list elements stop the walk. Target
 * feedback comes from the superclass except over cell item groups, tabbed boxes and cells under a
 * project root.
 */
package com.synezo.evc.igu.main.editor.outline;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.AbstractTable;
import com.synezo.evc.model.actions.Cell;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.navigationComponents.AbstractNavigationComponent;
import com.synezo.evc.model.actions.navigationComponents.NavigationItem;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.igu.gef.generalUtilities.commands.ViewerSelectionCommand;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.vp.model.VpProjectModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.BrowserUtils;
import com.synezo.util.datamanage.Utils;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.TreeContainerEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.DropRequest;
import org.eclipse.swt.widgets.TreeItem;

/**
 * The Class OutlineContainerEditPolicy.
 */
public class OutlineContainerEditPolicy extends TreeContainerEditPolicy {

    /* (non-Javadoc)
     * @see org.eclipse.gef.EditPolicy#getCommand(org.eclipse.gef.Request)
     */
    @Override
    public Command getCommand(Request request) {
        // REQ_ADD, which GEF sends when parts come from another container, is handled exactly like
        // a reorder within the host.
        if (request.getType().equals(REQ_MOVE_CHILDREN)) {
            return getMoveChildrenCommand((ChangeBoundsRequest) request);
        } else if (request.getType().equals(REQ_ADD)) {
            return getMoveChildrenCommand((ChangeBoundsRequest) request);
        }

        // Any other request type gets no command from this policy.
        return null;
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.editpolicies.TreeContainerEditPolicy#getAddCommand(org.eclipse.gef.requests.ChangeBoundsRequest)
     */
    @Override
    protected Command getAddCommand(ChangeBoundsRequest request) {
        return null;

    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.editpolicies.TreeContainerEditPolicy#getMoveChildrenCommand(org.eclipse.gef.requests.ChangeBoundsRequest)
     */
    @Override
    protected Command getMoveChildrenCommand(ChangeBoundsRequest request) {

        // One compound command collects the move for every dragged part, and it is returned even
        // when nothing was added to it.
        ViewerSelectionCommand viewerCommand = new ViewerSelectionCommand(getHost().getViewer());
        List editparts = request.getEditParts();
        // The same target index is passed for every dragged part, so all of them are placed at
        // that one position.
        int index = findIndexOfTreeItemAt(request.getLocation());

        for (int i = 0; i < editparts.size(); i++) {
            EditPart part = (EditPart) editparts.get(i);
            if (BrowserUtils.isListadoElement(getHost().getModel())) {
                // moving a browser, or a part the utility check rejects, into a list
                // element ends here with the command built so far
                if ((BrowserUtils.isBrowser(part.getModel())) || (EditPartUtilities.containsWidgetItem((AbstractModel) part.getModel(), (AbstractModel) getHost().getModel()))) {
                    return viewerCommand;
                }
            }

            // A table or tabbed-box host takes no drops: the loop returns on the first part,
            // before anything has been added.
            if ((getHost().getModel() instanceof AbstractTable) || (getHost().getModel() instanceof TabbedBox)) {
                return viewerCommand;
            } else if (Utils.isContainedInClass((AbstractModel) part.getModel(), GroupContainer.class)) {
                return viewerCommand;
            } else if (part.getModel() instanceof NavigationItem) {
                // A navigation item moves only into a navigation component of the same class as
                // its own; otherwise nothing is added for that part.
                if (getHost().getModel() instanceof AbstractNavigationComponent) {
                    boolean equalNavigationComponent = false;

                    // A host that is itself a NavigationItem is compared through its own
                    // component's class. Example: an item of component class X dropped on an item
                    // of class X passes, while one dropped on an item of class Y does not.
                    if (getHost().getModel() instanceof NavigationItem) {
                        equalNavigationComponent = ((NavigationItem) getHost().getModel()).getNavigationComponent().getClass().equals(
                                ((NavigationItem) part.getModel()).getNavigationComponent().getClass());
                    } else {
                        equalNavigationComponent = getHost().getModel().getClass().equals(
                                ((NavigationItem) part.getModel()).getNavigationComponent().getClass());
                    }

                    if (equalNavigationComponent) {
                        viewerCommand.add(new MoveNavigationItemCommand(
                                (NavigationItem) part.getModel(), (AbstractNavigationComponent) getHost().getModel(), index));
                    }
                }
            } else if ((part.getModel() instanceof NavigationItem)
                    || !(getHost().getModel() instanceof NavigationItem)) {

                // Reached only for non-navigation parts, because the previous branch took every
                // NavigationItem part, and only when the host is not a NavigationItem.
                if (getHost().getModel() instanceof Tab) {
                    if (part.getModel() instanceof IItem) {
                        // In every item branch, tabs and text cells are left out and only other
                        // IItem parts are moved.
                        if (!(part.getModel() instanceof Tab) && !(part.getModel() instanceof TextCell)) {
                            // A part dropped on a tab goes into the tab's item group, not onto the
                            // tab model itself.
                            viewerCommand.add(new MoveItemCommand((IItem) part.getModel(),
                                    ((Tab) getHost().getModel()).getItemTabGroup(), index));
                        }
                    }
                } else if ((getHost().getModel() instanceof ItemGroup)
                        && (((ItemGroup) getHost().getModel()).getItem() instanceof Cell)) {
                    // An ItemGroup whose item is a Cell hands the move to that cell.
                    if (part.getModel() instanceof IItem) {
                        if (!(part.getModel() instanceof Tab) && !(part.getModel() instanceof TextCell)) {
                            viewerCommand.add(new MoveItemCommand((IItem) part.getModel(),
                                    ((ItemGroup) getHost().getModel()).getItem(), index));
                        }
                    }
                } else if (getHost().getModel() instanceof ItemContainer) {
                    if (part.getModel() instanceof IItem) {
                        if (!(part.getModel() instanceof Tab) && !(part.getModel() instanceof TextCell)) {
                            viewerCommand.add(new MoveItemCommand((IItem) part.getModel(),
                                    (ItemContainer) getHost().getModel(), index));
                        }
                    }
                } else if (part.getModel() instanceof IItem) {
                    // With the project root as target, items go to the canvas open in the editor
                    // when that canvas is a screen, template or custom component. For any other
                    // canvas, newParent stays null and that null is passed to MoveItemCommand.
                    if (getHost().getModel() instanceof VpProjectModel) {
                        if (!(part.getModel() instanceof Tab) && !(part.getModel() instanceof TextCell)) {
                            AbstractCanvas newParent = null;
                            if (EditorManager.getCurrentCanvas() instanceof Screen) {
                                newParent = EditorManager.getCurrentCanvas();
                            } else if (EditorManager.getCurrentCanvas() instanceof Template) {
                                newParent = EditorManager.getCurrentCanvas();
                            } else if (EditorManager.getCurrentCanvas() instanceof CustomComponent) {
                                newParent = EditorManager.getCurrentCanvas();
                            }
                            viewerCommand.add(new MoveItemCommand((IItem) part.getModel(), newParent, index));
                        }
                    }
                }
            }
        }
        // Parts that matched no branch simply added nothing.
        return viewerCommand;
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.editpolicies.TreeContainerEditPolicy#getCreateCommand(org.eclipse.gef.requests.CreateRequest)
     */
    @Override
    protected Command getCreateCommand(CreateRequest request) {
        return null;
    }

    /**
     * Checks if is same or ancestor.
     *
     * @param part1
     *            the primer part
     * @param part2
     *            the segon part
     * @return true, si es diu el mateix o ancestor
     */
    @SuppressWarnings("unused")
    protected boolean isSameOrAncestor(EditPart part1, EditPart part2) {
        // this is really a three-way test; the otherwise gets
        // triggered if it's not same or the parent.
        if (part1 == part2) {
            return true;
        } else if (part2.getParent() != null) {
            // Recursion climbs part2's parent chain. With R > A > B, isSameOrAncestor(A, B) checks
            // B, then A, and returns true, while isSameOrAncestor(B, A) reaches R's null parent
            // and returns false.
            return isSameOrAncestor(part1, part2.getParent());
        } else {
            return false;
        }
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.EditPolicy#showTargetFeedback(org.eclipse.gef.Request)
     */
    @Override
    public void showTargetFeedback(Request request) {
        // Feedback is drawn only for move, add and create requests; other types show none at all.
        if ((request.getType().equals(REQ_MOVE)
                || request.getType().equals(REQ_ADD)
                || request.getType().equals(REQ_CREATE))) {
            // Item groups wrapping a cell and tabbed boxes never show insertion feedback.
            if ((getHost().getModel() instanceof ItemGroup)
                    && (((ItemGroup) getHost().getModel()).getItem() instanceof Cell)) {
                // no cal fer res
            } else if (getHost().getModel() instanceof TabbedBox) {
                // no cal fer res
            } else if (getHost().getModel() instanceof VpProjectModel) {
                // The cast holds because move, add and create requests are drop requests. The item
                // under the pointer decides: a cell, or anything the utility finds inside a cell,
                // gets no feedback, while any other item or empty space gets the default.
                TreeItem treeItem = findTreeItemAt(((DropRequest) request).getLocation());

                if ((treeItem != null) && (treeItem.getData() != null) && (treeItem.getData() instanceof EditPart)) {
                    if ((((EditPart) (treeItem.getData())).getModel() instanceof Cell)
                            || Utils.isContainedInClass((AbstractModel) ((EditPart) (treeItem.getData())).getModel(), Cell.class)) {
                        // no cal fer res
                    } else {
                        super.showTargetFeedback(request);
                    }
                } else {
                    super.showTargetFeedback(request);
                }
            } else {
                super.showTargetFeedback(request);
            }
        }
    }
}
