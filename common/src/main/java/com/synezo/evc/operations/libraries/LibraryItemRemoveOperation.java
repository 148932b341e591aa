/*
 * Inserts a library widget into a group, at a given index or at the end, and can undo that by
 * removing it again. doExecute reads an optional data master from the settings and then runs
 * doRedo. doRedo adds the item, registers the data master with the group's project and records
 * create and snapshot notifications. doUndo removes the item, prepares it for removal, unregisters
 * the data master and fires delete and palette-refresh notifications directly.
 */
package com.synezo.evc.operations.libraries;

import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.libraries.Widget;
import com.synezo.evc.model.libraries.WidgetGroup;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.evc.operations.Binding;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

public class LibraryItemRemoveOperation extends EvcBaseOperation {
    protected WidgetGroup library;
    /**
     * A value of zero or more inserts at that position, and a negative value appends.
     */
    protected int index;
    protected Widget item;
    protected BusinessObject dataMaster;

    public LibraryItemRemoveOperation(Widget deletedItem, int index, WidgetGroup library) {
        super(library);

        this.library = library;
        this.index = index;
        this.item = deletedItem;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        SharedPropertyBag settings = getSettings();

        // When DATAMASTER is not set, this stays null and no project registration happens in
        // either direction.
        dataMaster = settings.getTyped(BusinessObject.class, ParameterKeyType.DATAMASTER.name());

        return doRedo();
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        library.removeWidget(this.item);
        // Runs after the item has left the group.
        item.prepareRemoval();
        if (dataMaster != null)
            library.getProject().unregisterBusinessObject(dataMaster, false);

        // These notifications are fired on the group right away, rather than recorded as entries
        // the way doRedo records its notifications.
        library.notifyChange("p_widget_delete", item, null);
        library.notifyChange("_refresh_properties_palette", null, null);
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        // For example, an index of 2 puts the item third, while an index of -1 appends it after
        // the existing widgets.
        if(this.index >= 0){
            library.insertWidget(this.item, index);
        }else{
            library.addWidget(this.item);
        }

        if (dataMaster != null)
            library.getProject().registerBusinessObject(dataMaster, false);

        // Both bindings carry the item as the new value. They are recorded as undo entries.
        this.addUndoEntry(new Binding(library, "p_widget_create", null, this.item));
        this.addUndoEntry(new Binding(this.library, "p_canvas_snapshot", null, this.item));
        return TaskStatus.OK;
    }

}
