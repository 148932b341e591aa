/*
 * Moves selected diagram elements by 1, or by 10 with the big step, in one arrow direction. run
 * uses the list from setSelectedItems when it is non-empty, and otherwise the viewer's current
 * selection. createOperations turns each movable element into one operation: a child position
 * update for a group, a positioning style change for a single item, or a point move for a path
 * while the path edit tool is requested. The operations run together as one CompoundCommand on the
 * application command stack. isAvailable checks only the viewer selection and ignores
 * selectedItems.
 */
package com.synezo.evc.gui.main.actions;

import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.gef.models.PartSelectionModel;
import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.viewers.utils.PathUtils;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.editor.Editor;
import com.synezo.evc.gui.main.editor.types.AbstractViewerEditor;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.model.LockType;
import com.synezo.evc.model.Pins;
import com.synezo.evc.model.Position;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.navigationComponents.NavigationComponent;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.StyleOperation;
import com.synezo.evc.operations.gui.group.GroupChildPositionOperation2;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javafx.collections.ObservableList;

public class MoveAction extends Action {
    /**
     * Explicit targets for the next run; when it is empty, run falls back to the viewer selection.
     */
    private List<ModelElement> selectedItems = new ArrayList<>();

    /**
     * Direction of an arrow key move.
     */
    public enum MoveArrowDirection {
        UP,
        DOWN,
        LEFT,
        RIGHT
    }

    private MoveArrowDirection direction;
    /**
     * Selects a step of 10 instead of 1, both in getMoveOffset and in createSingleMove.
     */
    private boolean bigStep;

    public MoveAction(MoveArrowDirection d, boolean bs) {
        direction  = d;
        bigStep = bs;
    }

    @Override
    public ActionStatus run() {
        Editor editor = Application.instance.getEditorManager().getCurrentEditor();
        // Without an AbstractViewerEditor nothing is moved, yet run still returns SUCCESS.
        if(editor instanceof AbstractViewerEditor) {
            ElementSelectionModel adapter = ((AbstractViewerEditor) editor).getViewer().getAdapter(ElementSelectionModel.class);
            ObservableList list = adapter.getSelectedElements();

            List<Operation> operationList = createOperations(selectedItems.isEmpty() ? list : selectedItems);
            if(operationList.size() > 0) {
                // All operations go into a single CompoundCommand, so the whole arrow move is
                // executed as one command on the stack.
                CompoundCommand command = new CompoundCommand(operationList);
                Application.instance.getCommandStack().execute(command);
                // clear() empties the same list object handed to setSelectedItems, because the
                // field holds that reference. If no operation was built, the list is kept for the
                // next run.
                selectedItems.clear();
            }
        }
        return ActionStatus.SUCCESS;
    }

    @Override
    public boolean isAvailable() {
        // Returns true only if the selection holds at least one CanvasComponentModel, no locked
        // CanvasComponentModel and no NavigationComponent. An empty selection gives false.
        Editor editor = Application.instance.getEditorManager().getCurrentEditor();
        if(editor instanceof AbstractViewerEditor) {
            ElementSelectionModel adapter = ((AbstractViewerEditor) editor).getViewer().getAdapter(ElementSelectionModel.class);
            List<ModelElement> list = adapter.getSelectedElements();
            boolean allNodes = false;
            for (ModelElement mElem : list) {
                // locked items can't be moved
                if (mElem instanceof ActionComponent && ((ActionComponent) mElem).getLockType() == LockType.ALL) {
                    return false;
                }
                if (mElem instanceof NavigationComponent) {
                    return false;
                }
                // Canvases are not counted as movable nodes, so a selection of canvases alone
                // makes the result false.
                if (mElem instanceof CanvasComponentModel && !(mElem instanceof AbstractCanvas)) {
                    allNodes = true;
                }

            }
            if (allNodes) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps each path model to the indices of its selected points, read from the viewer's
     * PartSelectionModel. Returns null when the current editor is not an AbstractViewerEditor.
     */
    private HashMap<PathModel,List<Integer>> getPathPointIndexes() {
        Editor editor = Application.instance.getEditorManager().getCurrentEditor();
        if(editor instanceof AbstractViewerEditor) {
            PartSelectionModel adapter = ((AbstractViewerEditor) editor).getViewer().getAdapter(PartSelectionModel.class);
            return adapter.getPathIndices();
        }
        return null;
    }

    /**
     * The list is stored as given, not copied, and overrides the viewer selection while it is
     * non-empty.
     */
    public void setSelectedItems(List<ModelElement> selectedItems) {
        this.selectedItems = selectedItems;
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }

    /**
     * Every item is cast to ModelElement, so the list must hold only SiteElements. Items locked for
     * ALL or POSITION, or whose style is not movable, are skipped without an operation.
     */
    protected List<Operation> createOperations(List<ModelElement> list) {
        // Read once per call, so every path in the list is checked against the same point
        // selection.
        HashMap<PathModel, List<Integer>> hashMap = getPathPointIndexes();
        ModelElement element;

        List<Operation> operations = new ArrayList<>();
        for(ModelElement mElem : list) {
            element = mElem;
            // AbstractCanvas items are never moved. The casts to ActionComponent and
            // AbstractStyledComponent assume that every other item implements both.
            if (!(mElem instanceof AbstractCanvas) && !((ActionComponent) element).getLockType().equals(LockType.ALL) && !((ActionComponent) element).getLockType().equals(LockType.POSITION) && ((AbstractStyledComponent) element).getStyle().getPositioningStyle().isMovable()) {
                // Points are moved one by one only when the path has selected point indices and
                // the path edit tool is requested. Otherwise the path falls through to the
                // whole-element branches below.
                if (mElem instanceof PathModel
                        && hashMap.containsKey(mElem)
                        && EditorContext.getInstance().getCurrentViewer().getAdapter(ToolStateModel.class).getRequestedTool().equals(ToolType.PATH_EDIT_TOOL)) {
                    operations.add(createPathMove((PathModel) mElem, hashMap.get(mElem)));
                } else if (mElem instanceof CanvasComponentModel) {
                    // A group is moved by shifting each of its children, not by changing the
                    // group's own style.
                    if (element instanceof GroupContainer) {
                        operations.add(createGroupMove((GroupContainer) element));
                    } else {
                        operations.add(createSingleMove(element));
                    }
                }
            }
        }

        return operations;
    }

    /**
     * Puts one new position per child under NEW_GROUP_CHILD_POSITIONS in the operation's settings.
     * For example, a child at (20, 30) moved RIGHT with bigStep goes to (30, 30).
     */
    private Operation createGroupMove(GroupContainer element) {
        GroupChildPositionOperation2 operation = new GroupChildPositionOperation2(element);
        SharedPropertyBag parameters = operation.getSettings();
        Position offSet = getMoveOffset();

        List<Pair<ModelElement, Position>> list = new ArrayList<>();
        ModelElement siteElement;
        // Each child is cast in turn to CanvasComponentModel, ModelElement and
        // AbstractStyledComponent.
        for (CanvasComponentModel mElem : (List<CanvasComponentModel>) element.getChildren()) {
            siteElement = (ModelElement) mElem;
            list.add(new Pair<>(siteElement, new Position(((AbstractStyledComponent) siteElement).getPosition()).translate(offSet)));
        }
        parameters.put(ParameterKeyType.NEW_GROUP_CHILD_POSITIONS.name(), list);

        return operation;
    }

    /**
     * Turns the direction and step into an offset on one axis, negative for UP and LEFT. LEFT with
     * bigStep gives (-10, 0), and DOWN without it gives (0, 1).
     */
    private Position getMoveOffset() {
        int delta = 1;
        if (bigStep) {
            delta = 10;
        }
        Position offset = new Position(0,0);
        switch (direction) {
            case UP:
                offset.set(0,-delta);
                break;
            case DOWN:
                offset.set(0,delta);
                break;
            case LEFT:
                offset.set(-delta,0);
                break;
            case RIGHT:
                offset.set(delta,0);
                break;
            default:
                break;
        }
        return offset;
    }

    /**
     * Builds a StyleOperation that changes only the position property on the moved axis. The new
     * value is a modified result of the element's positioning style copy().
     */
    private Operation createSingleMove(ModelElement element) {
        StyleOperation operation = new StyleOperation(element);
        OperationParameters parameters = new OperationParameters();
        List<StyleProperty> list = new ArrayList<>();
        // STYLE_PROPERTY names the single property the operation updates: top for vertical moves,
        // left for horizontal ones.
        if (direction.equals(MoveArrowDirection.DOWN) || direction.equals(MoveArrowDirection.UP)  ) {
            list.add(StyleProperty.P_POSITION_TOP);
        } else if (direction.equals(MoveArrowDirection.LEFT) || direction.equals(MoveArrowDirection.RIGHT) ) {
            list.add(StyleProperty.P_POSITION_LEFT);
        }
        parameters.put(ParameterKeyType.STYLE_PROPERTY.name(), list);

        PositioningStyle style = ((AbstractStyledComponent) element).getStyle().getPositioningStyle().copy();
        int delta = 1;
        if (bigStep) {
            delta = 10;
        }
        // With the horizontal pin at END, a small RIGHT move flips delta to -1, so left goes from
        // 50 to 49. The vertical pin is checked only for UP and DOWN, and the horizontal pin only
        // for LEFT and RIGHT.
        Pins pinPair = style.getPins();
        // If right pin is fixed to TOP_RIGHT, and it moves to RIGHT, actually it is moving to the LEFT
        if (pinPair.verticalPin.equals(PositioningStyle.PinType.END) && !isHorizontal()) {
            delta = -delta;
        } else if (pinPair.horizontalPin.equals(PositioningStyle.PinType.END) && isHorizontal()) {
            delta = -delta;
        }
        switch (direction){
            case UP:
                style.setTop(style.getTop() - delta);
                break;
            case DOWN:
                style.setTop(style.getTop() + delta);
                break;
            case LEFT:
                style.setLeft(style.getLeft() - delta);
                break;
            case RIGHT:
                style.setLeft(style.getLeft() + delta);
                break;
            default:
                break;
        }
        parameters.put(ParameterKeyType.STYLE.name(), style);
        // PATH_EDITING is set only for a PathModel while the path edit tool is requested.
        if (element instanceof PathModel && (EditorContext.getInstance().getCurrentViewer().getAdapter(ToolStateModel.class).getRequestedTool().equals(ToolType.PATH_EDIT_TOOL)
                || EditorContext.getInstance().getCurrentViewer().getAdapter(ToolStateModel.class).getRequestedTool().equals(ToolType.PATH_EDIT_TOOL))){
            parameters.put(ParameterKeyType.PATH_EDITING.name(), true);
        }

        // The collected parameters are merged into the operation's settings before it is returned.
        operation.mergeSettings(parameters);
        return operation;
    }

    /**
     * Moves only the points at the given indices, by the same offset that getMoveOffset yields for
     * group children.
     */
    private Operation createPathMove(PathModel mElem, List<Integer> list) {
        return PathUtils.moveNodes(mElem, list, getMoveOffset(), null, null);
    }

    /**
     * True for LEFT and RIGHT, false for UP and DOWN. It decides which pin createSingleMove checks
     * before flipping delta.
     */
    private boolean isHorizontal() {
        if (direction.equals(MoveArrowDirection.LEFT) || direction.equals(MoveArrowDirection.RIGHT)) {
            return true;
        }
        return false;
    }
}
