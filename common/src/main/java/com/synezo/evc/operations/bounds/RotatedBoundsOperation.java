package com.synezo.evc.operations.bounds;

import com.synezo.evc.model.actions.ArrowLine;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

/**
 * This operation is used to adjust the rotated bounds of elements. It is able to:
 * <ul>
 * <li>Adjust rotation</li>
 * <li>Adjust sizes</li>
 * <li>Adjust positioning</li>
 * </ul>
 *
 */
public class RotatedBoundsOperation extends EvcBaseOperation {

    // Fields.
    private Point newPosition;
    private Point oldPosition;
    private double newSize;
    private double oldSize;

    private double oldRotation;
    private double newRotation;

    // Constructors.

    /**
     *
     * @param target   The target element.
     * @param position New positioning.
     * @param size     New size.
     * @param rotation New rotation.
     */
    public RotatedBoundsOperation(ArrowLine target, Point position, double size, double rotation) {
        super(target);
        this.newPosition = position;
        this.newSize = size;
        this.newRotation = rotation;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        // Old values are captured once; doRedo reuses them, so a redo after an undo never replaces
        // them.
        oldPosition = getElement().getPosition();
        // Only the width is kept as size; height is neither read nor changed by this operation.
        oldSize = getElement().getSize().width;
        oldRotation = getElement().getStyle().getRotationStyle().getAngle();
        return doRedo();
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        ArrowLine element = getElement();

        // Rotation, position and width are applied in this order, and undo restores them in the
        // same order.
        element.getStyle().getRotationStyle().setAngle(newRotation);
        // Unlike the other bindings, the rotation binding also carries the rotation style object
        // itself.
        addUndoEntry(new Binding(element, CssStyle.CssStylePropertyType.P_ROTATION_STYLE.getName(), null,
                                 element.getStyle().getRotationStyle()));

        element.setPosition(newPosition);
        addUndoEntry(new Binding(element, CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName()));

        element.getStyle().getDimensionStyle().setWidth(newSize);
        addUndoEntry(new Binding(element, CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName()));

        addUndoEntry(new Binding(element, "_refresh_properties_palette"));

        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        ArrowLine element = getElement();

        // Adjust rotation.
        element.getStyle().getRotationStyle().setAngle(oldRotation);
        addRedoEntry(new Binding(element, CssStyle.CssStylePropertyType.P_ROTATION_STYLE.getName(), null,
                                 element.getStyle().getRotationStyle()));

        // Adjust positioning.
        element.setPosition(oldPosition);
        addRedoEntry(new Binding(element, CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName()));

        // Adjust size.
        element.getStyle().getDimensionStyle().setWidth(oldSize);
        addRedoEntry(new Binding(element, CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName()));

        // Update properties palette.
        addRedoEntry(new Binding(element, "_refresh_properties_palette"));

        return TaskStatus.OK;
    }

    // Helpers.

    private ArrowLine getElement() {
        // The cast holds because the constructor only accepts an ArrowLine.
        return (ArrowLine) target;
    }

    /**
     * Utility method that returns the new position of this operation.
     *
     * @return New position.
     */
    public Point getNewPosition() {
        return newPosition;
    }

    /**
     * Utility method that returns the new size of this operation.
     *
     * @return New size.
     */
    public double getNewSize() {
        return newSize;
    }

    /**
     * Utility method that returns the new rotation of this operation.
     *
     * @return New rotation angle.
     */
    public double getNewRotation() {
        return newRotation;
    }
}
