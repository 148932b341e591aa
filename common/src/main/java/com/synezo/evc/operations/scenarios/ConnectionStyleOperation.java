/*
 * Changes a connection's look (its border colour, style and width, and its path type) and can undo
 * back to the values held before the change. doExecute records the border style, the path type and
 * a copy of the bend-point list, then runs the inherited multi-value step and doRedo. removeValue
 * writes one setting into the connection for each matching property name and queues refresh
 * bindings on the undo side. doUndo writes the recorded values back and queues the same refresh
 * bindings on the redo side.
 */
package com.synezo.evc.operations.scenarios;

import com.synezo.evc.model.Point;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.Property;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.scenarios.Connection;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.widgets.modify.MultiValueModifyOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class ConnectionStyleOperation extends MultiValueModifyOperation {
    private BorderStyle savedBorderStyle;
    private Connection.PATH_TYPE initialPathType;
    /**
     * Path type read from the connection in doExecute, before any setting is applied; doUndo
     * writes it back.
     */
    private Connection.PATH_TYPE pathType;
    /**
     * Bend points as they were before the change; removeValue may replace them with an empty list.
     */
    private List<Point> savedPoints;

    public ConnectionStyleOperation(ModelElement target) {
        super(target);
    }

    @Override public String getLabel() {
        return null;
    }

    @Override public TaskStatus doExecute() throws ExecutionException {

        savedBorderStyle = getTarget().getLookAndFeel().getBorderStyle();
        this.pathType = getTarget().getPathType();
        // A new list is built so that later structural changes to the connection's own bend-point
        // list do not alter this record.
        savedPoints = new ArrayList<Point>(getTarget().getBendPoints());

        // The record is taken before the inherited step runs, so it holds the values from before
        // the edit.
        super.doExecute();
        return doRedo();
    }

    @Override public TaskStatus doUndo() throws ExecutionException {

        try {
            getTarget().getLookAndFeel().setBorderStyle(savedBorderStyle);
            getTarget().setPathType(pathType);
            getTarget().setBendPoints(savedPoints);
            if (!pathType.equals(initialPathType)) {
                addRedoEntry(new Binding(getTarget(), "_property_refresh_handlers"));
            }
        }
        catch (RuntimeException e) {
            // passException returns its argument unchanged, so the same RuntimeException is
            // rethrown and the refresh bindings below are not queued.
            throw passException(e);
        }
        addRedoEntry(new Binding(getTarget(), CssStyle.CssStylePropertyType.P_BORDER_STYLE
            .getName()));
        addRedoEntry(new Binding(getTarget(), "_refresh_properties_palette"));
        return TaskStatus.OK;
    }

    @Override public Connection getTarget() {
        return (Connection) target;
    }

    /**
     * Left empty: every write to the connection happens in removeValue.
     */
    @Override protected void applyValue(String property) {
    // Do nothing.
    }

    @Override protected void removeValue(String property) {
        // The checks are independent string matches against ParameterKeyType names. A name that
        // matches none of them still queues the two refresh bindings at the end.
        if (property.equals(ParameterKeyType.COLOR.name())) {
            // The colour setting is stored as a Property, and its value is cast to EVCColor.
            Property cb = getSettings().get(Property.class,
                ParameterKeyType.COLOR.name());
            getTarget().getLookAndFeel().getBorderStyle().setColor((EVCColor) cb.getValue());
        }
        if (property.equals(ParameterKeyType.STYLE.name())) {
            getTarget().getLookAndFeel().getBorderStyle().setStyle(
                getSettings().get(Integer.class, ParameterKeyType.STYLE.name()));
        }
        if (property.equals(ParameterKeyType.WIDTH.name())) {
            getTarget().getLookAndFeel().getBorderStyle().setWidth(
                getSettings().get(Double.class, ParameterKeyType.WIDTH.name()));
        }
        if (property.equals(ParameterKeyType.CONNECTION_PATH_TYPE.name())) {
            getTarget().setPathType(
                getSettings().get(Connection.PATH_TYPE.class,
                    ParameterKeyType.CONNECTION_PATH_TYPE.name()));
            // A new path type also replaces the bend points with an empty list and queues a
            // handler refresh for undo.
            getTarget().setBendPoints(new ArrayList<Point>());
            addUndoEntry(new Binding(getTarget(), "_property_refresh_handlers"));
        }

        // add refresh

        addUndoEntry(new Binding(getTarget(), CssStyle.CssStylePropertyType.P_BORDER_STYLE
            .getName()));
        addUndoEntry(new Binding(getTarget(), "_refresh_properties_palette"));
    }

    /**
     * Returns its argument with its static type kept, so callers can write "throw
     * passException(e)" inside a catch block.
     */
    private static <T extends Exception> T passException(T e) {
        return e;
    }
}
