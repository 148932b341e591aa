/*
 * Shows cloud projects in a sortable table with three views: the root list of visible entries, the
 * contents of one folder, and the trash. getViewType derives the view from the inTrash flag and
 * currentFolder. setTableEnabled builds a regular and a trash column set for each table it
 * receives and keeps both in columnSets. switchView sets the folder and trash flag, swaps column
 * sets through applyColumnSet when trash mode flips, and reloads entries from TeamworkManager,
 * which createEntry turns into row entries whose type depends on the view. The empty pane's text
 * follows the view, and a repeating timer refreshes the plan-removal message counted from the
 * deletion date.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel.table;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.actions.controlpanel.ui.ShowMyProjectsAction;
import com.synezo.evc.gui.main.editor.content.controlpanel.ActionOriginEnum;
import com.synezo.evc.gui.main.editor.content.controlpanel.FilterBox;
import com.synezo.evc.gui.main.editor.content.controlpanel.TableContainerPane;
import com.synezo.evc.gui.main.editor.content.controlpanel.table.columns.ColoredTableColumn;
import com.synezo.evc.gui.main.editor.content.controlpanel.table.columns.CompactTableColumn;
import com.synezo.pcontrols.ptable.sortable.LongColumn;
import com.synezo.evc.gui.main.editor.content.controlpanel.table.columns.PaddedTableColumn;
import com.synezo.evc.gui.main.editor.content.controlpanel.table.columns.TextTableColumn;
import com.synezo.evc.gui.main.editor.content.controlpanel.tableEntry.project.AbstractCloudEntry;
import com.synezo.evc.gui.main.editor.content.controlpanel.tableEntry.project.CloudFolderEntry;
import com.synezo.evc.gui.main.editor.content.controlpanel.tableEntry.project.CloudTrashedProjectEntry;
import com.synezo.evc.gui.main.editor.content.controlpanel.tableEntry.project.TeamworkProjectEntry;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.login.LoginSession;
import com.synezo.pcontrols.ptable.sortable.DecoratedTextColumnItem;
import com.synezo.pcontrols.ptable.sortable.SortableTable;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.teamwork.model.TeamworkPrototype;
import com.synezo.usernote.model.Identifiable;
import com.synezo.usernote.model.UsernoteProject;

import java.text.MessageFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import javafx.animation.Animation;
import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Dimension2D;
import javafx.scene.control.TableColumn;
import javafx.util.Duration;

public class CloudProjectsTableContainer extends TableContainerPane<AbstractCloudEntry, Identifiable> {

    /**
     * Derived by getViewType rather than stored: trash wins over a set folder, and no folder means
     * the root.
     */
    public enum CloudTableViewType {
        ROOT,
        FOLDER,
        TRASH
    }

    /**
     * One regular/trash column pair per table passed to setTableEnabled; applyColumnSet looks up
     * both the main table and the header table here, so each must have been registered first.
     */
    private HashMap<SortableTable, ColumnPair<AbstractCloudEntry>> columnSets = new HashMap<>();

    /**
     * Sort orders saved for whichever view is not showing; applyColumnSet stores the outgoing
     * view's order and restores the incoming one. Both are first filled by setTableEnabled when it
     * is called with enabled false.
     */
    private List<TableColumn<AbstractCloudEntry, ?>> regularSortOrder;
    private List<TableColumn<AbstractCloudEntry, ?>> trashSortOrder;

    /**
     * True while the trash view is shown; it also changes how setColumnWidth splits the width.
     */
    private boolean inTrash;
    /**
     * Folder being browsed, or null at the root; in trash mode getViewType ignores it.
     */
    private UsernoteProject currentFolder;

    @Override
    protected boolean isProjectListReady() {
        return false;
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        // Selecting a folder row opens that folder at once through ShowMyProjectsAction; other
        // entry types do nothing here.
        selectionGuard.setSelectHandler(p -> {
            if (p instanceof CloudFolderEntry) {
                new ShowMyProjectsAction(((CloudFolderEntry) p).getUsernoteProject()).executeNow();
            }
        });
        // Default empty-pane text; updateEmptyMessage replaces it whenever the view changes or an
        // empty pane is shown.
        getEmptyPane().setNormalContent(
                Messages.getMessage("ControlPanel.empty.projects.title"),
                Messages.getMessage("ControlPanel.empty.projects.description"),
                ImageResources.CONTROL_PANEL_EMPTY_DOCUMENTS
        );
        // Sets the removal message now, since the timer started next first fires only after 15
        // minutes.
        updateRemovalMessage();
        startRefreshTimer();
    }

    /**
     * Builds fresh column objects for the given table on every call. Name, owner and the
     * connection-status column appear in both the regular and the trash lists, so the same column
     * instances move between sets and keep their widths and sort state; only the regular set is
     * attached at first.
     */
    @Override
    public void setTableEnabled(SortableTable<AbstractCloudEntry> table, boolean enabled) {
        //Name
        CompactTableColumn<AbstractCloudEntry> nameTC = new CompactTableColumn<>(Messages.getMessage("ControlPanel.project"));
        //Permissions
        TextTableColumn<AbstractCloudEntry, String> permissionsTC =
                new TextTableColumn<>(Messages.getMessage("ControlPanel.permissions"));
        //Owner
        TextTableColumn<AbstractCloudEntry, String> ownerTC = new TextTableColumn<>(Messages.getMessage("ControlPanel.owner"));
        //Created
        LongColumn<AbstractCloudEntry> createdTC = new LongColumn<>(Messages.getMessage("ControlPanel.created"));
        //Last updated
        LongColumn<AbstractCloudEntry> lastUpdatedTC = new LongColumn<>(Messages.getMessage("ControlPanel.lastUpdated"));
        //Test
        ColoredTableColumn<AbstractCloudEntry> testTC = new ColoredTableColumn<>("");
        testTC.setIconName(ImageResources.CONTROL_PANEL_TEST.name());
        //No connection
        ColoredTableColumn<AbstractCloudEntry> noConnectionTC = new ColoredTableColumn<>("");
        noConnectionTC.setIconName(ImageResources.CONTROL_PANEL_NO_CONNECTION_ICON.name());
        //Deleted date
        LongColumn<AbstractCloudEntry> deletedDateTC = new LongColumn<>(Messages.getMessage("ControlPanel.deletedDate"));
        //Former Location
        PaddedTableColumn<AbstractCloudEntry> formerLocationTC =
                new PaddedTableColumn<>(Messages.getMessage("ControlPanel.location"));

        List<TableColumn<AbstractCloudEntry, ?>> regularColumns = Arrays.asList(
                nameTC,
                permissionsTC,
                ownerTC,
                createdTC,
                lastUpdatedTC,
                testTC,
                noConnectionTC
        );
        List<TableColumn<AbstractCloudEntry, ?>> trashColumns = Arrays.asList(
                nameTC,
                ownerTC,
                deletedDateTC,
                formerLocationTC,
                noConnectionTC
        );

        // Stored per table so applyColumnSet can swap this table's columns later; the regular set
        // stays shown until switchView enters the trash.
        columnSets.put(table, new ColumnPair<>(regularColumns, trashColumns));
        table.getColumns().addAll(regularColumns);

        nameTC.setEditable(true);
        // Committed edits pass only the new text to the row's entry through applyValue.
        nameTC.setOnEditCommit(event -> {
            DecoratedTextColumnItem value = event.getNewValue();
            String name = value.getText();
            AbstractCloudEntry cloudEntry = event.getRowValue();
            cloudEntry.applyValue(name);
        });

        //Standardizing size
        table.widthProperty().addListener((o, oldValue, newValue) -> {
            double columnsWidth = newValue.doubleValue();
            // The name column takes whatever the 14% columns leave; see setColumnWidth.
            setColumnWidth(nameTC, columnsWidth);

            // 35 + 35 is held back and the rest split in hundredths: with a 1070-wide table a
            // hundredth is 10, so permissions, owner and created get 140 each and last-updated
            // 139, one less.
            double width = (columnsWidth - (35 + 35)) / 100;
            permissionsTC.setPrefWidth(width * 14);
            ownerTC.setPrefWidth(width * 14);
            createdTC.setPrefWidth(width * 14);
            lastUpdatedTC.setPrefWidth(width * 14 - 1);
            // The trash set holds back only 35: at 1070 wide a hundredth is 10.35, giving 144.9
            // for deleted date and 143.9 for former location. The owner column, shared by both
            // sets, keeps the width computed above.
            width = (columnsWidth - 35) / 100;
            deletedDateTC.setPrefWidth(width * 14);
            formerLocationTC.setPrefWidth(width * 14 - 1);
        });

        nameTC.setCellValueFactory(param -> param.getValue().getNameProperty());
        permissionsTC.setCellValueFactory(param -> param.getValue().getDescription());
        ownerTC.setCellValueFactory(param -> param.getValue().getName());
        createdTC.setCellValueFactory(param -> param.getValue().getCreatedElapsed());
        lastUpdatedTC.setCellValueFactory(param -> param.getValue().getModifiedElapsed());
        testTC.setCellValueFactory(param -> param.getValue().getTestStateProperty());
        noConnectionTC.setCellValueFactory(param -> param.getValue().getStatusProperty());
        deletedDateTC.setCellValueFactory(param -> param.getValue().getSyncedElapsed());
        // Builds a new property per call: a trashed project row shows the prototype's author with
        // the folder-trash icon, or the root name with the cloud-home icon when the author is null
        // or empty; any other row type gets blank text and no icon.
        formerLocationTC.setCellValueFactory(param -> {
            SimpleObjectProperty<DecoratedTextColumnItem> nameWithIconProperty = new SimpleObjectProperty<>(new DecoratedTextColumnItem());

            String name = "";
            if (param.getValue() instanceof CloudTrashedProjectEntry) {
                TeamworkPrototype prototype = ((CloudTrashedProjectEntry) param.getValue()).getPrototype();
                if (prototype.getAuthor() == null || prototype.getAuthor().isEmpty()) {
                    name = Messages.getMessage("ControlPanel.rootName");
                    nameWithIconProperty.get().setLeftDecoration((Object) ImageResources.CONTROL_PANEL_CLOUD_HOME.getResourceName());

                } else {
                    name = prototype.getAuthor();
                    nameWithIconProperty.get().setLeftDecoration((Object) ImageResources.CONTROL_PANEL_CLOUD_FOLDER_TRASH.getResourceName());
                }
                nameWithIconProperty.get().setLeftDecorationSize(new Dimension2D(15, 15));
            }

            nameWithIconProperty.get().setText(name);

            return nameWithIconProperty;
        });

        // Rows tied in any of these columns fall back to ordering by name, ascending as set below.
        table.setBackupSortColumnForAll(nameTC, Arrays.asList(
                permissionsTC,
                ownerTC,
                deletedDateTC,
                formerLocationTC,
                createdTC,
                lastUpdatedTC
        ));

        nameTC.setBackupSortType(TableColumn.SortType.ASCENDING);
        table.getSortOrder().add(lastUpdatedTC);
        lastUpdatedTC.setSortType(TableColumn.SortType.ASCENDING);

        // With enabled false the current order becomes the saved regular order and the trash view
        // starts sorted by deleted date; these are the lists applyColumnSet swaps in.
        if (!enabled) {
            regularSortOrder = new ArrayList<>(table.getSortOrder());
            trashSortOrder = new ArrayList<>(Arrays.asList(deletedDateTC));
        }
    }

    /**
     * Gives the name column the share not taken by the 14% columns: four of them after holding
     * back 70 in the regular view, three after holding back 35 in the trash. For a 1070-wide table
     * that is 10 × 44 = 440 regular and 10.35 × 58 = 600.3 in the trash. It reads inTrash, so it
     * must run after the flag changes.
     */
    private void setColumnWidth(TableColumn column, double columnsWidth) {
        double width = columnsWidth
                - (35 + (inTrash ? 0 : 35));
        width /= 100.0;
        column.setPrefWidth(width * (100.0 - 14.0 * (inTrash ? 3 : 4)));
    }

    /**
     * Called once inTrash already holds the new mode, so the table's current sort order belongs to
     * the view being left: entering the trash saves it as the regular order, leaving saves it as
     * the trash order. The saved order for the new view is copied back after the columns are
     * replaced.
     */
    private void applyColumnSet() {
        if (inTrash)
            regularSortOrder = new ArrayList<>(getTable().getSortOrder());
        else
            trashSortOrder = new ArrayList<>(getTable().getSortOrder());

        getTable().getColumns().setAll(columnSets.get(getTable()).columnsFor(inTrash));
        // Index 0 is the name column in both sets, so its width is recomputed for the new mode
        // from the main table's width.
        setColumnWidth(getTable().getColumns().get(0), getTable().getWidth());
        // A header table, when present, must also have gone through setTableEnabled, or its lookup
        // in columnSets finds nothing.
        if (getHeaderTable() != null)
            setColumnWidth((TableColumn) getHeaderTable().getColumns().get(0), getTable().getWidth());
        getTable().getSortOrder().setAll(new ArrayList<>(inTrash ? trashSortOrder : regularSortOrder));
        if (getHeaderTable() != null) {
            getHeaderTable().getColumns().setAll(columnSets.get(getHeaderTable()).columnsFor(inTrash));
        }
    }

    //Navigation
    public boolean switchView(UsernoteProject folder, boolean inTrash) {

        // Read before currentFolder and inTrash change. The method returns whether the view type
        // changed: root to folder gives true even without a column swap, while moving between two
        // folders reloads entries but gives false.
        CloudTableViewType formerViewType = getViewType();

        currentFolder = folder;
        // XOR is true only when trash mode flips, so columns are swapped only between trash and
        // non-trash views.
        boolean viewChange = this.inTrash ^ inTrash;
        this.inTrash = inTrash;
        updateEmptyMessage(folder);

        // Set before entries are rebuilt, since createEntry passes getOrigin to each new entry.
        setOrigin(inTrash ? ActionOriginEnum.PANE_TRASH : ActionOriginEnum.PANE_CLOUD);

        if (viewChange)
            applyColumnSet();

        switch (getViewType()) {
            case ROOT:
                updateEntries(TeamworkManager.getInstance().getAccount().getVisibleEntries());
                break;
            case FOLDER:
                // Folder view leaves out items marked top-level.
                updateEntries(currentFolder.getItems().stream().filter(i -> !i.isTopLevel()).collect(Collectors.toList()));
                break;
            case TRASH:
                updateEntries(TeamworkManager.getInstance().getTrashedProjects());
                break;
        }

        if (formerViewType != getViewType()) {
            return true;
        }

        return false;
    }

    /**
     * Trash gets the trash text, whose description key gains an .onsite suffix for on-site
     * sessions; a folder with a position above zero gets the unaccessible-projects text;
     * everything else, including a null folder or a position of zero or below, gets the default
     * projects text.
     */
    private void updateEmptyMessage(UsernoteProject folder) {

        if (inTrash) {
            getEmptyPane().setNormalContent(
                    Messages.getMessage("ControlPanel.empty.trash.title"),
                    Messages.getMessage("ControlPanel.empty.trash.description" +
                            (LoginSession.isOnSite() ? ".onsite" : "")),
                    ImageResources.CONTROL_PANEL_EMPTY_DOCUMENTS
            );
        } else if (folder != null && folder.getPosition() > 0) {
            getEmptyPane().setNormalContent(
                    Messages.getMessage("ControlPanel.empty.unaccessibleProjects.title"),
                    Messages.getMessage("ControlPanel.empty.unaccessibleProjects.description"),
                    ImageResources.CONTROL_PANEL_EMPTY_UNACCESSIBLE_DOCUMENTS
            );
        } else {
            getEmptyPane().setNormalContent(
                    Messages.getMessage("ControlPanel.empty.projects.title"),
                    Messages.getMessage("ControlPanel.empty.projects.description"),
                    ImageResources.CONTROL_PANEL_EMPTY_DOCUMENTS
            );
        }
    }

    @Override
    protected boolean matchesFilter(Identifiable item, String filter) {
        if (item instanceof TeamworkPrototype) {
            return ((TeamworkPrototype) item).getName().toLowerCase().contains(filter.toLowerCase());
        }

        if (item instanceof UsernoteProject) {
            return ((UsernoteProject) item).getName().toLowerCase().contains(filter.toLowerCase());
        }

        return false;
    }

    @Override
    protected AbstractCloudEntry createEntry(Identifiable item) {
        AbstractCloudEntry entry = null;
        if (item instanceof TeamworkPrototype) {
            TeamworkPrototype teamworkPrototype = (TeamworkPrototype) item;
            if (getViewType() == CloudTableViewType.TRASH) {
                entry = new CloudTrashedProjectEntry(teamworkPrototype, getOrigin());
            } else {
                entry = new TeamworkProjectEntry(teamworkPrototype, getOrigin());
            }
        } else if (item instanceof UsernoteProject) {
            UsernoteProject folder = (UsernoteProject) item;
            if (getViewType() == CloudTableViewType.ROOT) {
                entry = new CloudFolderEntry(folder, getOrigin());
            }
        }

        return entry;
    }

    public CloudTableViewType getViewType() {
        if (inTrash) return CloudTableViewType.TRASH;

        if (currentFolder != null) return CloudTableViewType.FOLDER;

        return CloudTableViewType.ROOT;
    }

    public UsernoteProject getCurrentFolder() {
        return currentFolder;
    }

    @Override
    protected void startRefreshTimer() {
        super.startRefreshTimer();

        Timeline checkout = new Timeline(
                new KeyFrame(
                        Duration.minutes(15),
                        e -> updateRemovalMessage()
                )
        );

        checkout.setCycleCount(Animation.INDEFINITE);
        checkout.playFromStart();
    }

    /**
     * Whole days from today to the deletion date in the system time zone: a date three days ahead
     * gives 3, a past date a negative count, and no date gives -1.
     */
    private long daysUntilRemoval() {
        if (TeamworkManager.getInstance().getDeletedDate() == null)
            return -1L;

        LocalDate today = LocalDate.now();
        LocalDate removeDate = TeamworkManager.getInstance().getDeletedDate().toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        return ChronoUnit.DAYS.between(today, removeDate);
    }

    /**
     * Negative counts, including the -1 for no deletion date, show the already-removed text; zero
     * shows removed-today; otherwise the count is inserted with day or days, so 1 gives "1 day"
     * and 5 gives "5 days".
     */
    protected void updateRemovalMessage() {
        long daysLeft = daysUntilRemoval();
        if (daysLeft < 0) {
            getEmptyState().setDescription(
                    Messages.getMessage("ControlPanel.upgradeplan.projects.alreadyRemoved")
            );
        } else if (daysLeft == 0) {
            getEmptyState().setDescription(
                    Messages.getMessage("ControlPanel.upgradeplan.projects.removedToday")
            );
        } else {
            MessageFormat formatter =
                    new MessageFormat(Messages.getMessage("ControlPanel.upgradeplan.projects"));

            getEmptyState().setDescription(
                    formatter.format(
                            new Object[]{daysLeft == 1 ? daysLeft + " day" : daysLeft + " days"}
                    )
            );
        }
    }

    @Override
    protected FilterBox createController() {
        FilterBox c = super.createController();
        c.getFilterField().setPlaceholder(Messages.getMessage("ControlPanel.searchByProject"));
        return c;
    }

    @Override
    public void showPane(TableContainerPane.PaneType paneToShow) {
        if (paneToShow == TableContainerPane.PaneType.EMPTY || paneToShow == TableContainerPane.PaneType.NO_RESULTS) {
            updateEmptyMessage(currentFolder);
        }

        super.showPane(paneToShow);
    }

    /**
     * Groups the sets of columns available depending on whether or not the table is in
     * trash mode.
     */
    private static class ColumnPair<T> {
        private List<TableColumn<T, ?>> fileColumns;
        private List<TableColumn<T, ?>> trashColumns;

        /**
         * Both lists are kept as given; in setTableEnabled they share some column instances.
         */
        public ColumnPair(List<TableColumn<T, ?>> fileColumns, List<TableColumn<T, ?>> trashColumns) {
            this.fileColumns = fileColumns;
            this.trashColumns = trashColumns;
        }

        // Return the columns list to apply, depending on value of trashMode.
        public List<TableColumn<T, ?>> columnsFor(boolean trashMode) {
            return trashMode ? trashColumns : fileColumns;
        }
    }
}
