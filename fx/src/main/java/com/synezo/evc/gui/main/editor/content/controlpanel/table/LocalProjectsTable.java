/*
 * Lists recent projects kept on local disk, wrapping each non-teamwork RecentEntry in a
 * LocalProjectEntry and leaving teamwork recents out. Its three columns are an editable project
 * name, a created time and a last updated time, and they split the whole table width. The table
 * opens sorted by last update, then by name. Filtering strips the folder and the last three
 * characters from the file path before a match that ignores case, the filter box asks for a
 * project name, and row-state changes are ignored.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel.table;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.editor.content.controlpanel.FilterBox;
import com.synezo.evc.gui.main.editor.content.controlpanel.TableContainerPane;
import com.synezo.evc.gui.main.editor.content.controlpanel.table.columns.CompactTableColumn;
import com.synezo.pcontrols.ptable.sortable.LongColumn;
import com.synezo.evc.gui.main.editor.content.controlpanel.tableEntry.project.LocalProjectEntry;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.persistence.recent.RecentEntry;
import com.synezo.pcontrols.ptable.sortable.DecoratedTextColumnItem;
import com.synezo.pcontrols.ptable.sortable.SortableTable;

import java.io.File;
import java.util.Arrays;

import javafx.beans.value.ChangeListener;
import javafx.scene.control.TableColumn;

public class LocalProjectsTable extends TableContainerPane<LocalProjectEntry, RecentEntry> {

    @Override
    protected boolean isProjectListReady() {
        return true;
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();

        getEmptyPane().setNormalContent(Messages.getMessage("ControlPanel.empty.projects.title"),
                Messages.getMessage("ControlPanel.empty.projects.description"),
                ImageResources.CONTROL_PANEL_EMPTY_DOCUMENTS);

        startRefreshTimer();
    }

    @Override
    public void setTableEnabled(SortableTable<LocalProjectEntry> table, boolean enabled) {
        CompactTableColumn nameColumn = new CompactTableColumn<LocalProjectEntry>(Messages.getMessage("ControlPanel.project"));

        LongColumn createdColumn = new LongColumn<LocalProjectEntry>(Messages.getMessage("ControlPanel.created"));

        LongColumn lastUpdatedColumn = new LongColumn<LocalProjectEntry>(Messages.getMessage("ControlPanel.lastUpdated"));

        table.getColumns().addAll(nameColumn, createdColumn, lastUpdatedColumn);

        nameColumn.setEditable(true);

        // The edited cell's text is unwrapped from its DecoratedTextColumnItem and handed to the
        // row entry's applyValue.
        nameColumn.setOnEditCommit(event -> {TableColumn.CellEditEvent editEvent = (TableColumn.CellEditEvent) event; 
            DecoratedTextColumnItem newValue = (DecoratedTextColumnItem) editEvent.getNewValue();
            String stringValue = newValue.getText();
            LocalProjectEntry tableEntry = (LocalProjectEntry) editEvent.getRowValue();
            tableEntry.applyValue(stringValue);
        });
        
        // Columns share the table width by percentage
        table.widthProperty().addListener((ChangeListener) (value, oldValue, newValue) -> {
            // There is no icon column here, so the whole width is split. Example: a width of 800
            // gives a ratio of 8, so the name column gets 576 and the created and last updated
            // columns get 112 each.
            double ratio = ((Number) newValue).doubleValue() / 100;

            nameColumn.setPrefWidth(ratio * 72);
            createdColumn.setPrefWidth(ratio * 14);
            lastUpdatedColumn.setPrefWidth(ratio * 14);
        });

        nameColumn.setCellValueFactory(item -> ((LocalProjectEntry) ((TableColumn.CellDataFeatures) item).getValue()).getNameProperty());

        createdColumn.setCellValueFactory(item -> ((LocalProjectEntry) ((TableColumn.CellDataFeatures) item).getValue()).getCreatedElapsed());

        lastUpdatedColumn.setCellValueFactory(item -> ((LocalProjectEntry) ((TableColumn.CellDataFeatures) item).getValue()).getModifiedElapsed());

        // Created and last updated are the backup sorts behind name, and the table opens sorted
        // first by last updated in ascending order, then by name.
        table.setBackupSortColumnForAll(nameColumn, Arrays.asList(createdColumn, lastUpdatedColumn));

        nameColumn.setBackupSortType(TableColumn.SortType.ASCENDING);
        table.getSortOrder().addAll(lastUpdatedColumn, nameColumn);
        lastUpdatedColumn.setSortType(TableColumn.SortType.ASCENDING);
    }

    @Override
    protected boolean matchesFilter(RecentEntry item, String filter) {
        String path = item.getPath();

        // lastIndexOf returns -1 when the path holds no separator, so the name then starts at
        // index 0.
        int lastSeparator = path.lastIndexOf(File.separator);

        // File name without its folder and its last three characters
        String name = path.substring(lastSeparator + 1, path.length() - 3);

        // Example: with "/" as the separator, the path "a/b/Budget.xyz" gives substring(4, 11) =
        // "Budget.", which is then matched against the filter without regard to case.
        return name.toLowerCase().contains(filter.toLowerCase());
    }

    @Override
    protected LocalProjectEntry createEntry(RecentEntry item) {
        // Teamwork recents get no entry in this table, and local ones are built with false, where
        // RecentsTable passes true.
        if (item.isTeamwork()) {
            return null;
        } else {
            return new LocalProjectEntry(item, false, getOrigin());
        }
    }

    @Override
    public void applyRowState(boolean compact, boolean team) { }

    @Override
    protected FilterBox createController() {
        // The base filter box is reused, and only its placeholder text changes.
        FilterBox controller = super.createController();

        controller.getFilterField().setPlaceholder(Messages.getMessage("ControlPanel.searchByProject"));

        return controller;
    }
}
