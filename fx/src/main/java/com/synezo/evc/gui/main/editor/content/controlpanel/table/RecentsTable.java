/*
 * Lists recently opened projects of both kinds, turning each RecentEntry into a
 * TeamworkProjectEntry or a LocalProjectEntry and dropping teamwork recents that are unavailable
 * or lack a project id. setTableEnabled builds five text and time columns plus a test-state icon
 * column and a connection icon column, and the five share the width the two icon columns leave.
 * Filtering matches teamwork recents by project name and local ones by file name. The empty state
 * comes from ComponentFactory instead of the inherited banner, and the banners' bottom margins
 * depend on whether the table is visible.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel.table;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.editor.content.controlpanel.BannerPane;
import com.synezo.evc.gui.main.editor.content.controlpanel.EmptyDocumentsBanner;
import com.synezo.evc.gui.main.editor.content.controlpanel.FilterBox;
import com.synezo.evc.gui.main.editor.content.controlpanel.TableContainerPane;
import com.synezo.evc.gui.main.editor.content.controlpanel.table.columns.ColoredTableColumn;
import com.synezo.evc.gui.main.editor.content.controlpanel.table.columns.CompactTableColumn;
import com.synezo.pcontrols.ptable.sortable.LongColumn;
import com.synezo.evc.gui.main.editor.content.controlpanel.table.columns.TextTableColumn;
import com.synezo.evc.gui.main.editor.content.controlpanel.tableEntry.project.AbstractCloudEntry;
import com.synezo.evc.gui.main.editor.content.controlpanel.tableEntry.project.LocalProjectEntry;
import com.synezo.evc.gui.main.editor.content.controlpanel.tableEntry.project.TeamworkProjectEntry;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.persistence.recent.RecentEntry;
import com.synezo.pcontrols.ptable.sortable.DecoratedTextColumnItem;
import com.synezo.pcontrols.ptable.sortable.SortableTable;

import java.io.File;
import java.util.Arrays;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.geometry.Insets;
import javafx.scene.control.TableColumn;

public class RecentsTable extends TableContainerPane<AbstractCloudEntry, RecentEntry> {
    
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
    public void updateMargins() {
        // The table's visibility is read when this runs: the banners get a bottom inset of 109
        // while the table is visible and 0 while it is hidden.
        double noNetworkTop = table.isVisible() ? 109 : 0;
        
        BannerPane.setMargin(noConnectionPane.getContentBox(), new Insets(0, 0, noNetworkTop, 0));
        BannerPane.setMargin(emptyPane.getContentBox(), new Insets(0, 0, noNetworkTop, 0));
        BannerPane.setMargin(emptyState.getContentBox(), new Insets(0, 0, noNetworkTop, 0));
    }

    @Override
    public void setTableEnabled(SortableTable<AbstractCloudEntry> table, boolean enabled) {
        CompactTableColumn nameColumn = new CompactTableColumn<AbstractCloudEntry>(Messages.getMessage("ControlPanel.project"));
        
        TextTableColumn typeColumn = new TextTableColumn<>(Messages.getMessage("ControlPanel.type"));
        
        TextTableColumn ownerColumn = new TextTableColumn<>(Messages.getMessage("ControlPanel.owner"));

        LongColumn lastOpenedColumn = new LongColumn<AbstractCloudEntry>(Messages.getMessage("ControlPanel.lastOpened"));

        LongColumn lastUpdatedColumn = new LongColumn<AbstractCloudEntry>(Messages.getMessage("ControlPanel.lastUpdated"));
        
        ColoredTableColumn testColumn = new ColoredTableColumn<AbstractCloudEntry>("");
        testColumn.setIconName(ImageResources.CONTROL_PANEL_TEST.name());
        
        ColoredTableColumn connectionColumn = new ColoredTableColumn<AbstractCloudEntry>("");
        connectionColumn.setIconName(ImageResources.CONTROL_PANEL_NO_CONNECTION_ICON.name());
        
        // The on-screen order is project, type, owner, last opened, last updated, then the test
        // icon and the connection icon.
        table.getColumns().addAll(nameColumn, typeColumn, ownerColumn, lastOpenedColumn, lastUpdatedColumn, testColumn, connectionColumn);
        
        nameColumn.setEditable(true);
        
        // The edited cell's text is unwrapped from its DecoratedTextColumnItem and handed to the
        // row entry's applyValue.
        nameColumn.setOnEditCommit(event -> {TableColumn.CellEditEvent editEvent = (TableColumn.CellEditEvent) event; 
            DecoratedTextColumnItem newValue = (DecoratedTextColumnItem) editEvent.getNewValue();
            String stringValue = newValue.getText();
            AbstractCloudEntry tableEntry = (AbstractCloudEntry) editEvent.getRowValue();
            tableEntry.applyValue(stringValue);
        });

        // Columns share the width beside the two icon columns by percentage
        table.widthProperty().addListener((ChangeListener) (value, oldValue, newValue) -> {
            // Two slots of 35 pixels are taken off for the icon columns, and the shares are 44 + 4
            // × 14 = 100 parts, with one pixel taken off name and last updated. Example: a width
            // of 1070 gives a ratio of 10, so name gets 439, type, owner and last opened get 140
            // each, and last updated gets 139, which makes 998 in all.
            double ratio = (((Number) newValue).doubleValue() - (35 + 35)) / 100;
            
            nameColumn.setPrefWidth(ratio * 44 - 1);
            typeColumn.setPrefWidth(ratio * 14);
            ownerColumn.setPrefWidth(ratio * 14);
            lastOpenedColumn.setPrefWidth(ratio * 14);
            lastUpdatedColumn.setPrefWidth(ratio * 14 - 1);
        });
        
        nameColumn.setCellValueFactory(item -> ((AbstractCloudEntry) ((TableColumn.CellDataFeatures) item).getValue()).getNameProperty());
        
        // The type cell shows the entry's tab title wrapped in a new SimpleStringProperty, a
        // snapshot taken when the cell asks for its value rather than a property the entry
        // updates.
        typeColumn.setCellValueFactory(item -> new SimpleStringProperty(((AbstractCloudEntry) ((TableColumn.CellDataFeatures) item).getValue()).getTabTitle()));
        
        // Owner cells show whatever the entry's getName returns.
        ownerColumn.setCellValueFactory(item -> ((AbstractCloudEntry) ((TableColumn.CellDataFeatures) item).getValue()).getName());
        
        lastOpenedColumn.setCellValueFactory(item -> ((AbstractCloudEntry) ((TableColumn.CellDataFeatures) item).getValue()).getLastOpenedProperty());

        lastUpdatedColumn.setCellValueFactory(item -> ((AbstractCloudEntry) ((TableColumn.CellDataFeatures) item).getValue()).getModifiedElapsed());
        
        testColumn.setCellValueFactory(item -> ((AbstractCloudEntry) ((TableColumn.CellDataFeatures) item).getValue()).getTestStateProperty());
        
        connectionColumn.setCellValueFactory(item -> ((AbstractCloudEntry) ((TableColumn.CellDataFeatures) item).getValue()).getStatusProperty());
        
        // Owner, last opened, last updated and type are the backup sorts behind an ascending name
        // sort. The table opens with last opened as its only sort column, and the sort type set
        // here is on last updated.
        table.setBackupSortColumnForAll(nameColumn, Arrays.asList(ownerColumn, lastOpenedColumn, lastUpdatedColumn, typeColumn));
        nameColumn.setBackupSortType(TableColumn.SortType.ASCENDING);
        table.getSortOrder().add(lastOpenedColumn);
        lastUpdatedColumn.setSortType(TableColumn.SortType.ASCENDING);
    }

    @Override
    protected boolean matchesFilter(RecentEntry item, String filter) {
        // Teamwork recents are matched on their project's name and local ones on the file name
        // taken from their path, in both cases without regard to case.
        if (item.isTeamwork()) {
            return item.getProject().getName().toLowerCase().contains(filter.toLowerCase());
        } else {
            String path = item.getPath();

            // With no separator, lastIndexOf returns -1 and the name starts at index 0; the last
            // three characters are dropped as in LocalProjectsTable.
            int lastSeparator = path.lastIndexOf(File.separator);

            // File name without its folder and its last three characters
            String name = path.substring(lastSeparator + 1, path.length() - 3);

            return name.toLowerCase().contains(filter.toLowerCase());
        }
    }

    @Override
    protected AbstractCloudEntry createEntry(RecentEntry item) {
        AbstractCloudEntry entry;
        
        // A teamwork recent needs to be available and to carry a project with an id; otherwise no
        // entry is made for it.
        if (item.isTeamwork()) {
            if (!item.isAvailable() || item.getProject() == null || item.getProject().getId() == null) {
                return null;
            } else {
                entry = new TeamworkProjectEntry(item, getOrigin());
            }
        } else {
            // A local recent always gets an entry, built with true where LocalProjectsTable passes
            // false.
            entry = new LocalProjectEntry(item, true, getOrigin());
        }

        return entry;
    }

    @Override
    protected EmptyDocumentsBanner createEmptyPane() {
        // The empty state is a NewProjectPane2 created through ComponentFactory, replacing the
        // inherited empty pane.
        return ComponentFactory.create(NewProjectPane2.class);
    }

    @Override
    protected FilterBox createController() {
        // The base filter box is reused, and only its placeholder text changes.
        FilterBox controller = super.createController();

        controller.getFilterField().setPlaceholder(Messages.getMessage("ControlPanel.searchByProject"));

        return controller;
    }
}
