/*
 * Draws the flag column of the revisions table. The cell ignores its own item and reads the
 * revision from its row instead. It shows a flag icon with a localized tooltip only on the row
 * whose revision number equals the dialog's current revision.
 */
package com.synezo.usernote.dialogs;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.pcontrols.picon.Icon;
import com.synezo.pcontrols.ptooltip.StyledTooltip;
import com.synezo.teamwork.model.TeamworkRevision;

import javafx.scene.control.TableCell;
import javafx.scene.control.Tooltip;

class CurrentVersionCell extends TableCell<TeamworkRevision, String> {

    final CommitHistoryDialog dialog;

    CurrentVersionCell(CommitHistoryDialog dialog) {
        this.dialog = dialog;
    }

    protected void updateCell(String item, boolean empty) {
        super.updateItem(item, empty);
        setText(null);
        // The column has no cell value factory, so the revision is taken from the row, which can
        // be null before the cell is attached to one.
        TeamworkRevision r = (getTableRow() != null ? getTableRow().getItem() : null);

        // display indicator for current version
        if (!empty && r != null && dialog.currentRevision != null
                && (r == null || r.getNumber() == dialog.currentRevision)) {
            // add flag icon to inform about the current version on the server
            Icon currentVersionFlag = ComponentFactory.create(Icon.class);
            currentVersionFlag.setIconSize(15, 15);
            currentVersionFlag.setIcon(ImageResources.FLAG_ICON.getResourceName());
            StyledTooltip currentVersionTooltip = ComponentFactory.create(StyledTooltip.class);
            currentVersionTooltip.setText(Messages.getMessage("TeamworkNewFromHistory.currentVersion"));
            Tooltip.install(currentVersionFlag, currentVersionTooltip);
            setGraphic(currentVersionFlag);
        } else {
            // Cells are reused for other rows, so clearing the graphic here removes a flag left
            // over from the current revision's row.
            setGraphic(null);
        }
    }

    @Override
    protected void updateItem(String item, boolean empty) {
        updateCell(item, empty);
    }
}
