package com.synezo.usernote.dialogs;

import com.synezo.evc.model.teamwork.TeamworkFileChange;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.plabel.PLabel;

import javafx.scene.control.TableCell;

/**
 * This cell shows the action type, using a styled label for added and deleted entries.
 */
class ActionTypeCell extends TableCell<TeamworkFileChange, String> {

    final CommitHistoryDialog dialog;

    ActionTypeCell(CommitHistoryDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * ADD and DELETE are shown as labels styled "text-color-add" and "text-color-delete" with
     * blank cell text. MODIFY and any other value are shown as plain text.
     */
    protected void updateCell(String item, boolean empty) {
        super.updateItem(item, empty);

        // Reused cells must drop their previous content when they become empty.
        if (empty) {
            setGraphic(null);
            setText(null);
            return;
        }
        PLabel checkBoxComp = null;

        switch (item) {
            case "MODIFY":
                setGraphic(null);
                setText(item);
                break;
            case "ADD":
                // for add operation, display the text in a label with the "add" style
                checkBoxComp = ControlFactory.createNode(PLabel.class);
                checkBoxComp.setText(item);
                checkBoxComp.getStyleClass().add("text-color-add");
                setGraphic(checkBoxComp);
                setText("");
                break;
            case "DELETE":
                // for delete operation, display the text in a label with the "delete" style
                checkBoxComp = ControlFactory.createNode(PLabel.class);
                checkBoxComp.setText(item);
                checkBoxComp.getStyleClass().add("text-color-delete");
                setGraphic(checkBoxComp);
                setText("");
                break;
            default:
                setText(item);
                break;
        }

    }

    @Override
    protected void updateItem(String item, boolean empty) {
        updateCell(item, empty);
    }
}
