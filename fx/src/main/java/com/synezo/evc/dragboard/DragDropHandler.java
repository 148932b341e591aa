/*
 * Accepts drags that carry a clipboard format the converter supports and turns each successful
 * drop into a paste command at the drop point. The drag-over handler only checks whether a
 * preferred format exists. The drop handler then reads the content, may switch RTF to HTML,
 * converts it to a payload, and maps scene coordinates into the canvas content group. The viewer
 * field is shared state that the drop path reads, so setViewer must run before any drop gets past
 * payload creation.
 */
package com.synezo.evc.dragboard;

import com.synezo.evc.clipboard.ClipboardPayload;
import com.synezo.evc.clipboard.CopyPasteUtils;
import com.synezo.evc.clipboard.ClipboardConverter;
import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.Position;
import com.synezo.evc.operations.gui.paste.PasteItemsOperation;
import com.synezo.evc.operations.OperationParameters;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

import javafx.event.EventHandler;
import javafx.scene.input.DataFormat;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.StackPane;

import javax.swing.text.BadLocationException;
import javax.swing.text.StyledDocument;
import javax.swing.text.rtf.RTFEditorKit;

import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * Installs drag-over and drop handlers on the given StackPane and turns an accepted drop into a
 * paste at the drop point. setViewer must be called with a LayoutViewer viewer before a drop
 * reaches the paste step.
 */
public class DragDropHandler {
    /**
     * Stays null until setViewer is called; the drop handler casts it to LayoutViewer only after
     * it has a non-empty payload.
     */
    private IViewer viewer;

    public DragDropHandler(StackPane stackPane) {
        stackPane.setOnDragOver(dragOverHandler());
        stackPane.setOnDragDropped(dragDroppedHandler());
    }

    private EventHandler<DragEvent> dragOverHandler() {
        return new EventHandler<DragEvent>() {
            @Override
            public void handle(DragEvent event) {
                // pickPreferredFormat yields null when no type on the dragboard is supported; in
                // that case no transfer mode is accepted, so JavaFX will not deliver a drop here.
                if (ClipboardConverter.pickPreferredFormat(event.getDragboard().getContentTypes()) != null) {
                    event.acceptTransferModes(TransferMode.COPY);
                }

                // The event is consumed whether or not the drag was accepted, so it does not reach
                // parent nodes.
                event.consume();
            }
        };
    }

    private EventHandler<DragEvent> dragDroppedHandler() {
        return new EventHandler<DragEvent>() {
            @Override
            public void handle(DragEvent event) {
                // While editing is disabled the drop is neither consumed nor marked complete, so
                // the source sees it as not completed.
                if (!Application.instance.getEditorManager().isEnabled()) {
                    return;
                }
                Dragboard dragboard = event.getDragboard();
                DataFormat contentFormat = ClipboardConverter.pickPreferredFormat(dragboard.getContentTypes());
                if (contentFormat == null) {
                    return;
                }
                Object content = null;
                try {
                    // Any failure while reading the dragboard abandons the drop silently.
                    content = dragboard.getContent(contentFormat);
                } catch (Exception e) {
                    return;
                }

                // RTF content may be better handled as HTML - need to check
                if (contentFormat.equals(DataFormat.RTF)) {
                    // RTF content is read as a String and parsed into a Swing StyledDocument,
                    // which is only used to detect tables.
                    final BufferedReader reader = new BufferedReader(new StringReader((String) content));

                    RTFEditorKit rtfParser = new RTFEditorKit();
                    StyledDocument document = (StyledDocument) rtfParser.createDefaultDocument();
                    // Insert the retrieved text to get the RTF tree
                    try {
                        // Parse errors are swallowed; the possibly partial document is still
                        // passed to the table check below.
                        rtfParser.read(reader, document, 0);
                    } catch (IOException | BadLocationException e) {
                    }

                    // Finally, check the document structure. If it has tables - we assume most of it it's a copy from the
                    // web and use HTML copypaste.
                    boolean isHtmlTableParse = ClipboardConverter.hasExtraRtfTables((String) content,
                            document);
                    // When the RTF has tables, the HTML flavour is fetched instead. It may be null
                    // if the dragboard has no HTML, and the null check below catches that.
                    if (isHtmlTableParse) {
                        contentFormat = DataFormat.HTML;
                        content = dragboard.getContent(contentFormat);
                    }
                }

                // contentFormat is already known to be non-null here, so in practice this guards
                // the HTML content that may have been re-fetched.
                if (contentFormat == null || content == null) {
                    return;
                }

                ClipboardPayload payload = ClipboardConverter.createContentFromFormat(contentFormat, content, CopyPasteUtils.TransferType.DRAGANDDROP);
                // return if no payload or empty
                if (payload == null || payload.getItems().size() <= 0) {
                    return;
                }

                ComponentContainer actionContext = EditorContext.getInstance().getCanvasForEdit().getContainer();
                PasteItemsOperation operation = new PasteItemsOperation(actionContext);
                // The scene coordinates of the drop are converted against the canvas and then
                // mapped by sceneToLocal into the content group's coordinates, so the paste
                // position is in the space where items live.
                Point screenPoint = FxStyleUtils.toPoint(event.getSceneX(), event.getSceneY(),
                        ((LayoutViewer) viewer).getCanvas());
                javafx.geometry.Point2D worldPoint =
                        ((LayoutViewer) viewer).getCanvas().getContentGroup().sceneToLocal(screenPoint.x, screenPoint.y);
                OperationParameters params = new OperationParameters();
                params.set("items", payload.getItems());
                params.set("position", new Position(worldPoint.getX(), worldPoint.getY()));
                // The items and the position reach the operation only through these named settings
                // merged into it.
                operation.mergeSettings(params);

                // Running through the command stack lets the paste be undone as one compound step;
                // only this path reports the drop as completed.
                Application.instance.getCommandStack().execute(new CompoundCommand(operation));
                event.setDropCompleted(true);
                event.consume();
            }
        };
    }

    /**
     * Must be a LayoutViewer, since the drop handler casts it to reach the canvas.
     */
    public void setViewer(IViewer viewer) {
        this.viewer = viewer;
    }
}
