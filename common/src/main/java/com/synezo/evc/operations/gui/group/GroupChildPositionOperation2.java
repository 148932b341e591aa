/*
 * Moves a set of model elements to new positions taken from the operation settings, and can put
 * them back on undo. doExecute reads the list stored under NEW_GROUP_CHILD_POSITIONS. It records
 * each element's current position in savedPositions and then delegates to doRedo, so execute must
 * run before redo or undo have anything to apply. Redo and undo each bind the positioning style of
 * every element they move, plus a palette refresh on the first element and on the target
 * container. When the container sits inside a ClippingMask, the container's own positioning style
 * is bound too.
 */
package com.synezo.evc.operations.gui.group;

import com.synezo.evc.model.Point;
import com.synezo.evc.model.actions.ClippingMask;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.SiteOperation;
import com.synezo.evc.operations.bounds.PositionTarget;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class GroupChildPositionOperation2 extends SiteOperation implements PositionTarget {

    /**
     * Element and new position pairs from the settings. If the settings hold no list this is null,
     * and redo then moves nothing but still records the container bindings.
     */
    private List<Pair<ModelElement, Point>> positions = new ArrayList<Pair<ModelElement, Point>>();
    /**
     * Positions read in doExecute, in the same order as positions; undo writes these back, and it
     * is empty if no list was supplied.
     */
    private List<Pair<ModelElement, Point>> savedPositions = new ArrayList<Pair<ModelElement, Point>>();

    public GroupChildPositionOperation2(ComponentContainer target) {
        super(target);
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        // Unchecked cast of the settings value; every pair's first element must also be an
        // AbstractStyledComponent, or the cast at the next step throws ClassCastException.
        positions = (List<Pair<ModelElement, Point>>) getSettings().getParameter(List.class, ParameterKeyType.NEW_GROUP_CHILD_POSITIONS.name());
        if (positions != null) {
            for (Pair<ModelElement, Point> pair : positions) {
                // The current position is captured before doRedo overwrites it, which is why the
                // snapshot loop must come first.
                savedPositions.add(new Pair<ModelElement, Point>(pair.first, ((AbstractStyledComponent) pair.first).getPosition()));
            }
        }
        return doRedo();
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        if (positions != null) {
            for (Pair<ModelElement, Point> pair : positions) {
                ((AbstractStyledComponent) pair.first).setPosition(pair.second);
                addUndoEntry(new Binding(pair.first, CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName()));
            }
            // The size check keeps get(0) from throwing on an empty list; only the first element
            // gets the palette refresh binding.
            if (positions.size() > 0) {
                addUndoEntry(new Binding(positions.get(0).first, "_refresh_properties_palette"));
            }
        }

        // Recorded whether or not any positions were supplied.
        addUndoEntry(new Binding(getTarget(), "_refresh_properties_palette"));
        // A container clipped by a ClippingMask also gets its own positioning style binding.
        if (getTarget().getParentContainer() instanceof ClippingMask) {
            addUndoEntry(new Binding(getTarget(), CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName()));
        }
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        // Runs over the snapshot alone, so undo works even if positions has since become empty.
        for (Pair<ModelElement, Point> pair : savedPositions) {
            ((AbstractStyledComponent) pair.first).setPosition(pair.second);
            addRedoEntry(new Binding(pair.first, CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName()));
        }

        // Same null and empty guard as redo before touching the first element.
        if (positions != null && positions.size() > 0) {
            addRedoEntry(new Binding(positions.get(0).first, "_refresh_properties_palette"));
        }
        addRedoEntry(new Binding(getTarget(), "_refresh_properties_palette"));
        if (getTarget().getParentContainer() instanceof ClippingMask) {
            addRedoEntry(new Binding(getTarget(), CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName()));
        }
        return TaskStatus.OK;
    }

    @Override
    public ComponentContainer getTarget() {
        return (ComponentContainer) target;
    }

}
