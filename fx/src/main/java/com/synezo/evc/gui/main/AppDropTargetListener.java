/*
 * Lets files dragged onto a node trigger application actions: opening a project, importing a
 * widget library, or running an import command built by DropCommandFactory. The drag-over filter
 * classifies the dragged file list by file suffix, the current editor and the perspective, and
 * accepts a copy only when a kind was chosen. That kind and its file are stored in the operation
 * and file fields. The drop filter reads those fields to run the matching action and then resets
 * the operation to NONE, as the drag-exited filter also does. On Mac the classification is redone
 * from the dropped content before acting.
 */
package com.synezo.evc.gui.main;

import com.synezo.evc.clipboard.ClipboardConverter;
import com.synezo.evc.gui.main.actions.libraries.AddWidgetLibraryAction;
import com.synezo.evc.gui.main.actions.libraries.ImportWidgetsAction;
import com.synezo.evc.gui.main.actions.project.OpenProjectAction;
import com.synezo.evc.gui.main.editor.EditorManager;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.model.libraries.WidgetLibrary;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.utils.ClipboardFormats;
import com.sun.javafx.util.Utils;

import java.io.File;
import java.util.List;

import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.input.DragEvent;
import javafx.scene.input.TransferMode;

public class AppDropTargetListener {
    /**
     * The kinds of action a drop can lead to; NONE means the drop is refused.
     */
    protected enum AppDropOperations {
        NONE,
        OPEN_PROJECT,
        IMPORT_WIDGET_LIBRARY,
        IMPORT_REQUIREMENTS,
        IMPORT_BO_RECORDS
    }

    /**
     * Written by every detectOperation call and reset to NONE on drag exit and at the end of a
     * drop; the drop handler acts on whatever was last stored here.
     */
    private AppDropOperations operation = AppDropOperations.NONE;
    /**
     * The single dropped file paired with the stored operation, or null when no file matched.
     */
    private File file;

    /**
     * Event filters run in the capturing phase, so these see the drag events before the node's
     * children do.
     */
    public AppDropTargetListener(Node node) {
        node.addEventFilter(DragEvent.DRAG_OVER, createDragOverHandler());
        node.addEventFilter(DragEvent.DRAG_EXITED, createDragExitedHandler());
        node.addEventFilter(DragEvent.DRAG_DROPPED, createDragDroppedHandler());
    }

    public EventHandler<DragEvent> createDragExitedHandler() {
        return new EventHandler<DragEvent>() {
            @Override
            public void handle(DragEvent event) {
                AppDropTargetListener.this.setOperation(AppDropOperations.NONE);
            }
        };
    }

    public EventHandler<DragEvent> createDragOverHandler() {
        return new EventHandler<DragEvent>() {
            @Override
            public void handle(DragEvent event) {
                // Only drags whose preferred clipboard format is a file list are considered; any
                // other content leaves the event unaccepted, so no drop follows.
                if (ClipboardConverter.pickPreferredFormat(event.getDragboard().getContentTypes()) == ClipboardFormats.FILES) {
                    Object content = event.getDragboard().getContent(ClipboardFormats.FILES);
                    // Besides answering, canAccept stores the detected operation and file, which
                    // the drop handler relies on later.
                    if (AppDropTargetListener.this.canAccept((List) content, event)) {
                        // Consuming in a filter keeps this drag-over from reaching the node's
                        // children.
                        event.acceptTransferModes(TransferMode.COPY);
                        event.consume();
                    }
                }
            }
        };
    }

    public EventHandler<DragEvent> createDragDroppedHandler() {
        return new EventHandler<DragEvent>() {
            @Override
            public void handle(DragEvent event) {
                // Elsewhere the drop trusts the operation stored during drag over.
                if (Utils.isMac()) {
                    // On Mac the operation is detected again from the dropped content
                    Object content = event.getDragboard().getContent(ClipboardFormats.FILES);
                    // Returning here skips the reset at the end, so the stored operation stays as
                    // it was.
                    if (content == null || !(content instanceof List)) {
                        return;
                    }
                    // The first check reads the value left by drag over; canAccept then
                    // reclassifies the same content and overwrites the fields before performDrop
                    // reads them.
                    if (AppDropTargetListener.this.getOperation() != AppDropOperations.NONE
                            && AppDropTargetListener.this.canAccept((List) content, event)) {
                        AppDropTargetListener.this.performDrop(event);
                        event.consume();
                    }
                } else if (AppDropTargetListener.this.getOperation() != AppDropOperations.NONE) {
                    AppDropTargetListener.this.performDrop(event);
                    event.consume();
                }
                // Cleared after every drop that reaches this point, so a later drop with no fresh
                // drag over does nothing.
                AppDropTargetListener.this.setOperation(AppDropOperations.NONE);
            }
        };
    }

    /**
     * True whenever detectOperation yields anything but NONE; called partly for its side effect of
     * storing the operation and file.
     */
    public boolean canAccept(List<File> list, DragEvent event) {
        if (detectOperation(list, event) != AppDropOperations.NONE) {
            return true;
        }
        return false;
    }

    /**
     * Maps ".vp" to opening a project, ".jpl" to a widget library import, and ".csv" to
     * requirements when the requirements editor is current and to BO records otherwise; isAllowed
     * may then downgrade the result. For example, a lone "plan.csv" with the requirements editor
     * open gives IMPORT_REQUIREMENTS, kept only if the perspective has requirements.
     */
    private AppDropOperations detectOperation(List<File> list, DragEvent event) {
        AppDropOperations operations = AppDropOperations.NONE;
        File droppedFile = null;
        // Only a single dropped file selects an operation
        if (list.size() == 1) {
            for (File candidate : list) {
                if (candidate.getName().endsWith(".vp")) {
                    if (operations == AppDropOperations.NONE) {
                        operations = AppDropOperations.OPEN_PROJECT;
                        droppedFile = candidate;
                        continue;
                    }
                    operations = AppDropOperations.NONE;
                    continue;
                }
                if (candidate.getName().endsWith(".jpl")) {
                    if (operations == AppDropOperations.NONE) {
                        operations = AppDropOperations.IMPORT_WIDGET_LIBRARY;
                        droppedFile = candidate;
                        continue;
                    }
                    operations = AppDropOperations.NONE;
                    continue;
                }
                if (candidate.getName().endsWith(".csv")) {
                    if (Application.instance.getEditorManager().getCurrentEditor().getEditorType()
                            .equals(EditorManager.EDITORS.REQUIREMENTS)) {
                        if (operations == AppDropOperations.NONE) {
                            operations = AppDropOperations.IMPORT_REQUIREMENTS;
                            droppedFile = candidate;
                            continue;
                        }
                        operations = AppDropOperations.NONE;
                        continue;
                    }
                    if (operations == AppDropOperations.NONE) {
                        operations = AppDropOperations.IMPORT_BO_RECORDS;
                        droppedFile = candidate;
                        continue;
                    }
                    operations = AppDropOperations.NONE;
                }
            }
        }
        // The file is still stored after a downgrade, but performDrop does nothing for NONE.
        if (!isAllowed(operations, event)) {
            operations = AppDropOperations.NONE;
        }
        // Stored so the drop handler can act on this result later.
        setOperation(operations);
        setFile(droppedFile);
        return operations;
    }

    /**
     * Requires a ready application. Opening a project needs nothing more; a widget library needs a
     * perspective with design tools and the UI editor in front; requirements need a perspective
     * with requirements and the requirements editor in front. Every other case returns false.
     */
    private boolean isAllowed(AppDropOperations operations, DragEvent event) {
        if (Application.instance.isReady()) {
            if (operations == AppDropOperations.OPEN_PROJECT) {
                return true;
            }
            if (operations == AppDropOperations.IMPORT_WIDGET_LIBRARY
                    && Application.instance.getPerspective().hasDesignTools()) {
                return Application.instance.getEditorManager().getCurrentEditor().getEditorType()
                        .equals(EditorManager.EDITORS.UIEDITOR);
            }
            if (operations == AppDropOperations.IMPORT_REQUIREMENTS
                    && Application.instance.getPerspective().hasRequirements()) {
                return Application.instance.getEditorManager().getCurrentEditor().getEditorType()
                        .equals(EditorManager.EDITORS.REQUIREMENTS);
            }
        }
        return false;
    }

    private AppDropOperations getOperation() {
        return operation;
    }

    private void setOperation(AppDropOperations operation) {
        this.operation = operation;
    }

    /**
     * Gives an empty string when no file is stored, so callers get a string instead of null.
     */
    private String getFilePath() {
        return file == null ? "" : file.getPath();
    }

    private void setFile(File file) {
        this.file = file;
    }

    /**
     * Runs the action for the stored operation and file; the drop handler calls it only when the
     * operation is not NONE.
     */
    private void performDrop(DragEvent event) {
        if (getOperation() == AppDropOperations.OPEN_PROJECT) {
            String path = getFilePath();
            OpenProjectAction openAction = new OpenProjectAction();
            openAction.setFilePath(path);
            openAction.executeNow();
        } else if (getOperation() == AppDropOperations.IMPORT_WIDGET_LIBRARY) {
            // The widget import takes the File object itself under the FILE parameter key; the
            // library it produces is then added through a second action.
            ImportWidgetsAction importAction = new ImportWidgetsAction(null);
            importAction.getParams().put(ParameterKeyType.FILE.name(), this.file);
            importAction.executeNow();
            WidgetLibrary library = importAction.getWidgetLibrary();
            new AddWidgetLibraryAction(library).executeNow();
            // Listeners hear about the new library at once, while the refresh and selection are
            // queued with Platform.runLater for a later pass of the FX application thread.
            if (library.isLoaded()) {
                Application.instance.getLibraryManager().firePropertyChange("add_widget_library", null, library);
                Platform.runLater(() -> {
                    Application.instance.getLibraryManager().refresh(library);
                    Application.instance.getLibraryManager().select(library);
                });
            }
        } else if (isImportOperation(getOperation())) {
            // The factory may return null, in which case nothing runs; otherwise the command goes
            // through the application's command stack.
            CompoundCommand command = DropCommandFactory.createDropCommand(getOperation(), getFilePath());
            if (command != null) {
                Application.instance.getCommandStack().execute(command);
            }
        }
    }

    /**
     * Selects which operations performDrop hands to DropCommandFactory.
     */
    private boolean isImportOperation(AppDropOperations operations) {
        if (operations == AppDropOperations.IMPORT_WIDGET_LIBRARY) {
            return true;
        }
        if (operations == AppDropOperations.IMPORT_REQUIREMENTS) {
            return true;
        }
        return false;
    }
}
