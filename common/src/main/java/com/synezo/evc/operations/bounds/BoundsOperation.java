/*
 * Moves and resizes a styled model element as one undoable step, and can also reposition child
 * elements, replace connection bendpoints and run a text autofit. doExecute records the state
 * before the change: position, size, the border style, the current positions of the children named
 * in the NEW_CHILD_POSITIONS setting and the current bendpoints of the connections named in the
 * BENDPOINTS setting. It then calls doRedo, which applies the new values, while doUndo writes the
 * recorded values back. Each change registers a Binding through addUndoEntry or addRedoEntry that
 * names the element and the style property touched. Subclasses redirect the actual writes by
 * overriding setSize, setPosition and getOwnerElement. prepare keeps in postProcessors only the
 * border post-processor that matches the current execution type.
 */
package com.synezo.evc.operations.bounds;

import com.synezo.evc.model.Point;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.navigationComponents.NavigationTreeNode;
import com.synezo.evc.model.actions.navigationComponents.NavigationParent;
import com.synezo.evc.model.actions.navigationComponents.NavigationTree;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.scenarios.Connection;
import com.synezo.evc.model.scenarios.ScenarioNode;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.LayoutAware;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.OperationExecutionType;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.SiteOperation;
import com.synezo.evc.operations.gui.DimensionAutofit;
import com.synezo.evc.operations.gui.postprocess.NotifyNodeTreesResizePostprocess;
import com.synezo.evc.operations.gui.postprocess.RecalculateItemPercentageSizePostprocess;
import com.synezo.evc.operations.gui.postprocess.RecoverBorderPostprocess;
import com.synezo.evc.operations.gui.postprocess.UpdateBorderPostprocess;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionException;

/**
 * This operation is used to adjust the bounds of elements. It is able to:
 * <ul>
 * <li>Adjust sizes</li>
 * <li>Adjust positioning</li>
 * <li>Adjust container's children's positioning</li>
 * <li>Adjust container's bendpoints</li>
 * <li>Perfom text autofitting for text views</li>
 * </ul>
 *
 */
public class BoundsOperation extends SiteOperation implements PositionTarget, LayoutAware {

    // Fields.
    protected Point position;
    /**
     * Recorded in doExecute; doRedo and doUndo move the element only when position differs from
     * this value according to equalsPoint.
     */
    protected Point oldPosition;
    protected Size size;
    protected Size oldSize;
    /**
     * Replaced in doExecute by the NEW_CHILD_POSITIONS setting, or by an empty map when that
     * setting is absent; its keys also feed getModelsToProcess.
     */
    protected HashMap<ModelElement, Point> newChildPositions;
    /**
     * Holds positions recorded before the move, only for children whose positioning style is not
     * fixed, so doUndo restores exactly those children.
     */
    protected HashMap<ModelElement, Point> oldChildPositions;
    /**
     * Taken from the BENDPOINTS setting; each connection's list replaces that connection's
     * bendpoints on redo.
     */
    protected HashMap<Connection, List<Point>> newBendpoints;
    /**
     * The bendpoint list each connection returned from getBendPoints before redo overwrote it.
     */
    protected HashMap<Connection, List<Point>> oldBendpoints;
    /**
     * Optional. When set, it is executed before the resize in doRedo and undone after the size is
     * restored in doUndo.
     */
    protected DimensionAutofit autofit;

    /**
     * Set in doExecute only when the element has a border style; while it is null,
     * buildPostProcessors creates no border post-processors.
     */
    private BorderStyle borderStyle;
    // Post processors.
    private Operation undoOperation;
    private Operation redoOperation;

    // Constructors.

    /**
     * Constructor.
     *
     * @param target   The target element.
     * @param size     New size.
     * @param position New positioning.
     */
    public BoundsOperation(ModelElement target, Size size, Point position) {
        super(target);
        this.position = position;
        this.size = size;
        // The maps start empty so that the loops and getModelsToProcess have a map to use before
        // doExecute replaces the two "new" maps from the settings.
        newChildPositions = new HashMap<>();
        oldChildPositions = new HashMap<>();
        newBendpoints = new HashMap<>();
        oldBendpoints = new HashMap<>();
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        // Store old size.
        oldPosition = ((AbstractStyledComponent) getElement()).getPosition();
        // A ScenarioNode reports its size through its own getSize; every other target is read as
        // an AbstractStyledComponent, the same cast used for the position.
        oldSize = getElement() instanceof ScenarioNode ? ((ScenarioNode) getElement()).getSize() : ((AbstractStyledComponent) getElement()).getSize();
        if (((AbstractStyledComponent) getElement()).getStyle().getBorderStyle() != null) {
            // Stored through copy() and later handed to RecoverBorderPostprocess as the border to
            // bring back on undo.
            this.borderStyle = ((AbstractStyledComponent) getElement()).getStyle().getBorderStyle().copy();
        }

        // Store old children positions.
        newChildPositions = (HashMap<ModelElement, Point>) settings.getTyped(HashMap.class,
                                                                      ParameterKeyType.NEW_CHILD_POSITIONS.name());
        // A missing setting means no children move; the empty map turns the loop below and the
        // child loops in redo and undo into no-ops.
        if (newChildPositions == null) {
            newChildPositions = new HashMap<>();
        }

        // Children with a fixed positioning style are skipped here and again in doRedo, so they
        // are neither moved nor restored.
        for (ModelElement child : newChildPositions.keySet()) {
            if (!((AbstractStyledComponent) child).getStyle().getPositioningStyle().isFixed()) {
                oldChildPositions.put(child, ((AbstractStyledComponent) child).getPosition().copy());
            }
        }

        // If it's a container make bendpoints undo settings.
        newBendpoints = (HashMap<Connection, List<Point>>) settings.getTyped(HashMap.class,
                                                                      ParameterKeyType.BENDPOINTS.name());
        // A missing setting leaves both bendpoint maps empty, so no connection is touched.
        if (newBendpoints == null) {
            newBendpoints = new HashMap<Connection, List<Point>>();
        }
        for (Connection connection : newBendpoints.keySet()) {
            oldBendpoints.put(connection, connection.getBendPoints());
        }

        // Execution is a capture step followed by redo, so the first run and every later redo
        // apply the same new values.
        return doRedo();
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        // Auto fit.
        if (autofit != null) {
            // Autofit runs before the size is written; doUndo reverses this, restoring the size
            // first and undoing autofit afterwards.
            autofit.doExecute();
            addUndoEntry(new Binding(getElement(), "autofit_text"));
        }

        // Set new size.
        setSize(oldSize, size);
        // The dimension binding is added on every redo, even when size equals oldSize.
        addUndoEntry(new Binding(getElement(), CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName()));

        // Set new position.
        if (!position.equalsPoint(oldPosition)) {
            // doUndo applies the same equalsPoint test, so position is either written in both
            // directions or in neither.
            setPosition(position);
            addUndoEntry(new Binding(getElement(), CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName()));
        }

        // Set the positions of children.
        for (Map.Entry<ModelElement, Point> child : newChildPositions.entrySet()) {
            // Fixed-position children listed in the setting are left where they are.
            if (!((AbstractStyledComponent) child.getKey()).getStyle().getPositioningStyle().isFixed()) {
                ((AbstractStyledComponent) child.getKey()).setPosition(child.getValue());
                addUndoEntry(new Binding(child.getKey(), CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName()));
            }
        }

        // Refresh connections.
        for (Map.Entry<Connection, List<Point>> bendpoint : newBendpoints.entrySet()) {
            // Replaces the connection's whole bendpoint list with the one supplied in the
            // settings.
            bendpoint.getKey().setBendPoints(bendpoint.getValue());
            addUndoEntry(new Binding(bendpoint.getKey(), "_refresh_properties_palette"));
        }

        // Background and palette bindings are added on every redo, whatever else changed.
        addUndoEntry(new Binding(getElement(), CssStyle.CssStylePropertyType.P_BACKGROUND_STYLE.getName()));
        addUndoEntry(new Binding(getElement(), "_refresh_properties_palette"));

        return TaskStatus.OK;
    }

    /**
     * Hook that subclasses override to move a different element, such as the owner or a menu; the
     * base version moves the target itself.
     */
    protected void setPosition(Point position) {
        ((AbstractStyledComponent) getElement()).setPosition(position);
    }

    /**
     * Hook that subclasses override to see the transition; doRedo passes (oldSize, size) and
     * doUndo passes (size, oldSize). The base version uses only the second argument.
     */
    protected void setSize(Size oldSize, Size size) {
        ((AbstractStyledComponent) getElement()).setSize(size);
    }

    /**
     * Restores in this order: size, then autofit, then position, children and bendpoints,
     * registering redo bindings for each.
     */
    @Override
    public TaskStatus doUndo() throws ExecutionException {
        // Set old size.
        setSize(size, oldSize);

        // Auto fit.
        if (autofit != null) {
            autofit.doUndo();
            addRedoEntry(new Binding(getElement(), "autofit_text"));
        }
        addRedoEntry(new Binding(getElement(), CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName()));

        // Set old position.
        if (!position.equalsPoint(oldPosition)) {
            // Writes back the position recorded in doExecute; subclasses record that position from
            // the same element their setPosition moves.
            setPosition(oldPosition);
            addRedoEntry(new Binding(getElement(), CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName()));
        }

        // Set the positions of children.
        for (Map.Entry<ModelElement, Point> child : oldChildPositions.entrySet()) {
            ((AbstractStyledComponent) child.getKey()).setPosition(child.getValue());
            // Only the children recorded in oldChildPositions come back here, which means the
            // non-fixed ones present at execute time.
            addRedoEntry(new Binding(child.getKey(), CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName()));
        }

        // Restore old connections bendpoints.
        for (Map.Entry<Connection, List<Point>> bendpoint : oldBendpoints.entrySet()) {
            // Puts back the bendpoint list each connection had before doRedo.
            bendpoint.getKey().setBendPoints(bendpoint.getValue());
            addRedoEntry(new Binding(bendpoint.getKey(), "_refresh_properties_palette"));
        }

        addRedoEntry(new Binding(getElement(), CssStyle.CssStylePropertyType.P_BACKGROUND_STYLE.getName()));
        addRedoEntry(new Binding(getElement(), "_refresh_properties_palette"));

        return TaskStatus.OK;
    }

    // Helpers.

    protected ModelElement getElement() {
        // Always the target; container subclasses use getOwnerElement when a change belongs to the
        // parent.
        return target;
    }

    public Point getPosition() {
        return position;
    }

    public Size getSize() {
        return size;
    }

    /**
     * Always adds a percentage-size recalculation for the owner element. The border
     * post-processors are created only when borderStyle is non-null at the time this runs, and
     * navigation trees and nodes also get a resize notification.
     */
    @Override
    protected void buildPostProcessors() {
        super.buildPostProcessors();
        this.postProcessors.add(new RecalculateItemPercentageSizePostprocess(getOwnerElement()));

        if (borderStyle != null) {
            this.undoOperation = new RecoverBorderPostprocess(getTarget(), borderStyle);
            this.redoOperation = new UpdateBorderPostprocess(getTarget());
        }
        if (getTarget() instanceof NavigationTree || getTarget() instanceof NavigationTreeNode) {
            // Both NavigationTree and NavigationTreeNode targets are handled as NavigationParent
            // here.
            postProcessors.add(new NotifyNodeTreesResizePostprocess((NavigationParent) getTarget()));
        }
    }

    @Override
    public List<ModelElement> getItems() {
        // Starts from the LayoutAware default list and appends the target itself when its layout
        // is not free.
        List<ModelElement> items = LayoutAware.super.getItems();
        if (LayoutAware.hasNonFreeLayout(getTarget())) {
            items.add(getTarget());
        }
        return items;
    }

    @Override
    protected void prepare(OperationExecutionType type) {
        // For UNDO this adds undoOperation and removes redoOperation; for any other type it adds
        // redoOperation and removes undoOperation.
        this.postProcessors.add(type.equals(OperationExecutionType.UNDO) ? undoOperation : redoOperation);
        this.postProcessors.remove(type.equals(OperationExecutionType.UNDO) ? redoOperation : undoOperation);
    }

    /**
     * By default the element is its own owner; subclasses return the parent component, which
     * changes the element that receives the percentage recalculation.
     */
    protected ModelElement getOwnerElement() {
        return getElement();
    }

    /**
     * Method that adds an auto-fit text operation.
     *
     * @param autofit Auto-fit.
     */
    public void setAutofit(DimensionAutofit autofit) {
        // Must be set before doExecute or doRedo runs for autofit to take part in that pass.
        this.autofit = autofit;
    }

    @Override
    public List<ModelElement> getModelsToProcess() {
        // Adds every child key from NEW_CHILD_POSITIONS, including fixed-position children that
        // were not moved.
        List<ModelElement> models = super.getModelsToProcess();
        models.addAll(newChildPositions.keySet());
        return models;
    }

}
