/*
 * Shows a control-panel list of keyed entries in a sortable table, and swaps in banners for the
 * blank, empty, no-results and no-connection states, a spinning loading overlay and a blurred
 * upgrade overlay. buildLayout must run before anything else, because it creates every child,
 * wires the listeners and binds a second table that draws only the column headers. Subclasses
 * supply the entries through createEntry, matchesFilter, isProjectListReady and setTableEnabled.
 * applyEntries reconciles a list of keys against the entriesByKey cache and the table rows, and a
 * new filter text replays the cached keys through it. A right click on a row opens a context menu,
 * and a one-shot listener clears the selection when that menu closes.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.editor.content.controlpanel.tableEntry.ControlPanelTableEntry;
import com.synezo.evc.gui.main.editor.contextmenu.ContextMenuManager;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.utils.ThreadUtils;
import com.synezo.pcontrols.Attachable;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.picon.Icon;
import com.synezo.pcontrols.ptable.sortable.ItemAction;
import com.synezo.pcontrols.ptable.sortable.SortableTable;
import com.synezo.perspectives.ApplicationPerspectiveType;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.utils.EventUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.RotateTransition;
import javafx.animation.Timeline;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.TableColumn;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.util.Duration;

/** Base component to hold all the table elements at the Control Panel */
public abstract class TableContainerPane<T extends ControlPanelTableEntry, M> extends StackPane implements Attachable {
    /* Constants */
    public static final String OVERLAY_STYLE_CLASS = "overlay";
    /**
     * Added to the container while the loading or upgrade overlay is up, and removed again when it
     * is cleared.
     */
    public static final String LOADING_STYLE_CLASS = "loading-behind-overlay";
    public static final String UPGRADE_STYLE_CLASS = "upgrade-behind-overlay";
    /**
     * Returned by getRowHeight, so getContentHeight is this value times the number of table rows.
     */
    public static final double ROW_HEIGHT = 60;
    /**
     * The header table's top padding adds 12 to this, giving 26.
     */
    protected static final double DEFAULT_PADDING = 14.0;
    protected static final int DEFAULT_ROW_COUNT = 30;
    /**
     * Base bottom inset for the banner contents; updateMargins adds 56 while the table is visible.
     */
    protected static final double BOTTOM_MARGIN = 109;
/* Controls */
    protected UpgradePlanPane emptyState;
    protected NoConnectionBanner noConnectionPane;
    // Main VBox used as default holder of table and banners
    protected VBox container;
    protected VBox blankPane; // Shown for the blank state
    protected VBox loadingPane;
    protected EmptyDocumentsBanner emptyPane;
    /**
     * Built with its header hidden; headerTable draws the column headers above it.
     */
    protected SortableTable<T> table;
    protected SortableTable<T> headerTable;
    /**
     * Set while the sort listener copies the header order to the table, so a nested change event
     * returns early instead of running again.
     */
    private SimpleBooleanProperty sortingInProgress = new SimpleBooleanProperty(false);
    /**
     * Spins the loading icon; setLoading restarts it from 0 degrees or stops it.
     */
    protected RotateTransition spinner;
    /** Where the function to load this pane was called **/
    protected ActionOriginEnum origin;
    /** Handler for the selection of an entry **/
    protected TableEntryController selectionGuard;
    /** Map of the active entries displayed by this table **/
    protected HashMap<M, T> entriesByKey = new HashMap<>();
    /**
     * Built by createController, which gives it a reference back to this pane.
     */
    private FilterBox controller;
    /**
     * Starts empty rather than null, so setFilterText can call equals on it and matchesFilter
     * first gets "".
     */
    private String filterText = "";
    /** Listener invoked when the context menu from this pane gets hidden **/
    protected ChangeListener<Boolean> showingListener;

    /**
     * Builds the scene graph of this component.
     */
    public void buildLayout() {
        // Lets this pane take all the spare height when its parent is a VBox.
        VBox.setVgrow(this, Priority.ALWAYS);
        /* Base scene graph, will contain the table or the other panes */
        this.emptyState = ComponentFactory.create(UpgradePlanPane.class);
        this.loadingPane = ComponentFactory.create(VBox.class);
        final Icon loadingIcon = ComponentFactory.create(Icon.class);
        loadingIcon.setIcon(ImageResources.CONTROL_PANEL_LOADING_IMAGE.getResourceName());
        loadingIcon.setIconSize(25, 25);
        // One full turn every 3000 ms, repeating forever. It starts here even though loadingPane
        // stays hidden until setLoading(true).
        spinner = new RotateTransition(Duration.millis(3000), loadingIcon);
        spinner.setByAngle(360);
        spinner.setCycleCount(Timeline.INDEFINITE);
        spinner.play();
        loadingPane.setAlignment(Pos.CENTER);
        loadingPane.getChildren().addAll(loadingIcon);
        this.container = ComponentFactory.create(VBox.class);
        this.blankPane = ComponentFactory.create(VBox.class);
        // Create No connection banner
        this.noConnectionPane = ComponentFactory.create(NoConnectionBanner.class);
        // Create the banner to be shown for empty states
        this.emptyPane = createEmptyPane();
        // Create search bar
        this.controller = createController();
        // The main table hides its own header; the header row lives in headerTable so both can be
        // laid out apart.
        this.table = ComponentFactory.create(SortableTable.class);
        this.table.setHeaderVisible(false);
        // Duplicate header table
        this.headerTable = ComponentFactory.create(SortableTable.class);
        // The 56 pixels here match the extra bottom margin updateMargins adds while the table is
        // shown.
        headerTable.setMaxHeight(56);
        headerTable.setMinHeight(1);
        // Top inset of 14 + 12 = 26 pixels.
        headerTable.setPadding(new Insets(DEFAULT_PADDING + 12, 0, 0, 0));
        // Must run after emptyPane and table exist, since it styles the banner and hooks the
        // table. bindHeaderTable then pairs columns by index, so headerTable needs at least as
        // many columns as table at this point, or get(i) throws.
        setupListeners();
        bindHeaderTable();
        // Hidden by default
        com.synezo.pcontrols.NodeThemes.setVisibleManaged(this.noConnectionPane, false);
        com.synezo.pcontrols.NodeThemes.setVisibleManaged(this.emptyPane, false);
        com.synezo.pcontrols.NodeThemes.setVisibleManaged(this.table, false);
        // Stacked top to bottom in the container; showPane makes at most one of these visible at a
        // time.
        this.container.getChildren().addAll(this.blankPane, this.emptyPane, this.noConnectionPane, this.table);
        VBox.setVgrow(this.noConnectionPane, Priority.ALWAYS);
        VBox.setVgrow(this.emptyPane, Priority.ALWAYS);
        VBox.setVgrow(this.table, Priority.ALWAYS);
        // The table is still hidden here, so every banner gets the plain 109 pixel bottom margin.
        updateMargins();
        // The loading pane and the upgrade pane sit above the container in this StackPane and
        // cover it when they are shown.
        com.synezo.pcontrols.NodeThemes.setVisibleManaged(this.loadingPane, false);
        com.synezo.pcontrols.NodeThemes.setVisibleManaged(this.emptyState, false);
        this.getChildren().addAll(this.container, this.loadingPane, this.emptyState);
    }

    /** Updates the margin of all the control panes to match with the layout of the pane **/
    public void updateMargins() {
        // With the table visible the margin is 109 + 56 = 165 pixels; otherwise it is 109.
        final double bottomMargin = table.isVisible()?BOTTOM_MARGIN + 56:BOTTOM_MARGIN;
        BannerPane.setMargin(noConnectionPane.getContentBox(), new Insets(0, 0, bottomMargin, 0));
        BannerPane.setMargin(emptyPane.getContentBox(), new Insets(0, 0, bottomMargin, 0));
        BannerPane.setMargin(emptyState.getContentBox(), new Insets(0, 0, bottomMargin, 0));
    }

    protected double getBottomMargin() {
        return BOTTOM_MARGIN;
    }

    /**
     * Hook for subclasses that need another banner; buildLayout calls it once.
     */
    protected EmptyDocumentsBanner createEmptyPane() {
        return ComponentFactory.create(EmptyDocumentsBanner.class);
    }

    protected FilterBox createController() {
        final FilterBox controller = ComponentFactory.create(FilterBox.class);
        controller.setTableContainer(this);
        return controller;
    }

    /** Rebinds the sizes and maximum of the table depending on the available space **/
    protected Runnable createHeightUpdater() {
        // Caps the table at its rows' height when that fits in the container, so a short list
        // doesn't stretch. For example, 5 rows give 300, which is below an 800 pixel container, so
        // the cap is 300; 20 rows give 1200, so the table goes back to its computed size.
        return () -> {
            final double contentHeight = getContentHeight();
            if (contentHeight < container.getHeight()) {
                table.setMaxHeight(contentHeight);
            } else {
                table.setMaxHeight(Region.USE_COMPUTED_SIZE);
            }
        };
    }

    /** Height of the elements of this table container **/
    protected double getRowHeight() {
        return ROW_HEIGHT;
    }

    /** Obtains the height in pixels of the content of the table **/
    public double getContentHeight() {
        // For example, 4 rows at the default 60 pixels give 240.
        return getRowHeight() * this.table.getItems().size();
    }

    /**
     * Adds listener to the container to change the properties of the table depending of the size of the container.
     */
    protected void setupListeners() {
        // Clicks on either the table or the empty space around it close any open context menu.
        this.table.setOnMouseClicked(createClickHandler());
        this.container.setOnMouseClicked(createClickHandler());
        // Any change to the rows, or to the container's height, recomputes the table's maximum
        // height; the updater holds no state, so a new one each time is enough.
        this.table.getItems().addListener((ListChangeListener.Change<? extends T> change) -> {
            createHeightUpdater().run();
        });
        this.container.heightProperty().addListener((ChangeListener<Number>) (value, number, number1) -> {
            createHeightUpdater().run();
        });
        // Style empty banner
        getEmptyPane().setNormalContent(
                Messages.getMessage("ControlPanel.empty.projects.title"),
                Messages.getMessage("ControlPanel.empty.projects.description"),
                ImageResources.CONTROL_PANEL_EMPTY_DOCUMENTS);
        // The alternate texts are used for NO_RESULTS, when showPane sets the banner's alternate
        // mode.
        getEmptyPane().setAlternateContent(
                Messages.getMessage("ControlPanel.empty.filter.title"),
                Messages.getMessage("ControlPanel.empty.filter.description"),
                ImageResources.CONTROL_PANEL_EMPTY_DOCUMENTS);
        // The main table is turned off and the header table is turned on in bindHeaderTable; what
        // that means is left to the subclass.
        setTableEnabled(table, false);
        // The controller's action re-sorts the table on the FX thread. applyEntries suppresses it
        // while rows change and then sorts once itself.
        selectionGuard = new TableEntryController<T>(this);
        selectionGuard.setActionHandler(() -> {
            ThreadUtils.runOnFxThread(false, () -> {
               table.sort();
            });
        });
        // Runs when the context menu hides. It keeps the selection only if the controller reports
        // one, then removes itself, so it fires once for each menu that createRowActionHandler
        // opens.
        showingListener = (observable, oldValue, newValue) -> {
          if (!newValue) {
              if (!selectionGuard.isSelected()) {
                  table.getSelectionModel().clearSelection();
              }
              ContextMenuManager.getInstance().getMenu().showingProperty().removeListener(showingListener);
          }
        };
        // A primary click passes the row's entry to that entry's notifier, when one is set.
        this.table.setClickHandler(new ItemAction<ControlPanelTableEntry>() {
            public void run() {
                if (getItem().getNotifier() != null) {
                    getItem().getNotifier().accept(getItem());
                }
            }
        });
        // Right clicks open the row's actions, and closing the row menu hides and clears the
        // shared context menu.
        this.table.setContextClickHandler(createRowActionHandler(this.table));
        this.table.setCloseCallback(createCloseHandler());
    }

    /** Links the table and the header table to behave together **/
    protected void bindHeaderTable() {
        /* Initialize header table */
        headerTable.prefWidthProperty().bind(table.prefWidthProperty());
        // The header shows, and takes layout space, only while both this pane and the main table
        // are visible.
        headerTable.visibleProperty().bind(this.visibleProperty().and(table.visibleProperty()));
        headerTable.managedProperty().bind(this.managedProperty().and(table.managedProperty()));
        setTableEnabled(headerTable, true);
        // Bind contents from header table
        headerTable.getSortOrder().addListener(createSortListener());
        // Must come after the header sort listener is added, so sort changes made through the
        // bound properties are already followed.
        syncHeaderColumns();
    }

    /** Obtains the sort listener that will keep the header sorting synced with the table sorting **/
    protected javafx.collections.ListChangeListener<TableColumn<T, ?>> createSortListener() {
        // Copies the header's primary sort column to the table by matching column header text. For
        // example, if the header is sorted by "Name", the table column titled "Name" becomes the
        // table's only sort column. Columns with null text never match, and if several titles
        // match, the last one wins because setAll replaces the order each time.
        return change -> {
            if (sortingInProgress.get())
                return;
            sortingInProgress.set(true);
            ObservableList<? extends TableColumn<?, ?>> headerSortOrder = headerTable.getSortOrder();
            // An empty header sort order leaves the table's sort order as it is.
            if (!headerSortOrder.isEmpty()) {
                final String headerChanged = headerSortOrder.get(0).getText();
                for (Object column : table.getColumns()) {
                    if (column instanceof TableColumn) {
                        final String columnName = ((TableColumn) column).getText();
                        if (headerChanged != null && columnName != null && headerChanged.equals(columnName)) {
                            table.getSortOrder().setAll((TableColumn<T, ?>) column);
                        }
                    }
                }
            }
            sortingInProgress.set(false);
        };
    }

    /** Forces both tables to share the same configuration **/
    protected void syncHeaderColumns() {
        // Pairs columns by index. The sort direction is bound both ways, so toggling either column
        // updates the other, while header visibility follows the table column one way only.
        for (int i = 0; i < table.getColumns().size(); ++i) {
            final TableColumn tbColumn = table.getColumns().get(i);
            final TableColumn headerColumn = headerTable.getColumns().get(i);
            tbColumn.sortTypeProperty().bindBidirectional(headerColumn.sortTypeProperty());
            headerColumn.visibleProperty().bind(tbColumn.visibleProperty());
        }
    }

    private EventHandler<? super MouseEvent> createClickHandler() {
        // A secondary click is ignored, so the right click that opens a row menu doesn't close it
        // at once.
        return event -> {
            /* Hide context menu on generic click */
            if (EventUtils.isSecondaryClick(event)) return;
            ContextMenuManager.getInstance().hideAndClear();
        };
    }

    /** Sets the enable status of the provided table **/
    public abstract void setTableEnabled(SortableTable<T> table, boolean enabled);

    /** Obtains the table displaying the entries **/
    public SortableTable<T> getTable() {
        return table;
    }

    /** Obtains the duplicate header table **/
    public SortableTable<T> getHeaderTable() {
        return headerTable;
    }

    /** Obtains the controller bar for this table - filtering panel **/
    public FilterBox getController() {
        return controller;
    }

    /**
     * While the upgrade overlay is visible, every banner stays hidden; only the table follows the
     * requested type. For example, EMPTY under the overlay hides all three banners and the table.
     */
    public void showPane(PaneType type) {
        final boolean upgradeVisible = emptyState.isVisible();
        com.synezo.pcontrols.NodeThemes.setVisibleManaged(blankPane, !upgradeVisible && type == PaneType.BLANK);
        com.synezo.pcontrols.NodeThemes.setVisibleManaged(noConnectionPane, !upgradeVisible && type == PaneType.NO_CONNECTION);
        com.synezo.pcontrols.NodeThemes.setVisibleManaged(emptyPane, !upgradeVisible && (type == PaneType.EMPTY || type == PaneType.NO_RESULTS));
        // The same banner serves EMPTY and NO_RESULTS, switching to its alternate texts for
        // NO_RESULTS.
        emptyPane.setAlternateActive(type == PaneType.NO_RESULTS);
        com.synezo.pcontrols.NodeThemes.setVisibleManaged(table, type == PaneType.TABLE);
        // The table's visibility may have changed, and the banner margins depend on it.
        updateMargins();
    }

    /**
     * Defines the state of the upgrade overlay to the content of the Control Panel
     * @param upgrade if control panel is locked
     */
    public void setUpgradeOverlay(boolean upgrade) {
        // Blurs the content behind the upgrade pane with a radius of 1.2, or removes the effect.
        container.setEffect(upgrade?ControlPanelUtils.defaultBlur():null);
        com.synezo.pcontrols.NodeThemes.setVisibleManaged(emptyState, upgrade);
        if (upgrade) {
            container.getStyleClass().add(UPGRADE_STYLE_CLASS);
        } else {
            container.getStyleClass().remove(UPGRADE_STYLE_CLASS);
        }
        updateMargins();
    }

    /**
     * Helper method to toggle state of progress indicator
     * @param loading loading pane
     */
    public void setLoading(boolean loading) {
        // Restarting from 0 degrees makes each loading phase begin from the same icon angle.
        com.synezo.pcontrols.NodeThemes.setVisibleManaged(loadingPane, loading);
        if (loading) {
            spinner.setFromAngle(0);
            spinner.playFromStart();
            container.getStyleClass().add(LOADING_STYLE_CLASS);
        } else {
            spinner.stop();
            container.getStyleClass().remove(LOADING_STYLE_CLASS);
        }
    }

    public EmptyDocumentsBanner getEmptyPane() {
        return emptyPane;
    }

    public UpgradePlanPane getEmptyState() {
        return emptyState;
    }

    /**
     * Maps the origin to a perspective type, chosen by the capability it needs, and to a title for
     * the upgrade pane. The origin must not be null, because a switch on a null enum throws
     * NullPointerException.
     */
    public void setOrigin(ActionOriginEnum origin) {
        this.origin = origin;
        emptyState.setOrigin(origin);
        ApplicationPerspectiveType type = null;
        // EDITING and any origin not listed keep the empty title, and only PANE_LOCAL sets a
        // description; the others pass null.
        String title = "";
        String description = null;
        switch (origin) {
            case PANE_LOCAL:
                type = com.synezo.evc.gui.main.Application.instance.getPerspective().resolvePerspectiveType((perspective) -> perspective.hasSaveAs());
                title = Messages.getMessage("UpgradePlanDialogPane.localProjects.title");
                // Joins the short description, the perspective's name and the local-projects text
                // with single spaces.
                description = Messages.getMessage("ControlPanel.upgradeplan.description.short") + " " + com.synezo.evc.gui.main.Application.instance.getPerspective().resolvePerspectiveType((perspective) -> perspective.hasSaveAs()).getName() + " " + Messages.getMessage("ControlPanel.upgradeplan.description.local");
                break;
            case PANE_TEAM_GROUP:
                type = Application.instance.getPerspective().resolvePerspectiveType((perspective) -> perspective.hasLinks());
                title = Messages.getMessage("UpgradePlanDialogPane.share.title");
                break;
            case PANE_TEAM_USERS:
                type = com.synezo.evc.gui.main.Application.instance.getPerspective().resolvePerspectiveType((perspective) -> perspective.hasLinks());
                title = Messages.getMessage("UpgradePlanDialogPane.share.title");
                break;
            case SETTINGS_BRANDING:
                type = com.synezo.evc.gui.main.Application.instance.getPerspective().resolvePerspectiveType((perspective) -> perspective.hasGroups());
                title = Messages.getMessage("ControlPanel.Settings.branding");
                break;
            case SETTINGS_SHARING:
                type = com.synezo.evc.gui.main.Application.instance.getPerspective().resolvePerspectiveType((perspective) -> perspective.hasLinks());
                title = Messages.getMessage("UpgradePlanDialogPane.share.title");
                break;
            case SETTINGS_REQUIREMENTS:
                type = com.synezo.evc.gui.main.Application.instance.getPerspective().resolvePerspectiveType((perspective) -> perspective.hasRequirementMarker());
                title = Messages.getMessage("UpgradePlanDialogPane.requirements.title");
                break;
            case SETTINGS_PLUGINS:
                type = com.synezo.evc.gui.main.Application.instance.getPerspective().resolvePerspectiveType((perspective) -> perspective.hasRulers());
                title = Messages.getMessage("ControlPanel.Settings.plugins");
                break;
            case SETTINGS_FONTS:
                type = com.synezo.evc.gui.main.Application.instance.getPerspective().resolvePerspectiveType((perspective) -> perspective.hasDocuments());
                title = Messages.getMessage("ControlPanel.Settings.fonts");
                break;
            // Only the perspective type is set here, so the title stays empty.
            case EDITING:
                type = com.synezo.evc.gui.main.Application.instance.getPerspective().resolvePerspectiveType(perspective -> perspective.hasImport());
                break;
        }
        // The plan must be set before refreshDescription so the refreshed text uses the new
        // values.
        emptyState.setPlan(type, title, description);
        emptyState.refreshDescription();
    }

    public ActionOriginEnum getOrigin() {
        return origin;
    }

    /** Define the behaviour of the handlers of each row **/
    protected ItemAction<ControlPanelTableEntry> createRowActionHandler(SortableTable<?> table) {
        // Handles a right click on a row by opening that entry's actions at the pointer's screen
        // position.
        return new ItemAction<ControlPanelTableEntry>() {
            public void run() {
                if (getItem() != null) {
                    getMouseEvent();
                }
                if (getItem() != null && getMouseEvent() != null && getMouseEvent().getSource() instanceof Node) {
                    ((Node) getMouseEvent().getSource()).getProperties().put("cmid", getItem().getKey());
                    ContextMenuManager.getInstance().showEntryItems(getItem().getActions(), (Node) getMouseEvent().getSource(), getMouseEvent().getScreenX(), getMouseEvent().getScreenY(), null);
                } else if (getItem() != null && getMouseEvent() != null) {
                    // When the event source is not a node, the menu is anchored to this pane
                    // instead.
                    ContextMenuManager.getInstance().showEntryItems(getItem().getActions(), TableContainerPane.this, getMouseEvent().getScreenX(), getMouseEvent().getScreenY(), null);
                }
                // Added on every row action, whether or not a menu was shown, replacing any earlier copy.
                ContextMenuManager.getInstance().getMenu().showingProperty().removeListener(showingListener);
                ContextMenuManager.getInstance().getMenu().showingProperty().addListener(showingListener);

            }
        };
    }

    /** Define the behaviour of each entry when the menu gets closed **/
    protected ItemAction<ControlPanelTableEntry> createCloseHandler() {
        // Closing a row's menu hides the shared context menu and clears its items.
        return new ItemAction<ControlPanelTableEntry>() {
            public void run() {
                ContextMenuManager.getInstance().hideAndClear();
            }
        };
    }

    /** Creates a new entry based on the provider reference model **/
    protected abstract T createEntry(M key);

    /** Applies the manager filter to the provided key **/
    protected abstract boolean matchesFilter(M key, String filter);

    /** Updates all the entries of the contained **/
    public void reloadAllEntries() {
        // Replays only the keys already cached, with reloadAll set, so existing entries are
        // re-filtered but not refreshed from their source.
        final List<M> entryList = new ArrayList<>();
        entryList.addAll(entriesByKey.keySet());
        applyEntries(entryList, true);
    }

    /**  Obtains the text applied as a filter **/
    public String getFilterText() {
        return filterText;
    }

    /** Sets the text used to match the filtered entries **/
    public void setFilterText(String text) {
        // Only a real change of text triggers a reload.
        if (!this.filterText.equals(text)) {
            this.filterText = text;
            reloadAllEntries();
        }
    }

    /** Filters the keys provided using the entries text assigned **/
    protected List<M> filterKeys(List<M> keys) {
        // Keeps the keys in their given order, dropping those the subclass filter rejects for the
        // current text.
        return keys.stream().filter(key -> matchesFilter(key, filterText)).collect(Collectors.toList());
    }

    /** Applies the provided entries to this table, updating the existing ones **/
    public void updateEntries(List<M> entries) {
        // Passes reloadAll as false, so entries already cached are refreshed from their source.
        applyEntries(entries, false);
    }

    /**
     * Updates the table with the given entries
     * @param docList keys of the entries to show
     */
    public synchronized void applyEntries(List<M> docList, boolean reloadAll) {
        // Drops entries whose keys are gone, creates entries for new keys, then changes the table
        // rows by difference instead of rebuilding them. Synchronized, so two calls never
        // interleave their changes to entriesByKey.
        final List<M> filteredDocs = filterKeys(docList);
        // Find entries to remove
        final List<M> entriesInSystem = new ArrayList<>(entriesByKey.keySet());
        // A cached entry is detached and dropped only when its key is missing from docList itself.
        // One that the filter merely hides stays cached. For example, with {A,B,C} cached, docList
        // [A,B] and a filter keeping only A, C is dropped and B stays for a later filter change.
        for (M entry : entriesInSystem) {
            if (!filteredDocs.contains(entry)) {
                final ControlPanelTableEntry current = entriesByKey.get(entry);
                if (!docList.contains(entry)) {
                    current.detach();
                    entriesByKey.remove(entry);
                }
            }
        }
        // With teamwork on but the project list not ready, every row and cached entry is dropped
        // and the no-connection banner replaces the table.
        if (TeamworkManager.getInstance().isTeamworkEnabled() && !isProjectListReady()) {
            // Back to a previous state, force the banner
            getTable().getItems().clear();
            entriesByKey.values().forEach(ControlPanelTableEntry::detach);
            entriesByKey.clear();
            showPane(PaneType.NO_CONNECTION);
        } else {
            // Stops the controller from sorting on each row change until the rows are settled.
            selectionGuard.setSuppressAction(true);
            final boolean noProjectsAvailable = docList == null || docList.size() <= 0;
            final boolean filteredDocsEmpty = filteredDocs == null || filteredDocs.size() <= 0;
            if (!noProjectsAvailable) {
                final Set<T> itemsToAdd = new HashSet<>();
                for (M key : docList) {
                    T entry = entriesByKey.get(key);
                    // Missing keys get a new entry wired to the shared controller. A null from
                    // createEntry skips the key without caching it, so the next call tries again.
                    if (entry == null) {
                        entry = createEntry(key);
                        if (entry == null)
                            continue;
                        entry.setController(selectionGuard);
                        entriesByKey.put(key, entry);
                    } else if (!reloadAll) {
                        entry.updateFromSource();
                    }
                    // A row is shown only when its key passes the filter and the entry reports
                    // itself visible.
                    if (entry != null && filteredDocs.contains(key) && entry.getVisible()) {
                        itemsToAdd.add(entry);
                    }
                }
                // Rows wanted and already present are left in place and taken out of itemsToAdd,
                // so only real changes reach the table. For example, rows [A,B] with wanted {B,C}
                // remove A and add only C.
                final List<T> currentItems = new ArrayList<>(table.getItems());
                final List<T> toRemove = new ArrayList<>();
                for (T entry : currentItems) {
                    if (!itemsToAdd.contains(entry)) {
                        toRemove.add(entry);
                    } else {
                        itemsToAdd.remove(entry);
                    }
                }
                // Reuse items to add to speed up process
                getTable().getItems().removeAll(toRemove);
                // The HashSet gives the new rows no defined order, and sort below restores
                // it.
                getTable().getItems().addAll(itemsToAdd);
                selectionGuard.setSuppressAction(false);
                getTable().sort();
            } else {
                getTable().getItems().clear();
            }
            // No keys gives EMPTY; keys that all fail the filter give NO_RESULTS; otherwise the
            // table is shown.
            showPane(noProjectsAvailable ? PaneType.EMPTY : filteredDocsEmpty ? PaneType.NO_RESULTS : PaneType.TABLE);
        }
    }

    protected void startRefreshTimer() {
        // Every 15 seconds, calls onTick on every cached entry, including those filtered out of
        // the table. It works on a copy of the values so the map can change during a tick.
        Timeline timeline = new Timeline(new KeyFrame(Duration.seconds(15), event -> {
            List<ControlPanelTableEntry> children = new ArrayList<>(entriesByKey.values());
            children.stream().forEach(child -> {
                child.onTick();
            });
        }, new KeyValue[0]));
        timeline.setCycleCount(Timeline.INDEFINITE);
        timeline.playFromStart();
    }

    /** Applies the interactive state to all the rows of the table **/
    public void applyRowState(boolean enabled, boolean exceptActive) {
        // Turning rows off while teamwork is on and the project list isn't ready also shows the
        // no-connection banner, yet the rows are still updated below.
        if (!enabled && TeamworkManager.getInstance().isTeamworkEnabled() && !isProjectListReady()) {
            showPane(PaneType.NO_CONNECTION);
        }
        // Works on a copy of the rows so a callback that changes the table doesn't break the loop.
        new ArrayList<>(getTable().getItems()).stream().forEach(child -> {
            child.setInteractive(enabled);
        });
    }

    public void refreshRows() {
        new ArrayList<>(getTable().getItems()).stream().forEach(child -> {
            child.postRefresh();
        });
    }

    public void resetRows() {
        new ArrayList<>(getTable().getItems()).stream().forEach(child -> {
            child.refresh();
        });
    }

    /** Obtain if the active project are ready to be synchronized **/
    protected abstract boolean isProjectListReady();

    /**
     * The content states showPane can select; NO_RESULTS reuses the empty banner with its
     * alternate texts.
     */
    public static enum PaneType {
        BLANK, EMPTY, NO_RESULTS, NO_CONNECTION, TABLE;
    }
}
