/*
 * Embeds a LayersPane for the editor's active canvas and returns the elements selected there.
 * addGridPane creates that pane, and createEmptyData later reads its controller's view, through
 * the ElementSelectionModel adapter, to fill SELECTED. For this reason addGridPane must run before
 * createEmptyData.
 */
package com.synezo.evc.gui.main.dialogs.events;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.controls.LayersPane;
import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;

import java.util.ArrayList;

import javafx.scene.layout.PGridPane;
import javafx.scene.layout.VBox;

/**
 * Shows the active canvas with its layers, so the user picks the element a drop has to land on.
 * The selected elements are handed back under the SELECTED parameter.
 */
public class DropEventViewerDialogPane extends OperationDialogPane {

    private LayersPane layersPane;

    @Override
    public PGridPane addGridPane(VBox bottom) {
        PGridPane root = super.addGridPane(bottom);
        root.setColumns(1);

        layersPane = ComponentFactory.create(LayersPane.class);
        // The canvas is read once, when the grid is built, so the pane does not follow a later
        // change of active canvas.
        layersPane.setCanvas(EditorContext.getActiveCanvas());
        layersPane.setPrefSize(600, 400);

        root.addAll(layersPane);
        return root;
    }

    @Override
    protected void addBodyContent() {
        setTitleText(Messages.getMessage("DropTargetSmallPane.drop"));
    }

    @Override
    public OperationParameters createEmptyData() {
        OperationParameters operationParameters = super.createEmptyData();
        // The selection is fetched through the view's adapter lookup, so it reflects what the user
        // selected in the embedded pane.
        ElementSelectionModel selection = layersPane.getController().getView()
                .getAdapter(ElementSelectionModel.class);
        // The selection is copied into a new ArrayList, so the returned parameter is a separate
        // list from the selection model's own list.
        operationParameters.put(ParameterKeyType.SELECTED.name(), new ArrayList<>(selection.getSelectedElements()));
        return operationParameters;
    }
}
