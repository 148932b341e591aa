/*
 * Draws the text columns of the revisions table and adds the color-current style on the current
 * revision's row while another row is selected. On a plain double click, it stores the row's
 * revision in the dialog and closes it with result 0.
 */
package com.synezo.usernote.dialogs;

import com.synezo.teamwork.model.TeamworkRevision;
import com.synezo.utils.EventUtils;

import javafx.scene.control.TableCell;
import javafx.scene.input.MouseEvent;

class RevisionCell extends TableCell<TeamworkRevision, String> {

    final CommitHistoryDialog dialog;

    RevisionCell(CommitHistoryDialog dialog) {
        this.dialog = dialog;
    }

    protected void updateCell(String item, boolean empty) {
        super.updateItem(item, empty);
        // Cells are reused across rows, so the highlight is dropped on every update and added back
        // only where it still applies.
        getStyleClass().remove("color-current");

        if (!empty && getTableRow() != null && item != null
                && getTableRow().getItem() != null) {
            if (getTableRow() != null && dialog.currentRevision != null
                    && getTableRow().getItem().getNumber() == dialog.currentRevision) {

                // highlight the current revision's row unless the selection is the current revision
                if (!dialog.selectedIsCurrent) {
                    setText(item);
                    setGraphic(null);
                    getStyleClass().add("color-current");
                } else {
                    setText(item);
                    setGraphic(null);
                }

            } else {
                setText(item);
                setGraphic(null);
            }

            // The handler is reinstalled on each update and reads the row only when clicked, so it
            // picks the revision the cell shows at that moment.
            setOnMouseClicked((MouseEvent event) -> {
                /* if it has no modifiers and it's a double click */
                if (!EventUtils.hasModifiers(event) && event.getClickCount() == 2) {
                    if (getTableRow().getItem() != null) {
                        dialog.selectedRevision = getTableRow().getItem();
                        dialog.closeWithResult(0);
                    }
                }
            });

        } else {
            setGraphic(null);
            setText(null);
        }

    }

    @Override
    protected void updateItem(String item, boolean empty) {
        updateCell(item, empty);
    }
}
