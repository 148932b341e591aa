/*
 * Turns move and add requests in the outline tree into a compound of move commands that place each
 * dragged model in the container chosen by the drop policy base class. The target edit part and
 * index come from getTargetEditPart and getTargetIndex, then the target model's type picks the
 * receiving container, such as a tab's item group, the first cell of a table or row, or the
 * current canvas for the project root. isDropAllowed adds model rules that the base placement
 * logic consults at each branch, and getParentTreeItem skips tab and cell rows when looking for a
 * row's parent. Create commands are not produced.
 */
package com.synezo.evc.igu.main.editor.outline;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.Cell;
import com.synezo.evc.model.actions.DataGridComponent;
import com.synezo.evc.model.actions.DataList;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.Row;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.Table;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemContainer;
import com.synezo.evc.model.actions.navigationComponents.AbstractNavigationComponent;
import com.synezo.evc.model.actions.navigationComponents.NavigationItem;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.BrowserUtils;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.swt.widgets.TreeItem;

public class TreeMoveChildrenEditPolicy extends TreeContainerDropPolicy {
    /**
     * This method calls getMoveChildrenCommand if the request type is "move children" or "add children"
     *
     * @param request the Request specifying this command
     * @return Command to use when handling the given Request
     * @see org.eclipse.gef.EditPolicy#getCommand(org.eclipse.gef.Request)
     */
    public Command getCommand(Request request) {
        // "move children" and "add children" share one path; any other request type yields null.
        if (request.getType().equals("move children")) {
            return getMoveChildrenCommand((ChangeBoundsRequest) request);
        } else if (request.getType().equals("add children")) {
            return getMoveChildrenCommand((ChangeBoundsRequest) request);
        }
        return null;
    }


    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.gef.editpolicies.TreeContainerEditPolicy#getAddCommand(org.eclipse.gef.requests
     * .ChangeBoundsRequest)
     */
    @Override
    protected Command getAddCommand(ChangeBoundsRequest request) {
        // Not reached through getCommand above, which handles "add children" itself.
        return null;

    }

    /**
     * Return a command to move the elements to the host's widget.
     *
     * @param request the ChangeBoundsRequest
     * @return Command
     */
    protected Command getMoveChildrenCommand(ChangeBoundsRequest request) {

        List editParts = request.getEditParts();
        // Null means no container accepted the drop, so no command is built.
        EditPart targetEditPart = getTargetEditPart(request);
        if (targetEditPart == null) {
            return null;
        }

        CompoundCommand cc = new CompoundCommand();

        // Computed once for the whole selection, so with several dragged parts every command
        // receives the same index.
        int index = getTargetIndex(request);

        AbstractModel targetModel;
        // Every model shown in the outline is assumed to be an AbstractModel.
        targetModel = (AbstractModel) targetEditPart.getModel();

        // Itero per tots els elements que tinc seleccionats. En el cas en que un d'ells sigui
        // descendent del model inicial que ha capturat.
        for (Object p : editParts) {
            EditPart editPart = (EditPart) p;

            AbstractModel sourceModel = (AbstractModel) editPart.getModel();

            // A part that is the target or one of its ancestors is skipped, since moving it would
            // put a container inside itself; the other selected parts still move.
            if (!isDescendantOf(editPart, targetEditPart)) {
                // The first matching branch wins, so navigation items are handled before any
                // container type, and a model matching several container types takes the earliest
                // one.
                if (sourceModel instanceof NavigationItem) {
                    // The cast holds when isDropAllowed accepted this target, since it lets
                    // navigation items go only onto navigation components.
                    cc.add(new MoveNavigationItemCommand((NavigationItem) sourceModel, (AbstractNavigationComponent) targetModel, index));
                } else if (targetModel instanceof Tab) {
                    // tractant target com a tab.
                    cc.add(new MoveItemCommand((IItem) sourceModel, ((Tab) targetModel).
                            getItemTabGroup(), index));
                } else if (targetModel instanceof TabbedBox) {
                    // tractant target com a tabbedBox. No sera mai una tab la que et captura en el
                    // target
                    cc.add(new MoveItemCommand((IItem) sourceModel, ((Tab) ((TabbedBox)
                            targetModel).getTabs().get(0)).getItemTabGroup(), ((Tab)
                            ((TabbedBox) targetModel).getTabs().get(0)).getItemTabGroup()
                            .getIItems().size()));
                } else if (targetModel instanceof ItemGroup && ((ItemGroup) targetModel).getItem
                        () instanceof Cell) {
                    // tracto el parent pare en que en el arbre mostro el itemGroup
                    cc.add(new MoveItemCommand((IItem) sourceModel, ((ItemGroup) targetModel).
                            getItem(), index));
                } else if (targetModel instanceof ItemContainer) {
                    // Plain item containers take the computed index as it is.
                    cc.add(new MoveItemCommand((IItem) sourceModel,
                            (ItemContainer) targetModel, index));
                } else if (targetModel instanceof Table) {
                    // A table ignores the computed index and appends to its cell at (0, 0): a cell
                    // already holding 4 items gives index 4.
                    cc.add(new MoveItemCommand((IItem) sourceModel, (IItemContainer) ((Table) targetModel)
                            .getCellAtPosition(0, 0), ((Table) targetModel).getCellAtPosition(0,
                            0).getIItems().size()));
                } else if (targetModel instanceof Row) {
                    // A row receives the item at the front of its first cell.
                    cc.add(new MoveItemCommand((IItem) sourceModel,
                            (IItemContainer) ((Row) targetModel).getCellList().get(0), 0));
                } else if (targetModel instanceof DataList) {
                    // A data list receives the item at the front of the first cell of its header
                    // row.
                    cc.add(new MoveItemCommand((IItem) sourceModel,
                            (IItemContainer) ((DataList) targetModel).getHeaderRow().getCellList().get(0), 0));
                } else if (targetModel instanceof DataGridComponent) {
                    // A data grid receives the item at the front of its cell.
                    cc.add(new MoveItemCommand((IItem) sourceModel,
                            ((DataGridComponent) targetModel).getCell(), 0));
                } else if (targetModel instanceof GroupContainer) {
                    cc.add(new MoveItemCommand((IItem) sourceModel, (GroupContainer) targetModel,
                            index));
                } else if (targetModel instanceof ScenarioProjectModel) {
                    // For the project root the container is the editor's current canvas when it is
                    // a Screen, Template or CustomComponent; otherwise null is passed as the
                    // container.
                    AbstractCanvas canvas = null;
                    if (EditorManager.getCurrentCanvas() instanceof Screen) {
                        canvas = EditorManager.getCurrentCanvas();
                    } else if (EditorManager.getCurrentCanvas() instanceof Template) {
                        canvas = EditorManager.getCurrentCanvas();
                    } else if (EditorManager.getCurrentCanvas() instanceof CustomComponent) {
                        canvas = EditorManager.getCurrentCanvas();
                    }
                    cc.add(new MoveItemCommand((IItem) sourceModel, canvas,
                            index));
                }

            }
        }

        // Null instead of an empty compound, as when every dragged part is an ancestor of the
        // target or the target type matches no branch; GEF then treats the drop as not executable.
        if (cc.getChildren().length == 0) {
            return null;
        } else {
            return cc;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.gef.editpolicies.TreeContainerEditPolicy#getCreateCommand(org.eclipse.gef.requests
     * .CreateRequest)
     */
    @Override
    protected Command getCreateCommand(CreateRequest request) {
        // Creation through the outline tree is not supported.
        return null;
    }

    /**
     * Returns true if editPart is targetEditPart or an ancestor of it (creating a cycle, which is not
     * allowed).
     *
     * @return boolean
     */
    protected boolean isDescendantOf(EditPart editPart, EditPart targetEditPart) {
        // Walks up from the target through getParent until the root: dragging group G onto its
        // child C finds G as C's parent and returns true.
        if (editPart == targetEditPart) {
            return true;
        }
        if (targetEditPart.getParent() != null) {
            return isDescendantOf(editPart, targetEditPart.getParent());
        }
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.synezo.evc.igu.main.editor.outline.TreeContainerDropPolicy#getParentTreeItem(org.eclipse.swt.widgets
     * .TreeItem)
     */
    @Override
    protected TreeItem getParentTreeItem(TreeItem treeItem) {
        // Tab and cell rows are passed over, so an item under a tab or cell row counts the row
        // above it as its parent; the item must have a parent item.
        if (((EditPart) treeItem.getParentItem().getData()) instanceof TabOutlinePart || ((EditPart)
                treeItem.getParentItem().getData()) instanceof CellPart) {
            return treeItem.getParentItem().getParentItem();
        } else {
            return super.getParentTreeItem(treeItem);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.synezo.evc.igu.main.editor.outline.TreeContainerDropPolicy#isDropAllowed(java.util.List,
     * org.eclipse.gef.EditPart)
     */
    @Override
    protected boolean isDropAllowed(List<EditPart> editPartList, EditPart targetEditPart) {
        // The whole drop is rejected as soon as any one dragged part fails a rule.
        AbstractModel targetModel = (AbstractModel) targetEditPart.getModel();
        for (Object element : editPartList) {
            EditPart p = (EditPart) element;
            AbstractModel currentModel = (AbstractModel) p.getModel();
            //no cap dels editPart originals ha de ser un tabCell.
            if (!(currentModel instanceof TextCell || currentModel instanceof Tab || currentModel
                    instanceof Cell || currentModel instanceof Row || currentModel instanceof
                    RowCell || (currentModel instanceof ItemGroup && ((ItemGroup) currentModel)
                    .isComponentItem()))) {
                //el target no pot ser un element que tingui ja un widget de dades
                if (BrowserUtils.isDataViewElement(targetModel) && (BrowserUtils.isBrowser
                        (currentModel) || GefHelpers.containsWidget(currentModel, targetModel))) {
                    return false;
                } else {
                    if (targetModel instanceof NavigationItem && !(currentModel instanceof
                            NavigationItem)) {
                        //si ets target d'un navigationItem, nomes pot anar a dins
                        // d'altres navigationElements
                        return false;
                    }
                    //comproba que el tipus de botig nomes es pugui arrossegar entre botigues del
                    // seu mateix tipus
                    if (currentModel instanceof NavigationItem && !(targetModel instanceof
                            AbstractNavigationComponent)) {
                        //si ets target d'un navigationItem, nomes pot anar a dins d'altres
                        // navigationElements
                        return false;
                    }
                    if (currentModel instanceof NavigationItem) {
                        // When the target is itself a navigation item, the check uses the
                        // component that owns it.
                        AbstractNavigationComponent target = ((AbstractNavigationComponent)
                                targetModel);
                        if (targetModel instanceof NavigationItem) {
                            target = ((NavigationItem) target).getNavigationComponent();
                        }
                        @SuppressWarnings("rawtypes")
                        Class moveItem = (((NavigationItem) currentModel).getNavigationComponent
                                ()).getClass();
                        @SuppressWarnings("rawtypes")
                        Class navigationItem = target.getClass();
                        // Exact runtime class comparison, so an item from a component of class A
                        // cannot go into a component of class B, even when B extends A.
                        if (!moveItem.equals(navigationItem)) {
                            return false;
                        }
                    }
                }
            } else {
                // Tab, cell, row, text cell and row cell models, and component item groups, can
                // never be dropped anywhere.
                return false;
            }

        }
        // Reached only after every part has passed; the base rule then decides.
        return super.isDropAllowed(editPartList, targetEditPart);
    }
}
