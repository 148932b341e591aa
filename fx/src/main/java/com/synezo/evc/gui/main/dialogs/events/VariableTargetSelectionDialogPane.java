/*
 * Lists the variables of the active project in a ListView that shows each one by name.
 * createEmptyData copies whatever is selected there into SELECTED. The list is created and filled
 * once, in addGridPane, so createEmptyData depends on that call having been made first.
 */
package com.synezo.evc.gui.main.dialogs.events;

import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.businessLogic.ModelVariable;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;

import java.util.ArrayList;

import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.VBox;

/**
 * Lists the open project's variables, so the user picks the variable an event targets. The
 * selected variables are handed back under the SELECTED parameter.
 */
public class VariableTargetSelectionDialogPane extends OperationDialogPane {

    private ListView<ModelVariable> variableList;

    @Override
    public PGridPane addGridPane(VBox bottom) {
        PGridPane root = super.addGridPane(bottom);
        root.setColumns(1);

        variableList = new ListView<>();
        // The project is read only while the grid is built, and with no active project the list
        // stays empty.
        EVCProjectModel project = EVCProjectManagerModel.getEvcProjectManagerModel().getActiveProject();
        if (project != null) {
            variableList.getItems().addAll(project.getVariables());
        }
        // Each cell shows the variable's name and clears its text when it is empty, so a reused
        // cell never keeps the name of an item it showed before.
        variableList.setCellFactory(list -> new ListCell<ModelVariable>() {
            @Override
            protected void updateItem(ModelVariable item, boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? null : item.getName());
            }
        });
        variableList.setPrefSize(400, 300);

        root.addAll(variableList);
        return root;
    }

    @Override
    protected void addBodyContent() {
        setTitleText(Messages.getMessage("VariableTargetPane.3"));
    }

    @Override
    public OperationParameters createEmptyData() {
        OperationParameters operationParameters = super.createEmptyData();
        // The selected items are copied into a new ArrayList. With the list's default selection
        // mode this holds at most one variable.
        operationParameters.put(ParameterKeyType.SELECTED.name(),
                new ArrayList<>(variableList.getSelectionModel().getSelectedItems()));
        return operationParameters;
    }
}
