/*
 * Shows shared fonts as a sortable table inside the control panel's container pane, turning each
 * SharedFontEntry into a FontTableEntry row, with face adapters nested under their family's entry.
 * setupListeners fills the empty-state banner, makes every row expandable, starts the refresh
 * timer and lets a click start loading an entry. setTableEnabled builds the seven columns, their
 * percentage widths and the name-first sort order. Filtering matches font names without regard to
 * case, and setMarginOffset feeds updateMargins the bottom inset that the three banners share.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel.table;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.editor.content.controlpanel.BannerPane;
import com.synezo.evc.gui.main.editor.content.controlpanel.TableContainerPane;
import com.synezo.evc.gui.main.editor.content.controlpanel.table.columns.ColoredTableColumn;
import com.synezo.pcontrols.ptable.sortable.LongColumn;
import com.synezo.evc.gui.main.editor.content.controlpanel.table.columns.PaddedTableColumn;
import com.synezo.evc.gui.main.editor.content.controlpanel.table.columns.PreviewTableColumn;
import com.synezo.evc.gui.main.editor.content.controlpanel.table.columns.TextTableColumn;
import com.synezo.evc.gui.main.editor.content.controlpanel.tableEntry.ControlPanelTableEntry;
import com.synezo.evc.gui.main.editor.content.controlpanel.tableEntry.font.FontTableEntry;
import com.synezo.evc.gui.main.editor.content.controlpanel.tableEntry.font.SharedFontEntry;
import com.synezo.evc.gui.main.editor.content.controlpanel.tableEntry.font.SharedFontFaceAdapter;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.pcontrols.ptable.sortable.ExpandableTableRow;
import com.synezo.pcontrols.ptable.sortable.ItemAction;
import com.synezo.pcontrols.ptable.sortable.SortableColumn;
import com.synezo.pcontrols.ptable.sortable.IconColumn;
import com.synezo.pcontrols.ptable.sortable.DecoratedTextColumn;
import com.synezo.pcontrols.ptable.sortable.SortableTable;

import java.util.Arrays;

import javafx.beans.value.ChangeListener;
import javafx.geometry.Insets;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.util.Callback;

public class ControlPanelTable extends TableContainerPane<FontTableEntry, SharedFontEntry> {

    /**
     * Bottom inset for the three banners' content boxes, kept so updateMargins can apply it again;
     * it starts at zero.
     */
    private double marginOffset = 0.0;

    /**
     * The column of a font's exceptions. The shared font entries carry none, so it stays hidden and
     * out of the table; callers leave its width out while it is hidden.
     */
    private final TableColumn<FontTableEntry, String> exceptionsColumn = new TableColumn<>();

    {
        exceptionsColumn.setVisible(false);
    }

    @Override
    protected boolean isProjectListReady() {
        return false;
    }

    @Override
    public void buildLayout() {
        // The header table's top padding of 6 and its height cap of 36 are set after the base
        // layout has been built.
        super.buildLayout();

        headerTable.setPadding(new Insets(6, 0, 0, 0));
        headerTable.setMaxHeight(36);
    }

    @Override
    public void updateMargins() {
        // Insets run top, right, bottom, left, so the stored offset becomes each banner's bottom
        // margin while the other three sides stay at zero.
        BannerPane.setMargin(noConnectionPane.getContentBox(), new Insets(0, 0, marginOffset, 0));
        BannerPane.setMargin(emptyPane.getContentBox(), new Insets(0, 0, marginOffset, 0));
        BannerPane.setMargin(emptyState.getContentBox(), new Insets(0, 0, marginOffset, 0));
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        getEmptyPane().setNormalContent(
                Messages.getMessage("ControlPanel.empty.fonts.title"),
                Messages.getMessage("ControlPanel.empty.fonts.description"),
                ImageResources.CONTROL_PANEL_EMPTY_FONTS);

        // Every row is an ExpandableTableRow; the raw cast lets it be returned as a TableRow of
        // font entries.
        getTable().setRowFactory(new Callback<TableView<FontTableEntry>, TableRow<FontTableEntry>>() {
            @Override
            public TableRow<FontTableEntry> call(TableView<FontTableEntry> view) {
                return (TableRow) new ExpandableTableRow();
            }
        });

        getTable().layout();

        startRefreshTimer();

        // A click acts only on a row whose entry is not loaded yet; empty rows and loaded entries
        // are left as they are.
        getTable().setClickHandler(new ItemAction<ControlPanelTableEntry>() {

            public void run() {
                if (getItem() == null){
                    return;
                }
                // Entries not loaded yet start loading and expand when they have content
                if (!getItem().isLoaded()) {
                    // Example: an entry with two children gets loading and expanded both set to
                    // true, while one with no children gets both set to false.
                    boolean load = !getItem().getChildren().isEmpty();
                    getItem().setLoading(load);
                    getItem().setExpanded(load);
                }
            }
        });
    }

    @Override
    public void setTableEnabled(SortableTable<FontTableEntry> table, boolean enabled) {
        // The columns are created on each call and appended to the table passed in.
        DecoratedTextColumn nameColumn = new PaddedTableColumn<FontTableEntry>(Messages.getMessage("ControlPanel.name"));

        SortableColumn formatColumn = new TextTableColumn<>(Messages.getMessage("ControlPanel.fontFormat"));

        SortableColumn versionColumn = new TextTableColumn<>(Messages.getMessage("ControlPanel.version"));

        PreviewTableColumn previewColumn = new PreviewTableColumn<FontTableEntry>(Messages.getMessage("ControlPanel.preview"));

        SortableColumn ownerColumn = new TextTableColumn<>(Messages.getMessage("ControlPanel.uploader"));

        LongColumn lastUpdatedColumn = new LongColumn<FontTableEntry>(Messages.getMessage("ControlPanel.lastUpdated"));

        IconColumn connectionColumn = new ColoredTableColumn<FontTableEntry>("");
        connectionColumn.setIconName(ImageResources.CONTROL_PANEL_NO_CONNECTION_ICON.name());

        // The order given here is the on-screen order: name, format, version, preview, uploader,
        // last updated, then the connection icon.
        table.getColumns().addAll(nameColumn, formatColumn, versionColumn, previewColumn, ownerColumn,lastUpdatedColumn,connectionColumn);

        // Columns share the width beside the icon column by percentage
        table.widthProperty().addListener((ChangeListener) (value, oldValue, newValue) -> {
            // The 35 pixels taken off stay outside the shares, which add up to 30 + 10 + 10 + 30 +
            // 10 + 10 = 100 parts. Example: a width of 1035 gives a ratio of 10, so name and
            // preview get 300 each and the other four get 100 each, 1000 in all.
            double ratio = (((Number) newValue).doubleValue() - 35) / 100;
            double base = 10;

            nameColumn.setPrefWidth(ratio * (100 - (base * 7)));
            formatColumn.setPrefWidth(ratio * base);
            versionColumn.setPrefWidth(ratio * base);
            previewColumn.setPrefWidth(ratio * (base * 3));
            ownerColumn.setPrefWidth(ratio * base);
            lastUpdatedColumn.setPrefWidth(ratio * base);
        });

        // Each factory casts the row value to FontTableEntry and returns one of the entry's own
        // properties, so the cells follow later changes to that property.
        nameColumn.setCellValueFactory(item -> ((FontTableEntry) ((TableColumn.CellDataFeatures) item).getValue()).getItemProperty());

        formatColumn.setCellValueFactory(item -> ((FontTableEntry) ((TableColumn.CellDataFeatures) item).getValue()).getFormatLabelProperty());

        versionColumn.setCellValueFactory(item -> ((FontTableEntry) ((TableColumn.CellDataFeatures) item).getValue()).getVersionProperty());

        previewColumn.setCellValueFactory(item -> ((FontTableEntry) ((TableColumn.CellDataFeatures) item).getValue()).getFontPairProperty());

        ownerColumn.setCellValueFactory(item -> ((FontTableEntry) ((TableColumn.CellDataFeatures) item).getValue()).getOwnerProperty());

        lastUpdatedColumn.setCellValueFactory(item -> ((FontTableEntry) ((TableColumn.CellDataFeatures) item).getValue()).getElapsedProperty());

        connectionColumn.setCellValueFactory(item -> ((FontTableEntry) ((TableColumn.CellDataFeatures) item).getValue()).getStatusProperty());

        // Of the text, preview and time columns, only the name column stays sortable.
        formatColumn.setSortable(false);
        versionColumn.setSortable(false);
        previewColumn.setSortable(false);
        ownerColumn.setSortable(false);
        lastUpdatedColumn.setSortable(false);

        // FontTableSorter decides the row order, version is the backup column behind name, and the
        // table opens sorted by name in ascending order.
        table.setSortPolicy(new FontTableSorter());
        table.setBackupSortColumnForAll(nameColumn, Arrays.asList(versionColumn));
        nameColumn.setBackupSortType(TableColumn.SortType.ASCENDING);
        table.getSortOrder().addAll(nameColumn);
        nameColumn.setSortType(TableColumn.SortType.ASCENDING);
    }

    @Override
    protected boolean matchesFilter(SharedFontEntry item, String filter) {
        // Both the name and the filter are lowercased, so the substring test ignores case.
        return item.getName().toLowerCase().contains(filter.toLowerCase());
    }

    @Override
    protected FontTableEntry createEntry(SharedFontEntry item) {
        // A face adapter becomes a child row whose parent is the entry stored in entriesByKey
        // under its family adapter, so the family's entry has to be created before the face for
        // the face to nest under it.
        if (item instanceof SharedFontFaceAdapter) {
            SharedFontFaceAdapter face = (SharedFontFaceAdapter) item;

            FontTableEntry parent = entriesByKey.get(face.getFamilyAdapter());

            return new FontTableEntry(item, parent, getOrigin());
        } else {
            // Any other shared font becomes a top-level row with no parent.
            return new FontTableEntry(item, getOrigin());
        }
    }

    public void setMarginOffset(double top) {
        // The new offset takes effect at once because updateMargins runs straight after it is
        // stored.
        this.marginOffset = top;

        updateMargins();
    }

    public TableColumn<FontTableEntry, String> getExceptionsColumn() {
        return exceptionsColumn;
    }

    /**
     * Gives the table and its pinned header table this width (the header's preferred width follows
     * the table's through bindHeaderTable).
     */
    public void setTableWidth(double width) {
        table.setPrefWidth(width);
        table.setMaxWidth(width);
        headerTable.setMaxWidth(width);
    }
}
