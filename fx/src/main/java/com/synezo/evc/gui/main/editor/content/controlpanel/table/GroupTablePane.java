/*
 * Lists user groups as sortable rows, wrapping each UsernoteGroup2 in a UsernoteGroupEntry. The
 * empty-state banner's description depends on whether the current user is logged in. The name
 * column can be edited in place, and the new text goes to the row's entry. The three text columns
 * split the width left beside the connection icon, and filtering matches the group name without
 * regard to case.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel.table;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.UsernotePermissions;
import com.synezo.evc.gui.main.editor.content.controlpanel.TableContainerPane;
import com.synezo.evc.gui.main.editor.content.controlpanel.table.columns.ColoredTableColumn;
import com.synezo.evc.gui.main.editor.content.controlpanel.table.columns.PaddedTableColumn;
import com.synezo.evc.gui.main.editor.content.controlpanel.table.columns.TextTableColumn;
import com.synezo.evc.gui.main.editor.content.controlpanel.tableEntry.team.UsernoteGroupEntry;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.pcontrols.ptable.sortable.DecoratedTextColumnItem;
import com.synezo.pcontrols.ptable.sortable.IconColumn;
import com.synezo.pcontrols.ptable.sortable.DecoratedTextColumn;
import com.synezo.pcontrols.ptable.sortable.SortableTable;
import com.synezo.usernote.model.UsernoteGroup2;

import java.util.Arrays;

import javafx.beans.value.ChangeListener;
import javafx.scene.control.TableColumn;

public class GroupTablePane 
        extends 
            TableContainerPane<UsernoteGroupEntry, UsernoteGroup2> {

    @Override
    protected boolean isProjectListReady() {
        return false;
    }
    
    @Override
    protected void setupListeners() {
        super.setupListeners();

        String title = Messages.getMessage("ControlPanel.empty.groups.title");
        // This is read once, while the listeners are set up; a user who is logged out sees the
        // title with an empty description.
        String description = 
                UsernotePermissions.getInstance().isCurrentUserLoggedIn()
                ? Messages.getMessage("ControlPanel.empty.groups.description")
                : "";
        
        getEmptyPane().setNormalContent(title,
                description, ImageResources.CONTROL_PANEL_EMPTY_TEAM_TABLES);
    }
    
    @Override
    public void setTableEnabled(SortableTable<UsernoteGroupEntry> table, boolean enabled) {
        DecoratedTextColumn nameColumn = new PaddedTableColumn<UsernoteGroupEntry>(Messages.getMessage("ControlPanel.name"));
        
        TextTableColumn typeColumn = new TextTableColumn<>(Messages.getMessage("ControlPanel.type"));
        
        TextTableColumn countColumn = new TextTableColumn<>(Messages.getMessage("ControlPanel.numberOfUsers"));
        
        IconColumn connectionColumn = new ColoredTableColumn<UsernoteGroupEntry>("");
        connectionColumn.setIconName(ImageResources.CONTROL_PANEL_NO_CONNECTION_ICON.name());
        
        table.getColumns().addAll(nameColumn, typeColumn, countColumn, connectionColumn);
        
        // A committed name edit is unwrapped from its DecoratedTextColumnItem, and the plain text
        // is handed to the row entry's applyValue.
        nameColumn.setEditable(true);
        
        nameColumn.setOnEditCommit(event -> {TableColumn.CellEditEvent editEvent = (TableColumn.CellEditEvent) event; 
            DecoratedTextColumnItem newValue = (DecoratedTextColumnItem) editEvent.getNewValue();
            String stringValue = newValue.getText();
            UsernoteGroupEntry tableEntry = (UsernoteGroupEntry) editEvent.getRowValue();
            tableEntry.applyValue(stringValue);
        });

        // Columns share the width beside the icon column by percentage
        table.widthProperty().addListener((ChangeListener) (value, oldValue, newValue) -> {
            // The width minus 35 is split 72 + 14 + 14 = 100 parts. Example: a width of 535 gives
            // a ratio of 5, so the name column gets 360 and the type and member count columns get
            // 70 each.
            double ratio = (((Number) newValue).doubleValue() - 35) / 100;
            
            nameColumn.setPrefWidth(ratio * 72);
            typeColumn.setPrefWidth(ratio * 14);
            countColumn.setPrefWidth(ratio * 14);
        });

        // Each factory casts the row value to UsernoteGroupEntry and returns the entry's own
        // property, so the cells follow changes to that property.
        nameColumn.setCellValueFactory(item -> ((UsernoteGroupEntry) ((TableColumn.CellDataFeatures) item).getValue()).getItemProperty());

        typeColumn.setCellValueFactory(item -> ((UsernoteGroupEntry) ((TableColumn.CellDataFeatures) item).getValue()).getRoleProperty());
        
        countColumn.setCellValueFactory(item -> ((UsernoteGroupEntry) ((TableColumn.CellDataFeatures) item).getValue()).getMemberCountProperty());
        
        connectionColumn.setCellValueFactory(item -> ((UsernoteGroupEntry) ((TableColumn.CellDataFeatures) item).getValue()).getStatusProperty());
        
        // Member count is the backup sort behind name, and the table opens sorted by name in
        // ascending order.
        table.setBackupSortColumnForAll(nameColumn, Arrays.asList(countColumn));
        table.getSortOrder().add(nameColumn);
        nameColumn.setSortType(TableColumn.SortType.ASCENDING);
        nameColumn.setBackupSortType(TableColumn.SortType.ASCENDING);
    }

    @Override
    protected boolean matchesFilter(UsernoteGroup2 item, String filter) {
        // Both the group name and the filter are lowercased before the substring test, so case is
        // ignored.
        return item.getName().toLowerCase().contains(filter.toLowerCase());
    }

    @Override
    protected UsernoteGroupEntry createEntry(UsernoteGroup2 item) {
        return new UsernoteGroupEntry(item, getOrigin());
    }
}
