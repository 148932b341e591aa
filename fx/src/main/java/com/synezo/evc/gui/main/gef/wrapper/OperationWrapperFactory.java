package com.synezo.evc.gui.main.gef.wrapper;

import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.events.EventDialogOperation;
import com.synezo.evc.operations.events.EventOperation;
import com.synezo.evc.operations.events.AbstractCreateEventOperation;
import com.synezo.evc.operations.gui.GuiOperation;
import com.synezo.evc.operations.gui.general.DeleteOperation;
import com.synezo.evc.operations.gui.folders.MoveFolderOperation;
import com.synezo.evc.operations.gui.images.ImageOperation;
import com.synezo.evc.operations.gui.widgets.group.CreateGroupOperation;
import com.synezo.evc.operations.gui.widgets.lock.LockSelectionOperation;
import com.synezo.evc.operations.libraries.LibraryAssetCreateOperation;
import com.synezo.evc.operations.libraries.LibraryItemOperation;
import com.synezo.evc.operations.libraries.LibraryOperation;
import com.synezo.evc.operations.widgets.create.CreateWidgetOperation;

import java.util.List;

/**
 * Wrapper Factory class that returns a wrapper based on the type of the first operation passed to it.
 */
public class OperationWrapperFactory {

    /**
     * The list must be non-empty. get(0) throws on an empty list, and the first operation alone
     * picks the wrapper for all of them. The checks run in order and the first match wins.
     */
    public static IOperationWrapper create(List<Operation> operations) {
        Operation firstOp = operations.get(0);

        // see if we have to execute a post operation to an image file selection
        if ((firstOp instanceof ImageOperation) || 
                (firstOp instanceof CreateWidgetOperation && ((CreateWidgetOperation) firstOp).requiresImage())) {
            // A CreateWidgetOperation only comes here when requiresImage() is true. Otherwise it
            // falls through to the later checks.
            return new ImageFileWrapper(operations);
        }

        // see if we have to reset the selection transform tool manipulators
        if((firstOp instanceof LockSelectionOperation) || (firstOp instanceof GuiOperation)) {
            // This branch is checked before the event, folder and library branches, so a type
            // matching both would get this wrapper instead.
            return new SelectionRefreshWrapper(operations);
        }

        if(firstOp instanceof EventOperation) {
            // EventOperation is tested before EventDialogOperation.
            return new OperationWrapper(operations);
        }

        // see if we have to wrap the operation with a modal dialog validation
        if(firstOp instanceof EventDialogOperation) {
            return new DialogResultWrapper(operations);
        }

        if((firstOp instanceof MoveFolderOperation) || (firstOp instanceof DeleteOperation)) {
            // Folder and delete operations share one wrapper type.
            return new DeleteOperationWrapper(operations);
        }

        if(firstOp instanceof AbstractCreateEventOperation) {
            return new DialogPaneOperationWrapper(operations);
        }

        // a new asset of a library takes its image from a file the user picks
        if (firstOp instanceof LibraryAssetCreateOperation) {
            return new ImageImportWrapper(operations);
        }

        if((firstOp instanceof LibraryOperation) || (firstOp instanceof LibraryItemOperation)) {
            return new OperationWrapper(operations);
        }

        if (firstOp instanceof CreateGroupOperation) {
            return new AbsolutePositionsWrapper(operations);
        }

        // default
        return new OperationWrapper(operations);
    }

}
