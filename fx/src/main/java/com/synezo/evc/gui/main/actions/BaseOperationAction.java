/*
 * Deletes the current selection by turning the selected items into operations and executing them
 * on the application command stack as a single CompoundCommand. isAvailable decides whether the
 * selection holds anything deletable. run hands the items to buildOperations, which first drops
 * members of selected groups and then gives each remaining item a removal operation by type.
 * Cells, navigation nodes and list columns are only gathered in the loop and removed in batches
 * after it. A path shape with selected handles loses just those handles and is then repositioned,
 * and skipDialogTargets decides whether text cells are deleted as tables or removed as a
 * contiguous block of cells.
 */
package com.synezo.evc.gui.main.actions;

import com.google.inject.Provider;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gef.models.PartSelectionModel;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.editor.Editor;
import com.synezo.evc.gui.main.editor.types.AbstractViewerEditor;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.shortcuts.ShortcutEnum;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.StyledComponent;
import com.synezo.evc.model.actions.interfaces.BoundsProvider;
import com.synezo.evc.model.actions.navigationComponents.NavigationTreeNode;
import com.synezo.evc.model.actions.path.JPPathElement;
import com.synezo.evc.model.actions.path.PathUtils;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.actions.path.Subpath;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.evc.model.actions.RepeatedItem;
import com.synezo.evc.model.actions.ResizableTable;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Position;
import com.synezo.evc.model.scenarios.Connection;
import com.synezo.evc.model.scenarios.ConnectionTextLabel;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.bounds.PositionOperation;
import com.synezo.evc.operations.commentables.comments.DeleteCommentsOperation;
import com.synezo.evc.operations.commentables.requirements.DeleteRequirementsOperation;
import com.synezo.evc.operations.common.AbstractComponentOperation;
import com.synezo.evc.operations.gui.datalist.RemoveListColumnCommand;
import com.synezo.evc.operations.gui.general.DeleteOperation;
import com.synezo.evc.operations.gui.navigationcomponents.NavigationItemsRemoval;
import com.synezo.evc.operations.gui.tables.RemoveTableItemsOperation;
import com.synezo.evc.operations.gui.tables.DeleteTableOperation;
import com.synezo.evc.operations.scenarios.ConnectionRemoveOperation;
import com.synezo.evc.operations.widgets.RemoveRepeatedItemOperation;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement2;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.matrix.GridUtils;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.gef.geometry.planar.Point;

public class BaseOperationAction extends ItemsAction implements IconBearing {
    // ##############################################################################################
    // # VARIABLES
    // ##############################################################################################
    private boolean skipDialogTargets = false;

    // ##############################################################################################
    // # METHODS
    // ##############################################################################################

    // ##############################################
    // Action implementation
    // ##############################################

    @Override
    public ActionStatus run(){
        // getItems() comes from ItemsAction; an empty list yields no operations.
        List<Operation> operations = buildOperations(getItems());

        // When no operation was built, nothing is executed, the item list is kept, and the method
        // still reports OK.
        if(operations.size() > 0) {
            // Wrapping every operation in one CompoundCommand gives the command stack a single
            // command for the whole deletion.
            Application.instance.getCommandStack().execute(new CompoundCommand(operations));
            items.clear();
        }

        return ActionStatus.OK;
    }

    @Override
    public boolean isAvailable(){
        boolean res = false;
        List<StyledComponent> nonGroupables = new ArrayList<>();

        List<ModelElement> currentItems = getItems();
        // res becomes true as soon as any item is of a directly deletable type; other
        // StyledComponents are only collected for the contiguity test, and an empty selection
        // leaves res false.
        for(ModelElement item: currentItems){
            // The canvas itself does not count, so a selection holding only the canvas is not
            // deletable by this branch.
            if(item instanceof CanvasComponentModel && !(item instanceof AbstractCanvas)){
                res = true;
            } else if(item instanceof RowCell) {
                res = true;
            } else if(item instanceof Connection) {
                res = true;
            } else if (item instanceof Comment) {
                res = true;
            } else if (item instanceof Requirement) {
                res = true;
            } else if (item instanceof Requirement2) {
                res = true;
            } else {
                // Items that match no branch and are not StyledComponents are ignored.
                if (item instanceof StyledComponent) {
                    nonGroupables.add((StyledComponent) item);
                }
            }
        }
        //A selection made only of cells is deletable when they can be removed together
        if(!nonGroupables.isEmpty() && !res){
            res = isContiguousSelection(nonGroupables);
        }
        // Even a deletable selection is refused when the inherited availability check fails.
        return res && super.isAvailable();
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }

    // ##############################################
    // Action override
    // ##############################################

    @Override
    public String getMenuLabel(){
        return Messages.getMessage("EditMenu.Delete");
    }

    @Override
    public String getShortcutText() {
        return ShortcutEnum.DELETE.getShortcut();
    }

    /**
     * When set, TextCell items get no delete operation. Cells can be deleted on their own only
     * while this flag is set.
     */
    public void setSkipDialogTargets(boolean skipDialogTargets) {
        this.skipDialogTargets = skipDialogTargets;
    }

    // ##############################################
    // Private methods
    // ##############################################

    private HashMap<PathModel, List<Integer>> getPathHandleIndices() {
        // Handle indices are read from the PartSelectionModel adapter of the active viewer editor,
        // keyed by path shape.
        Editor activeEditor = Application.instance.getEditorManager().getCurrentEditor();
        if (activeEditor instanceof AbstractViewerEditor) {
            AbstractViewerEditor viewerEditor = (AbstractViewerEditor) activeEditor;
            PartSelectionModel pathHandleAdapter = viewerEditor.getViewer().getAdapter(PartSelectionModel.class);
            return pathHandleAdapter.getPathIndices();
        }

        // The result is null, not an empty map, when the current editor has no viewer;
        // buildOperations checks for null before using it.
        return null;
    }

    /**
     * Only the first matching branch adds an operation for an item, so the order of the type
     * checks decides which operation an item gets. A PathModel with selected handles loses only
     * those handles; other path shapes fall through to the CanvasComponentModel branch.
     */
    protected List<Operation> buildOperations(List<ModelElement> selectedItems) {
        // The three lists below are filled during the loop and turned into batched operations
        // after it.
        List<Operation> operations = new ArrayList<>();
        List<StyledComponent> rawNonGroupables = new ArrayList<>();
        List<RowCell> dataListContainers = new ArrayList<>();
        List<NavigationTreeNode> navigationItems = new ArrayList<>();

        //Exclude elements part of a group
        List<ModelElement> targetItems = excludeGroupMembers(selectedItems);
        // When this is null, no PathModel takes the handle branch.
        HashMap<PathModel, List<Integer>> pathTargetsPositions = getPathHandleIndices();

        // The lambda reads the active canvas each time get() is called, not when the operations
        // are built.
        Provider<Object> sContext = () -> EditorContext.getActiveCanvas();

        // Two independent chains run for each item: the first adds at most one operation, the
        // second gathers cells and list containers, so one item can take part in both.
        for (ModelElement item : targetItems) {

            if (item instanceof NavigationTreeNode) {
                navigationItems.add((NavigationTreeNode) item);

            } else if (item instanceof RepeatedItem) {
                RepeatedItem wrapped = (RepeatedItem) item;

                //If every item of the repeater is selected, the whole repeater is deleted
                List<Object> moreItemsInGroup = new ArrayList<>(wrapped.getRepeater().getRepeatedItems());
                // The copy of the repeater's items, minus every target, holds the unselected ones;
                // e.g. with 3 items and 2 selected, 1 remains, so each selected item gets a
                // RemoveRepeatedItemOperation.
                moreItemsInGroup.removeAll(targetItems);

                if (moreItemsInGroup.size() == 0) {
                    operations.add(new DeleteOperation(wrapped.getRepeater()));
                } else {
                    operations.add(new RemoveRepeatedItemOperation(wrapped));
                }

            } else if (item instanceof Connection || item instanceof ConnectionTextLabel) {
                // A connection label has its connection deleted rather than the item itself.
                Connection conn = (item instanceof Connection) ? (Connection) item : ((ConnectionTextLabel) item).getConnection();
                operations.add(new ConnectionRemoveOperation(conn));

            } else if (item instanceof TextCell) {
                // With the flag set, a TextCell gets no operation in this chain.
                if (!skipDialogTargets) {
                    operations.add(new DeleteTableOperation(item));
                }

            } else if (item instanceof PathModel && pathTargetsPositions != null && pathTargetsPositions.containsKey(item)) {
                operations.addAll(expandPathHandles((PathModel) item, pathTargetsPositions.get(item)));

            } else if (item instanceof CanvasComponentModel) {
                operations.add(new DeleteOperation(item));

            } else if (item instanceof Requirement || item instanceof Requirement2) {
                operations.add(new DeleteRequirementsOperation(item));

            }  else if(item instanceof Comment){
                // The second argument is whether the teamwork manager currently has a prototype.
                operations.add(new DeleteCommentsOperation(item, Application.instance.getTeamworkManager().getPrototype() != null));

            }
            // StyledComponent items are gathered for the contiguity test whatever operation, if
            // any, the first chain gave them.
            if(item instanceof StyledComponent){
                rawNonGroupables.add((StyledComponent)item);

            } else if(item instanceof RowCell){
                RowCell dlc = (RowCell)item;

                //If the container is not at root level, take the root container at the same index
                if (((RowCell) item).getRow().isHeader()){
                    // E.g. a header cell at index 2 is replaced by the data row cell at index 2 of
                    // the same table.
                    int index = ((RowCell) item).getRow().getCells().indexOf(item);
                    dlc = ((RowCell) item).getRow().getTable().getDataRow().getCells().get(index);
                }
                // The contains check keeps one entry per column, even when the header cell and the
                // data cell of that column are both selected.
                if(!dataListContainers.contains(dlc))
                    dataListContainers.add(dlc);
            }
        }


        //Cells are only deleted on their own when their table is not in the selection
        if (!rawNonGroupables.isEmpty() && isContiguousSelection(rawNonGroupables) && !targetItems.contains(rawNonGroupables.get(0).getParent()) && skipDialogTargets) {
            // Only the first cell's parent is compared with the targets; for more than one cell,
            // isContiguousSelection has already required a single common parent, and the raw cast
            // changes only the list's static type.
            operations.add(new RemoveTableItemsOperation((List<CanvasComponentModel>) (List) rawNonGroupables));
        }

        if (!navigationItems.isEmpty()) {
            // All selected navigation nodes are removed by a single NavigationItemsRemoval.
            operations.add(new NavigationItemsRemoval(navigationItems));
        }

        if (!dataListContainers.isEmpty()) {
            for (RowCell container : dataListContainers) {
                // A column is skipped when its table is itself among the targets.
                if (!targetItems.contains(container.getRow().getTable())) {
                    operations.add(new RemoveListColumnCommand(container));
                }
            }
        }

        // Every AbstractComponentOperation receives the canvas provider under ACTUAL_CANVAS.
        for (Operation operation : operations) {
            // The loop runs after every operation, the batched ones included, has been added.
            if (operation instanceof AbstractComponentOperation) {
                ((EvcBaseOperation) operation).getSettings().put(ParameterKeyType.ACTUAL_CANVAS.name(), sContext);
            }
        }

        // The list may be empty, in which case run executes nothing.
        return operations;
    }

    private List<Operation> expandPathHandles(PathModel targetShape, List<Integer> deletedHandlePositions) {
        // oldPath is built from the Subpath copy results and is the working path handed to every
        // removal call and measured afterwards.
        List<Subpath> oldPath = targetShape.getSubPaths().stream().map(Subpath::copy).collect(Collectors.toList());
        List<Operation> operations = new ArrayList<>();
        // The old bounds come from the shape's own subpaths before any removal, and their centre
        // is the rotation origin.
        Bounds oldCroppedBounds = PathUtils.getSubpathBounds(targetShape.getSubPaths());
        Position oldOrigin = new Position(oldCroppedBounds.getCenter());
        // The rotation is converted from degrees to radians, e.g. 90 becomes π/2.
        Bounds oldRotatedBounds = oldCroppedBounds.rotate(targetShape.getRotation() * Math.PI / 180, oldOrigin);
        // Indices at or past handleCount are ignored below.
        int handleCount = PathUtils.countElements(oldPath);
        List<Integer> originalIndexes = new ArrayList<>(deletedHandlePositions);
        // Indices are processed from highest to lowest, e.g. [1, 4, 2] becomes [4, 2, 1].
        originalIndexes.sort(Collections.reverseOrder());

        boolean mustDeleteFirstCommand = false;
        List<Integer> pathIndexes = new ArrayList<>();
        // Of the handles that start a subpath, only the first one met, the highest index, is kept,
        // while other handles are always kept; e.g. sorted [5, 3, 0] with 3 and 0 as move starts
        // gives [5, 3].
        for (Integer handleIndex : originalIndexes) {
            if (handleIndex < handleCount) {
                int pathIndex = handleIndex;
                boolean hasCommand = PathUtils.isMoveStart(oldPath, pathIndex);
                if (!hasCommand || !mustDeleteFirstCommand) {
                    pathIndexes.add(handleIndex);
                }
                if (hasCommand) {
                    mustDeleteFirstCommand = true;
                }
            }
        }
        // Element identities are flattened once from the working path before any removal, and the
        // same list is passed to each removal call.
        List<JPPathElement> targetIds = PathUtils.flattenElements(oldPath);
        for (Integer pathIndex : pathIndexes) {
            operations.addAll(com.synezo.evc.gef.viewers.utils.PathUtils.removePathNode(targetShape, oldPath, pathIndex.intValue(), targetIds));
        }

        // No removal means no repositioning, and an empty list is returned.
        if (operations.isEmpty()) {
            return operations;
        }

        // The new bounds are measured on the working path after the removal calls, not on
        // targetShape.
        Bounds newCroppedBounds = PathUtils.getSubpathBounds(oldPath);
        Position newOrigin = new Position(newCroppedBounds.getCenter());
        Bounds newRotatedBounds = newCroppedBounds.rotate(targetShape.getRotation() * Math.PI / 180, newOrigin);
        // The offset is the shift of the rotated bounds' corner; e.g. if x goes from 10 to 30 and
        // y is unchanged, the offset is (20, 0) and the shape's position moves 20 along x.
        Point offset = new Point(newRotatedBounds.x - oldRotatedBounds.x, newRotatedBounds.y - oldRotatedBounds.y);
        Position newPosition = new Position(targetShape.getPosition().copy().translate(offset.x, offset.y));
        // The position update is appended after all node removals.
        operations.add(new PositionOperation(targetShape, newPosition));
        return operations;
    }

    /**
     * Removes from the provided item list those that are members of a group also present in the list.
     *
     * @param   input   the list containing the input items
     * @return  the filtered list.
     */
    private List<ModelElement> excludeGroupMembers(List<ModelElement> input) {
        List<ModelElement> groupMembers = new ArrayList<>();

        for (ModelElement item : input) {
            if (item instanceof GroupContainer) {
                for (CanvasComponentModel element: (List<CanvasComponentModel>) ((GroupContainer) item).getChildren()) {
                    // Only direct children of a selected group are dropped, and only when they are
                    // selected too; e.g. [G, a, b] with a a child of G becomes [G, b].
                    if (element instanceof ModelElement && input.contains(element)) {
                        groupMembers.add((ModelElement) element);
                    }
                }
            }
        }

        List<ModelElement> toRemove = new ArrayList<>();
        toRemove.addAll(input);

        for (ModelElement item : groupMembers) {
            // The removals act on the new list, so the caller's input is left unchanged.
            toRemove.remove(item);
        }

        return toRemove;
    }

    /**
     * Determines whether input items belong to the same group and cover its entire width or height.
     *
     * @param  items The input list of items to evaluate
     * @return true if the items retains selection coherency
     */
    private boolean isContiguousSelection(List<StyledComponent> items){
        ResizableTable group = null;
        List<StyledComponent> cells = new ArrayList<>();

        // A single cell, or the cell behind a ItemGroup, qualifies when it spans every column or
        // every row of its table. A ItemGroup with no cell gives false.
        if(items.size() == 1){
            Object aux = items.get(0);
            StyledComponent cell;

            if(aux instanceof ItemGroup) {
                if (((ItemGroup) aux).getSettings() != null) {
                    cell = ((ItemGroup) aux).getSettings();
                } else {
                    return false;
                }
            } else {
                if (aux instanceof StyledComponent) {
                    cell = (StyledComponent)aux;
                } else {
                    return false;
                }
            }

            group = cell.getParent();
            cells.add(cell);
            // E.g. in a table of 3 columns a cell of width 3 qualifies; otherwise its height is
            // compared with the row count.
            if (cell.getWidth() == group.getColumnCount()) {
                return true;
            }

            if (cell.getHeight() == group.getRowCount()) {
                return true;
            }

            return false;
        }

        // Every item must resolve to a cell, and all cells must share the first cell's parent, or
        // the result is false.
        for(Object aux: items) {
            StyledComponent cell;

            if(aux instanceof ItemGroup) {
                if (((ItemGroup) aux).getSettings() != null) {
                    cell = ((ItemGroup) aux).getSettings();
                } else {
                    return false;
                }
            } else {
                if (aux instanceof StyledComponent) {
                    cell = (StyledComponent)aux;
                } else {
                    return false;
                }
            }

            if(group == null){
                group = cell.getParent();
            } else if(group != cell.getParent()) {
                return false;
            }

            cells.add(cell);
        }

        // Are we in a row, putting together the whole width?
        if (coversWidth(cells)) {
            // Both coverage branches end in the same GridUtils check on the parent's cells and
            // grid size; cells covering neither full width nor full height give false.
            return GridUtils.isSelectionIsolated(group.getCells(), (List<BoundsProvider>) (List) cells, group.getColumnCount(), group.getRowCount());

        } else if (coversHeight(cells)) {
            // Are we putting together some cells covering the whole height?
            return GridUtils.isSelectionIsolated(group.getCells(), (List<BoundsProvider>) (List) cells, group.getColumnCount(), group.getRowCount());
        }
        return false;
    }

    /**
     * True when some cell starts at column 0 and some cell, possibly another, ends at the last
     * column; e.g. with 4 columns, cells at left 0 width 2 and left 2 width 2 pass since 2 + 2 =
     * 4. Gaps between the cells are not checked here.
     */
    private boolean coversWidth(List<StyledComponent> cells) {
        boolean startPresent = false;
        boolean endPresent = false;


        for (StyledComponent cell : cells) {
            if (cell.getLeft() == 0) {
                startPresent = true;
            }

            if (cell.getLeft() + cell.getWidth() == cell.getParent().getColumnCount()) {
                endPresent = true;
            }
        }

        if (startPresent && endPresent) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The same test as coversWidth, applied to rows: some cell at top 0 and some cell whose top
     * plus height equals the row count.
     */
    private boolean coversHeight(List<StyledComponent> cells) {
        boolean topPresent = false;
        boolean bottomPresent = false;


        for (StyledComponent cell : cells) {
            if (cell.getTop() == 0) {
                topPresent = true;
            }

            if (cell.getTop() + cell.getHeight() == cell.getParent().getRowCount()) {
                bottomPresent = true;
            }
        }

        if (topPresent && bottomPresent) {
            return true;
        } else {
            return false;
        }
    }

    /** Whether the action runs from a context menu, on the items the menu was opened on. */
    protected boolean contextual = false;

    public void setContextual(boolean contextual) {
        this.contextual = contextual;
    }
}
