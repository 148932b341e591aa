/*
 * Makes a node accept a drag of exactly one file whose name ends in ".csv" and, on drop, passes
 * that file through importRecords to the event source, which the drop handler casts to
 * EditDataMasterDialogPane. Both handlers are registered as event filters, so they see drag events
 * before handlers on the node's children. acceptCsv stores the matching file in csvFile, and the
 * drop handler calls it just before handOverFile reads that field.
 */
package com.synezo.evc.gui.main.dialogs.businessObject;

import com.synezo.evc.clipboard.ClipboardConverter;
import com.synezo.utils.ClipboardFormats;
import com.sun.javafx.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.input.DragEvent;
import javafx.scene.input.TransferMode;

public class CsvDragDropHandler {

    private File csvFile;

    public CsvDragDropHandler(Node pane) {
        pane.addEventFilter(DragEvent.DRAG_OVER, dragOverHandler());
        pane.addEventFilter(DragEvent.DRAG_DROPPED, dragDroppedHandler());
    }

    public EventHandler<DragEvent> dragOverHandler() {
        return new EventHandler<DragEvent>() {
            @Override
            public void handle(DragEvent event) {
                // Only acts when files are the preferred clipboard format; the file list may
                // arrive as a String[] of paths or as a List<File>, and both become a File list.
                if (ClipboardConverter.pickPreferredFormat(event.getDragboard().getContentTypes()) == ClipboardFormats.FILES) {
                    Object content = event.getDragboard().getContent(ClipboardFormats.FILES);
                    List<File> files = content instanceof String[] ? toFiles((String[]) content) : (List<File>) content;
                    if (acceptCsv(files, event)) {
                        // Accepting COPY lets the drop happen; consuming stops the event from
                        // reaching further handlers.
                        event.acceptTransferModes(TransferMode.COPY);
                        event.consume();
                    }
                }
            }
        };
    }

    public EventHandler<DragEvent> dragDroppedHandler() {
        return new EventHandler<DragEvent>() {
            @Override
            public void handle(DragEvent event) {
                Object content = event.getDragboard().getContent(ClipboardFormats.FILES);
                if (Utils.isMac()) {
                    // On macOS the dropped content is only handled when it is a String array
                    if (null == content || !(content instanceof String[])) {
                        return;
                    }
                    content = toFiles((String[]) content);
                }
                // acceptCsv runs again on the dropped files so csvFile holds this drop's file
                // before handOverFile uses it.
                if (acceptCsv((List<File>) content, event)) {
                    handOverFile(event);
                    event.consume();
                }
            }
        };
    }

    /**
     * Checks if the files reference a '.csv' file.
     *
     * @param files to check
     * @param event the drag event
     * @return true if it references a '.csv' file, false it doesn't
     */
    public boolean acceptCsv(List<File> files, DragEvent event) {
        // The check is case-sensitive: a single "data.CSV" is rejected, as are two CSV files
        // dragged together.
        boolean accept = files.size() == 1 && files.get(0).getName().endsWith(".csv");
        if (accept) {
            this.csvFile = files.get(0);
        }
        return accept;
    }

    private void handOverFile(DragEvent event) {
        ((EditDataMasterDialogPane) event.getSource()).importRecords(csvFile);
    }

    private static List<File> toFiles(String[] paths) {
        List<File> files = new ArrayList<>();
        for (String path : paths) {
            files.add(new File(path));
        }
        return files;
    }

}
