package com.synezo.evc.operations.bounds;

import com.synezo.evc.model.Point;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.RotationStyle;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.SiteOperation;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

/**
 * Operation used to apply rotations to elements and/or its subelements.
 *
 */
public class RotationOperation extends SiteOperation implements PositionTarget {

    private double newRotation;
    private double oldRotation;
    private Point positioning;
    private Point oldPositioning;

    // Constructors.

    /**
     * Instances a new 'rotation' operation.
     *
     * @param target   The target element.
     * @param rotation The new rotation angle.
     * @param position New positioning.
     */
    public RotationOperation(ModelElement target, double rotation, Point position) {
        super(target);
        this.newRotation = rotation;
        this.positioning = position;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        oldPositioning = getElement().getPosition();
        // Old rotation and position are captured once; redo reuses them.
        oldRotation = getElement().getRotation();
        return doRedo();
    }

    /**
     * TabbedBox elements keep their rotation in their container styles, so that style goes
     * into the rotation binding instead.
     */
    private RotationStyle getRotationStyle() {
        ModelElement element = target;
        RotationStyle rs = ((AbstractStyledComponent) element).getStyle().getRotationStyle();
        if (element instanceof TabbedBox) {
            rs = ((TabbedBox) element).getOwnStyle2().getRotationStyle();
        }
        return rs;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        // Apply rotation to the element.
        getElement().setRotation(newRotation);

        // The binding carries the rotation style chosen by getRotationStyle.
        addUndoEntry(new Binding(getElement(), CssStyle.CssStylePropertyType.P_ROTATION_STYLE.getName(), null,
                                 getRotationStyle()));

        // A null position means rotation only; undo then leaves the position unchanged as well.
        if (positioning != null) {
            getElement().setPosition(positioning);
            addUndoEntry(new Binding(getElement(), CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName()));
        }

        addUndoEntry(new Binding(getTarget(), "_refresh_properties_palette"));

        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        // Undo rotation of the element.
        getElement().setRotation(oldRotation);
        addRedoEntry(
                new Binding(getElement(), CssStyle.CssStylePropertyType.P_ROTATION_STYLE.getName(), null,
                            getRotationStyle()));

        // Same null test as in redo, so the position is restored only if redo changed it.
        if (positioning != null) {
            getElement().setPosition(oldPositioning);
            addRedoEntry(new Binding(getElement(), CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName()));
        }
        // Refresh the Properties Palette.
        addRedoEntry(new Binding(getTarget(), "_refresh_properties_palette"));
        return TaskStatus.OK;
    }

    // Helpers.

    private AbstractStyledComponent getElement() {
        return (AbstractStyledComponent) target;
    }

    /**
     * Gets the set rotation.
     *
     * @return The rotation angle for this operation.
     */
    public double getRotation() {
        return newRotation;
    }

    public Point getPositioning() {
        return positioning;
    }
}
