/*
 * Wraps a DeleteOperation built on the same target and passes execute and undo straight to it.
 * Callers read the refresh entries that the delete collected, converted from Binding to
 * RefreshNotification.
 */
package com.synezo.evc.operations.gui.general;

import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.RefreshNotification;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * Deletes one canvas object as part of a larger delete: execute removes it from its parent, undo
 * puts it back. The refreshes each direction needs are handed on as notifications.
 */
public class DeleteCanvasObjectWrapper {

    private final CanvasComponentModel target;
    private final DeleteOperation delete;

    public DeleteCanvasObjectWrapper(CanvasComponentModel target) {
        this.target = target;
        // The cast requires the canvas component to also be a ModelElement; any other component
        // makes construction fail with a ClassCastException.
        this.delete = new DeleteOperation((ModelElement) target);
    }

    public CanvasComponentModel getTarget() {
        return target;
    }

    public void doExecute() throws ExecutionException {
        delete.doExecute();
    }

    public void doUndo() throws ExecutionException {
        delete.doUndo();
    }

    public List<RefreshNotification> getUndoEntries() {
        return toNotifications(delete.getUndoEntries());
    }

    public List<RefreshNotification> getRedoEntries() {
        return toNotifications(delete.getRedoEntries());
    }

    /**
     * Copies each binding's target, name, value and extra into one notification, in the same
     * order; an empty list gives an empty result.
     */
    private static List<RefreshNotification> toNotifications(List<Binding> entries) {
        List<RefreshNotification> result = new ArrayList<RefreshNotification>();
        for (Binding entry : entries) {
            result.add(new RefreshNotification(entry.target, entry.name, entry.value, entry.extra));
        }
        return result;
    }
}
